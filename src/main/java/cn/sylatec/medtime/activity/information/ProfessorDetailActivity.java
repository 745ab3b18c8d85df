/*
 * Shows one expert's detail page. launch starts it with the expert id in the extras, and loadData
 * fetches the expert. On success it fills the inherited headerView with the name, department,
 * avatar, introduction and list of practice organizations, then calls onDataLoaded. Tapping an
 * organization opens OrganizationDetailActivity, and that page's teacher list leads back here.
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
import cn.sylatec.medtime.model.ProfessorBean;
import cn.sylatec.medtime.model.ProfessorMessage;
import cn.sylatec.medtime.network.ApiClient;
import cn.sylatec.medtime.network.ApiParams;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.ExpandableTextView2;
import cn.sylatec.medtime.widget.OnHospitalClickListener;
import cn.sylatec.medtime.widget.OpenClassHeaderView;
import cn.sylatec.medtime.widget.OpenClassHospitalView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessorDetailActivity extends DetailBaseActivity {

    /**
     * 进入专家详情
     */
    public static void launch(Context context, int proId) {
        // Uses the key "id", matching OrganizationDetailActivity.launch, so the two detail screens
        // can open each other with only an int.
        Bundle args = new Bundle();
        args.putInt("id", proId);
        Intent launch = new Intent(context, ProfessorDetailActivity.class);
        launch.putExtras(args);
        context.startActivity(launch);
    }

    private void showProfessor(ProfessorBean professorBean) {
        // 专家信息
        OpenClassHeaderView openClassHeaderView = (OpenClassHeaderView) headerView.findViewById(R.id
                .information_v_open_class_header);
        // Unlike the organization page, the header here gets three values: the name, the
        // department and the avatar.
        openClassHeaderView.setData(professorBean.name, professorBean.department, professorBean.avata);
        // 专家介绍
        final ExpandableTextView2 expandableTextView = (ExpandableTextView2) headerView.findViewById(R.id
                .information_v_organization_content);
        // professorBean must be non-null, because its fields are read directly; the introduction
        // reuses the same view id as the organization page.
        expandableTextView.setContent(professorBean.introduction);

        // 执业机构
        final List<OrganizationBean> organizationBeans = professorBean.organizations;
        final OpenClassHospitalView hospitalView = (OpenClassHospitalView) headerView.findViewById(R.id
                .information_v_hospital);
        // A null or empty organization list hides the section with GONE; otherwise each tap opens
        // that organization's own detail page.
        if (organizationBeans != null && organizationBeans.size() > 0) {
            hospitalView.setVisibility(View.VISIBLE);
            hospitalView.setHospitalList(organizationBeans);
            hospitalView.setOnHospitalClickListener(new OnHospitalClickListener() {
                @Override
                public void onHospitalClick(OrganizationBean organizationBean) {
                    OrganizationDetailActivity.launch(ProfessorDetailActivity.this,
                            organizationBean.id);
                }
            });
        } else {
            hospitalView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData(int id) {
        // Only a network failure shows the toast; an HTTP error or a false success flag leaves the
        // page without data and without a message.
        ApiClient.getApi(this).getProfessorDetail(id, ApiParams.getCommonParams()).enqueue(new Callback<ProfessorMessage>() {
            @Override
            public void onFailure(Call<ProfessorMessage> call, Throwable t) {
                t.printStackTrace();
                ToastUtils2.showToast(ProfessorDetailActivity.this, R.string.network_error);
            }

            @Override
            public void onResponse(Call<ProfessorMessage> call, Response<ProfessorMessage> response) {
                if (response.isSuccessful()) {
                    ProfessorMessage message = response.body();
                    if (message != null && message.success) {
                        showProfessor(message.bean);
                        // onDataLoaded runs only after the header has been filled, and unlike the
                        // organization page no second request follows.
                        onDataLoaded();
                    }
                }
            }
        });
    }

    @Override
    protected void openNews(NewsBean newsBean) {
        InformationDetailActivity.start(ProfessorDetailActivity.this, 0, newsBean.id, 0, new CMSLogBean());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_professor_detail;
    }
}
