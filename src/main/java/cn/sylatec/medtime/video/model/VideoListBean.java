package cn.sylatec.medtime.video.model;

import cn.sylatec.medtime.domain.model.ProfessorBean;

import java.util.List;

/**
 * 视频课程列表实体包
 */

public class VideoListBean {

    //  	{
    //    "activityCharge": 0,
    //  "activityPic": "string",
    //  "charge": 0,
    //  "discountCharge": 0,
    //  "existActivity": true,
    //  "id": 0,
    //  "title": "string",
    //  "titlePic": "string",
    //  "expertList": []
//		}
    public String activityCharge;
    public String activityPic;
    public String charge;
    public String discountCharge;
    public boolean existActivity;
    public int id;
    public String title;
    public String titlePic;
    /**
     * The same list fields as VideoDetailBean, but this class is not Parcelable, so it cannot go
     * into a Bundle or Intent as is.
     */
    public List<ProfessorBean> expertList;

}
