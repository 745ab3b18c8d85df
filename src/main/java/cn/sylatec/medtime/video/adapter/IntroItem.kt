/*
 * Holds the VideoDetailBean whose intro IntroDelegate displays.
 */
package cn.sylatec.medtime.video.adapter

import cn.sylatec.medtime.video.model.VideoDetailBean

class IntroItem(video: VideoDetailBean) {
    val video = video
}
