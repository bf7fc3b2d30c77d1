package com.elvator.model.video;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Regions listed under a video's "targeting" object, stored as strings.
 */
public class ChannelSectionTargeting extends ElvaTorEntity {

    private ArrayList<String> mRegions;

    public ArrayList<String> getRegions() {
        return mRegions;
    }

    public ChannelSectionTargeting(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    /**
     * Parse the region array
     * @param jObj
     *            - JSONObject that should be parsed. Which contains information of
     *            the common json tags and others.
     * @throws JSONException
     *             - In case of any error while parsing the JSONObject.
     * @throws ParseException
     *             - In case of any error while parsing the JSONObject.
     */
    @Override
    protected void parse(JSONObject jObj) throws JSONException, ParseException {

        // The list is created before the check, so a missing "regions" key, or one that is not an
        // array, gives an empty list.
        mRegions = new ArrayList<>();

        JSONArray jsonArray = jObj.optJSONArray("regions");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString converts non-string entries to text rather than throwing.
                mRegions.add(jsonArray.optString(i));
            }
        }
    }
}
