/*
 * Tag object cached on topic rows so that recycled views skip the view lookup.
 */
package cn.sylatec.medtime.home.adapter;

import cn.sylatec.medtime.special.widget.SpecialOpenClassTopicView;

class TopicViewHolder {
    SpecialOpenClassTopicView topicView;
}
