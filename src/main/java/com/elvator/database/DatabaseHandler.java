/*
 * Stores playlists, their videos and a watch history in one SQLite database through
 * SQLiteOpenHelper. onCreate builds the three tables and seeds a Favorite playlist, whose row id
 * is saved in default SharedPreferences. A video belongs to a playlist only through a plain
 * playlist_id column, so deletePlaylist removes the videos itself before the playlist. History
 * keeps one row per video id: addHistory deletes an existing entry before inserting, and
 * getHistory reads rows by descending _ID.
 */
package com.elvator.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvator.Utility.Constant;
import com.elvator.app.ElvaTorApplication;
import com.elvator.model.playlist.Playlist;
import com.elvator.model.video.VideoItem;
import com.elvator.table.History;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Name of the database file the helper opens; a new name means an empty database, built by
     * onCreate with a fresh Favorite playlist.
     */
    private static final String DATABASE_NAME = "elvatorManager";
    private static final String TABLE_PLAYLIST = "playlist";
    private static final String TABLE_VIDEOS = "videos";

    /**
     * Playlist table column name
     */

    private static final String KEY_PLAYLIST_ID = "playlist_id";
    private static final String KEY_PLAYLIST_NAME = "playlist_name";
    private static final String KEY_PLAYLIST_DESCRIPTION = "playlist_description";

    /**
     * Videos table column name
     */

    private static final String KEY_VIDEO_ID="video_id";
    private static final String KEY_VIDEO_YOUTUBE_ID = "video_youtube_id";
    private static final String KEY_VIDEO_THUMBNAIL = "video_thumbnail";
    private static final String KEY_VIDEO_NAME = "video_name";
    private static final String KEY_VIDEO_DURATION = "video_duration";
    private static final String KEY_VIDEO_VIEWS_COUNT="video_views_count";

    /**
     * Table create script
     */

    private static final String CREATE_PLAYLIST_TABLE = "CREATE TABLE " + TABLE_PLAYLIST + "(" + KEY_PLAYLIST_ID + " INTEGER PRIMARY KEY," + KEY_PLAYLIST_NAME + " TEXT,"+ KEY_PLAYLIST_DESCRIPTION + " TEXT" + ")";
    /**
     * getAllVideos reads this table by column index, so this column order (video_id, playlist_id,
     * YouTube id, thumbnail, name, duration, views) must stay in step with that constructor call.
     */
    private static final String CREATE_VIDEO_TABLE = "CREATE TABLE " + TABLE_VIDEOS + "("+KEY_VIDEO_ID+" INTEGER PRIMARY KEY,"+KEY_PLAYLIST_ID + " INTEGER,"+ KEY_VIDEO_YOUTUBE_ID + " TEXT,"+ KEY_VIDEO_THUMBNAIL + " TEXT,"+ KEY_VIDEO_NAME + " TEXT,"+ KEY_VIDEO_DURATION + " TEXT,"+ KEY_VIDEO_VIEWS_COUNT + " INTEGER" + ")";
    /**
     * Raising this makes onUpgrade drop all three tables and rebuild them, discarding stored
     * playlists, videos and history and writing a new Favorite id to preferences.
     */
    private static final int DATABASE_VERSION = 1;


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PLAYLIST_TABLE);
        db.execSQL(CREATE_VIDEO_TABLE);
        // The History class defines this table and the column names used by the history methods
        // below.
        db.execSQL(History.CREATE_TABLE);

        // A "Favorite" playlist is created together with the schema. Its generated row id is
        // stored in default preferences under Constant.PREFERENCE_FAVORITE_ID_KEY.
        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_NAME,"Favorite");
        values.put(KEY_PLAYLIST_DESCRIPTION,"No Comment");
        // No id is put, so SQLite assigns the INTEGER PRIMARY KEY, which is 1 on a fresh table.
        // insert returns -1 on failure, and that value would then be stored.
        long favoriteId = db.insert(TABLE_PLAYLIST, null, values);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ElvaTorApplication.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        // Narrowed to int because putInt stores ints; readers must use getInt with the same key.
        editor.putInt(Constant.PREFERENCE_FAVORITE_ID_KEY,(int)favoriteId);
        // commit writes synchronously, so the id is saved before onCreate returns.
        editor.commit();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS);
        db.execSQL("DROP TABLE IF EXISTS " + History.TABLE_HISTORY);


        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD Operations
     */

	/*Adding new Playlist*/
    public long addPlaylist(Playlist playlist) {
        // Any id on the Playlist is ignored; SQLite assigns one and it is returned, or -1 if the
        // insert failed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_NAME, playlist.getName());
        values.put(KEY_PLAYLIST_DESCRIPTION, playlist.getDescription());
        long rowId = db.insert(TABLE_PLAYLIST, null, values);
        db.close();
        return rowId;
    }
	
	/*Getting a Single Item*/
    public Playlist getPlaylist(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id must exist: the cursor is moved to its first row without a count check, and
        // reading column 0 of an empty result throws.
        Cursor cursor = db.query(TABLE_PLAYLIST,new String[] { KEY_PLAYLIST_ID,KEY_PLAYLIST_NAME,KEY_PLAYLIST_DESCRIPTION},KEY_PLAYLIST_ID + "=?",new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Columns come back in projection order (id, name, description); the id is read as text
        // and parsed to int.
        Playlist playlist = new Playlist(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2));

        cursor.close();
        db.close();
        return playlist;
    }
	
	/*Getting all Items*/
    public ArrayList<Playlist> getAllPlaylist(String order) {
        ArrayList<Playlist> playlistList = new ArrayList<Playlist>();
        // order is appended verbatim after the id column, so it should be ASC or DESC; with DESC,
        // the playlist with id 3 comes before the one with id 1.
        String selectQuery = "SELECT  * FROM " + TABLE_PLAYLIST + " order by " + KEY_PLAYLIST_ID + " " + order;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Playlist playlist = new Playlist(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2));
                playlistList.add(playlist);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playlistList;
    }
	
	/*Updating a Item*/
    public int updatePlaylist(Playlist playlist) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PLAYLIST_NAME, playlist.getName());
        values.put(KEY_PLAYLIST_DESCRIPTION, playlist.getDescription());
        // Rows are matched by getId(); the return value is the number of rows updated, 0 when no
        // playlist has that id.
        return db.update(TABLE_PLAYLIST, values, KEY_PLAYLIST_ID + " = ?", new String[] { String.valueOf(playlist.getId()) });
    }

	/*Deletes a Playlist*/
    public void deletePlaylist(Playlist playlist) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Nothing in the schema cascades, so without this delete the videos would stay behind
        // under a playlist_id that no longer exists.
        db.delete(TABLE_VIDEOS,KEY_PLAYLIST_ID + "=?",new String[] { String.valueOf(playlist.getId()) });
        db.delete(TABLE_PLAYLIST, KEY_PLAYLIST_ID + " = ?",new String[] { String.valueOf(playlist.getId()) });
        db.close();
    }
	
	/*Get Playlist count*/
    public int getPlaylistCount() {
        String countQuery = "SELECT  * FROM " + TABLE_PLAYLIST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from fetching every row and asking the cursor for its size.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Returns false without writing when this YouTube id is already in this playlist; the same
     * video can still be added to other playlists. SQLite assigns the local video_id.
     */
    public boolean addVideo(int playlist_id,VideoItem videoItem){
        if (!isVideoExist(playlist_id, videoItem)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_PLAYLIST_ID, playlist_id);
            // getId() supplies the YouTube id; deleteVideo matches on the local row id from
            // getVideoId() instead.
            values.put(KEY_VIDEO_YOUTUBE_ID, videoItem.getId());
            values.put(KEY_VIDEO_THUMBNAIL,videoItem.getMediumThumbnailUrl());
            values.put(KEY_VIDEO_NAME,videoItem.getTitle());
            values.put(KEY_VIDEO_DURATION,videoItem.getDuration());
            values.put(KEY_VIDEO_VIEWS_COUNT,videoItem.getViewCount());
            db.insert(TABLE_VIDEOS, null, values);
            db.close();
            return true;
        }
        return false;
    }

    public String getFirstVideoOfPlaylist(int playListId){
        String thumbnail = "";
        // Yields the thumbnail of the first row the query returns, or an empty string when the
        // playlist has no videos; with no ORDER BY, SQLite decides which row comes first.
        String sql = "SELECT * FROM " + TABLE_VIDEOS + " WHERE " +KEY_PLAYLIST_ID+ " = '"+ playListId+ "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();
            thumbnail = cursor.getString(cursor.getColumnIndex(KEY_VIDEO_THUMBNAIL));

        }
        cursor.close();
        return thumbnail;
    }

    private boolean isVideoExist(int playlist_id,VideoItem video) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A duplicate is a row with the same YouTube id and the same playlist id; both are bound
        // as string arguments.
        Cursor cursor = db.query(TABLE_VIDEOS,null,KEY_VIDEO_YOUTUBE_ID + " = ? AND " + KEY_PLAYLIST_ID + "=?",new String[] { String.valueOf(video.getId()),String.valueOf(playlist_id) }, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count>0;
    }

    /**
     * Get all videos of a playlist
     */
    public ArrayList<VideoItem> getAllVideos(int playlist_id) {
        ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_VIDEOS, null, KEY_PLAYLIST_ID + "=?", new String[]{String.valueOf(playlist_id)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Every column is read as text and parsed, so video_id, playlist_id and views must
                // hold numbers; a null views value makes parseInt throw.
                VideoItem video = new VideoItem(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),Integer.parseInt(cursor.getString(6)));
                videoList.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return videoList;
    }

    /**
     * Delete a video from playlist
     */
    public void deleteVideo(VideoItem video) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both the local row id and the playlist id must match, so the VideoItem needs both fields
        // set, as getAllVideos sets them.
        db.delete(TABLE_VIDEOS, KEY_VIDEO_ID + " = ? AND " + KEY_PLAYLIST_ID + "=?", new String[]{String.valueOf(video.getVideoId()),String.valueOf(video.getPlaylistId())});
        db.close();
    }


    /*Add data to history*/
    public long addHistory(String title, String duration, int viewCount, String id, String thumbDefault, String thumbMedium, String thumbHigh, String thumbStandard, String thumbMaxRes) {
        // -1 is returned both when insert fails and when a SQLException is caught.
        long rowId = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Deleting the old entry first keeps one row per video id and makes the reinserted row
            // the latest. Example: watching A, then B, then A again leaves rows for B and A, with
            // A inserted last.
            if (isHistoryAvailable(id)) {
                db.execSQL("DELETE FROM " + History.TABLE_HISTORY + " WHERE " + History.VIDEO_ID + "=?", new Object[]{id});
                Log.e("Database", "isVideoDeleted " + isHistoryAvailable(id));
            }
            ContentValues values = new ContentValues();
            values.put(History.TITLE, title);
            values.put(History.DURATION, duration);
            values.put(History.VIDEO_ID, id);
            values.put(History.VIEW_COUNT, viewCount);
            values.put(History.THUMB_DEFAULT, thumbDefault);
            values.put(History.THUMB_MEDIUM, thumbMedium);
            values.put(History.THUMB_HIGH, thumbHigh);
            values.put(History.THUMB_STANDARD, thumbStandard);
            values.put(History.THUMB_MAX_RES, thumbMaxRes);
            rowId = db.insert(History.TABLE_HISTORY, null, values);
            db.close();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return rowId;
    }

    private boolean isHistoryAvailable(String id) {
        String query = "SELECT " + History.VIDEO_ID + " FROM " + History.TABLE_HISTORY + " WHERE " + History.VIDEO_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        int count = cursor.getCount();
        cursor.close();
        return count>0;
    }

    public List<VideoItem> getHistory() {


        // Descending _ID lists the rows inserted most recently first.
        String query = "SELECT * FROM " + History.TABLE_HISTORY +" ORDER BY " + History._ID + " DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        List<VideoItem> list = new ArrayList<>();
        VideoItem videoItem;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToFirst();

            while (cursor.isAfterLast() == false) {
                String title = cursor.getString(cursor.getColumnIndex(History.TITLE));
                String duration = cursor.getString(cursor.getColumnIndex(History.DURATION));
                String id = cursor.getString(cursor.getColumnIndex(History.VIDEO_ID));
                int view_count = cursor.getInt(cursor.getColumnIndex(History.VIEW_COUNT));
                cursor.getString(cursor.getColumnIndex(History.THUMB_DEFAULT));
                String thumb_medium = cursor.getString(cursor.getColumnIndex(History.THUMB_MEDIUM));
                cursor.getString(cursor.getColumnIndex(History.THUMB_HIGH));
                cursor.getString(cursor.getColumnIndex(History.THUMB_STANDARD));
                cursor.getString(cursor.getColumnIndex(History.THUMB_MAX_RES));
                // History rows are not playlist entries, so the two leading ints, which
                // getAllVideos fills from video_id and playlist_id, are given 0 here; only the
                // medium thumbnail is carried over.
                videoItem = new VideoItem(0,0, id, thumb_medium, title, duration, view_count);
                list.add(videoItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    public void deleteHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every history row; the table itself stays.
        db.delete(History.TABLE_HISTORY, null, null);
        db.close();
    }

}
