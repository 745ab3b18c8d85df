/*
 * Course list block with default heading texts; the no-argument constructor starts with an empty
 * list, while the other stores the given list as is, null included.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.domain.model.CourseItem;

import java.util.ArrayList;
import java.util.List;

public class RNCourseItem {
    public List<CourseItem> broadcast_data = new ArrayList<>();
    public String title = "精选课程";
    public String title_sub = "专家课程不容错过";

    public RNCourseItem() {
    }

    public RNCourseItem(List<CourseItem> broadcastData) {
        this.broadcast_data = broadcastData;
    }
}
