/*
 * Holds one row of the DATA_CACHE table as greenDAO reads and writes it. The no-argument
 * constructor lets a row be built empty and filled by setters, and the full constructor sets every
 * column at once. The three key strings (data id, type and content key) identify the record. The
 * content string, the two times and the description may all be left null.
 */
package com.dorridex.marklib.cache.greendao;

/**
 * Entity mapped from table "DATA_CACHE" (greenDAO 2.x entity, see DataCacheDao).
 */
public class DataCache {

    /**
     * Boxed Long, so a row that has not been saved yet can have no id at all.
     */
    private Long id;
    /** Not-null value. */
    private String dataId;
    /** Not-null value. */
    private String type;
    /** Not-null value. */
    private String contentKey;
    /**
     * The cached data as text; TypeUtils pairs it with the class name used to convert it when it
     * is read back.
     */
    private String content;
    /**
     * Boxed, so an unset time stays null rather than 0; callers must check for null before
     * unboxing.
     */
    private Long createTime;
    private Long updateTime;
    private String description;

    /**
     * Needed for building a row field by field through the setters.
     */
    public DataCache() {
    }

    /**
     * The arguments follow the field order, and four of them are Strings next to each other, so
     * swapping two of them still compiles but fills the wrong columns.
     */
    public DataCache(Long id, String dataId, String type, String contentKey, String content, Long createTime, Long updateTime, String description) {
        this.id = id;
        this.dataId = dataId;
        this.type = type;
        this.contentKey = contentKey;
        this.content = content;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getDataId() {
        return dataId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /** Not-null value. */
    public String getType() {
        return type;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setType(String type) {
        this.type = type;
    }

    /** Not-null value. */
    public String getContentKey() {
        return contentKey;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
