/*
 * Shows one electronic prescription fetched from the server and lets the user act on it according
 * to its review state. onCreate reads the prescription id from the launching intent and calls
 * loadPrescription. Its subscriber stores the result in the prescription field, fills every view
 * through bindData, then trims the medication list to three rows when it is longer.
 * updateStatusView maps the numeric state to header artwork, visible lines and the action button.
 * The button's click reads the same stored prescription either to open AdviceActivity for editing
 * or to send the prescription, after which the header is switched to the sent state.
 */
package cn.sylatec.medtime.caring.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.caring.adapter.OnItemClickListener;
import cn.sylatec.medtime.caring.adapter.PreDetailAdapter;
import cn.sylatec.medtime.caring.b.PrescriptionEntry;
import cn.sylatec.medtime.caring.c.DefaultErrorCallback;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.caring.c.RxUtils;
import cn.sylatec.medtime.caring.c.a.ApiService;
import cn.sylatec.medtime.caring.model.PrescriptionDetailBean;
import cn.sylatec.medtime.caring.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.TextCount;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 电子处方详情页
 */

public class PrescriptionDetailActivity extends SwipeBackActivity implements View.OnClickListener {

  /**
   * View references are looked up once in initViews, which onCreate runs before any data arrives,
   * so bindData and updateStatusView can use them directly.
   */
  private ImageView ivBack;
  private TextView tvTitle, tvStatus, tvExpireTime, tvPharmacistName, tvReason;
  private TextView tvName, tvAge, tvHeight, tvWeight, tvBmi;
  private ImageView ivAvatar, ivGender;
  private TextView tvMedicalHistory, tvAllergyHistory, tvFamilyHistory;
  private RecyclerView medicationList;
  private TextView tvDiagnoseAdvice, tvSignature;
  private ImageView ivSignature;
  private TextView tvOrgCode, tvPreCode;
  private Button btnPreDetail;
  private TextView tvEmpty;

  private ImageView ivStatusLayout;
  private FrameLayout topLayout;

  private Context context;
  /**
   * prescriptionId keeps the intent's string form because it is posted in PrescriptionEntry;
   * integer conversions are done where a request needs one.
   */
  private String prescriptionId, state;
  /**
   * Null until the detail request delivers a result, so the action button returns early before
   * then.
   */
  private PrescriptionDetailBean prescription;
  /**
   * Collects the live request subscription so onDestroy can dispose it before the views it would
   * update are gone.
   */
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private AppBarLayout appBar;
  private LinearLayoutManager linearLayoutManager;
  private PreDetailAdapter adapter;
  /**
   * Full medication list owned by the activity; the adapter gets this same instance at
   * construction and the item click switches back to it when expanding.
   */
  private ArrayList<PrescriptionDetailBean.MedicinesBean> medicines = new ArrayList<>();

  /**
   * Sticky subscriber with an empty body, so sticky and newly posted PrescriptionEntry events
   * reach this page while it is started and are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(PrescriptionEntry entry) {

  }

  /**
   * Registration is paired with the unregister in onStop, so the page subscribes only while
   * started and is never registered twice; EventBus throws on a second register of the same
   * object.
   */
  @Override
  protected void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override protected void onCreate(Bundle sis) {
    super.onCreate(sis);
    setContentView(R.layout.activity_prescription_detail);

    StatisticsUtil.logEventWithType(this, "app_p_prescription_details", PageParams.prescriptionDetails(this, ""));

    context = this;
    initViews();

    // Loading happens only when the intent carries extras; without them the views stay unfilled
    // and the button does nothing.
    if (getIntent().getExtras() != null) {
      // The id is taken from "prescription_id" and, when that is absent or empty, from "preId";
      // Integer.parseInt below needs a decimal integer string or it throws NumberFormatException.
      prescriptionId = getIntent().getStringExtra("prescription_id");
      if (TextUtils.isEmpty(prescriptionId)) {
        prescriptionId = getIntent().getStringExtra("preId");
      }
      state = getIntent().getStringExtra("state");
      int preId = Integer.parseInt(prescriptionId);
      loadPrescription(preId);
    }
  }

  private void initViews() {
    appBar = findViewById(R.id.appBar);
    topLayout = findViewById(R.id.pre_detail_top_layout);
    ivStatusLayout = findViewById(R.id.iv_top_layout_status);
    tvStatus = findViewById(R.id.tv_status);
    tvExpireTime = findViewById(R.id.tv_expire_time);
    tvPharmacistName = findViewById(R.id.tv_pharmacist_name);
    tvReason = findViewById(R.id.tv_reason);

    ivBack = findViewById(R.id.iv_back);
    ivBack.setOnClickListener(this);
    tvTitle = findViewById(R.id.tv_title);
    tvName = findViewById(R.id.name);
    tvAge = findViewById(R.id.age);
    tvHeight = findViewById(R.id.height);
    tvWeight = findViewById(R.id.weight);
    tvBmi = findViewById(R.id.bmi);
    ivAvatar = findViewById(R.id.avatar);
    ivGender = findViewById(R.id.gender);

    tvMedicalHistory = findViewById(R.id.medical_history);
    tvAllergyHistory = findViewById(R.id.allergy_history);
    tvFamilyHistory = findViewById(R.id.family_history);

    tvDiagnoseAdvice = findViewById(R.id.tv_diagnose_advice);

    medicationList = findViewById(R.id.pre_detail_medication_list);
    tvEmpty = findViewById(R.id.tv_empty);
    linearLayoutManager = new LinearLayoutManager(this);
    medicationList.setLayoutManager(linearLayoutManager);
    adapter = new PreDetailAdapter(context, medicines, false);
    medicationList.setAdapter(adapter);
    // Picks the rows from the adapter's expanded flag as read at click time: expanded shows the
    // whole medicines list, otherwise only the first three entries.
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        if (adapter.isExpanded()) {
          adapter.replaceMedicines(medicines);
        } else {
          adapter.replaceMedicines(firstThreeItems(medicines));
        }
      }
    });

    tvSignature = findViewById(R.id.tv_signature);
    ivSignature = findViewById(R.id.iv_signature);
    tvOrgCode = findViewById(R.id.tv_org_code);
    tvPreCode = findViewById(R.id.tv_pre_code);
    btnPreDetail = findViewById(R.id.bn_pre_detail);
    btnPreDetail.setOnClickListener(this);
  }

  /**
   * Fills the header, patient profile, history, diagnosis, medication list, signature and codes
   * from one detail object; the history lines read the prescription field, so it must be assigned
   * before this runs, as onNext does.
   */
  private void bindData(PrescriptionDetailBean detail) {
    updateStatusView(context, detail.getState());

    tvTitle.setText(detail.getOrg_name() + "电子处方");

    // State 4 has its status text cleared inside updateStatusView, so only the other states get a
    // label here.
    if (detail.getState() != 4) {
      tvStatus.setText(getStateText(detail.getState()));
    }

    tvExpireTime.setText(formatDate(detail.getEffective_at()) + " - " + formatDate(detail.getExpired_at()));
    tvPharmacistName.setText("审核药师:" + detail.getAudit_doctor());
    // The failure reason is only written for state 2, the only state in which updateStatusView
    // makes that line visible.
    if (detail.getState() == 2) {
      tvReason.setText("未通过原因:" + detail.getFail_reason());
    }

    // Falls back to the nickname when the real name is empty.
    if (TextUtils.isEmpty(detail.getHealth().getName())) {
      tvName.setText(detail.getHealth().getNick_name());
    } else {
      tvName.setText(detail.getHealth().getName());
    }

    tvAge.setText(String.valueOf(detail.getHealth().getAge()));

    tvHeight.setText(String.valueOf(detail.getHealth().getHeight()));

    tvWeight.setText(String.valueOf(detail.getHealth().getWeight()));

    // An empty BMI string is shown as "0.0" instead of an empty field.
    if (TextUtils.isEmpty(detail.getHealth().getBmi())) {
      tvBmi.setText("0.0");
    } else {
      tvBmi.setText(detail.getHealth().getBmi());
    }

    ImageLoader.loadImage(context, detail.getHealth().getAvatar(), ivAvatar);
    // Sex value 1 shows the male icon; every other value shows the female icon.
    if (detail.getHealth().getSex() == 1) {
      // 男
      ImageLoader.loadResourceImage(context, R.drawable.male, ivGender, R.drawable.shape_transparent_bg);
    } else {
      // 女
      ImageLoader.loadResourceImage(context, R.drawable.female, ivGender, R.drawable.shape_transparent_bg);
    }

    tvMedicalHistory.setText(getHealthHistoryText(prescription.getHealth(), 0));
    tvAllergyHistory.setText(getHealthHistoryText(prescription.getHealth(), 1));
    tvFamilyHistory.setText(getHealthHistoryText(prescription.getHealth(), 2));

    tvDiagnoseAdvice.setText(detail.getConclusion());
    // The full list is bound first; onNext then replaces it with a three-item view when the
    // prescription has more than three medicines.
    medicines.addAll(detail.getMedicines());
    adapter.replaceMedicines(medicines);
    // The empty hint and the list are toggled so that exactly one of them is visible, depending on
    // how many medicines were added.
    if (medicines == null) {
      tvEmpty.setVisibility(View.VISIBLE);
      medicationList.setVisibility(View.GONE);
    } else if (medicines.size() == 0) {
      tvEmpty.setVisibility(View.VISIBLE);
      medicationList.setVisibility(View.GONE);
    } else {
      tvEmpty.setVisibility(View.GONE);
      medicationList.setVisibility(View.VISIBLE);
    }

    tvSignature.setText("医生签名:" + detail.getDoctor_name());
    Glide.with(context)
        .load(detail.getSignature())
        .into(ivSignature);

    tvOrgCode.setText("医疗机构编码:" + detail.getOrg_code());
    tvPreCode.setText("处方编码:" + detail.getSn());
  }

  /**
   * Requests the detail for the numeric id; RxUtils.extractData with DefaultErrorCallback turns
   * the response into its data payload before it reaches the subscriber.
   */
  private void loadPrescription(int prescriptionId) {
    io.reactivex.subscribers.DisposableSubscriber disposable = RetrofitClient.getInstance(context)
        .createService(ApiService.class)
        .getPrescriptionDetail(prescriptionId)
        .compose(RxUtils.extractData(new DefaultErrorCallback()))
        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<PrescriptionDetailBean>() {
          @Override
          public void onNext(PrescriptionDetailBean detail) {
            prescription = detail;
            bindData(detail);
            // Three or fewer medicines are shown in full with expansion off; for more, the adapter
            // gets the first three and the expandable flag, e.g. five medicines show rows 0 to 2
            // until expanded.
            if (detail.getMedicines().size() <= 3) {
              adapter.setMedicines(detail.getMedicines(), false);
            } else {
              adapter.setMedicines(firstThreeItems(detail.getMedicines()), true);
            }
          }

          @Override
          public void onError(Throwable throwable) {
            // Errors are only printed, so a failed load leaves the layout as initViews set it and
            // the button inert.
            throwable.printStackTrace();
          }

          @Override
          public void onComplete() {

          }
        });
    disposables.add(disposable);
  }

  @Override protected void onDestroy() {
    LogUtils.onPageEnd(this, "app_p_prescription_details");

    super.onDestroy();
    // Disposing after a late close stops a pending onNext from binding data into a destroyed page;
    // clear also leaves the container usable.
    disposables.clear();
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.iv_back) {
      EventLogger.logPageView(context, "app_p_prescription_details", "app_e_click_return");

      // Posts a TextCount of 3 before returning to MainActivity, which is started by explicit
      // component with FLAG_ACTIVITY_CLEAR_TOP so an existing instance in the task is brought
      // forward with the activities above it removed.
      EventBus.getDefault().post(new TextCount(3));
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("cn.sylatec.medtime", "cn.sylatec.medtime.activity.MainActivity"));
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);

    } else if (viewId == R.id.bn_pre_detail) {
      if (prescription == null) return;
      // State 2 hands the id and detail to AdviceActivity through EventBus before starting it;
      // state 3 sends the prescription; other states have the button hidden or disabled.
      if (prescription.getState() == 2) {
        // 修改处方
        EventLogger.logPageView(context, "app_p_prescription_details", "app_e_click_prescription_modify");

        EventBus.getDefault().post(new PrescriptionEntry(prescriptionId, prescription));
        startActivity(new Intent(context, AdviceActivity.class));
      } else if (prescription.getState() == 3) {
        // 发送处方
        EventLogger.logPageView(context, "app_p_prescription_details", "app_e_click_prescription");

        sendPrescription(Integer.parseInt(prescriptionId));
      }
    }
  }

  /**
   * Joins item names from the history group selected by type (0 diseases, 1 allergies, 2 family),
   * each followed by a space, so names A and B give "A B "; no names, or any other type value,
   * give "未填写".
   */
  private String getHealthHistoryText(PrescriptionDetailBean.HealthBean health, int type) {
    String history = "";
    if (type == 0) {
      for (PrescriptionDetailBean.HealthBean.DiseasesBean.ItemsBeanXX pre : health.getDiseases().getItems()) {
        history += pre.getName() + " ";
      }
    } else if (type == 1) {
      for (PrescriptionDetailBean.HealthBean.AllergyDiseasesBean.ItemsBeanX pre : health.getAllergy_diseases()
          .getItems()) {
        history += pre.getName() + " ";
      }
    } else if (type == 2) {
      for (PrescriptionDetailBean.HealthBean.FamilyDiseasesBean.ItemsBean pre : health.getFamily_diseases().getItems()) {
        history += pre.getName() + " ";
      }
    }
    if (TextUtils.isEmpty(history)) {
      history = "未填写";
    }
    return history;
  }

  /**
   * Asynchronous Retrofit call; only a successful response with HTTP code 200 shows the success
   * toast and switches the header to state 4, other codes produce no message, and a transport
   * failure shows the failure toast.
   */
  private void sendPrescription(int prescriptionId) {
    RetrofitClient.getInstance(context)
        .createService(ApiService.class)
        .sendPrescription(prescriptionId)
        .enqueue(new retrofit2.Callback<BaseResponse>() {
          @Override
          public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            if (response.isSuccessful() && response.code() == 200) {
              ToastUtils2.showCenteredToastMessage(context, "处方发送成功");
              updateStatusView(context, 4);
            }
          }

          @Override
          public void onFailure(Call<BaseResponse> call, Throwable t) {
            ToastUtils2.showCenteredToastMessage(context, "处方发送失败");
          }
        });
  }

  /**
   * Maps states 1 to 5 to artwork, line visibility and button text; any other value leaves the
   * views as they were. The context parameter is not read.
   */
  private void updateStatusView(Context context, int state) {
    if (state == 1) {
      // 处方待审核
      setStatusBackground(R.drawable.pre_detail_progress, R.drawable.shape_rect_gradient_ffd862_ff9f2b);

      tvExpireTime.setVisibility(View.GONE);
      tvPharmacistName.setVisibility(View.GONE);
      tvReason.setVisibility(View.GONE);
      btnPreDetail.setVisibility(View.VISIBLE);
      // While under review the button stays visible but disabled, so tapping it does nothing.
      btnPreDetail.setEnabled(false);
      btnPreDetail.setText("处方审核中");
    } else if (state == 2) {
      // 审核未通过
      setStatusBackground(R.drawable.pre_detail_fail_or_expire, R.drawable.shape_rect_gradient_ff9f72_ff545a);

      tvExpireTime.setVisibility(View.GONE);
      tvPharmacistName.setVisibility(View.VISIBLE);
      tvReason.setVisibility(View.VISIBLE);
      btnPreDetail.setVisibility(View.VISIBLE);
      btnPreDetail.setEnabled(true);
      btnPreDetail.setText("修改处方");
    } else if (state == 3) {
      // 审核已通过,未发送
      setStatusBackground(R.drawable.pre_detail_pass, R.drawable.shape_rect_gradient_aee6b6_62c370);

      tvExpireTime.setVisibility(View.GONE);
      tvPharmacistName.setVisibility(View.VISIBLE);
      tvReason.setVisibility(View.GONE);
      btnPreDetail.setVisibility(View.VISIBLE);
      btnPreDetail.setEnabled(true);
      btnPreDetail.setText("向患者发送处方");
    } else if (state == 4) {
      // 已发送
      setStatusBackground(R.drawable.pre_detail_pass, R.drawable.shape_rect_gradient_ffd862_ff9f2b);

      // The sent state clears the status label and enlarges the validity line to 18sp, replacing
      // any label bindData set.
      tvStatus.setText("");
      tvExpireTime.setVisibility(View.VISIBLE);
      tvExpireTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      tvPharmacistName.setVisibility(View.VISIBLE);
      tvReason.setVisibility(View.GONE);
      btnPreDetail.setVisibility(View.GONE);
    } else if (state == 5) {
      // 处方已失效
      setStatusBackground(R.drawable.pre_detail_fail_or_expire, R.drawable.shape_rect_gradient_d7d7d7_a4a4a4);

      tvExpireTime.setVisibility(View.VISIBLE);
      // Expired state shows the validity line at 12sp and hides the button.
      tvExpireTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      tvPharmacistName.setVisibility(View.VISIBLE);
      tvReason.setVisibility(View.GONE);
      btnPreDetail.setVisibility(View.GONE);
    }
  }

  /**
   * View.setBackground only exists from API 16, so older devices take the deprecated
   * setBackgroundDrawable path with the same drawables.
   */
  @SuppressWarnings("deprecation")
  private void setStatusBackground(int resId, int gradientId) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      ivStatusLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, resId));
      topLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, gradientId));
    } else {
      ivStatusLayout.setBackground(ContextCompat.getDrawable(context, resId));
      topLayout.setBackground(ContextCompat.getDrawable(context, gradientId));
    }
  }

  /**
   * Lists of three or more yield a new list holding entries 0 to 2 (five items give three);
   * shorter lists are returned as the same instance and null stays null.
   */
  private <T> ArrayList<T> firstThreeItems(ArrayList<T> items) {
    if (items == null) return null;
    if (items.size() >= 3) {
      return new ArrayList<>(items.subList(0, 3));
    } else {
      return items;
    }
  }

  /**
   * Converts a "yyyy-MM-dd HH:mm:ss" timestamp into "yyyy.MM.dd"; if parsing fails the stack trace
   * is printed and an empty string is returned, leaving that side of the range blank.
   */
  private String formatDate(String timestamp) {
    String formatTime = "";
    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
    try {
      formatTime += formatter.format(parser.parse(timestamp));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return formatTime;
  }

  /**
   * Label text for state codes 0 to 6; any other code yields an empty string.
   */
  private String getStateText(int state) {
    String stateText = "";
    switch (state) {
      case 0:
      stateText = "处方审核中";
      break;

      case 1:
      stateText = "处方待审核";
      break;

      case 2:
      stateText = "审核未通过";
      break;

      case 3:
      stateText = "审核已通过";
      break;

      case 4:
      stateText = "已发给患者";
      break;

      case 5:
      stateText = "处方已失效";
      break;

      case 6:
      stateText = "处方购药单生成";
      break;
    }
    return stateText;
  }
}
