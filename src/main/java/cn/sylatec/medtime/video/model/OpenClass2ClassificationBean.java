/*
 * Holds a list of video categories, one VideoCategoryBean each.
 */
package cn.sylatec.medtime.video.model;

import java.util.List;

/**
 * 视频分类列表
 */

public class OpenClass2ClassificationBean {

    public List<VideoCategoryBean> list;

}
