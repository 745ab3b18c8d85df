/*
 * Holds the notice text, given as HTML markup, for the notice card.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * 须知
 */

public class CourseContentNeedKnowlItem {
    public String content;

    public CourseContentNeedKnowlItem(String content) {
        this.content = content;
    }
}
