/*
 * Wraps an OpenClassOrderBean so OpenClassOrderArticleAdapter binds it as a purchase row.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.model.OpenClassOrderBean

class OpenClassOrderItem(val bean : OpenClassOrderBean)
