/*
 * Per-table hooks that BaseDBManager calls to create and upgrade its table; recreateTable is also
 * declared.
 */
package com.peltaren.marking.framework.db;

import android.database.sqlite.SQLiteDatabase;

public interface TableManager {
	public void createTable(SQLiteDatabase db);
	public boolean upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
	public void recreateTable(SQLiteDatabase db);
}
