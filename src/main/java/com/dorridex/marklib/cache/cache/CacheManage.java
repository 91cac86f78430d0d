/*
 * Stores objects as text rows in the greenDAO DATA_CACHE table, keyed by an owner id, the cache
 * type's name and a content key, and reads them back converted to the type's data class. Strings
 * are stored as they are; everything else is written with fastjson and read back with
 * JSON.parseObject or parseArray. One shared instance holds the DAO. The static owner id is
 * refreshed from UserManager on every getInstance call; overloads without an owner id use it, and
 * overloads without a key use the default key. Timed readers delete and skip rows older than a
 * lifetime in seconds or from an earlier day.
 */
package com.dorridex.marklib.cache.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.dorridex.marklib.cache.greendao.DaoSession;
import com.dorridex.marklib.cache.greendao.DataCache;
import com.dorridex.marklib.cache.greendao.DataCacheDao;
import com.dorridex.marklib.cache.utils.DateFormateUtil;
import com.dorridex.marklib.plugin.AppEngine;

import java.util.List;

/**
 * 缓存管理的数据存取项在不同的等级时会有不同，但不能存储“0”与“false”这两个数值。
 * 1.缓存没有登录时默认为common通用等级
 * 2.缓存等级变更时自动变为新的等级，登出不影响
 */
public class CacheManage {
    /**
     * Key used when the caller gives none; the readers also substitute it for an empty key, while
     * save and delete reject an empty key instead.
     */
    private static final String DEFAULT_CONTENT_KEY="CacheManage";
    private DaoSession mDaoSession=null;
    private DataCacheDao mDataCacheDao=null;
    /**
     * Three placeholders in the order data id, type name, content key; every queryRaw call here
     * passes its arguments in that order.
     */
    private static final String WHERE="where "+ DataCacheDao.Properties.DataId.columnName+"=? and "+
            DataCacheDao.Properties.Type.columnName+"=? and "+ DataCacheDao.Properties.ContentKey.columnName+"=?";
    private static volatile CacheManage instance=null;
    /**
     * Static, so it is shared by every caller and changes only inside getInstance; all overloads
     * without an ownerId read and write rows under this value.
     */
    private static String mUserId="common";//缓存的身份，根据身份去获取数据
    /**
     * Needs AppEngine's DaoSession to be set up before the first getInstance call, since the DAO
     * is fetched once here and kept.
     */
    private CacheManage(){
        mDaoSession=AppEngine.getInstance().getDaoSession();
        mDataCacheDao=mDaoSession.getDataCacheDao();
    }


    /**
     * Re-reads the logged-in user on each call, so a caller that keeps the returned reference
     * keeps whatever identity the last call set. Example: user "u1" logged in gives "u1"; after
     * logout the id is empty and it falls back to "common".
     */
    public static CacheManage getInstance(){
        synchronized (CacheManage.class){
            if(instance==null){
                instance=new CacheManage();
            }
            String newUserId=UserManager.getInstance().getUserId();
            if(TextUtils.isEmpty(newUserId)){
                mUserId="common";//只是针对于登出操作时，更改为未登录缓存
            }else if(!TextUtils.equals(mUserId,newUserId)){
                mUserId=newUserId;
            }
        }

        return instance;
    }
    /**
     * 添加或更新数据，对象或数组调服务器接口传的实体
     *
     * @param cacheData 缓存的数据
     * @param cacheType 缓存的数据类型
     * @return
     */
    public boolean saveOrReplaceData(Object cacheData, CacheType cacheType){
        return saveOrReplaceData(cacheData,cacheType,DEFAULT_CONTENT_KEY);
    }
    /**
     * 添加或更新一条数据，对象或数组调服务器接口传的实体
     *
     * @param cacheData 缓存的数据
     * @param cacheType 缓存的数据类型
     * @return
     */
    public boolean saveOrReplaceData(String ownerId,Object cacheData, CacheType cacheType){
        return saveOrReplaceData(ownerId,cacheData,cacheType,DEFAULT_CONTENT_KEY);
    }
    /**
     * 添加或更新数据，对象或数组调服务器接口传的实体
     *
     * @param cacheData 缓存的数据
     * @param cacheType 缓存的数据类型
     * @param contentKey 数据的唯一KEY
     * @return
     */
    public boolean saveOrReplaceData(String ownerId, Object cacheData, CacheType cacheType, String contentKey){
        // Empty or null input returns false before any query. Only a declared type of exactly
        // Number.class is rejected; subclasses such as Integer are not caught by this check.
        if (null==cacheData || null==cacheType || TextUtils.isEmpty(contentKey)){
            return false;
        }else if(cacheType.getDataType()==Number.class) {
            throw new IllegalArgumentException("CacheManage does not support number type data");
        } else{
            DataCache dataCache=new DataCache();
            String stringData=null;
            // When the type declares String, cacheData must itself be a String or the cast below
            // fails; a String value is stored raw even under a non-String type.
            boolean typeString=cacheType.getDataType()==String.class||cacheData instanceof String;
            if(typeString){
                stringData=(String)cacheData;
            }else {
                stringData=JSON.toJSONString(cacheData);
            }
            dataCache.setContent(stringData);
            dataCache.setType(cacheType.toString());
            dataCache.setDataId(ownerId);
            dataCache.setContentKey(contentKey);
            // Only the first matching row is used, so any duplicate rows for the same owner, type
            // and key are left alone.
            List<DataCache> records=mDataCacheDao.queryRaw(WHERE,ownerId,dataCache.getType(), contentKey);
            if(records==null||records.size()==0){
                long nowTime=System.currentTimeMillis();
                dataCache.setCreateTime(nowTime);
                dataCache.setUpdateTime(nowTime);
                // A first save inserts even empty or very short content; the clearing rule below
                // applies only when a row already exists.
                mDataCacheDao.insert(dataCache);
            }else if(records.size()>0){
                DataCache record = records.get(0);
                // 空内容或很短的 JSON（如 "0"、"[]"、"{}"）视为清除缓存
                if(TextUtils.isEmpty(dataCache.getContent())||(!typeString&&dataCache.getContent().length()<3)){
                    mDataCacheDao.delete(record);
                }else {
                    // Reusing the row's id makes update target the existing row, and carrying
                    // createTime over keeps the original creation time while updateTime moves
                    // forward, which resets the lifetime checked by isDue.
                    dataCache.setId(record.getId());
                    dataCache.setCreateTime(record.getCreateTime());
                    dataCache.setUpdateTime(System.currentTimeMillis());
                    mDataCacheDao.update(dataCache);
                }
            }
        }
        // True for every non-rejected call, whether the row was inserted, updated or deleted.
        return true;
    }
    public boolean saveOrReplaceData(Object cacheData, CacheType cacheType, String contentKey){
        return saveOrReplaceData(mUserId,cacheData,cacheType,contentKey);
    }
    /**
     * 根据缓存类型删除缓存数据
     *
     * @param cacheType 类型
     * @return
     */
    public boolean deleteDataByType(CacheType cacheType){
        return deleteDataByType(cacheType,DEFAULT_CONTENT_KEY);
    }
    /**
     * 根据缓存类型删除缓存数据
     *
     * @param cacheType 类型
     * @return
     */
    public boolean deleteDataByType(String ownerId,CacheType cacheType){
        return deleteDataByType(ownerId,cacheType,DEFAULT_CONTENT_KEY);
    }
    /**
     * 根据缓存类型删除缓存数据
     *
     * @param cacheType 类型
     * @param contentKey 数据的唯一KEY
     * @return
     */
    public boolean deleteDataByType(String ownerId,CacheType cacheType, String contentKey){
        if(null==cacheType||TextUtils.isEmpty(contentKey)){
            return false;
        }else{
            // Deletes only the first matching row; returns false when nothing matched, so callers
            // can tell whether a row existed.
            List<DataCache> records=mDataCacheDao.queryRaw(WHERE,ownerId,cacheType.toString(), contentKey);
            if(null!=records && !records.isEmpty()){
                DataCache dataCache=records.get(0);
                mDataCacheDao.delete(dataCache);
                return true;
            }else{
                return false;
            }

        }
    }
    /**
     * 根据缓存类型删除缓存数据
     *
     * @param cacheType 类型
     * @param contentKey 数据的唯一KEY
     * @return
     */
    public boolean deleteDataByType(CacheType cacheType, String contentKey){
        return deleteDataByType(mUserId,cacheType,contentKey);
    }
    /**
     * 根据缓存类型获取缓存数据，顾名思义获取的对象是一个结果数组
     *
     * @param cacheType 缓存的数据类型及类型（T）
     * @return
     */
    public <T> List<T> getDataListByType(CacheType cacheType){
        return getDataListByType(cacheType,DEFAULT_CONTENT_KEY);
    }
    /**
     * 根据缓存类型获取缓存数据，顾名思义获取的对象是一个结果数组
     * @param cacheType 缓存的数据类型及类型（T）
     * @param contentKey 数据的唯一KEY
     * @return
     */
    public <T> List<T> getDataListByType(CacheType cacheType, String contentKey){
        //判断类型是否正确
        if(null==cacheType || TextUtils.isEmpty(contentKey)){
            return null;
        }
        // Unchecked cast: the list element type is whatever class the CacheType was built with,
        // not what the caller's T claims.
        Class<T> classType = (Class<T>) cacheType.getDataType();
        return getDataListByType( cacheType, classType,contentKey);
    }

    /**
     * 根据缓存类型获取缓存单个数据
     * @param cacheType 缓存的数据类型及类型（T）
     * @return
     */
    public <T> T getDataByType(CacheType cacheType){
        return getDataByType(cacheType,DEFAULT_CONTENT_KEY);
    }
    /**
     * 根据缓存类型获取缓存单个数据
     * @param itemDuration 超过期限的存活时间, 单位秒
     * @param cacheType 缓存的数据类型及类型（T）
     * @return
     */
    public <T> T getDataByType(String ownerId,CacheType cacheType, long itemDuration) {
        // Always reads under the default key; the expired-row delete below uses the same key, so
        // it removes the row just read.
        DataCache dataCache = getDataCache(ownerId,cacheType, DEFAULT_CONTENT_KEY);
        if(null != dataCache){
            long updateTime=dataCache.getUpdateTime();
            // The lifetime counts from the row's last update, not from its creation.
            boolean isOverDuration=isDue(updateTime, itemDuration);
            if (!isOverDuration) {
                String content = dataCache.getContent();
                if(TextUtils.isEmpty(content)){
                    return null;
                }else{
                    Class<T> classType = (Class<T>) cacheType.getDataType();
                    //String 不进行转换，直接返回
                    if(classType==String.class){
                        return (T)content;
                    }else{
                        return JSON.parseObject(content,classType);
                    }

                }
            }else{
                // An expired row is removed, so the next read finds nothing and the caller must
                // save fresh data.
                deleteDataByType(ownerId,cacheType);
            }
        }
        return null;
    }
    public <T> T getDataByType(CacheType cacheType, long itemDuration) {
        return getDataByType(mUserId,cacheType,itemDuration);
    }
    /**
     * 根据缓存类型获取缓存单个数据
     * @param cacheType 缓存的数据类型及类型（T）
     * @return
     */
    public <T> T getDataByKeyType(String dataKey , CacheType cacheType, long itemDuration) {
        // An empty dataKey is replaced by the default key inside getDataCache; the delete below
        // repeats that substitution so it removes the same row.
        DataCache dataCache = getDataCache(mUserId,cacheType, dataKey);
        if(null != dataCache){
            long updateTime=dataCache.getUpdateTime();
            boolean isOverDuration=isDue(updateTime, itemDuration);
            if (!isOverDuration) {
                String content = dataCache.getContent();
                if(TextUtils.isEmpty(content)){
                    return null;
                }else{
                    Class<T> classType = (Class<T>) cacheType.getDataType();
                    //String 不进行转换，直接返回
                    if(classType==String.class){
                        return (T)content;
                    }else{
                        return JSON.parseObject(content,classType);
                    }

                }
            }else{
                deleteDataByType(mUserId,cacheType,TextUtils.isEmpty(dataKey)?DEFAULT_CONTENT_KEY:dataKey);
            }
        }
        return null;
    }

    public <T> T getDataByType(CacheType cacheType, String contentKey){
        //判断类型是否正确
        if(null==cacheType || TextUtils.isEmpty(contentKey)){
            return null;
        }
        Class<T> classType = (Class<T>) cacheType.getDataType();
        return getDataByType( cacheType, classType,contentKey);
    }
    /**
     * Always reads under the current mUserId, since getDataContent takes no owner id.
     */
    private <T>  List<T> getDataListByType(CacheType cacheType, Class<T> classType, String contentKey){
        String resultString=getDataContent(cacheType,contentKey);
        if(TextUtils.isEmpty(resultString)){
            return null;
        }else{
            // The stored content must be a JSON array here; a value saved as a single object is
            // read with getDataByType instead.
            return JSON.parseArray(resultString,classType);
        }
    }
    private <T>  T getDataByType(CacheType cacheType, Class<T> classType, String contentKey){
        String resultString=getDataContent(cacheType,contentKey);
        if(TextUtils.isEmpty(resultString)){
            return null;
        }else{
            //String 不进行转换，直接返回
            if(classType==String.class){
                return (T)resultString;
            }else{
                return JSON.parseObject(resultString,classType);
            }
        }
    }
    /**
     * Takes no null check on cacheType; callers reaching here have already rejected a null type.
     */
    private String getDataContent(CacheType cacheType, String contentKey){
        if(TextUtils.isEmpty(contentKey)){
            contentKey=DEFAULT_CONTENT_KEY;
        }
        List<DataCache> records=mDataCacheDao.queryRaw(WHERE,mUserId,cacheType.toString(), contentKey);
        if (records != null && records.size() > 0) {
            DataCache dataCache=records.get(0);
            return dataCache.getContent();
        }
        return null;
    }
    /**
     * Like getDataContent but returns the whole row, so callers can read updateTime, and it
     * queries the given owner id rather than mUserId. cacheType must be non-null, since its name
     * is read without a check.
     */
    private DataCache getDataCache(String dataId,CacheType cacheType, String contentKey){
        if(TextUtils.isEmpty(contentKey)){
            contentKey=DEFAULT_CONTENT_KEY;
        }
        List<DataCache> records=mDataCacheDao.queryRaw(WHERE,dataId,cacheType.toString(), contentKey);
        if (records != null && records.size() > 0) {
            DataCache dataCache=records.get(0);
            return dataCache;
        }else{
            return null;
        }
    }

    /**
     * 判断缓存是否过期
     * @param createTime
     * @param itemDuration 超过期限的存活时间, 单位秒
     * @return
     */
    private boolean isDue(long createTime,long itemDuration){
        long nowTime=System.currentTimeMillis();
        //跨天
        if(!DateFormateUtil.isToday(createTime,nowTime)){
            return true;
        }else{
            //超过存活时间
            if(nowTime>=createTime+itemDuration*1000){
                return true;
            }
            return false;
        }
    }
}
