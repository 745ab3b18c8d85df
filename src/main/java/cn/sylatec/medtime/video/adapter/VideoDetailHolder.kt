/*
 * Wraps a single VideoDetailBean as a read-only value.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.model.VideoDetailBean

class VideoDetailHolder(val bean: VideoDetailBean)
