/*
 * Plain entity holding a nullable Long row id, a tag id and a type code. FavoriteHelper writes
 * type 3 for tag favourites.
 */
package cn.sylatec.medtime.dao;

/**
 * 收藏信息
 */
public class FavoriteInfo {
    public Long rowId;
    public int tagId;
    public int type;

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
