/*
 * Names the local database and gives its schema version and table hook to the framework's
 * BaseDBManager.
 */
package com.peltaren.marking.teacher.manager;

import android.content.Context;

import com.peltaren.marking.framework.db.BaseDBManager;

public class DBManager extends BaseDBManager {
    private static final String DB_NAME = "xueyun";
    public static final int VER_1_0 = 10;
    /**
     * VER_CURRENT is VER_1_0, so getCurrVersion reports 10; point it at a newer constant to change
     * that number.
     */
    public static final int VER_CURRENT = VER_1_0;

    public DBManager(Context context) {
        super(context);
    }

    @Override
    protected int getCurrVersion() {
        return VER_CURRENT;
    }

    @Override
    protected void addTable() {
        //添加新的表
    }

    @Override
    protected String getDBName() {
        return DB_NAME;
    }
}
