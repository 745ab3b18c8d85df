/*
 * Generic paged response: a typed data payload, a flag for more pages, a timestamp string, and
 * recommended ids with their styles.
 */
package cn.sylatec.medtime.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZhBasePageBean<T> {

    public boolean is_more;
    //引入的时间戳
    public String publish_time;
    public T data;
    //推荐Id 及样式
    public String ids;
    //样式模式 推荐Id 及样式
    @SerializedName("ids_list")
    public List<VideoFlowIdBean> idList;
}
