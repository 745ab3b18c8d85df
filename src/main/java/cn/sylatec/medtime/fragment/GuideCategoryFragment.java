/*
 * Two-column category picker. onActivityCreated starts an asynchronous fetch of department tags.
 * The reply is reshaped, its top-level categories go to the left list, and the first one is
 * checked with its children shown in the right list. Tapping a left row swaps the right list to
 * that row's children. Tapping a right row opens NewsListActivity with that tag's id and name.
 * onCreate logs a page event and onDestroy reports the page end.
 */
package cn.sylatec.medtime.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.news.NewsListActivity;
import cn.sylatec.medtime.adapter.TagChildAdapter;
import cn.sylatec.medtime.adapter.TagParentAdapter;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;

import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类筛选列表页
 *
 */
public class GuideCategoryFragment extends Fragment {

    private ListView parentListView;
    private ListView childListView;

    private TagParentAdapter parentAdapter;
    private TagChildAdapter childAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_category,container,false);
        parentListView = (ListView) view.findViewById(R.id.parent_listview);
        childListView = (ListView) view.findViewById(R.id.child_listview);
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from parentAdapter. If this tap happens before childAdapter exists, it
                // is created and attached here; otherwise only its items are swapped.
                TagBean tagBean = (TagBean) parent.getItemAtPosition(position);
                if (tagBean != null) {
                    if (childAdapter == null) {
                        childAdapter = new TagChildAdapter(getContext(), tagBean.children);
                        childListView.setAdapter(childAdapter);
                    } else {
                        childAdapter.setItems(tagBean.children);
                    }
                    // Redraws the parent rows after the selection changes.
                    parentAdapter.notifyDataSetChanged();
                }
            }
        });
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the parent list, there is no null check here; id and name are read from
                // the row directly.
                TagBean tagBean = (TagBean) parent.getItemAtPosition(position);
                NewsListActivity.start(getContext(),
                        0,
                        tagBean.id, /* 标签id */
                        tagBean.name /* 标签名 */
                );
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCategories();
    }

    private void loadCategories() {
        ApiClients.getApiService(getActivity())
                .fetchDepartmentTags()
                .enqueue(new Callback<CMSBeanMessage<List<TagBean>>>() {
                    @Override
                    public void onResponse(Call<CMSBeanMessage<List<TagBean>>> call,
                            Response<CMSBeanMessage<List<TagBean>>> response) {
                        if (response.isSuccessful()) {
                            CMSBeanMessage<List<TagBean>> message = response.body();
                            // Only a successful reply with a non-empty list goes on. A failed call
                            // does nothing, because onFailure is empty.
                            if (message.success && message.bean != null
                                    && !message.bean.isEmpty()) {
                                // 将分类按如下规则整理：
                                // 1. 将第一个分类移动到最后
                                // 2. 去掉没有子分类的一级分类
                                List<TagBean> list = message.bean.get(0).children;
                                if (list != null && !list.isEmpty() ) {
                                    // 将第一个分类移动到最后
                                    TagBean tag = list.get(0);
                                    list.remove(0);
                                    list.add(tag);
                                    // 去掉带有 tags 的子分类
                                    for (TagBean tagBean : list) {
                                        if (tagBean.children != null) {
                                            // Removing through the iterator avoids
                                            // ConcurrentModificationException during the loop. Any
                                            // child whose tags field is non-null is dropped, even
                                            // an empty one.
                                            Iterator<TagBean> iterator = tagBean.children.listIterator();
                                            while (iterator.hasNext()) {
                                                TagBean tb = iterator.next();
                                                if (tb.tags != null) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    }
                                    // 去掉没有子分类的一级分类
                                    Iterator<TagBean> iterator = list.listIterator();
                                    while (iterator.hasNext()) {
                                        TagBean tagBean = iterator.next();
                                        if (tagBean.children == null || tagBean.children.isEmpty()) {
                                            iterator.remove();
                                        }
                                    }
                                    // The list can be empty after pruning, and getContext is null
                                    // once the fragment is detached; in either case nothing is
                                    // displayed.
                                    if (getContext() != null && !list.isEmpty()) {
                                        if (parentAdapter == null) {
                                            // Created on the first successful load only.
                                            parentAdapter = new TagParentAdapter(getContext(), list);
                                        }
                                        parentListView.setAdapter(parentAdapter);
                                        parentListView.setSelection(0);
                                        // Index 0 exists because the list was checked non-empty
                                        // above. Its children fill the right list so that list
                                        // matches the first parent.
                                        TagBean firstTag = (TagBean) parentAdapter.getItem(0);
                                        if (childAdapter == null) {
                                            childAdapter = new TagChildAdapter(getContext(), firstTag.children);
                                            childListView.setAdapter(childAdapter);
                                        } else {
                                            childAdapter.setItems(firstTag.children);
                                            childListView.setAdapter(childAdapter);
                                        }
                                        // Marks the first parent row as checked, matching the
                                        // children just shown.
                                        parentListView.setItemChecked(0, true);
                                        parentAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CMSBeanMessage<List<TagBean>>> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the page event with an empty string as the extra argument to
        // PageParams.guideCategory.
        StatisticsUtil.logEventWithType(getActivity(),
                "app_p_guide_category", PageParams.guideCategory(getContext(), ""));
    }

    @Override
    public void onDestroy() {
        // Reports the page end before the fragment is torn down.
        LogUtils.onPageEnd(getActivity(), "app_p_guide_category");
        super.onDestroy();
    }
}
