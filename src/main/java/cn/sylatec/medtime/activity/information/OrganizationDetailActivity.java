/*
 * Shows one organization's detail page. launch starts the screen with the organization id in the
 * extras, and loadData fetches the organization. On success it fills the inherited headerView with
 * the title, logo, introduction and recommended teachers, then calls onDataLoaded, and only after
 * that requests the related specials. Each request runs asynchronously through Retrofit. Tapping a
 * teacher opens ProfessorDetailActivity, tapping a special opens SpecialDetailActivity, and
 * openNews opens an article with a blank log record.
 */
package cn.sylatec.medtime.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.OrganizationBean;
import cn.sylatec.medtime.model.OrganizationMessage;
import cn.sylatec.medtime.model.ProfessorBean;
import cn.sylatec.medtime.model.SpecialBean;
import cn.sylatec.medtime.model.SpecialListMessage;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.ExpandableTextView2;
import cn.sylatec.medtime.widget.OnExpertClickListener;
import cn.sylatec.medtime.widget.OnSpecialClickListener;
import cn.sylatec.medtime.widget.OpenClassHeaderView;
import cn.sylatec.medtime.widget.OpenClassRecommendExpertView;
import cn.sylatec.medtime.widget.SpecialReleatedView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganizationDetailActivity extends DetailBaseActivity {

    /**
     * 进入机构详情
     */
    public static void launch(Context context, int orgId) {
        // The id goes into the extras under the key "id", the same key
        // ProfessorDetailActivity.launch uses, so both detail screens pass their id the same way.
        Intent launch = new Intent(context, OrganizationDetailActivity.class);
        Bundle args = new Bundle();
        args.putInt("id", orgId);
        launch.putExtras(args);
        context.startActivity(launch);
    }

    /**
     * organization must be non-null, because its fields are read without checks; every view is
     * looked up in headerView, not in the activity layout.
     */
    private void showOrganization(OrganizationBean organization) {
        // 课程机构
        OpenClassHeaderView openClassHeaderView = (OpenClassHeaderView) headerView.findViewById(R.id
                .information_v_open_class_header);
        openClassHeaderView.setTitleAndImage(organization.name, organization.logo);
        // 机构介绍
        final ExpandableTextView2 expandableTextView = (ExpandableTextView2) headerView.findViewById(R.id
                .information_v_organization_content);
        expandableTextView.setContent(organization.introduction);

        // 推荐名师
        final List<ProfessorBean> professors = organization.professors;
        final OpenClassRecommendExpertView expertView = (OpenClassRecommendExpertView) headerView
                .findViewById(R.id.information_v_organization_experts);
        // A null or empty teacher list hides the whole section with GONE, so no empty block is
        // left in the header.
        if (professors != null && professors.size() > 0) {
            expertView.setVisibility(View.VISIBLE);
            expertView.setExperts(professors);
            expertView.setOnExpertClickListener(new OnExpertClickListener() {
                @Override
                public void onExpertClick(ProfessorBean item) {
                    ProfessorDetailActivity.launch(OrganizationDetailActivity.this, item.id);
                }
            });
        } else {
            expertView.setVisibility(View.GONE);
        }
    }

    /**
     * 专题
     */
    private void showSpecials(final List<SpecialBean> specialBeans) {
        // With no specials the method returns before touching the view, so the related-specials
        // section is only ever made visible from here.
        if (specialBeans == null || specialBeans.isEmpty()) {
            return;
        }
        SpecialReleatedView relatedSpecialsGroup = (SpecialReleatedView) headerView.findViewById(R.id.v_related_specials);
        relatedSpecialsGroup.setVisibility(View.VISIBLE);
        relatedSpecialsGroup.setSpecials(specialBeans);
        relatedSpecialsGroup.setOnItemClickListener(new OnSpecialClickListener() {
            @Override
            public void onSpecialClick(SpecialBean specialBean) {
                // Specials are opened by their tag id, not by their position in the list.
                SpecialDetailActivity.start(OrganizationDetailActivity.this, "", specialBean.specialTagId);
            }
        });
    }

    private void loadSpecials(int orgId) {
        // Asks for page 1 with a size of 3, so only the first few related specials are requested;
        // a failure is only logged and the page stays without them.
        ApiClient.getApi(this).getOrganizationSpecials(orgId, 1, 3,
                ApiParams.getCommonParams()).enqueue(new Callback<SpecialListMessage>() {

            @Override
            public void onFailure(Call<SpecialListMessage> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<SpecialListMessage> call, Response<SpecialListMessage> response) {
                if (response.isSuccessful()) {
                    SpecialListMessage message = response.body();
                    // The section is shown only for an HTTP success with a body, a true success
                    // flag and a non-null list; any other reply leaves the header as it was.
                    if (message != null && message.success && message.list != null) {
                        showSpecials(message.list);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(final int id) {
        // id is final so the callback can pass it on to loadSpecials; a network failure shows a
        // toast, but an unsuccessful reply is ignored silently.
        ApiClient.getApi(this).getOrganizationDetail(id, ApiParams.getCommonParams()).enqueue(new Callback<OrganizationMessage>() {
            @Override
            public void onFailure(Call<OrganizationMessage> call, Throwable t) {
                t.printStackTrace();
                ToastUtils2.showToast(OrganizationDetailActivity.this, R.string.network_error);
            }

            @Override
            public void onResponse(Call<OrganizationMessage> call, Response<OrganizationMessage> response) {
                if (response.isSuccessful()) {
                    OrganizationMessage message = response.body();
                    if (message != null && message.success) {
                        showOrganization(message.bean);
                        // The specials are requested only after the detail succeeds, so a failed
                        // detail load never fetches specials, and the specials may fill in after
                        // the rest of the header.
                        onDataLoaded();

                        // 专题
                        loadSpecials(id);
                    }
                }
            }
        });
    }

    @Override
    protected void openNews(NewsBean newsBean) {
        // Articles opened from here get zero for the other numeric arguments and an empty
        // CMSLogBean, so the click carries no search context.
        InformationDetailActivity.start(this, 0, newsBean.id, 0,
                new CMSLogBean());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_detail;
    }
}
