/*
 * Fills the NewsDetailBaseActivity header with an organization's details: name and logo, an
 * expandable introduction, its professors and related specials. Loading runs in two steps.
 * loadDetail fetches the organization, and only after that succeeds does loadSpecials request the
 * related specials, so no specials request is made for an organization that failed to load. A
 * tapped related news item opens the video detail screen for open classes and the news detail
 * screen otherwise; a tapped special opens SpecialDetailActivity.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.video.VideoDetailActivity;
import cn.sylatec.medtime.model.CMSBeanMessage;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.CMSPagingListMessage;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.OrganizationBean;
import cn.sylatec.medtime.model.ProfessorBean;
import cn.sylatec.medtime.model.SpecialBean;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.ExpandableTextView2;
import cn.sylatec.medtime.widget.OpenClassHeaderView;
import cn.sylatec.medtime.widget.OpenClassRecommendExpertView;
import cn.sylatec.medtime.widget.SpecialReleatedView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * 机构详情
 */
public class OrganizationDetailActivity extends NewsDetailBaseActivity {
    public static void launch(Context context, int id) {
        Intent intent = new Intent(context, OrganizationDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void openNews(NewsBean relateNewsBean) {
        // 判断点击的新闻是否为关联的公开课
        if (relateNewsBean.openclass != null) {
            // An attached openclass marks the news item as an open class, so it opens in the video
            // screen instead of the news screen.
            VideoDetailActivity.launch(this, relateNewsBean.id, 1);
        } else {
            NewsDetailActivity.launch(OrganizationDetailActivity.this, 0, relateNewsBean.id, 0,
                    new CMSLogBean(), 1);
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.headerview_organization_detail;
    }

    @Override
    protected void loadDetail(final int id) {
        ((MyApplication) getApplication()).getServices().getOpenClassApi()
                .getOrganization(id).enqueue(new Callback<CMSBeanMessage<OrganizationBean>>() {
            @Override
            public void onResponse(Call<CMSBeanMessage<OrganizationBean>> call, Response<CMSBeanMessage<OrganizationBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<OrganizationBean> msg = response.body();
                    // A null body or an unset success flag leaves the header unfilled and skips
                    // both onDetailLoaded and the specials request, without any message.
                    if (msg != null && msg.success) {
                        showOrganization(msg.bean);
                        // Runs once the header is filled; the specials request starts only after
                        // this call.
                        onDetailLoaded();

                        loadSpecials(id);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<OrganizationBean>> call, Throwable t) {
                t.printStackTrace();
                // Only a failed detail load shows the network-error toast; a failed specials load
                // is just printed.
                ToastUtils2.showToast(OrganizationDetailActivity.this, R.string.network_error);
            }
        });
    }

    /**
     * 加载相关专题信息
     *
     * @param id 机构 id
     */
    private void loadSpecials(int id) {
        ((MyApplication) getApplication()).getServices().getOpenClassApi()
                .getSpecials(id, 1, 3).enqueue(new Callback<CMSPagingListMessage<SpecialBean>>() {
            // The list is shown only when the body, the success flag and the list are all present;
            // otherwise the specials section is left untouched.
            @Override
            public void onResponse(Call<CMSPagingListMessage<SpecialBean>> call, Response<CMSPagingListMessage<SpecialBean>> response) {
                if (response.isSuccessful()) {
                    CMSPagingListMessage<SpecialBean> msg = response.body();
                    if (msg != null && msg.success && msg.list != null) {
                        showSpecials(msg.list);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSPagingListMessage<SpecialBean>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void showOrganization(OrganizationBean bean) {
        // The local headerView shadows the inherited field, so this.headerView is needed for the
        // lookups. Every id used here must exist inside that inherited view.
        OpenClassHeaderView headerView = (OpenClassHeaderView) this.headerView.findViewById(R.id.headerview);
        headerView.bindData(bean.name,
                bean.logo);

        ExpandableTextView2 expandableTextView = (ExpandableTextView2) this.headerView.findViewById(R.id.introduction);
        expandableTextView.setContent(bean.introduction);

        // 专家列表
        List<ProfessorBean> professors = bean.professors;
        OpenClassRecommendExpertView expertView = (OpenClassRecommendExpertView) this.headerView.findViewById(R.id.recommend_expert);
        // The expert section is hidden when the organization lists no professors, including when
        // the list is null.
        if (professors != null && professors.size() > 0) {
            expertView.setVisibility(View.VISIBLE);
            expertView.setData(professors);
        } else {
            expertView.setVisibility(View.GONE);
        }
    }

    /**
     * 专题列表
     *
     * @param list 专题信息
     */
    private void showSpecials(List<SpecialBean> list) {
        // Repeats the caller's check, so an empty list leaves the section as the layout declares
        // it.
        if (list == null || list.isEmpty()) {
            return;
        }
        SpecialReleatedView specialView = (SpecialReleatedView) headerView.findViewById(R.id.special_releated_layout);
        specialView.setVisibility(View.VISIBLE);
        specialView.setData(list);
        specialView.setOnItemClickListener(new SpecialReleatedView.OnItemClickListener() {
            @Override
            public void onItemClick(SpecialBean bean) {
                // Passes an empty string as the first argument, along with the special's
                // specialTagId.
                SpecialDetailActivity.launch(OrganizationDetailActivity.this, "", bean.specialTagId);
            }
        });
    }

}
