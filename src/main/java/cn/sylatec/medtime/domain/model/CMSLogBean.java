/*
 * Carries the context in which an article was opened: page, list position, column or tag id,
 * source interface type, impression id and the referring article. It travels between Android
 * components as a Parcelable and is turned into request headers. Values come from the constructor
 * or straight from the public fields, and getHeaderMap reads them whenever a request is built.
 */
package cn.sylatec.medtime.domain.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CMSLogBean implements Parcelable {
    /**
     * api调用是第几页的文章
     */
    public int refPge;

    /**
     * api调用时是文章列表的第几个列表元素
     */
    public String ref = "0";

    /**
     * api调用时文章列表的栏目，或者标签的id
     */
    public String refList;

    /**
     * 文章来自什么类型的接口
     */
    public String refListType;

    /**
     * 后台接口访问返回的impression-id,阅读文章或者返回的时候需要提交给服务器
     */
    public String impresionId = "";

    /**
     * 保存文章内容访问时的日志
     * @param refPge 第N页
     * @param ref 列表的第N个元素
     * @param refList 第N个栏目
     * @param refListType 来自什么类型的接口
     * @param impresionId 接口反回的日志ID
     */
    public CMSLogBean(int refPge, String ref, String refList, String refListType, String impresionId) {
        this.refPge = refPge;
        this.ref = ref;
        this.refList = refList;
        this.refListType = refListType;
        this.impresionId = impresionId;
    }

    public CMSLogBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with refAid fourth, between
     * refList and refListType. Changing either side alone shifts every later value.
     */
    protected CMSLogBean(Parcel in) {
        refPge = in.readInt();
        ref = in.readString();
        refList = in.readString();
        refAid = in.readString();
        refListType = in.readString();
        impresionId = in.readString();
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(refPge);
        dest.writeString(ref);
        dest.writeString(refList);
        dest.writeString(refAid);
        dest.writeString(refListType);
        dest.writeString(impresionId);
    }

    /**
     * 如果是从别的文章点击相关文章里面的内容，这个应该是那一篇文章(文章原始ID)
     **/
    public String refAid;

    /**
     * Builds a fresh map on each call. The page number is always sent, even when it is 0, while
     * each of the five string fields is added only when non-empty. For example, refPge 2, ref "5"
     * and everything else empty give just app-article-ref-pge=2 and app-article-ref=5.
     */
    public Map<String, String> getHeaderMap() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(impresionId)) {
            map.put("app-impression-id", impresionId);
        }
        map.put("app-article-ref-pge", String.valueOf(refPge));
        if (!TextUtils.isEmpty(ref)) {
            map.put("app-article-ref", ref);
        }
        if (!TextUtils.isEmpty(refList)) {
            map.put("app-article-ref-list", refList);
        } if (!TextUtils.isEmpty(refListType)) {
            map.put("app-article-ref-list-type", refListType);
        }
        if (!TextUtils.isEmpty(refAid)) {
            map.put("app-article-ref-aid", refAid);
        }
        return map;
    }

}
