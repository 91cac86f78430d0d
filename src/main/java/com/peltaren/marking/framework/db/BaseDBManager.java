/*
 * Base class for SQLite-backed managers. A subclass supplies the database name and version and
 * registers one TableManager per table in addTable. This class opens the database through an inner
 * SQLiteOpenHelper, whose create and upgrade hooks forward to every registered TableManager. The
 * constructor registers the tables first and opens the database second, so those hooks see every
 * table. Data methods fetch the writable database on each call and, after most writes, notify the
 * single DataChangedListener registered for the affected table.
 */
package com.peltaren.marking.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.peltaren.marking.framework.manager.IManager;
import com.peltaren.marking.framework.utils.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDBManager implements IManager {

	public static final String TAG = "BaseDBManager";

	public static final int DATA_DEL = 0;
	public static final int DATA_ADD = 1;
	public static final int DATA_CHANGED = 2;

	/**
	 * Keyed by table name, so a second registration under the same name replaces the first.
	 * Because this is a HashMap, tables are created and upgraded in no fixed order.
	 */
	protected HashMap<String, TableManager> tableManagers = null;
	/**
	 * Holds one listener per table; adding another for the same table replaces the earlier one.
	 */
	private HashMap<String, DataChangedListener> listeners;

	private OpenHelper openHelper = null;
	private int mOldVersion;
	private int mNewVersion;

	protected Context mContext;

	public BaseDBManager(Context context) {
		mContext = context;
		listeners = new HashMap<String, DataChangedListener>();
		tableManagers = new HashMap<String, TableManager>();
		// Runs before getDBHelper so the table managers exist when the first open triggers
		// onCreate or onUpgrade. It runs inside the superclass constructor, so subclass field
		// initializers have not run yet.
		addTable();
		getDBHelper();
	}

	protected abstract void addTable();

	protected void addTableManager(String table, TableManager tableManager) {
		if (table != null && tableManager != null) {
			Logger.d(TAG, "addTableManager, table = " + table);
			tableManagers.put(table, tableManager);
		}
	}

	public void addTableListener(String table, DataChangedListener listener) {
		if (table != null && listener != null) {
			listeners.put(table, listener);
		}
	}

	/**
	 * The listener receives only the table name; type is not passed on.
	 */
	private void fireDataChangedListener(String table, int type) {
		DataChangedListener listener = listeners.get(table);
		if (listener != null) {
			listener.onDataChanged(table);
		}
	}

	public void openConnection(String dbName) {
		// If the helper cannot be built, the exception is printed and openHelper stays null.
		try {
    		Logger.d(TAG, "openConnection");
			openHelper = new OpenHelper(mContext, dbName, null, getCurrVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SQLiteDatabase getDBHelper() {
		if (openHelper == null) {
			openConnection(getDBName());
		}
		try {
			// The first call on a new helper creates or upgrades the database, which invokes
			// create or upgrade below. Any failure is printed and null is returned.
			return openHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void execSQL(String sql) {
		try {
			SQLiteDatabase db = getDBHelper();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void execSQL(String sql, String[] bindargs) {
		try {
			SQLiteDatabase db = getDBHelper();
			db.execSQL(sql, bindargs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts rows with select count(1), so an empty table gives 0.
	 */
	public int getRowCount(String table) {
		int count = 0;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select count(1) from ").append(table).append(";");
			cursor = query(sb.toString());
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	public int getRowCount(String table, String selection) {
		int count = 0;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			// selection is inserted after WHERE as raw SQL. For example, table t with selection
			// a=1 gives: select count(1) from t WHERE a=1;
			sb.append("select count(1) from ").append(table).append(" WHERE " + selection).append(";");
			cursor = query(sb.toString());
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	protected abstract String getDBName();

	protected abstract int getCurrVersion();

	public boolean exist(String table) {
		SQLiteDatabase db = getDBHelper();
		return existTable(db, table);
	}

	public int getVersion() {
		SQLiteDatabase db = getDBHelper();
		return db.getVersion();
	}

	/**
	 * Dropping a table that does not exist throws to the caller, and no listener is notified.
	 */
	public void deleteTable(String table) {
		SQLiteDatabase db = getDBHelper();
		String sql = "DROP TABLE " + table + ";";
		db.execSQL(sql);
	}

	public void clearTable(String table) {
		SQLiteDatabase db = getDBHelper();
		db.execSQL("DELETE FROM " + table + ";");
		fireDataChangedListener(table, DATA_DEL);
	}

	/**
	 * Null or empty options deletes every row; otherwise options is used as a raw WHERE clause.
	 */
	public void clearTable(String table, String options) {
		if (TextUtils.isEmpty(options)) {
			clearTable(table);
		} else {
			SQLiteDatabase db = getDBHelper();
			String sql = "DELETE FROM " + table + " WHERE " + options + ";";
			db.execSQL(sql);
			fireDataChangedListener(table, DATA_DEL);
		}
	}

	/**
	 * Returns the number of deleted rows, or -1 when the delete throws. Unlike the other
	 * clearTable overloads, it notifies no listener.
	 */
	public int clearTable(String table, String whereClause, String[] whereArgs) {
		try {
			SQLiteDatabase db = getDBHelper();
			return db.delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * 插入一条数据
	 */
	public int insert(String table, ContentValues values) {
		SQLiteDatabase db = getDBHelper();
		// "Null" is passed as the nullColumnHack column name for an empty values set. The new row
		// id, or -1 on failure, is cast to int, and the listener is notified only when it is not
		// -1.
		int row = (int) db.insert(table, "Null", values);
		if (row != -1) {
			fireDataChangedListener(table, DATA_ADD);
		}
		return row;
	}
	/**
	 * 插入一个集合
	 */
	public int insertBatch(String table, List<ContentValues> values) {
		// All inserts run inside one transaction. The first insert returning 0 or less ends the
		// transaction without setTransactionSuccessful, which rolls back earlier rows, and the
		// method returns -1. On success it returns 1, not the row count, and notifies the listener
		// once; null or empty input returns -1.
		if (values != null && values.size() > 0) {
			SQLiteDatabase db = getDBHelper();
			if (db == null) {
				return -1;
			}
			db.beginTransaction();
			for (ContentValues value : values) {
				long result = db.insert(table, "Null", value);
				if (result <= 0) {
					db.endTransaction();
					return -1;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			fireDataChangedListener(table, DATA_ADD);
			return 1;
		} else {
			return -1;
		}
	}

	public void replace(String table, ContentValues values) {
		SQLiteDatabase db = getDBHelper();
		db.replace(table, "Null", values);
		// The listener is notified whatever replace returned.
		fireDataChangedListener(table, DATA_CHANGED);
	}

	public Cursor query(String sql) {
		SQLiteDatabase db = getDBHelper();
		Cursor curser = db.rawQuery(sql, null);
		return curser;
	}

	public Cursor query(boolean distinct, String table, String selection, String groupBy, String having,
			String orderBy, String limit) {
		SQLiteDatabase db = getDBHelper();
		// Selects all columns. No bind arguments are passed, so any values must be written
		// directly into selection.
		Cursor cusrsor = db.query(distinct, table, new String[] { "*" }, selection, null, groupBy, having, orderBy,
				limit);
		return cusrsor;
	}

	public Cursor listAll(String table, String orderBy) {
		return query(false, table, null, null, null, orderBy, null);
	}

	public Cursor rawQuery(String sql, String[] params) {
		SQLiteDatabase db = getDBHelper();
		Cursor curser = db.rawQuery(sql, params);
		return curser;
	}

	public Cursor query(String table, String selection) {
		return query(false, table, selection, null, null, null, null);
	}

	public Cursor query(String table, String selection, String orderBy) {
		return query(false, table, selection, null, null, orderBy, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = getDBHelper();
		// Unlike the other query methods, this one returns null instead of failing when the
		// database could not be opened.
		if (db == null) {
			return null;
		}
		Cursor cusrsor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
		return cusrsor;
	}

	public int delete(String table, String whereClause) {
		return delete(table, whereClause, null);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getDBHelper();
		int row = db.delete(table, whereClause, whereArgs);
		// Notifies the listener even when no row matched.
		fireDataChangedListener(table, DATA_DEL);
		return row;
	}

	public int update(String table, ContentValues values, String whereClause) {
		return update(table, values, whereClause, null);
	}
	/**
	 * 跟新数据库
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// Stays -1 if getting the database or running the update throws; otherwise it holds the
		// number of rows updated.
		int flag = -1;
		try {
			SQLiteDatabase db = getDBHelper();
			flag = db.update(table, values, whereClause, whereArgs);
			fireDataChangedListener(table, DATA_CHANGED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Only replaces mContext; the openHelper already built in the constructor is not rebuilt.
	 */
	public void init(Context context) {
		mContext = context;
	}

	private class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			Logger.d(TAG, "OpenHelper");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.d(TAG, "OpenHelper, onCreate");
			create(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.d(TAG, "OpenHelper, onUpgrade");
			// Records the versions reported by SQLiteOpenHelper before the table managers run
			// their upgrades.
			mOldVersion = oldVersion;
			mNewVersion = newVersion;
			upgrade(db, oldVersion, newVersion);
		}
	}

	public static boolean existTable(SQLiteDatabase db, String table) {
		Cursor c = null;
		try {
			// 表名作为绑定参数传入
			c = db.rawQuery("select 1 from sqlite_master where type='table' and name=?;", new String[] { table });
			// True when sqlite_master holds a table with that name.
			return c.moveToNext();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d(TAG, "upgrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
		// Each registered table is asked to upgrade from oldVersion to newVersion, and each
		// upgradeTable result goes unchecked.
		for (Map.Entry<String, TableManager> entry : tableManagers.entrySet()) {
			TableManager manager = entry.getValue();
			manager.upgradeTable(db, oldVersion, newVersion);
		}
	}

	public void create(SQLiteDatabase sdb) {
		Logger.d(TAG, "create");
		for (Map.Entry<String, TableManager> entry : tableManagers.entrySet()) {
			TableManager manager = entry.getValue();
			manager.createTable(sdb);
		}
	}

	@Override
	public byte managerId() {
		return DB_ID;
	}
	public TableManager getTableManager(String table) {
		return tableManagers.get(table);
	}
}
