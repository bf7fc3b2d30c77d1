package com.elvator.model.video;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoContentDetails class represents the internal VideoContentDetails from the requested api using ElvaTor
 */
public class VideoContentDetails extends ElvaTorEntity {

    private static final long serialVersionUID = -7338375238909004817L;

    /**
     * The property value duration specifies the duration of the video.
     */
    private String mDuration;

    /**
     * Stays null for objects built from a duration alone; only parse creates the list.
     */
    private ArrayList<String> mChannels;
    
    public ArrayList<String> getChannels() {
        return mChannels;
    }

    /**
     * Builds details from a duration without JSON; the channels list is not created here.
     */
    public VideoContentDetails(String duration) {
        mDuration = duration;
    }

    public VideoContentDetails(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    /**
     * Parse the JSONObject into VideoContentDetails object.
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
        // The duration is kept as the raw string from the response; "" when the key is missing.
        mDuration = jObj.optString("duration");
        mChannels = new ArrayList<>();
        // An absent "channels" key leaves an empty list; a present one must be an array or
        // getJSONArray throws.
        if (jObj.has("channels")) {
            JSONArray jsonArray = jObj.getJSONArray("channels");
            for (int i = 0; i < jsonArray.length(); i++) {
                mChannels.add(jsonArray.getString(i));
            }
        }
    }
}
