/*
 * Holds the list of tag strings for one row that CourseTagsItemViewBinder displays.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import java.util.List;

public class CourseTagsItem {

    public List<String> tags;

    public CourseTagsItem(List<String> tags) {
        this.tags = tags;
    }
}
