/*
 * Builds GET requests to the YouTube Data API with the app's API key, runs them over
 * HttpURLConnection, and wraps the JSON replies in Video or Region objects. Each public fetch
 * method fills a parameter map and passes it to createGetConnection, which uses buildUri to add
 * the query. executeConnection then returns the body text, which is parsed only when it is
 * non-null. Several methods read the saved region code from the default SharedPreferences through
 * the application context, so that context must exist before any call. Search and playlist-item
 * results pass through getSearchVideoData, and getGenres, getTopTrack and getPopularArtist chain
 * several requests, following next-page tokens.
 */
package com.elvator.api;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.elvator.Utility.Constant;
import com.elvator.app.ElvaTorApplication;
import com.elvator.model.region.Region;
import com.elvator.model.video.Video;
import com.elvator.model.video.VideoItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class ElvaTorAPI {
    private static final String TAG = ElvaTorAPI.class.getName();
    /**
     * Returns a new instance on every call, so callers share no state. The class holds only static
     * constants.
     */
    protected static ElvaTorAPI getInstance() {
        return new ElvaTorAPI();
    }

    private static final  int CONNECTION_TIMEOUT_TIME = 30000;
    /**
     * Kept as a String because every query value in the parameter map is a String. It caps each
     * paged request at ten items.
     */
    private static final String MAX_RESULT="10";
    private static final String UTF_8 = "UTF-8";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String GZIP_DEFLATE = "gzip,deflate";
    private static final String APPLICATION_JSON = "application/json";
    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;

    public enum FeedType {
        LATEST,
        FRIEND,
        HOME
    }

    /**
     * Gets video categories
     * @return a json list of video categories
     */
    public Video getVideoCategories() throws Exception {
        // The region code is added only when the user has saved one. Otherwise the request carries
        // no regionCode parameter at all.
        Map<String,String> params = new HashMap<String, String>();
        params.put("part","snippet");
        params.put("key",Constant.YOUTUBE_API_KEY);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
        String regionCode = preferences.getString(Constant.PREFERENCE_REGION_KEY, null);
        if (regionCode != null) {
            params.put("regionCode", regionCode);
        }
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "videoCategories",params);
        String json = executeConnection(connection);
        Video video = null;
        if(json!= null) {
            Log.i("json top songs data","json="+json);
            video = new Video(new JSONObject(json));
        }
        return video;
    }


    /**
     * Gets the most popular videos for the supplied video category.
     * @param videoCategoryId String containing videoCategoryId
     * @return a json list of videos
     */
    public Video getTopSongs(String videoCategoryId,String pageToken) throws Exception {
        Map<String,String> params = new HashMap<String, String>();
        params.put("part","snippet,contentDetails,statistics");
        params.put("chart","mostPopular");
        params.put("videoCategoryId",videoCategoryId);
        params.put("maxResults",MAX_RESULT);
        params.put("key",Constant.YOUTUBE_API_KEY);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
        String regionCode = preferences.getString(Constant.PREFERENCE_REGION_KEY, null);
        if(regionCode!= null ) {
            params.put("regionCode",regionCode);
        }
        // A null token asks for the first page. The next-page token on the returned Video can be
        // passed back here to fetch the following page.
        if(pageToken!= null ) {
            params.put("pageToken",pageToken);
        }
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "videos",params);
        String json = executeConnection(connection);
        Video video = null;
        if(json!= null) {
            Log.i("json top songs data","json="+json);
            video = new Video(new JSONObject(json));
        }
        return video;
    }


    /**
     * Gets videos related to the supplied video.
     * @param videoId String containing the video id
     * @return a json list of video
     */
    public Video getRelatedVideo(String videoId,@Nullable String pageToken) throws Exception {
        // No region filter is applied here, unlike the search and chart requests.
        Map<String,String> params = new HashMap<String, String>();
        params.put("part","snippet");
        params.put("relatedToVideoId",videoId);
        params.put("type","video");
        params.put("key",Constant.YOUTUBE_API_KEY);
        if(pageToken!= null ) {
            params.put("pageToken",pageToken);
        }
        // The position of maxResults in the map does not matter, because buildUri emits parameters
        // in HashMap iteration order, not insertion order.
        params.put("maxResults",MAX_RESULT);
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "search",params);
        String json = executeConnection(connection);
        Video video = null;
        if(json!= null) {
            Log.i("json releted songs data","json="+json);
            video = new Video(new JSONObject(json));
        }
        // The search response holds only ids, so it is enriched through a second request. A failed
        // request gives null there too.
        return getSearchVideoData(video);
    }

    /**
     * Gets the i18nRegions list.
     * @return A Region object containing i18nRegions list data
     */
    public Region getRegionData() throws Exception {
        // Only the key and part are sent. The result is the list a user picks from, and it does
        // not depend on the stored region.
        Map<String,String> params = new HashMap<String, String>();
        params.put("part","snippet");
        params.put("key",Constant.YOUTUBE_API_KEY);
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "i18nRegions",params);
        String json =  executeConnection(connection);
        Region region = null;
        if(json!= null) {
            region = new Region(new JSONObject(json));
        }
        return region;
    }


    /**Search Data
     * @param q String containing query string for searching in Youtube
     * @param pageToken String contains for current and previous page .
     * @return Video Object containing list of SearchData.
     */
    public Video getSearchData (String q,String pageToken) throws Exception {
        Map<String,String> params = new HashMap<String, String>();
        // Only ids are requested, which keeps the search response small. Titles, durations and
        // statistics come from the follow-up call in getSearchVideoData.
        params.put("part","id");
        params.put("key",Constant.YOUTUBE_API_KEY);
        params.put("q",q);
        params.put("type","video");
        params.put("maxResults",MAX_RESULT);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
        String regionCode = preferences.getString(Constant.PREFERENCE_REGION_KEY, null);
        if (regionCode != null) {
            params.put("regionCode", regionCode);
        }
        if(pageToken!= null ) {
            params.put("pageToken",pageToken);
        }
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "search",params);
        String json = executeConnection(connection);
        Log.i("json getSearchData","json="+json);
        Video video = null;
        if(json!= null) {
            video = new Video(new JSONObject(json));
        }
        return getSearchVideoData(video);
    }


    /**
     * @param searchData Video Object containing list of SearchData.
     * @return Video Object containing inforamation for supplied List of VideoItems.
     */
    public Video getSearchVideoData(Video searchData) throws Exception{
        // A failed first request gives no data.
        if (searchData == null) {
            return null;
        }
        Map<String,String> params = new HashMap<String, String>();
        // Asks for the same three parts as getTopSongs, so enriched search items have the same
        // fields as chart items.
        params.put("part","snippet,contentDetails,statistics");
        // The list's toString() is "[a, b, ...]"; the brackets are stripped to get the ids
        String sVideoId =searchData.getVideoItem().toString();
        // Worked example: a list printing as "[a, b]" gives "a, b", which is sent as id=a, b. An
        // empty list prints "[]", and substring(1, 1) gives an empty id value.
        System.out.println(sVideoId.substring(1,sVideoId.length()-1));
        params.put("id",sVideoId.substring(1,sVideoId.length()-1));
        params.put("key",Constant.YOUTUBE_API_KEY);
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "videos",params);
        String json = executeConnection(connection);
        Video video = null;
        if(json!= null) {
            Log.i("json top songs data","json="+json);
            video = new Video(new JSONObject(json));
        }
        // A failed details request gives no data either.
        if (video == null) {
            return null;
        }
        // Only the item list is swapped. searchData keeps the rest of the first response, such as
        // its next-page token, so paging still follows the original search or playlist.
        searchData.setVideoItem(video.getVideoItem());
        return searchData;
    }



    /**
     * Gets guide categories
     * @return a json list of guide categories
     */
    public Video getGuideCategories() throws Exception {
        Map<String,String> params = new HashMap<String, String>();
        params.put("part","snippet");
        params.put("key",Constant.YOUTUBE_API_KEY);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
        String regionCode = preferences.getString(Constant.PREFERENCE_REGION_KEY, null);
        if (regionCode != null) {
            params.put("regionCode", regionCode);
        }
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "guideCategories",params);
        String json = executeConnection(connection);
        Log.i("json getGuideCategories","json="+json);
        Video video = null;
        if(json!= null) {
            video = new Video(new JSONObject(json));
        }
        return video;
    }


    /**
     * Gets channel information for the supplied categoryId, or for the supplied channel ids.
     * @param categoryId String containing category id.
     * @return a json list of videos
     */
    public Video getChannels(String categoryId,String channelId,String pageToken) throws Exception {
        Map<String,String> params = new HashMap<String, String>();
        params.put("key", Constant.YOUTUBE_API_KEY);
        // A non-null categoryId takes priority, and channelId is then ignored. In the other
        // branch, channelId may hold several ids joined by commas, as getPopularArtist passes
        // them, and no maxResults is sent.
        if(categoryId!= null) {
            params.put("part","snippet");
            params.put("categoryId", categoryId);
            params.put("maxResults",MAX_RESULT);
        }else {
            params.put("part","snippet,localizations");
            params.put("id",channelId);
        }
        if(pageToken!= null ) {
            params.put("pageToken",pageToken);
        }
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "channels", params);
        String json = executeConnection(connection);
        Log.i("json channels","json="+json);
        Video video = null;
        if (json != null) {
            video = new Video(new JSONObject(json));
        }
        return video;
    }

    /**
     * Gets channel sections for the supplied channelId, or the section with the supplied channelSectionId.
     * @param channelId String containing channelId
     * @param channelSectionId String containing channelSectionId
     * @return a json list of videos
     */
    public Video getChannelSections(String channelId,String channelSectionId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // A channelId takes priority and lists all sections of that channel with their targeting.
        // Without one, the single section named by channelSectionId is fetched with its
        // contentDetails, which is the form getGenres and getPopularArtist use for a section's
        // contents.
        if(channelId != null) {
            params.put("part", "snippet,targeting");
        }else {
            params.put("part", "contentDetails");
        }
        params.put("key",Constant.YOUTUBE_API_KEY);
        if(channelId != null) {
            params.put("channelId",channelId);
        }else {
            params.put("id",channelSectionId);
        }
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "channelSections",params);
        String json = executeConnection(connection);
        Log.i("json channelSections","json="+json);
        Video video = null;
        if(json!= null) {
            video = new Video(new JSONObject(json));
        }
        return video;
    }


    /**
     * Gets playlists for the supplied channelId.
     * @param channelId String containing channelId.
     * @return a json list of videos
     */
    public Video getPlaylists(String channelId,String pageToken) throws Exception {
        Map<String,String> params = new HashMap<String, String>();
        params.put("part","snippet");
        params.put("key",Constant.YOUTUBE_API_KEY);
        // Paged like the other list calls. getTopTrack walks these pages through the returned
        // next-page token.
        params.put("channelId",channelId);
        if(pageToken!= null ) {
            params.put("pageToken",pageToken);
        }
        params.put("maxResults",MAX_RESULT);
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "playlists",params);
        String json = executeConnection(connection);
        Log.i("json getPlaylists","json="+json);
        Video video = null;
        if(json!= null) {
            video = new Video(new JSONObject(json));
        }
        return video;
    }

    /**
     * Gets playlist info for supplied playlistId.
     * @param playlistId String containing playlistId.
     * @param pageToken String contains for current and previous page .
     * @return a json list of videos
     */
    public Video getPlaylistItems(String playlistId,String pageToken) throws Exception {
        Map<String,String> params = new HashMap<String, String>();
        params.put("part","snippet");
        params.put("key",Constant.YOUTUBE_API_KEY);
        params.put("playlistId",playlistId);
        if(pageToken!= null ) {
            params.put("pageToken",pageToken);
        }
        params.put("maxResults",MAX_RESULT);
        HttpURLConnection connection = createGetConnection(Constant.YOUTUBE_API + "playlistItems",params);
        String json = executeConnection(connection);
        Log.i("json getPlaylists","json="+json);
        Video video = null;
        if(json!= null) {
            video = new Video(new JSONObject(json));
        }
        // Playlist items are enriched the same way as search results, so callers get full video
        // details for each entry.
        return getSearchVideoData(video);
    }

    /**
     * Gets genres data
     * @return Video object containing list of Genres
     */
    public Video getGenres() throws Exception {
        // Runs a chain of up to four kinds of request: guide categories, then the channels in the
        // "Best of YouTube" category, then that category's "Music" channel sections, then the
        // "Music Genres" section itself. The method returns null as soon as any link in the chain
        // is not found.
        String categoryId = null,channelId = null,channelSectionId = null;
        String pageToken = null;
        String regionCode;
        Video guideCategories = getGuideCategories();
        if(guideCategories != null) {
            // There is no break, so if several categories share the title, the last match wins.
            for (VideoItem videoItem : guideCategories.getVideoItem()) {
                if (videoItem.getTitle().equals("Best of YouTube")) {
                    categoryId = videoItem.getId();
                }
            }
        }
        // If categoryId is null, pageToken stays null and the loop ends after one pass. Otherwise
        // it stops at the first "Music" channel, when a page fails, or when the next-page token is
        // null or empty.
        do {
            if(categoryId != null) {
                Video bestOfYoutube = getChannels(categoryId, null, pageToken);
                // The token is cleared before it is read from the new page. A page that comes back
                // null therefore leaves pageToken null and stops the loop instead of repeating the
                // same request.
                pageToken = null;
                if (bestOfYoutube != null) {
                    pageToken = bestOfYoutube.getNextPageToken();
                    // Within a page, the first channel titled "Music" is taken.
                    for (VideoItem videoItem : bestOfYoutube.getVideoItem()) {
                        if (videoItem.getTitle().equals("Music")) {
                            channelId = videoItem.getId();
                            break;
                        }
                    }
                }
            }
            if (channelId != null)
                break;
        }while (pageToken != null && !pageToken.isEmpty());

        Video channelSectionsData = null;
        if(channelId != null) {
            channelSectionsData = getChannelSections(channelId,null);
        }

        if(channelSectionsData != null)
        {
            // The region is read here, after the sections arrive, so the section chosen matches
            // the region the user has currently saved.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
            regionCode = preferences.getString(Constant.PREFERENCE_REGION_KEY, null);
            for (VideoItem videoItem: channelSectionsData.getVideoItem()) {
                // A section counts only if its title is exactly "Music Genres" and its region list
                // contains the stored code. Sections targeted at other regions are skipped.
                if(videoItem.getTitle().equals("Music Genres") && videoItem.getRegions().contains(regionCode) ) {
                    channelSectionId = videoItem.getId();
                    break;
                }
            }
        }

        if(channelSectionId != null) {
            // The second form of getChannelSections fetches the chosen section by id with its
            // contentDetails.
            return getChannelSections(null,channelSectionId);
        }
        return null;
    }


    /**
     * Gets the "Top Tracks" playlist id for the supplied channelId.
     * @param channelId String containing channel id.
     * @return the playlist id, or null if none was found
     */
    public String getTopTrack(String channelId) throws Exception {
        String playlistId = null,pageToken =null;
        // Pages through the channel's playlists ten at a time. The loop stops at the first page
        // holding a match, or when the next-page token is null or empty.
        do {
            Video playlistsData = getPlaylists(channelId, pageToken);
            pageToken = playlistsData.getNextPageToken();
            for (VideoItem videoItem : playlistsData.getVideoItem()) {
                // This is a substring match, so a title such as "Top Tracks - Pop" also qualifies.
                // The first match on a page is kept.
                if (videoItem.getTitle().contains("Top Tracks")) {
                    playlistId = videoItem.getId();
                    break;
                }
            }
            if(playlistId != null) {
                break;
            }
        }while (pageToken != null && !pageToken.isEmpty());
        return playlistId;
    }

    /**
     * Gets popular artist data for supplied channelId.
     * @param channelId String containing channel id.
     * @return Video object containing  channel information
     */
    public Video getPopularArtist(String channelId) throws Exception {
        Video channelSectionsData = getChannelSections(channelId,null);
        String channelSectionId = null;
        String channelIds = null;
        // The channel's sections are scanned for one titled exactly "Popular Artists". Only the
        // first such section is used.
        for (VideoItem videoItem: channelSectionsData.getVideoItem()) {
            if(videoItem.getTitle().equals("Popular Artists") ) {
                channelSectionId = videoItem.getId();
                break;
            }
        }

        Video data = null;
        if(channelSectionId != null) {
            data = getChannelSections(null,channelSectionId);
        }

        if(data != null)
        {
                // Worked example: if the first item lists channels ["A", "B"], channelIds becomes
                // "A,B". That value is then sent as the id parameter in getChannels' else branch.
                channelIds = TextUtils.join(",",data.getVideoItem().get(0).getChannels());
        }
        if(channelIds != null) {
            // With categoryId null, getChannels requests snippet and localizations for exactly
            // these ids.
            return getChannels(null, channelIds, null);
        }
        return null;
    }

    private HttpURLConnection createGetConnection(String strUrl,Map<String,String> params) throws URISyntaxException, IOException {

        // Only the base URL is logged, not the query string with its parameters.
        URL url = buildUri(strUrl,params);
        Log.i("URL","URL="+strUrl);
        // openConnection does not contact the server. The request is sent when executeConnection
        // calls connect.
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("GET");
        return httpURLConnection;
    }

    private URL buildUri(String strUrl,Map<String,String> params) throws URISyntaxException, MalformedURLException {
        // The base URL is split into scheme, raw authority and path, so any query already in
        // strUrl is dropped. Only the map's entries form the query.
        URI uri = new URI(strUrl);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme()).encodedAuthority(uri.getRawAuthority()).path(uri.getPath());

        if(params != null){
            for (String key : params.keySet()) {
                // Uri.Builder encodes each key and value, so spaces or commas in search text or id
                // lists are escaped. For example, the base URL plus "search" with q=a b gives
                // ".../search?...q=a%20b".
                builder.appendQueryParameter(key, params.get(key));
            }
        }

        Uri requestUri = builder.build();
        return new URL(requestUri.toString());
    }

    /**
     * Runs the connection; returns the body on HTTP 200, otherwise the response code as a string,
     * or null on an I/O error.
     */
    public String executeConnection(HttpURLConnection connection) {
        String result = null;
        // A null connection gives null, the same result callers already treat as "no data".
        if (connection == null) {
            return result;
        }
        try {

            // Calling connect first makes any network failure surface here as an IOException. That
            // exception is caught below, and result stays null.
            connection.connect();
            final int responseCode = connection.getResponseCode();

            switch (responseCode) {
                // Only status 200 yields a body that callers parse as JSON.
                case HttpURLConnection.HTTP_OK:
                    result = readConnectionData(connection);
                    break;
                default:
                    // For statuses of 400 and above, HttpURLConnection.getInputStream throws. That
                    // throw skips the next line and leaves result null through the catch. Other
                    // non-200 codes return the status number as text, for example "304".
                    Log.i("ElvaTorAPI", "executeConnection " + readConnectionData(connection));
                    result = String.valueOf(responseCode);
            }

        } catch (IOException e) {
            Log.e("Connection", "Error when running connection", e);
        } finally {
            // Disconnecting in finally releases the connection on both the success path and the
            // error path.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    private String readConnectionData(HttpURLConnection connection) throws IOException {
        BufferedReader input = null;
        String result = "";

        // The stream is taken before the encoding check. For an error status this call is what
        // throws an IOException back to executeConnection.
        InputStream inputStream = connection.getInputStream();
        String contentEncoding = connection.getContentEncoding();

        if (inputStream != null) {
            try {
                // The body is decompressed only when the server labels it gzip. Any other or
                // missing encoding is read as plain text in the platform default charset.
                if ("gzip".equalsIgnoreCase(contentEncoding)) {
                    input = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
                } else {
                    input = new BufferedReader(new InputStreamReader(inputStream));
                }
                String line;
                while ((line = input.readLine()) != null) {
                    // Each line gets a newline added, including the last one, so a body "{}" comes
                    // back as "{}\n". JSONObject ignores the trailing whitespace.
                    result += line + "\n";
                }
            } finally {
                // Both the raw stream and the reader are closed, even when reading fails part-way.
                // Closing the raw stream first is harmless, because the reader only wraps it.
                inputStream.close();
                if (input != null) {
                    input.close();
                }
            }
        }
        return result;
    }

}
