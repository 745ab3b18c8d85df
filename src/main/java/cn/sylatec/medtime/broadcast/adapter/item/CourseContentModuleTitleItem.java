/*
 * Title text for a module header, plus whether its binder adds a 20dp gap below it.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * 卡片 head
 */

public class CourseContentModuleTitleItem {

    public String headName;
    public boolean setMargin = false;
    public int bottomMargin;

    public CourseContentModuleTitleItem(String headName, boolean setMargin) {
        this.headName = headName;
        this.setMargin = setMargin;
    }
}
