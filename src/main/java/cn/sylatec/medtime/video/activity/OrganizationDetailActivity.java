/*
 * Shows an organization's header, introduction, expert list, related topics and paged article list
 * for the id in the launching intent. The inherited onCreate calls loadDetail. Only a successful
 * detail response binds the header and then starts the first article page and the related-topics
 * request, so neither runs if the detail call fails or reports no success. Views are looked up in
 * the header layout from getHeaderLayoutId. Tapping an article or a topic leaves this screen
 * through VideoDetailActivity or the Router.
 */
package cn.sylatec.medtime.video.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.CMSPagingListMessage;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.OrganizationBean;
import cn.sylatec.medtime.domain.model.ProfessorBean;
import cn.sylatec.medtime.video.R;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.special.model.SpecialBean;
import cn.sylatec.medtime.video.service.VideoService;
import cn.sylatec.medtime.video.widget.OpenClassHeaderView;
import cn.sylatec.medtime.special.widget.SpecialRecommendExpertView;
import cn.sylatec.medtime.special.widget.SpecialReleatedView;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.ExpandableTextView2;

import com.github.fendarel.core.Router;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganizationDetailActivity extends BaseVideoListActivity {

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, OrganizationDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * When open is 1, the same Intent is broadcast with only its action set, before the id and
     * target class are added; it then keeps that action when it starts this activity.
     */
    public static void startWithBroadcast(final Context context, int id, int open) {
        Intent intent = new Intent();
        if (open == 1) {//1代表要通知其他activity
            intent.setAction("OpenNewActivity");
            context.sendBroadcast(intent);
        }
        intent.putExtra("id", id);
        intent.setClass(context, OrganizationDetailActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onNewsClick(NewsBean newsBean) {
        // Articles that carry open-class data open the video screen with mode 1; all others go to
        // the Router's news route by id.
        if (newsBean.openclass != null) {
            VideoDetailActivity.start(this, newsBean.id, 1);
        } else {
            Router.openUrl(this, "dxy-medtime://news/" + newsBean.id);
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        // Must contain the headerview, introduction, recommend_expert and special_releated_layout
        // views that the bind methods look up.
        return R.layout.video_headerview_organization_detail;
    }

    @Override
    protected void loadDetail(final int id) {
        VideoService service = ServiceFactory.getVideoService(this);
        service.getOrganization(id).enqueue(new Callback<CMSBeanMessage<OrganizationBean>>() {

            @Override
            public void onResponse(Call<CMSBeanMessage<OrganizationBean>> call,
                    Response<CMSBeanMessage<OrganizationBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<OrganizationBean> message = response.body();
                    if (message != null && message.success) {
                        OrganizationBean organizationBean = message.bean;
                        bindOrganization(organizationBean);
                        // The article list starts only after the header is bound; a failed or
                        // unsuccessful detail request leaves the list empty.
                        loadFirstPage();
                        loadRelatedSpecials(id);
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<OrganizationBean>> call, Throwable t) {
                // Only a transport failure shows the toast; an HTTP error or a message without
                // success does nothing.
                ToastUtils2.showToast(OrganizationDetailActivity.this, R.string.network_error);
            }
        });
    }

    private void loadRelatedSpecials(int organId) {
        VideoService service = ServiceFactory.getVideoService(this);
        // Requested with the fixed arguments 1 and 3 for this organization id; a failure is only
        // logged, and the section stays as the layout defines it.
        service.getSpecials(organId, 1, 3).enqueue(
                new Callback<CMSPagingListMessage<SpecialBean>>() {

                    @Override
                    public void onResponse(Call<CMSPagingListMessage<SpecialBean>> call,
                            Response<CMSPagingListMessage<SpecialBean>> response) {
                        if (response.isSuccessful()) {
                            CMSPagingListMessage<SpecialBean> message = response.body();
                            if (message != null && message.success && message.list != null) {
                                bindSpecials(message.list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CMSPagingListMessage<SpecialBean>> call,
                            Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    private void bindOrganization(final OrganizationBean organizationBean) {
        OpenClassHeaderView headerView = (OpenClassHeaderView) findViewById(R.id.headerview);
        headerView.bindHospitalView(organizationBean.name, organizationBean.logo);

        ExpandableTextView2 introduction = (ExpandableTextView2) findViewById(R.id.introduction);
        introduction.setContent(organizationBean.introduction);

        List<ProfessorBean> professorList = organizationBean.professors;
        SpecialRecommendExpertView recommendExpert = (SpecialRecommendExpertView) findViewById(
                R.id.recommend_expert);
        // A null or empty professor list hides the expert section instead of showing it empty.
        if (professorList != null && professorList.size() > 0) {
            recommendExpert.setVisibility(View.VISIBLE);
            recommendExpert.bindView(professorList);
        } else {
            recommendExpert.setVisibility(View.GONE);
        }
    }

    private void bindSpecials(final List<SpecialBean> list) {
        // Returns without showing the section for an empty list; the section is made visible only
        // on the path below.
        if (list == null || list.isEmpty()) {
            return;
        }

        SpecialReleatedView releated = (SpecialReleatedView) findViewById(
                R.id.special_releated_layout);
        releated.setVisibility(View.VISIBLE);
        releated.bindView(list);
        releated.setOnItemClickListener(new SpecialReleatedView.OnItemClickListener() {
            @Override
            public void onItemClick(SpecialBean item) {
                // Each topic opens through the Router's topic route, keyed by its specialTagId
                // rather than its own id.
                Router.openUrl(OrganizationDetailActivity.this,
                        "dxy-medtime://topic/" + item.specialTagId);
            }
        });
    }
}
