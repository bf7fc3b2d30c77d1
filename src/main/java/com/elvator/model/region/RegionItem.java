package com.elvator.model.region;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One region entry: kind, etag, id and an optional snippet with the code and display name.
 */
public class RegionItem extends ElvaTorEntity {

    private static final long serialVersionUID = 2399682569368313131L;

    /**
     * This parameter identifies the RegionItem Model object.
     */
    private String mKind;

    /**
     * This parameter identifies the etag value of the received response
     */
    private String mEtag;

    /**
     * This parameter identifies the region.
     */
    private String mId;

    /**
     * RegionItemSnippet related to the RegionItem
     */
    private RegionItemSnippet mRegionItemSnippet;

    public RegionItem(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    public String getKind() {
        return mKind;
    }

    public void setKind(String kind) {
        this.mKind = kind;
    }

    public String getETag() {
        return mEtag;
    }

    public void setETag(String etag) {
        this.mEtag = etag;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public RegionItemSnippet getRegionItemSnippet() {
        return mRegionItemSnippet;
    }

    public void setRegionItemSnippet(RegionItemSnippet regionItemSnippet) {
        this.mRegionItemSnippet = regionItemSnippet;
    }

    /**
     * Parse the JSONObject into RegionItem object.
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
        mKind = jObj.optString("kind", "");
        mEtag = jObj.optString("etag", "");
        // A missing id becomes "" rather than null.
        mId = jObj.optString("id", "");
        // Without a "snippet" key the snippet field stays null, so callers of getRegionItemSnippet
        // must handle null.
        if (jObj.has("snippet")) {
            // getJSONObject throws a JSONException when "snippet" is present but is not an object,
            // including an explicit null.
            JSONObject snippetObj = jObj.getJSONObject("snippet");
            if (snippetObj != null) {
                mRegionItemSnippet = new RegionItemSnippet(snippetObj);
            }
        }
    }
}
