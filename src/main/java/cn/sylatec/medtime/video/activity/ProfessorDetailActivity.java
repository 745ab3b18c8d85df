/*
 * Shows an expert's header with name, department and avatar, an introduction, the expert's
 * hospitals, and a paged article list for the id in the launching intent. The inherited onCreate
 * calls loadDetail. Only a successful response binds the header and calls loadFirstPage, so a
 * failure leaves the list empty. Hospital entries lead to OrganizationDetailActivity, which shows
 * an organization's experts.
 */
package cn.sylatec.medtime.video.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.OrganizationBean;
import cn.sylatec.medtime.domain.model.ProfessorBean;
import cn.sylatec.medtime.video.R;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.video.service.VideoService;
import cn.sylatec.medtime.video.widget.OpenClassHeaderView;
import cn.sylatec.medtime.video.widget.OpenClassHospitalView;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.ExpandableTextView2;

import com.github.fendarel.core.Router;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessorDetailActivity extends BaseVideoListActivity {

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, ProfessorDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * With open equal to 1, the Intent is broadcast before the id and class are set, so the
     * broadcast carries only its action; the started activity's Intent keeps that action.
     */
    public static void startWithBroadcast(final Context context, int id, int open) {
        Intent intent = new Intent();
        if (open == 1) {//1代表要通知其他activity
            intent.setAction("OpenNewActivity");
            context.sendBroadcast(intent);
        }
        intent.putExtra("id", id);
        intent.setClass(context, ProfessorDetailActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onNewsClick(NewsBean newsBean) {
        // Uses the same routing as the organization screen: open-class articles go to the video
        // screen, and other articles go to the Router's news route.
        if (newsBean.openclass != null) {
            VideoDetailActivity.start(this, newsBean.id, 1);
        } else {
            Router.openUrl(this, "dxy-medtime://news/" + newsBean.id);
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        // Must contain the headerview, introduction and hospital views that bindProfessor looks
        // up.
        return R.layout.video_headerview_professor_detail;
    }

    @Override
    protected void loadDetail(final int id) {
        VideoService service = ServiceFactory.getVideoService(this);
        service.getProfessor(id).enqueue(new Callback<CMSBeanMessage<ProfessorBean>>() {

            @Override
            public void onResponse(Call<CMSBeanMessage<ProfessorBean>> call,
                    Response<CMSBeanMessage<ProfessorBean>> response) {
                if (response.isSuccessful()) {
                    CMSBeanMessage<ProfessorBean> message = response.body();
                    if (message != null && message.success) {
                        ProfessorBean professorBean = message.bean;
                        bindProfessor(professorBean);
                        //加载专家的专业视频
                        loadFirstPage();
                    }
                }
            }

            @Override
            public void onFailure(Call<CMSBeanMessage<ProfessorBean>> call, Throwable t) {
                // Shown only on transport failure; an unsuccessful response leaves the screen with
                // no header data and no list.
                ToastUtils2.showToast(ProfessorDetailActivity.this, R.string.network_error);
            }
        });
    }

    private void bindProfessor(final ProfessorBean professorBean) {
        OpenClassHeaderView headerView = (OpenClassHeaderView) findViewById(R.id.headerview);
        headerView.bindExpertView(professorBean.name, professorBean.department,
                professorBean.avata);

        ExpandableTextView2 introduction = (ExpandableTextView2) findViewById(R.id.introduction);
        introduction.setContent(professorBean.introduction);

        List<OrganizationBean> hospitalList = professorBean.organizations;
        OpenClassHospitalView hospitalView = (OpenClassHospitalView) findViewById(R.id.hospital);
        // A null or empty organization list hides the hospital section; otherwise each entry opens
        // that organization's detail screen by its id.
        if (hospitalList != null && hospitalList.size() > 0) {
            hospitalView.setVisibility(View.VISIBLE);
            hospitalView.bindView(hospitalList);
            hospitalView.setOnHospitalClickListener(new OpenClassHospitalView.OnHospitalClickListener() {
                @Override
                public void onHospitalClick(OrganizationBean item) {
                    OrganizationDetailActivity.start(ProfessorDetailActivity.this, item.id);
                }
            });
        } else {
            hospitalView.setVisibility(View.GONE);
        }
    }
}
