/*
 * Wraps the department tag list returned for videos, as TagsBean entries.
 */
package cn.sylatec.medtime.video.model;

import cn.sylatec.medtime.domain.model.TagsBean;

import java.util.ArrayList;

/**
 * 视频科室返回信息
 */

public class VideoDepartResponse {
    public ArrayList<TagsBean> list;
}
