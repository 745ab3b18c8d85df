/*
 * Wraps an OpenClassOrderBean so OpenClassOrderStatusAdapter binds it as a status row.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.model.OpenClassOrderBean

class OpenClassOrderStatusItem(val bean: OpenClassOrderBean)
