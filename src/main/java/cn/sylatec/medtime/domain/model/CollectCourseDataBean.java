/*
 * Holds the course details nested in a favorite: id, title, summary, series, lesson count, preview
 * and favorite flags, thumbnail and duration.
 */
package cn.sylatec.medtime.domain.model;

public class CollectCourseDataBean {
        public String course_id;
        public String title;
        public String summary;
        public int series_id;
        public int lessons;
        public int is_try_see;
        public int is_favorite;
        public String thumb;
        public String video_time;
}
