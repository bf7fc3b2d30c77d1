package com.elvator.Utility;

public class Constant {
    /**
     * Ends with a slash so endpoint paths can be appended directly. The system property
     * elvator.youtube.api points the app at another server.
     */
    public final static String YOUTUBE_API = System.getProperty("elvator.youtube.api", "https://www.googleapis.com/youtube/v3/");
    public final static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    public final static String DEFAULT_COUNTRY  = "US";


    public static final String PREFERENCE_FAVORITE_ID_KEY ="preference_favorite_id_key";
    public static final String PREFERENCE_REGION_KEY ="preference_region_key";
}
