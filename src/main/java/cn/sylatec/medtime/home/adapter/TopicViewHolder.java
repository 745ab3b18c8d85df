package cn.sylatec.medtime.home.adapter;

import cn.sylatec.medtime.video.widget.OpenClassTopicView;

/**
 * Tag shared by TopicAdItem and TopicNewsAdItem rows, which share the TOPIC view type.
 */
class TopicViewHolder {
    OpenClassTopicView topicView;
}
