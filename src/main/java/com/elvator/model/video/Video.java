package com.elvator.model.video;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     Video class represents the internal videoItems from the requested api using ElvaTor
 * </p>
 */
public class Video extends ElvaTorEntity {

    private static final long serialVersionUID = -6085452109158602846L;

    /**
     * This parameter identifies the Video Model object.
     */
    private String mKind;

    /**
     * This parameter identifies the etag value of the received response
     */
    private String mEtag;

    /**
     *Video items list
     */
    private ArrayList<VideoItem> mVideoItem;

    /**
     * Token for the next page of results; "" when the response has none, which marks the last
     * page.
     */
    private String mNextPageToken;

    /**
     * The total results indicate how many videos available based on the requested parameter
     */
    private int mTotalResults;

    /**
     * Result per page limits how many videos to return per iteration.
     */
    private int mResultsPerPage;

    public Video(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    public String getKind() {
        return mKind;
    }

    public void setKind(String kind) {
        this.mKind = kind;
    }

    public String getEtag() {
        return mEtag;
    }

    public void setEtag(String etag) {
        this.mEtag = etag;
    }

    public ArrayList<VideoItem> getVideoItem() {
        return mVideoItem;
    }

    public void setVideoItem(ArrayList<VideoItem> videoItem) {
        this.mVideoItem = videoItem;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.mNextPageToken = nextPageToken;
    }

    public int getTotalResults() {
        return mTotalResults;
    }

    public void setTotalResults(int totalResults) {
        this.mTotalResults = totalResults;
    }

    public int getResultsPerPage() {
        return mResultsPerPage;
    }

    public void setResultsPerPage(int resultsPerPage) {
        this.mResultsPerPage = resultsPerPage;
    }

    /**
     * Parse the JSONObject into Video object.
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
        mKind = jObj.optString("kind");
        mEtag = jObj.optString("etag", "");
        mNextPageToken = jObj.optString("nextPageToken");

        // Without "pageInfo" both counts keep their default of 0.
        if (jObj.has("pageInfo")) {
            JSONObject pageInfo = jObj.getJSONObject("pageInfo");
            // optInt gives 0 for missing or non-numeric values and converts numeric strings.
            mTotalResults = pageInfo.optInt("totalResults");
            mResultsPerPage = pageInfo.optInt("resultsPerPage");
        }
        // The list is created before the items check, so it is empty, never null, when "items" is
        // absent.
        mVideoItem = new ArrayList<>();
        if (jObj.has("items")) {
            // getJSONArray throws a JSONException when "items" is null or not an array, and a bad
            // element makes getJSONObject throw; either error leaves the constructor.
            JSONArray itemsArray = jObj.getJSONArray("items");
            for (int i = 0; i < itemsArray.length(); i++) {
                mVideoItem.add(new VideoItem(itemsArray.getJSONObject(i)));
            }
        }
    }
}
