/*
 * Keeps the SN to Pin pairs from sn_pin_table in an in-memory map that is loaded when the
 * singleton is built. addSnPinInfo writes a row and then updates the map. getSavedPin answers from
 * the map alone, so rows written by other code appear only after LoadAllSnPinInfo runs again.
 */
package com.sydalix.obsidiango.model.dbase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.HashMap;
import java.util.Map;

public class dbaseManager {

	private static dbaseManager instance;

	private static final byte[] Lock = {};

	private SQLiteDatabase db = null;

	private Map<String, String> mListSNPinInfo = null;

	private dbaseManager(Context context) {
		db = DatabaseHelper.obain(context).getWritableDatabase();
		mListSNPinInfo = new HashMap<String, String>();
		LoadAllSnPinInfo();

	}

	public void LoadAllSnPinInfo() {
		if (mListSNPinInfo == null) {
			mListSNPinInfo = new HashMap<String, String>();
		} else {
			mListSNPinInfo.clear();
		}

		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select * from sn_pin_table", null);
		} catch (SQLiteException e) {

		}

		// A failed query leaves the map empty. Columns 1 and 2 are SN and Pin, following the id
		// column. When an SN appears in several rows, the last row read wins.
		if (cursor != null) {
			int sum = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				if (sum > 2) {
					mListSNPinInfo.put(cursor.getString(1), cursor.getString(2));
				}
			}
			cursor.close();
		}
	}

	public static dbaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new dbaseManager(context);
		}

		return instance;
	}


	public boolean addSnPinInfo(String SN, String Pin) {

		String sqlString = "insert into sn_pin_table(SN,Pin) values(?,?)";
				
		synchronized (Lock) {
			try {
				db.execSQL(sqlString, new Object[] { SN, Pin });

			} catch (SQLiteException e) {
				return false;
			}
		}

		// The map is updated only after a successful insert, so a failed insert leaves the cached
		// pin unchanged.
		mListSNPinInfo.put(SN, Pin);

		return true;
	}

	public String getSavedPin(String SN) {

		if (mListSNPinInfo.containsKey(SN)) {
			return mListSNPinInfo.get(SN);
		}

		// null means no pin is cached for that SN.
		return null;
	}
}
