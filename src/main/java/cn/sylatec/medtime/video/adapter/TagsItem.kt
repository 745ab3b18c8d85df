/*
 * Holds the TagsBean list that TagsDelegate renders as clickable tags.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.domain.model.TagsBean

class TagsItem(val tags: List<TagsBean>)
