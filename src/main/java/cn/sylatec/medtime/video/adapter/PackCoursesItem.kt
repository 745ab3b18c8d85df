/*
 * Wraps a PackCoursesBean so PackCoursesAdapter binds it as a course row.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.model.PackCoursesBean

class PackCoursesItem(val bean : PackCoursesBean)
