/*
 * Gives the app one shared entry point for remote data. Each public method takes a
 * SingleDataLoadListener. If NetworkUtility reports no network, it reports the no-internet string
 * through onError. Otherwise it starts an anonymous SingleDataLoader whose doApiCall forwards the
 * method's arguments to the matching ElvaTorAPI singleton method, logs any exception and returns
 * null. Its onPostExecute hands that value, null included, to onDataLoad, so a request that fails
 * after the connectivity check reaches the listener as onDataLoad(null), never as onError. The
 * only state shared between calls is the singleton instance and the message resolved when it was
 * built.
 */
package com.elvator.api;

import android.util.Log;

import com.elvator.R;
import com.elvator.app.ElvaTorApplication;
import com.elvator.helper.NetworkUtility;
import com.elvator.model.region.Region;
import com.elvator.model.video.Video;

/**
 * Singleton front for the remote API. Each public method checks connectivity, then runs the
 * matching ElvaTorAPI call inside a SingleDataLoader and passes the result to the listener.
 */
public class ElvaTorApiManager {
    /**
     * Fully qualified class name, used as the tag by every Log.e here, including those inside the
     * anonymous loaders.
     */
    private static final String TAG = ElvaTorApiManager.class.getName();
    /**
     * Created lazily by getInstance and never reset, so all callers share one instance and one
     * message string.
     */
    private static ElvaTorApiManager self;
    /**
     * Read from resources once, when the singleton is constructed, so
     * ElvaTorApplication.getContext() must already return a context by the first getInstance call.
     */
    private String message = ElvaTorApplication.getContext().getResources().getString(R.string.api_no_internet);

    /**
     * synchronized makes the null check and the assignment one step, so two threads racing on the
     * first call cannot build two instances.
     */
    public static synchronized ElvaTorApiManager getInstance() {
        if (self == null) {
            self = new ElvaTorApiManager();
        }
        return self;
    }

    /**
     * Offline, the listener gets onError(message) at once and no loader is created. Online, it
     * later gets onDataLoad with the Region, or with null if the API call threw. The listener must
     * be non-null here and in every sibling method, because the offline branch and the outer catch
     * call it without the null check that onPostExecute makes.
     */
    public void getRegionData(final SingleDataLoadListener<Region> listener) {
        try {
            // Connectivity is sampled once, at call time; a network that drops after this check
            // shows up only as an exception inside doApiCall, which becomes a null result.
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                // The anonymous subclass captures the final listener, and in the sibling methods
                // the final arguments, so they can be used inside doApiCall and onPostExecute.
                new SingleDataLoader<Region>() {
                    @Override
                    public Region doApiCall(ElvaTorApiManager apiManager) {

                        // Stays null when ElvaTorAPI throws, so null is the only failure signal
                        // the listener gets from this path.
                        Region result = null;

                        try {
                            result = ElvaTorAPI.getInstance().getRegionData();
                        } catch (Exception ex) {
                            // The exception is only logged here; it is not passed on to the
                            // listener.
                            Log.e(TAG, "getFeedData: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Region result) {
                        // The base class's onPostExecute runs before the listener is notified.
                        super.onPostExecute(result);
                        // A null listener is tolerated only at this point, where the result is
                        // then dropped.
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            // This catch only sees exceptions from the connectivity check or from starting the
            // loader. Failures inside doApiCall never reach it.
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * Passes videoCategoryId and pageToken unchanged to ElvaTorAPI.getTopSongs; nothing here
     * checks them, so null values go through as given. Offline and failure handling match
     * getRegionData.
     */
    public void getTopSongs(final String videoCategoryId, final String pageToken, final SingleDataLoadListener<Video> listener) {

        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getTopSongs(videoCategoryId, pageToken);
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * Same flow as getTopSongs, with videoId and pageToken forwarded to
     * ElvaTorAPI.getRelatedVideo; the listener receives the Video or null.
     */
    public void getRelatedVideo(final String videoId, final String pageToken, final SingleDataLoadListener<Video> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getRelatedVideo(videoId, pageToken);
                        } catch (Exception ex) {
                            Log.e(TAG, "getReletedVideodata: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * query and pageToken go to ElvaTorAPI.getSearchData; an exception there yields
     * onDataLoad(null).
     */
    public void getSearchResult(final String query, final String pageToken, final SingleDataLoadListener<Video> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getSearchData(query, pageToken);
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * Takes no request arguments and delivers the result of ElvaTorAPI.getGenres as a Video, so
     * its listener has the same type as the list calls.
     */
    public void getGenres(final SingleDataLoadListener<Video> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getGenres();
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    public void getChannels(final String channelId, final SingleDataLoadListener<Video> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            // Only channelId is supplied; the first and third parameters of
                            // ElvaTorAPI.getChannels are always passed as null from here.
                            result = ElvaTorAPI.getInstance().getChannels(null, channelId, null);
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * The only method here whose result is a String rather than a model object; the listener's
     * type parameter must match, and null again means the API call failed.
     */
    public void getTopTrack(final String channelId, final SingleDataLoadListener<String> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<String>() {
                    @Override
                    public String doApiCall(ElvaTorApiManager apiManager) {
                        String result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getTopTrack(channelId);
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * Forwards playlistId and pageToken to ElvaTorAPI.getPlaylistItems; offline and failure cases
     * behave as in getRegionData.
     */
    public void getPlaylistItems(final String playlistId, final String pageToken, final SingleDataLoadListener<Video> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getPlaylistItems(playlistId, pageToken);
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * channelId goes to ElvaTorAPI.getPopularArtist; the returned Video, or null after an
     * exception, reaches onDataLoad.
     */
    public void getPopularArtist(final String channelId, final SingleDataLoadListener<Video> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getPopularArtist(channelId);
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }

    /**
     * Like getGenres, an argument-free request whose Video result or null is handed to onDataLoad;
     * offline it reports the same no-internet message.
     */
    public void getVideoCategories(final SingleDataLoadListener<Video> listener) {
        try {
            if (!NetworkUtility.isNetworkAvailable()) {
                listener.onError(message);
            } else {
                new SingleDataLoader<Video>() {
                    @Override
                    public Video doApiCall(ElvaTorApiManager apiManager) {
                        Video result = null;
                        try {
                            result = ElvaTorAPI.getInstance().getVideoCategories();
                        } catch (Exception ex) {
                            Log.e(TAG, "getTopSongs: ", ex);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Video result) {
                        super.onPostExecute(result);
                        if (listener != null) {
                            listener.onDataLoad(result);
                        }
                    }
                }.executeAsync();
            }
        } catch (Exception ex) {
            listener.onError(ex.getMessage());
            Log.e(TAG, "Error during login: ", ex);
        }
    }
}
