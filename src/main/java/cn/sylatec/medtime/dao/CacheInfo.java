/*
 * Holds one cache_info row: a row id that stays null until the entity is inserted, and two int
 * values that CacheInfoDao keeps in NOT NULL columns and requires to be unique as a pair.
 */
package cn.sylatec.medtime.dao;

public class CacheInfo {

    public Long rowId;
    public int cacheInfoId;
    public int cacheInfoType;

    public CacheInfo() {
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public int getCacheInfoId() {
        return cacheInfoId;
    }

    public void setCacheInfoId(int cacheInfoId) {
        this.cacheInfoId = cacheInfoId;
    }

    public int getCacheInfoType() {
        return cacheInfoType;
    }

    public void setCacheInfoType(int cacheInfoType) {
        this.cacheInfoType = cacheInfoType;
    }

}
