/*
 * Carries a list of course director entries as one object. The reference is final and set once in
 * the constructor, and the getter returns that same list.
 */
package cn.sylatec.medtime.broadcast.event;

import cn.sylatec.medtime.model.CourseDirectorBean;

import java.util.List;

public class CourseDirectorHolder {

    private final List<CourseDirectorBean> directors;

    public List<CourseDirectorBean> getDirectors() {
        return directors;
    }

    public CourseDirectorHolder(List<CourseDirectorBean> directors) {
        this.directors = directors;
    }
}
