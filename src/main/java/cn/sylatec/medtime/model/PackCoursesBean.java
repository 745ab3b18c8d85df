/*
 * Names one course inside a package by its id and title.
 */
package cn.sylatec.medtime.model;

public class PackCoursesBean {


    public int id;
    public String title;
}
