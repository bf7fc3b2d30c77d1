package com.elvator.model.region;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Region code and display name, either parsed from JSON or built directly.
 */
public class RegionItemSnippet extends ElvaTorEntity {

    private static final long serialVersionUID = 8081111401227930924L;

    /**
     * Geographical Location
     */
    private String mGl;

    /**
     * Region information
     */
    private String mName;

    public String getGl() {
        return mGl;
    }

    public void setGl(String gl) {
        this.mGl = gl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public RegionItemSnippet(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    /**
     * Builds a snippet without JSON; both values are stored exactly as given, null included.
     */
    public RegionItemSnippet(String gl, String regionName) {
        mGl = gl;
        mName = regionName;
    }

    /**
     * Parse the JSONObject into RegionItemSnippet object.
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
        // optString gives "" for a missing gl, so a parsed snippet never holds a null code or
        // name.
        mGl = jObj.optString("gl");
        mName = jObj.optString("name", "");
    }
}
