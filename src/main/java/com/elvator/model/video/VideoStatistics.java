package com.elvator.model.video;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoStatistics class represents the internal videoStatistics from the requested api using ElvaTor
 */
public class VideoStatistics extends ElvaTorEntity {

    /**
     * Counts for one video, parsed from the statistics object or built from a view count alone.
     */
    private static final long serialVersionUID = -8575094737367325785L;

    /**
     * The property value ViewCount specifies the number of times the video has been viewed.
     */
    private int mViewCount;

    /**
     * The property value LikeCount specifies the number of users who have indicated that they liked the video
     * by giving it a positive rating.
     */
    private int mLikeCount;

    /**
     * The property value DislikeCount specifies the number of users who have indicated that they disliked
     * the video by giving it a negative rating.
     */
    private int mDislikeCount;

    /**
     * The property value FavoriteCount of the video.
     */
    private int mFavoriteCount;

    /**
     * The property value CommentCount specifies the number of comments for the video.
     */
    private int mCommentCount;

    public VideoStatistics(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    /**
     * Builds statistics from a view count only; likes, dislikes, favorites and comments stay 0.
     */
    public VideoStatistics(int viewCount) {
        mViewCount = viewCount;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public void setViewCount(int viewCount) {
        this.mViewCount = viewCount;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public int getDislikeCount() {
        return mDislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.mDislikeCount = dislikeCount;
    }

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.mFavoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    /**
     * Parse the JSONObject into VideoStatistics object.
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
        // optInt converts counts sent as numeric strings. A missing or non-numeric count gives 0.
        // Counts are held as int, so the range ends at 2,147,483,647.
        mViewCount = jObj.optInt("viewCount");
        mLikeCount = jObj.optInt("likeCount");
        mDislikeCount = jObj.optInt("dislikeCount");
        mFavoriteCount = jObj.optInt("favoriteCount");
        mCommentCount = jObj.optInt("commentCount");

    }
}
