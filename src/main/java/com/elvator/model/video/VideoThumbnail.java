package com.elvator.model.video;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Represents a VideoThumbnail model by the ElvaTor
 * </p>
 */
public class VideoThumbnail extends ElvaTorEntity {

    /**
     * Url and size of one thumbnail image.
     */
    private static final long serialVersionUID = 8652839118748884442L;

    /**
     * Stores the url of the thumbnail image
     */
    private String mUrl;

    /**
     * Stores the width of the thumbnail image
     */
    private int mWidth;

    /**
     * Stores the height of the thumbnail image
     */
    private int mHeight;

    /**
     * Constructor for VideoThumbnail class
     *
     * @param jObj - json object that will be parsed into VideoThumbnail Class
     * @throws JSONException  - In case of any error while parsing the JSONObject.
     * @throws ParseException - In case of any error while parsing the JSONObject.
     */
    VideoThumbnail(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    /**
     * Parse the JSONObject into VideoThumbnail object.
     *
     * @param jObj - JSONObject that should be parsed. Which contains information of
     *             the common json tags and others.
     * @throws JSONException  - In case of any error while parsing the JSONObject.
     * @throws ParseException - In case of any error while parsing the JSONObject.
     */
    @Override
    protected void parse(JSONObject jObj) throws JSONException, ParseException {
        // A missing url gives "", and a missing width or height gives 0.
        mUrl = jObj.optString("url");
        mWidth = jObj.optInt("width");
        mHeight = jObj.optInt("height");
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Builds a thumbnail from a url only; width and height stay 0, so size checks cannot tell
     * these apart from a missing size.
     */
    public VideoThumbnail(String thumbnailUrl) {
        mUrl = thumbnailUrl;
    }

    public int getHeight() {
        return mHeight;
    }
}
