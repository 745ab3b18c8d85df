/*
 * A marker with no state, cast by DividerDelegate when it binds a divider row.
 */
package cn.sylatec.medtime.video.adapter

class DividerItem
