/*
 * Wraps a ProfessorBean so that ExpertDelegate can bind it as an expert row.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.domain.model.ProfessorBean

class ProfessorItem(val professor: ProfessorBean)
