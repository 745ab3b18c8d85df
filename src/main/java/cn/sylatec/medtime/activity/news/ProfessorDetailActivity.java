/*
 * Fills the NewsDetailBaseActivity header with a professor's profile: name, department and avatar,
 * an expandable introduction and the organizations the professor belongs to. loadDetail makes one
 * request. On a successful reply it fills the header and then calls onDetailLoaded. Each listed
 * organization opens OrganizationDetailActivity for its id, and related news items are routed by
 * whether they carry an open class.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.video.VideoDetailActivity;
import cn.sylatec.medtime.model.CMSBeanMessage;
import cn.sylatec.medtime.model.CMSLogBean;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.OrganizationBean;
import cn.sylatec.medtime.model.ProfessorBean;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.ExpandableTextView2;
import cn.sylatec.medtime.widget.OpenClassHeaderView;
import cn.sylatec.medtime.widget.OpenClassHospitalView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ProfessorDetailActivity extends NewsDetailBaseActivity {
    public static void launch(Context context, int id) {
        Intent intent = new Intent(context, ProfessorDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void openNews(NewsBean relateNewsBean) {
        // 判断点击的新闻是否为关联的公开课
        if (relateNewsBean.openclass != null) {
            // Same routing as the organization screen: open-class news goes to the video screen,
            // and other news goes to the news detail screen.
            VideoDetailActivity.launch(this, relateNewsBean.id, 1);
        } else {
            NewsDetailActivity.launch(ProfessorDetailActivity.this, 0, relateNewsBean.id, 0, new CMSLogBean(), 1);
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.headerview_professor_detail;
    }

    @Override
    protected void loadDetail(int id) {
        ((MyApplication) getApplication()).getServices().getOpenClassApi()
                .getProfessor(id).enqueue(new Callback<CMSBeanMessage<ProfessorBean>>() {
            @Override
            public void onResponse(Call<CMSBeanMessage<ProfessorBean>> call, Response<CMSBeanMessage<ProfessorBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<ProfessorBean> msg = response.body();
                    // A null body or a reply without success does nothing. Only transport failures
                    // reach the toast in onFailure.
                    if (msg != null && msg.success) {
                        showProfessor(msg.bean);
                        onDetailLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<ProfessorBean>> call, Throwable t) {
                // Logs the throwable with its stack trace, then tells the user about the network
                // error.
                Log.e("ProfessorDetailActivity", "Failed to load professor detail", t);
                ToastUtils2.showToast(ProfessorDetailActivity.this, R.string.network_error);
            }
        });
    }

    private void showProfessor(ProfessorBean bean) {
        // The local name hides the inherited headerView field, which is why the lookups use
        // this.headerView.
        OpenClassHeaderView headerView = (OpenClassHeaderView) this.headerView.findViewById(R.id.headerview);
        // Uses the three-argument bindData, with the department between name and avatar, unlike
        // the organization screen's name-and-logo call.
        headerView.bindData(bean.name,
                bean.department,
                bean.avata);

        ExpandableTextView2 expandableTextView = (ExpandableTextView2) this.headerView.findViewById(R.id.introduction);
        expandableTextView.setContent(bean.introduction);

        // 所属机构列表
        List<OrganizationBean> organizationBeans = bean.organizations;
        OpenClassHospitalView hospitalView = (OpenClassHospitalView) this.headerView.findViewById(R.id.hospital);
        // A null or empty organization list hides the hospital section, and the click listener is
        // set only when there is data to show.
        if (organizationBeans != null && organizationBeans.size() > 0) {
            hospitalView.setVisibility(View.VISIBLE);
            hospitalView.setData(organizationBeans);
            hospitalView.setOnHospitalClickListener(new OpenClassHospitalView.OnHospitalClickListener() {
                @Override
                public void onHospitalClick(OrganizationBean organizationBean) {
                    OrganizationDetailActivity.launch(ProfessorDetailActivity.this, organizationBean.id);
                }
            });
        } else {
            hospitalView.setVisibility(View.GONE);
        }
    }
}
