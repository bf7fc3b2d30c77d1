/*
 * Defines the table name, column names and creation SQL of a history table as shared string
 * constants.
 */
package com.elvator.table;

public class History {
	
	public static final String TABLE_HISTORY = "history";
	
	//Columns
	public static final String TITLE = "TITLE";
	public static final String VIDEO_ID = "VIDEO_ID";
	public static final String DURATION = "DURATION";
	public static final String VIEW_COUNT = "VIEW_COUNT";
	public static final String THUMB_DEFAULT = "THUMB_DEFAULT";
	public static final String THUMB_HIGH = "THUMB_HIGH";
	public static final String THUMB_MAX_RES = "THUMB_MAX_RES";
	public static final String THUMB_MEDIUM = "THUMB_MEDIUM";
	public static final String THUMB_STANDARD = "THUMB_STANDARD";
	/**
	 * Declared below as the autoincrementing integer primary key, so the database fills it when an
	 * insert omits it.
	 */
	public static final String _ID = "_ID";
	
	/**
	 * IF NOT EXISTS leaves an existing table untouched, so adding or retyping a column here does
	 * not alter tables created earlier.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
			+ " ( " + TITLE + " TEXT"
			+ ", " + DURATION + " TEXT"
			+ ", " + VIDEO_ID + " INTEGER"
			+ ", " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1"
			+ ", " + VIEW_COUNT + " INTEGER"
			+ ", " + THUMB_DEFAULT + " TEXT"
			+ ", " + THUMB_MEDIUM + " TEXT"
			+ ", " + THUMB_HIGH + " TEXT"
			+ ", " + THUMB_STANDARD + " TEXT"
			+ ", " + THUMB_MAX_RES + " TEXT"
			+ ");";
	
}
