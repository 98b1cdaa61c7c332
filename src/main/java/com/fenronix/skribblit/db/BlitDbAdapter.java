/*
 * Stores titled text notes in a single SQLite table and wraps the create, read, update and delete
 * calls on it. open() must run before any other method, because it builds the helper and the
 * writable database that every query uses; close() releases them. The nested helper creates the
 * table and, on any version change, drops and recreates it, losing stored rows.
 */
package com.fenronix.skribblit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BlitDbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_BODY = "body";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DB_NAME = "skribblit_db";
	private static final String DB_TABLE = "blits";
	private static final int DB_VERSION = 2;

	private final Context mContext;

	public BlitDbAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Each call builds a new helper and database handle, and returns this so it can be chained
	 * onto the constructor.
	 */
	public final BlitDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public final void close() {
		mDbHelper.close();
	}
	
	// Drops and recreates the blits table, discarding all rows.
	public final void dbHardReset() {
		// Passing the current version as both old and new still drops the table, because onUpgrade
		// ignores both numbers.
		mDbHelper.onUpgrade(mDb, DB_VERSION, DB_VERSION);
	}

	public final Cursor fetchAllBlits() {
		String query = KEY_ROWID + " ASC";
		Cursor _cursor = mDb.query(DB_TABLE, new String[] { KEY_ROWID,
				KEY_TITLE, KEY_BODY }, null, null, null, null, query);
		// Moving to the first row lets callers read columns at once; with no rows the cursor stays
		// empty and the false result of moveToFirst is ignored.
		if (_cursor != null) {
			_cursor.moveToFirst();
		}
		return _cursor;
	}

	public final Cursor fetchBlit(long rowId) {
		Cursor _cursor = mDb.query(DB_TABLE, new String[] { KEY_ROWID,
				KEY_TITLE, KEY_BODY }, KEY_ROWID + "=" + rowId, null, null,
				null, null);
		if (_cursor != null) {
			_cursor.moveToFirst();
		}
		return _cursor;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails, for example when a null title or body
	 * breaks the not null columns.
	 */
	public final long createBlit(String title, String body) {
		ContentValues _intialValues = new ContentValues();
		_intialValues.put(KEY_TITLE, title);
		_intialValues.put(KEY_BODY, body);
		return mDb.insert(DB_TABLE, null, _intialValues);
	}

	/**
	 * True only when at least one row with this id was removed.
	 */
	public final boolean deleteBlit(long rowId) {
		return mDb.delete(DB_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public final boolean updateBlit(long rowId, String title, String body) {
		ContentValues _updateValues = new ContentValues();
		_updateValues.put(KEY_TITLE, title);
		_updateValues.put(KEY_BODY, body);
		return mDb.update(DB_TABLE, _updateValues, KEY_ROWID + "=" + rowId,
				null) > 0;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + DB_TABLE + "(" + KEY_ROWID
					+ " integer primary key autoincrement, " + KEY_TITLE
					+ " text not null, " + KEY_BODY + " text not null" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			onCreate(db);
		}
	}
}
