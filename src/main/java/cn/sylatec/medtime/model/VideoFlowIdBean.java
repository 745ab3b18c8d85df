/*
 * Pairs a display style number with the list of video ids shown in that style.
 */
package cn.sylatec.medtime.model;

import java.util.List;

/**
 * 视频流媒体初定义
 * 格式统一用这个
 */
public class VideoFlowIdBean {

    public int style;
    //视频流ID
    public List<String> ids;


}
