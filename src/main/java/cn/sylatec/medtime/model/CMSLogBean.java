/*
 * Click-source tracking data for CMS articles, passed between Android components as a Parcelable
 * and turned into HTTP request headers by getHeaderMap.
 */
package cn.sylatec.medtime.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 对应前端(CMS)
 */
public class CMSLogBean implements Parcelable {

    public int refPge;//0.文章列表页按钮点击 1.主馆列表点击 2.子馆列表点击 3.首页内容点击 4.子馆内容点击 5.文章详情页已登录相关推荐点击  6.文章详情页未登录相关推荐点击
    /**
     * Defaults to "0", so the app-article-ref header is sent unless ref is set to null or empty.
     */
    public String ref = "0";//对应ref中的id，没有设置成0
    public String refList;//"channel-f-s-t-89" f,s,t分别对应订阅,子馆，主馆
    public String refListType;//1:"TOPIC" 2:"ARTICLE" 3:"TOPIC_MATERIA_LLIBRARY" 4:"importantNews" 5:"weekRecommend" 6:"headerCarousel" 7 :"module" 8:"relevant" 9:"type"类型
    public String refAid;//文章id
    /**
     * Starts empty, so no app-impression-id header goes out until an id is set.
     */
    public String impresionId = "";
    public CMSLogBean() {
    }

    /**
     * Leaves refAid null, so beans built this way send no app-article-ref-aid header.
     */
    public CMSLogBean(int refPge, String ref, String refList, String refListType, String impresionId) {
        this.refPge = refPge;
        this.ref = ref;
        this.refList = refList;
        this.refListType = refListType;
        this.impresionId = impresionId;
    }

    /**
     * Reads refPge, ref, refList, refAid, refListType, impresionId, the order writeToParcel uses,
     * with refAid before refListType unlike the field order.
     */
    protected CMSLogBean(Parcel in) {
        refPge = in.readInt();
        ref = in.readString();
        refList = in.readString();
        refAid = in.readString();
        refListType = in.readString();
        impresionId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written and read at the same position in both this method and the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(refPge);
        dest.writeString(ref);
        dest.writeString(refList);
        dest.writeString(refAid);
        dest.writeString(refListType);
        dest.writeString(impresionId);
    }

    public static final Creator<CMSLogBean> CREATOR = new Creator<CMSLogBean>() {
        @Override
        public CMSLogBean createFromParcel(Parcel in) {
            return new CMSLogBean(in);
        }

        @Override
        public CMSLogBean[] newArray(int size) {
            return new CMSLogBean[size];
        }
    };

    /**
     * Builds a fresh map on each call; only app-article-ref-pge is always present, and each string
     * is added only when it is neither null nor empty. Example: a default bean yields two headers,
     * ref-pge 0 and ref 0.
     */
    public Map<String, String> getHeaderMap() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(impresionId)) {
            params.put("app-impression-id", impresionId);
        }
        params.put("app-article-ref-pge", String.valueOf(refPge));
        if (!TextUtils.isEmpty(ref)) {
            params.put("app-article-ref", ref);
        }
        if (!TextUtils.isEmpty(refList)) {
            params.put("app-article-ref-list", refList);
        }
        if (!TextUtils.isEmpty(refListType)) {
            params.put("app-article-ref-list-type", refListType);
        }
        if (!TextUtils.isEmpty(refAid)) {
            params.put("app-article-ref-aid", refAid);
        }
        return params;
    }
}
