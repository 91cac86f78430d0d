/*
 * Session that builds the single DataCacheDao from the master's config map. It clones that config
 * so each session has its own identity scope of the chosen type, then registers the DAO for
 * DataCache entities.
 */
package com.dorridex.marklib.cache.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private DaoConfig dataCacheDaoConfig;
    private DataCacheDao dataCacheDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        dataCacheDaoConfig=null;
        dataCacheDao=null;
        // With no registered config the DAO stays null and getDataCacheDao returns null; clear
        // also needs this config to exist.
        if(daoConfigMap.get(DataCacheDao.class)!=null){
            // The clone keeps the identity scope set up below private to this session instead of
            // shared through the master's map.
            dataCacheDaoConfig = daoConfigMap.get(DataCacheDao.class).clone();
            dataCacheDaoConfig.initIdentityScope(type);
            dataCacheDao = new DataCacheDao(dataCacheDaoConfig, this);
            registerDao(DataCache.class, dataCacheDao);
        }
    }
    
    public void clear() {
        dataCacheDaoConfig.getIdentityScope().clear();
    }

    public DataCacheDao getDataCacheDao() {
        return dataCacheDao;
    }

    public void clearConfig(){

    }

}
