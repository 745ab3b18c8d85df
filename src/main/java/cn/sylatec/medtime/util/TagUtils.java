/*
 * Keeps the tag list saved in AppPreferences in step with lists from elsewhere. mergeTags adds any
 * saved tags missing from an incoming list, sorts the result by position from high to low and
 * saves it. When the user is logged in and something was added, it also posts the comma-joined ids
 * to the server. The other methods read the saved list to pick out unobtained tags, to flag
 * subscribed child tags inside category lists, or to reconcile the saved list with a new one.
 * Membership tests rely on TagBean's equals.
 */
package cn.sylatec.medtime.util;

import android.text.TextUtils;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagUtils {

    /**
     * 排序并保存
     *
     * @param tempList 待筛选的数据
     */
    public static List<TagBean> mergeTags(List<TagBean> tempList) {
        // This is the caller's list itself, not a copy, so the additions and sorting below change
        // the argument in place.
        final List<TagBean> tempTagList = tempList;
        final List<TagBean> savedTagList = AppPreferences.getTagList();
        // 本地无标签，直接保存
        if (savedTagList == null || savedTagList.isEmpty()) {
            // With nothing saved, the incoming list is stored unsorted and no server sync happens.
            AppPreferences.saveTagList(tempTagList);
            return tempTagList;
        }
        boolean needSaveAndSyncTag = false;
        // 合并本地已保存的标签，之后统一按 position 从大到小排序保存
        for (TagBean savedTag : savedTagList) {
            // Each check scans the incoming list, so the merge costs saved size times incoming
            // size.
            if (!tempTagList.contains(savedTag)) {
                tempTagList.add(savedTag);
                needSaveAndSyncTag = true;
            }
        }
        // 排序保存；有新标签加入且已登录时同步到服务器
        saveAndSyncTags(tempTagList, needSaveAndSyncTag);
        return tempTagList;
    }

    // 获取 isObtained 为 false 的标签
    public static List<TagBean> getUnobtainedTags() {
        final List<TagBean> unObtainedTagList = new ArrayList<>();
        // The saved list is iterated directly, so AppPreferences.getTagList must return non-null
        // here.
        for (TagBean tag : AppPreferences.getTagList()) {
            if (!tag.isObtained) {
                unObtainedTagList.add(tag);
            }
        }
        return unObtainedTagList;
    }

    /**
     * 标记已经订阅的标签
     *
     * @param listBeans 分类列表
     */
    public static void markSubscribed(List<TagBean> listBeans) {
        final List<TagBean> myList = AppPreferences.getTagList();
        // Only child tags of each category are matched against saved tags by id; the categories
        // themselves are never flagged. A null listBeans leaves everything unchanged.
        if (!myList.isEmpty() && listBeans != null) {
            for (TagBean categoryBean : listBeans) {
                if (categoryBean.children != null) {
                    for (TagBean tagBean : categoryBean.children) {
                        for (TagBean theTag : myList) {
                            if (theTag.id == tagBean.id) {
                                tagBean.isSub = true;
                                tagBean.position = theTag.position; // 填入
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops saved entries that are absent from the new list and appends new entries at the end, so
     * surviving saved entries keep their order. For example, saved [A,B,C] with new [C,D] gives
     * [C,D]. The result is returned, not saved.
     */
    public static List<TagBean> updateTags(List<TagBean> categoryList) {
        final List<TagBean> newCategoryList = categoryList;
        final List<TagBean> oldCategoryList = AppPreferences.getTagList();
        if (oldCategoryList != null && !oldCategoryList.isEmpty()) {
            // iterator.remove allows removal during traversal without a
            // ConcurrentModificationException.
            final Iterator<TagBean> iterator = oldCategoryList.iterator();
            while (iterator.hasNext()) {
                final TagBean tagBean = iterator.next();
                if (!newCategoryList.contains(tagBean)) {
                    iterator.remove();
                }
            }

            for (TagBean categoryBean : newCategoryList) {
                if (!oldCategoryList.contains(categoryBean)) {
                    oldCategoryList.add(categoryBean);
                }
            }

            return oldCategoryList;

        }
        return newCategoryList;
    }

    private static void saveAndSyncTags(List<TagBean> tempTagList, boolean needSaveAndSyncTag) {
        // 排序
        Collections.sort(tempTagList, new Comparator<TagBean>() {
            @Override
            public int compare(TagBean tagLeft, TagBean tagRight) {
                if (tagLeft.position > tagRight.position) {
                    return -1;
                }
                if (tagLeft.position < tagRight.position) {
                    return 1;
                }
                return 0;
            }
        });
        AppPreferences.saveTagList(tempTagList);
        if (LoginUtil.isLoggedIn(ApplicationHolder.getApplication()) && needSaveAndSyncTag) {
            // 构建用逗号分隔的标签ID字符串
            List<Integer> tagIdList = new ArrayList<>();
            for (TagBean tag : tempTagList) {
                tagIdList.add(tag.id);
            }
            // For example, ids 3, 7 and 12 become "3,7,12", in the sorted order.
            String tagStr = TextUtils.join(",", tagIdList);
            // 调接口
            ApiServices.getService(ApplicationHolder.getApplication()).subscribeColumn(tagStr)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call,
                                               Response<BaseResponse> response) {

                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {

                        }
                    });
        }
    }
}
