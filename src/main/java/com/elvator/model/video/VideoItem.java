package com.elvator.model.video;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvator.Utility.Constant;
import com.elvator.api.ElvaTorEntity;
import com.elvator.app.ElvaTorApplication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Represents a the VideoItem related to the model by ElvaTor
 * </p>
 */
public class VideoItem extends ElvaTorEntity {

    /**
     * Model of one video as parsed from a response, or built locally from stored playlist data.
     */
    private static final long serialVersionUID = -3517097600669384339L;



    /**
     * This parameter identifies the Video item object.
     */
    private String mKind;

    /**
     * This parameter identifies the etag value of the received response.
     */
    private String mEtag;

    /**
     * This parameter identifies the video item id.
     */
    private String mId;

    /**
     * This parameter identifies the published date for it.
     */
    private String mPublishedAt;

    /**
     * The ID that YouTube uses to uniquely identify the channel that the video belongs to.
     */
    private String mChannelId;

    /**
     * The video title.
     */
    private String mTitle;

    /**
     * The description of the video.
     */
    private String mDescription;

    /**
     * Identifies the YouTube video category in which the video is placed.
     */
    private String mCategoryId;

    /**
     * This parameter identifies the id of Video.
     */
    private int mVideoId;

    /**
     * This parameter identifies the id of Playlist to which video is belongs.
     */
    private int mPlaylistId;

    /**
     * This parameter identifies the YouTube Channel Name based on the {@link #mChannelId}
     */
    private String mChannelTitle;

    /**
     * Indicates if the video is an upcoming/active live broadcast.
     */
    private String mLiveBroadcastContent;

    /**
     * VideoStatistics info
     */
    private VideoStatistics mVideoStatistics;

    /**
     * Item related targetting regions
     */
    private ChannelSectionTargeting mChannelSectionTargeting;

    private VideoContentDetails mVideoContentDetails;

    /**
     * Thumbnails keyed by their size name, such as default, medium, high, standard or maxres.
     */
    private HashMap<String, VideoThumbnail> mVideoThumbnailHashMap;

    private HashMap<String, ChannelLocalizations> mChannelLocalizationsHashMap;



    public HashMap<String, ChannelLocalizations> getChannelLocalizationsHashMap() {
        return mChannelLocalizationsHashMap;
    }

    public int getPlaylistId() {
        return mPlaylistId;
    }

    public int getVideoId() {
        return mVideoId;
    }

    /**
     * Builds an item from stored values. Only the "medium" thumbnail, the duration and the view
     * count are filled; the other statistics read as 0.
     */
    public VideoItem(int videoId, int playlistId, String id, String thumbnail, String title, String duration,
                     int viewCount) {
        mVideoId = videoId;
        mPlaylistId = playlistId;
        mId = id;
        mTitle = title;
        mVideoThumbnailHashMap = new HashMap<>();
        mVideoThumbnailHashMap.put("medium", new VideoThumbnail(thumbnail));
        mVideoContentDetails = new VideoContentDetails(duration);
        mVideoStatistics = new VideoStatistics(viewCount);
    }

    /**
     * Initializer constructor for the VideoItem.
     *
     * @param jObj - received json data will be parsed using it.
     * @throws JSONException  - In case of any error while parsing the JSONObject.
     * @throws ParseException - In case of any error while parsing the JSONObject.
     */
    public VideoItem(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    public String getChannelTitle() {
        return mChannelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.mChannelTitle = channelTitle;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getLiveBroadcastContent() {
        return mLiveBroadcastContent;
    }

    public void setLiveBroadcastContent(String liveBroadcastContent) {
        this.mLiveBroadcastContent = liveBroadcastContent;
    }

    public VideoStatistics getVideoStatistics() {
        return mVideoStatistics;
    }

    public void setVideoStatistics(VideoStatistics videoStatistics) {
        this.mVideoStatistics = videoStatistics;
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

    public String getDuration() {
        // "00:00" is returned when no content details were parsed or set.
        return mVideoContentDetails != null ? mVideoContentDetails.getDuration() : "00:00";
    }

    public int getViewCount(){
        // All statistics getters return 0 when no statistics object exists.
        return mVideoStatistics != null ? mVideoStatistics.getViewCount() : 0;
    }

    public ArrayList<String> getChannels(){
        return mVideoContentDetails != null ? mVideoContentDetails.getChannels() : new ArrayList<String>();
    }

    public int getLikeCount() {
        return mVideoStatistics != null ? mVideoStatistics.getLikeCount() : 0;
    }

    public int getDislikeCount() {
        return mVideoStatistics != null ? mVideoStatistics.getDislikeCount() : 0;
    }

    public int getFavoriteCount() {
        return mVideoStatistics != null ? mVideoStatistics.getFavoriteCount() : 0;
    }

    public int getCommentCount() {
        return mVideoStatistics != null ? mVideoStatistics.getCommentCount() : 0;
    }

    /**
     * Parse the JSONObject into VideoItem object.
     *
     * @param jObj - JSONObject that should be parsed. Which contains information of
     *             the common json tags and others.
     * @throws JSONException  - In case of any error while parsing the JSONObject.
     * @throws ParseException - In case of any error while parsing the JSONObject.
     */
    @Override
    protected void parse(JSONObject jObj) throws JSONException, ParseException {
        mKind = jObj.optString("kind");
        mEtag = jObj.optString("etag", "");


        // The id may be a nested json object holding the videoId,
        // otherwise it is a plain string.
        if (jObj.opt("id") instanceof JSONObject) {
            // Only the nested videoId is kept; a missing videoId gives "".
            mId = jObj.getJSONObject("id").optString("videoId");
        } else {
            mId = jObj.optString("id", "");
        }

        // initializing the hash map and later it will hold the thumbnails data name
        mVideoThumbnailHashMap = new HashMap<String, VideoThumbnail>();

        if (jObj.has("snippet")) {
            JSONObject snippetObj = jObj.getJSONObject("snippet");
            mPublishedAt = snippetObj.optString("publishedAt");
            mChannelId = snippetObj.optString("channelId", "");

            mTitle = snippetObj.optString("title", "");

            mDescription = snippetObj.optString("description", "");

            if (snippetObj.has("thumbnails")) {
                JSONObject thumbnails = snippetObj.getJSONObject("thumbnails");
                Iterator<String> thumbNailKeys = thumbnails.keys();

                while (thumbNailKeys.hasNext()) {
                    // Each key of "thumbnails" is stored under its own name, so only the getters
                    // whose key is present return a value.
                    String thumbKey = thumbNailKeys.next();

                    // getJSONObject throws if a thumbnail entry is not an object, which fails the
                    // whole item.
                    JSONObject thumbnailObj = thumbnails.getJSONObject(thumbKey);
                    VideoThumbnail videoThumbnail = new VideoThumbnail(thumbnailObj);
                    mVideoThumbnailHashMap.put(thumbKey, videoThumbnail);
                }
            }

            mChannelTitle = snippetObj.optString("channelTitle", "");

            mCategoryId = snippetObj.optString("categoryId", "");

            mLiveBroadcastContent = snippetObj.optString("liveBroadcastContent", "");

            // Runs after the id is read above, so a videoId under snippet.resourceId replaces it.
            if (snippetObj.has("resourceId")) {
                mId = snippetObj.getJSONObject("resourceId").optString("videoId");
            }
        }

        if (jObj.has("contentDetails")) {
            JSONObject contentDetailsObj = jObj.getJSONObject("contentDetails");
            mVideoContentDetails = new VideoContentDetails(contentDetailsObj);
        }

        if (jObj.has("statistics")) {
            JSONObject statisticsObj = jObj.getJSONObject("statistics");
            mVideoStatistics = new VideoStatistics(statisticsObj);
        }

        if(jObj.has("targeting")){
            JSONObject targetingObj = jObj.getJSONObject("targeting");
            mChannelSectionTargeting = new ChannelSectionTargeting(targetingObj);
        }

        // Created even when "localizations" is absent, so the map is empty rather than null.
        mChannelLocalizationsHashMap = new HashMap<>();

        if(jObj.has("localizations")){
            // Both the map and the snippet title are read before this point; setLocalizedTitle
            // needs them.
            JSONObject localizationsJsonObj = jObj.optJSONObject("localizations");
            Iterator<String> iterator = localizationsJsonObj.keys();
            while (iterator.hasNext()) {
                String localizedKey = iterator.next();

                JSONObject localizedObj = localizationsJsonObj.getJSONObject(localizedKey);

                ChannelLocalizations channelLocalizations = new ChannelLocalizations(localizedObj);

                mChannelLocalizationsHashMap.put(localizedKey, channelLocalizations);
            }

            // The title is localized and trimmed only when "localizations" is present; otherwise
            // it keeps the full snippet title.
            setLocalizedTitle(this);
        }
    }

    public ArrayList<String> getRegions(){
        // No regions when the response had no targeting.
        return mChannelSectionTargeting != null ? mChannelSectionTargeting.getRegions() : new ArrayList<String>();
    }

    public String getPublishedAt() {
        return mPublishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.mPublishedAt = publishedAt;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public VideoThumbnail getDefaultThumbnail() {
        // The thumbnail getters return null when that size was not in the response; the URL
        // getters below return "" instead.
        return mVideoThumbnailHashMap.get("default");
    }

    public VideoThumbnail getMediumThumbnail() {
        return mVideoThumbnailHashMap.get("medium");
    }

    public VideoThumbnail getHighThumbnail() {
        return mVideoThumbnailHashMap.get("high");
    }

    public VideoThumbnail getStandardThumbnail() {
        return mVideoThumbnailHashMap.get("standard");
    }

    public VideoThumbnail getMaxResThumbnail() {
        return mVideoThumbnailHashMap.get("maxres");
    }

    public String getDefaultThumbnailUrl() {
        return !mVideoThumbnailHashMap.containsKey("default") ? ""
                : mVideoThumbnailHashMap.get("default").getUrl();
    }

    public String getMediumThumbnailUrl() {
        return !mVideoThumbnailHashMap.containsKey("medium") ? ""
                : mVideoThumbnailHashMap.get("medium").getUrl();
    }

    public String getHighThumbnailUrl() {
        return !mVideoThumbnailHashMap.containsKey("high") ? ""
                : mVideoThumbnailHashMap.get("high").getUrl();
    }

    public String getStandardThumbnailUrl() {
        return !mVideoThumbnailHashMap.containsKey("standard") ? ""
                : mVideoThumbnailHashMap.get("standard").getUrl();
    }

    public String getMaxResThumbnailUrl() {
        return !mVideoThumbnailHashMap.containsKey("maxres") ? ""
                : mVideoThumbnailHashMap.get("maxres").getUrl();
    }



    /**
     * returns the {@link #mId}
     *
     * @return the string value
     */
    @Override
    public String toString() {
        // Returns the video id, so any list or adapter that shows items through toString displays
        // ids.
        return mId;
    }

    /**
     * Set the localized title for the video
     * @param videoItem
     */
    private void setLocalizedTitle(final VideoItem videoItem) {

        // The region stored in default shared preferences selects the language; with no stored
        // value the base title is used.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
        String regionCode = sharedPref.getString(Constant.PREFERENCE_REGION_KEY, null);

        ChannelLocalizations channelLocalizations = null;

        HashMap<String, ChannelLocalizations> channelLocalizationsHashMap = videoItem.getChannelLocalizationsHashMap();

        if (regionCode != null) {
            // Each region code maps to one language key: KR to ko, VN to vi, FR to fr, TH to th,
            // JP to ja. Any other code, or a missing language, keeps the base title.
            switch (regionCode) {
                case "KR":
                    // Only if contains
                    if (channelLocalizationsHashMap.containsKey("ko")) {
                        channelLocalizations = channelLocalizationsHashMap.get("ko");
                    }
                    break;
                case "VN":
                    // Only if contains
                    if (channelLocalizationsHashMap.containsKey("vi")) {
                        channelLocalizations = channelLocalizationsHashMap.get("vi");
                    }
                    break;
                case "FR":
                    // Only if contains
                    if (channelLocalizationsHashMap.containsKey("fr")) {
                        channelLocalizations = channelLocalizationsHashMap.get("fr");
                    }
                    break;
                case "TH":
                    // Only if contains
                    if (channelLocalizationsHashMap.containsKey("th")) {
                        channelLocalizations = channelLocalizationsHashMap.get("th");
                    }
                    break;
                case "JP":
                    // Only if contains
                    if (channelLocalizationsHashMap.containsKey("ja")) {
                        channelLocalizations = channelLocalizationsHashMap.get("ja");
                    }
                    break;
            }
        }

        String title;

        if (channelLocalizations != null) {
            // A localization without a title gives "", so the item ends up with an empty title.
            title = channelLocalizations.getTitle();
        } else {
            title = videoItem.getTitle();
        }

        int splitPoint = -1;

        // An en dash is checked first, so its last position wins even if a plain hyphen appears
        // later. "A – B - C" becomes "A ".
        if (title.contains("–")) {
            splitPoint = title.lastIndexOf("–");
        } else if (title.contains("-")) {
            splitPoint = title.lastIndexOf("-");
        }

        if (splitPoint != -1) {
            // Everything from the last dash on is dropped, and the trailing space stays. "Song
            // Name - Artist" becomes "Song Name ". A dash at index 0 leaves an empty title.
            title = title.substring(0, splitPoint);
        }

        // Sets the field on this object, not on the videoItem argument.
        mTitle = title;
    }
}
