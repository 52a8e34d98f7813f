/*
 * Creates and opens the app's SQLite database through one shared helper. Its only table stores SN
 * and Pin pairs with an auto-increment id. creatTable builds a create-if-missing statement from
 * name and type pairs, so running it again on an existing table has no effect.
 */
package com.sydalix.obsidiango.model.dbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	private static final String DATABASE_NAME = "database.db";

	public static final int DATABASE_VERSION = 1;// 数据库版本

	private static final String TAG = "DatabaseHelper";

	private final static String SN_PIN_TABLE = "sn_pin_table";

	private final static String[][] SN_PIN_CLOUMNS = { { "id", "INTEGER PRIMARY KEY AUTOINCREMENT" }, { "SN", "char NOT NULL default 0" }, { "Pin", "char NOT NULL default 0" }};

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls return that
	 * helper and ignore the context passed in.
	 */
	public synchronized static DatabaseHelper obain(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTable(db);
	}

	// 创建所有的表
	private void createAllTable(SQLiteDatabase db) {
		creatTable(db, SN_PIN_TABLE, SN_PIN_CLOUMNS);
	}


	/**
	 * 创建一个数据库表
	 * 
	 * @param db
	 *            数据库
	 * @param tableName
	 *            表名
	 * @param mFields
	 *            字段组 例 {{"id","INTEGER PRIMARY KEY AUTOINCREMENT" }, {"name","char NOT NULL" }}
	 * @return true if the statement ran without a SQLiteException
	 */
	public boolean creatTable(SQLiteDatabase db, String tableName,
			String[][] mFields) {
		// For SN_PIN_CLOUMNS this builds: create table if not exists sn_pin_table ( id  INTEGER
		// PRIMARY KEY AUTOINCREMENT, SN  char NOT NULL default 0, Pin  char NOT NULL default 0).
		String sql = "create table if not exists " + tableName + " ( ";
 		for (int i = 0; i < mFields.length; i++) {
			String[] field = mFields[i];
			// Only the first pair gets no leading comma; each entry is the name and type joined by
			// two spaces.
			if (i == 0) {
				sql += field[0] + "  " + field[1];
			} else {
				sql += ", " + field[0] + "  " + field[1];
			}
		}
		sql += ")";
		// A malformed statement, for example an empty column list from an empty mFields, raises
		// SQLiteException and is reported as false.
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLiteException e) {
			return false;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {


	}
}
