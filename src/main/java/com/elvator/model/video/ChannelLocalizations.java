package com.elvator.model.video;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title and description for one language of a video's localizations map.
 */
public class ChannelLocalizations extends ElvaTorEntity {
    private String mTitle;

    private String mDescription;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public ChannelLocalizations(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    /**
     * populate the {@link ChannelLocalizations} from the jsonobject
     *
     * @param jObj the LocalizationObject for a language
     * @throws JSONException  jsonexception handling
     * @throws ParseException parsing exception handling
     */
    @Override
    protected void parse(JSONObject jObj) throws JSONException, ParseException {
        // Missing title or description fields become "", so a localized title can be empty but
        // never null.
        mTitle = jObj.optString("title");
        mDescription = jObj.optString("description");
    }
}
