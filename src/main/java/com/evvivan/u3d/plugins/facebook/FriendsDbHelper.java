/*
 * Opens a SQLite database holding one friends table, keyed by a text id, with profile, install,
 * score and role columns. Because the name is null, the helper uses an in-memory database, so
 * onCreate builds the table whenever a fresh one is opened.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FriendsDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 2;
	public FriendsDbHelper(Context context) {
		super(context, null, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (null != db) {
			String query = "CREATE TABLE friends (id TEXT PRIMARY KEY, username TEXT, first_name TEXT, middle_name TEXT, last_name TEXT, name TEXT, gender TEXT, locale TEXT, birthday TEXT, link TEXT, country TEXT, state TEXT, city TEXT, email TEXT, installed INTEGER, picture TEXT, score INTEGER, active INTEGER, role INTEGER)";
			db.execSQL(query);		
		}   	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
