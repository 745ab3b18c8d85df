/*
 * Category tag that may hold child tags and sub-tags, with subscribe, activity and default flags.
 * Identity depends on id alone, so two tags with the same id are equal whatever their name or
 * subscription state. This matters for list lookups and sets.
 */
package cn.sylatec.medtime.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * 垂直分类
 */
public class TagBean {

    public int id;
    public int source_id; // 资源id
    public int position;  // 在列表中的位置
    public String name;

    @SerializedName(value = "code")
    public String tagId;

    public int icon;
    @SerializedName(value = "is_subscribe")
    public boolean isSub;      // 是否已订阅

    public List<TagsBean> tags;
    public boolean isActivity;

    public int status;
    public List<TagBean> children;

    // 活动 活动须知
    public String address;
    public boolean isObtained;
    // 是否设置为默认订阅
    public int is_default_sub;

    // 是否存在回流页面或网页
    public Integer is_link;

    public TagBean() {
    }

    /**
     * 构造函数：新建tag
     *
     * @param id   资源id
     * @param name 名称
     */
    public TagBean(int id, String name) {
        // These constructors set source_id, not id, so tags built this way keep id 0 and compare
        // equal: new TagBean(5, "a") equals new TagBean(7, "b").
        this.source_id = id;
        this.name = name;
    }

    public TagBean(int id, int icon, String name) {
        this.source_id = id;
        this.icon = icon;
        this.name = name;
    }

    @Override
    public String toString() {
        // The trailing newline puts each tag of a printed list on its own line.
        return "TagBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", children=" + children +
                ", isSub=" + isSub +
                ", position=" + position +
                '}' + '\n';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TagBean tagBean = (TagBean) o;

        // Only id is compared, matching hashCode below.
        return id == tagBean.id;
    }

    @Override
    public int hashCode() {
        // Hashing a one-element int array gives 31 + id, which stays consistent with equals; for
        // example id 4 hashes to 35.
        return Arrays.hashCode(new int[]{
                id
        });
    }

}
