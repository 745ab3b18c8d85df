/*
 * Displays a patient's health record for confirmation before a prescription is written, and offers
 * two actions on it: sending a confirmation message, or going on to write advice. onCreate reads
 * the patient, care round and cid ids from the launching intent and requests the health record.
 * When the record arrives, bindHealthInfo fills the profile, pregnancy and history views, the
 * medication list shows at most three entries until expanded, and the buttons are set from the
 * record's state. Clicks either send the confirmation over Retrofit, open AdviceActivity with a
 * sticky CareRoundEvent carrying the ids, or return to the host app's main screen.
 */
package cn.sylatec.medtime.caring.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.caring.R;
import cn.sylatec.medtime.caring.adapter.MedicineAdapter;
import cn.sylatec.medtime.caring.adapter.OnItemClickListener;
import cn.sylatec.medtime.caring.b.CareRoundEvent;
import cn.sylatec.medtime.caring.model.UserHealthInfoBean;
import cn.sylatec.medtime.caring.model.base.BaseResponse;
import cn.sylatec.medtime.caring.c.DefaultErrorCallback;
import cn.sylatec.medtime.caring.c.RetrofitClient;
import cn.sylatec.medtime.caring.c.RxUtils;
import cn.sylatec.medtime.caring.c.a.ApiService;
import cn.sylatec.medtime.domain.wrapper.TextCount;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtils2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfoConfirmActivity extends SwipeBackActivity implements View.OnClickListener {

    private final String tag = getClass().getSimpleName();
    /**
     * Holds the health-record subscription so onDestroy can dispose it and no callback reaches the
     * views after the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ImageView backIcon;
    private TextView titleView;
    private FrameLayout healthInfoConfirmLayout;

    private ImageView avatarView;
    private ImageView genderView;
    private TextView nameView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;
    private TextView bmiView;

    //妊娠信息
    private RelativeLayout pregnancyInfoLayout;
    private TextView weekView;
    private TextView pregnancyCountView;
    private TextView tupletsView;
    private TextView abortionView;
    private View dividerView;

    //过往病史
    private RelativeLayout medicalHistoryLayout;
    private TextView medicalHistoryView;
    private TextView allergyHistoryView;
    private TextView familyHistoryView;

    private RecyclerView medicationList;
    private MedicineAdapter medicationAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private TextView emptyView;
    private Button confirmButton;
    private Button diagnosisButton;

    private Context context;
    /**
     * Ids taken from the intent extras "cid", "pid" and "care_round_id"; all three are forwarded
     * in the CareRoundEvent, and cid is also the target of the confirmation message.
     */
    private String cid;
    private String pid;
    private String careRoundId;
    private UserHealthInfoBean healthInfo;
    /**
     * Full medication list from the last loaded record, kept so the item-click handler can switch
     * between all entries and the first three.
     */
    private ArrayList<UserHealthInfoBean.Medicine> medicines;

    /**
     * Indexed by a digit's position counted from the right: 0 is ones, 1 tens, 4 the ten-thousands
     * unit and 8 the hundred-millions unit, with the smaller units repeating between them.
     */
    private static final String[] CHINESE_UNITS ={"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
    private static final String[] CHINESE_DIGITS ={"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    @Override
    protected void onStart() {
        // Registration here is paired with unregister in onStop, so subscriptions are only live
        // while the activity is visible.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_confirm);
        StatisticsUtil.logEventWithType(this, "app_p_prescription_patient", PageParams.prescriptionPatient(this, ""));
        // The extras are only read when a bundle is present; otherwise pid and careRoundId stay
        // null.
        if (getIntent().getExtras() != null) {
            cid = getIntent().getStringExtra("cid");
            pid = getIntent().getStringExtra("pid");
            careRoundId = getIntent().getStringExtra("care_round_id");
        }
        context = this;
        // Views must exist before the request is made, because onNext writes straight into them.
        initViews();

        // pid and careRoundId must be numeric strings; Integer.parseInt throws
        // NumberFormatException on null or non-numeric input before any request is sent.
        DisposableSubscriber<UserHealthInfoBean> disposable = RetrofitClient.getInstance(this).createService(ApiService.class)
                         .getHealth(Integer.parseInt(pid), Integer.parseInt(careRoundId))
                         .compose(RxUtils.extractData(new DefaultErrorCallback()))
                         .subscribeWith(new DisposableSubscriber<UserHealthInfoBean>() {
                         @Override
                         public void onNext(UserHealthInfoBean healthInfo) {
                             InfoConfirmActivity.this.healthInfo = healthInfo;
                             medicines = healthInfo.medicines;
                             // An empty list swaps the medication list for the empty-text view;
                             // the adapter is still given the empty list below.
                             if (medicines.size() == 0) {
                                 emptyView.setVisibility(View.VISIBLE);
                                 medicationList.setVisibility(View.GONE);
                             } else {
                                 emptyView.setVisibility(View.GONE);
                                 medicationList.setVisibility(View.VISIBLE);
                             }
                             bindHealthInfo(healthInfo);
                             // Up to three medicines are shown in full with false as the second
                             // argument; for example five medicines are cut to the first three and
                             // passed with true.
                             if (healthInfo.medicines.size() <= 3) {
                                 medicationAdapter.setMedicines(healthInfo.medicines, false);
                             } else {
                                 medicationAdapter.setMedicines(firstThree(healthInfo.medicines), true);
                             }

                             // This runs after bindHealthInfo, so it overrides the button states
                             // set there: -1 enables both, 0 disables both, and 1 marks confirm as
                             // selected (it stays disabled from bindHealthInfo) while enabling
                             // diagnosis. Any other state keeps bindHealthInfo's confirm setting
                             // and leaves diagnosis as it was.
                             if (healthInfo.state == -1) {
                                 confirmButton.setEnabled(true);
                                 diagnosisButton.setEnabled(true);
                             } else if (healthInfo.state == 0) {
                                 confirmButton.setEnabled(false);
                                 diagnosisButton.setEnabled(false);
                             } else if (healthInfo.state == 1) {
                                 confirmButton.setSelected(true);
                                 diagnosisButton.setEnabled(true);
                             }
                         }

                         @Override public void onComplete() {
                         }

                         @Override public void onError(Throwable e) {
                         }
                    });
        disposables.add(disposable);
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        healthInfoConfirmLayout = (FrameLayout) findViewById(R.id.health_info_confirm_layout);
        avatarView = (ImageView) findViewById(R.id.avatar);
        genderView = (ImageView) findViewById(R.id.gender);
        nameView = (TextView) findViewById(R.id.name);
        ageView = (TextView) findViewById(R.id.age);
        heightView = (TextView) findViewById(R.id.height);
        weightView = (TextView) findViewById(R.id.weight);
        bmiView = (TextView) findViewById(R.id.bmi);
        pregnancyInfoLayout = (RelativeLayout) findViewById(R.id.pregnant_info_layout);
        weekView = (TextView) findViewById(R.id.week);
        pregnancyCountView = (TextView) findViewById(R.id.num_pregant);
        tupletsView = (TextView) findViewById(R.id.tuplets);
        abortionView = (TextView) findViewById(R.id.abortion);
        dividerView = findViewById(R.id.divider_2nd);
        medicalHistoryLayout = (RelativeLayout) findViewById(R.id.medical_history_layout);
        medicalHistoryView = (TextView) findViewById(R.id.medical_history);
        allergyHistoryView = (TextView) findViewById(R.id.allergy_history);
        familyHistoryView = (TextView) findViewById(R.id.family_history);
        medicationList = (RecyclerView) findViewById(R.id.medication_list);
        layoutManager = new LinearLayoutManager(this);
        medicationList.setLayoutManager(layoutManager);

        // medicines is still null at this point; the adapter only receives data once the record
        // arrives in onNext.
        medicationAdapter = new MedicineAdapter(medicines, false);
        medicationList.setAdapter(medicationAdapter);
        medicationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click toggles between the full list and the first three depending on the
                // adapter's expanded flag, then scrolls to the new last row so the revealed or
                // remaining entries are in view.
                if (medicationAdapter.isExpanded()) {
                    medicationAdapter.replaceMedicines(medicines);
                } else {
                    medicationAdapter.replaceMedicines(firstThree(medicines));
                }
                medicationList.smoothScrollToPosition(medicationAdapter.getItemCount() - 1);
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty);
        confirmButton = (Button) findViewById(R.id.bn_confirm);
        diagnosisButton = (Button) findViewById(R.id.bn_diagnosis);
        backIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        diagnosisButton.setOnClickListener(this);
    }


    /**
     * Fills every profile field from one record; the display name falls back to nick_name when
     * name is empty, both in the title and the name view.
     */
    private void bindHealthInfo(UserHealthInfoBean healthInfo) {
        if (TextUtils.isEmpty(healthInfo.name)) {
            titleView.setText(healthInfo.nick_name + "健康信息确认");
        } else {
            titleView.setText(healthInfo.name + "健康信息确认");
        }
        ImageLoader.loadImage(context, healthInfo.avatar, avatarView);
        // Only sex 1 gets the male icon; any other value, including an unset one, shows the female
        // icon.
        if (healthInfo.sex == 1) {
            ImageLoader.loadResourceImage(context, R.drawable.male,
                    genderView, R.drawable.shape_transparent_bg);
        } else {
            ImageLoader.loadResourceImage(context, R.drawable.female,
                    genderView, R.drawable.shape_transparent_bg);
        }
        if (TextUtils.isEmpty(healthInfo.name)) {
            nameView.setText(healthInfo.nick_name);
        } else {
            nameView.setText(healthInfo.name);
        }
        ageView.setText(String.valueOf(healthInfo.age));
        heightView.setText(String.valueOf(healthInfo.height));
        weightView.setText(String.valueOf(healthInfo.weight));
        // An empty BMI string is shown as "0.0" rather than left blank.
        if (TextUtils.isEmpty(healthInfo.bmi)) {
            bmiView.setText("0.0");
        } else {
            bmiView.setText(healthInfo.bmi);
        }

        if (isChildbearingAge(healthInfo)) {
            dividerView.setVisibility(View.VISIBLE);
            pregnancyInfoLayout.setVisibility(View.VISIBLE);
            // The existing layout params are modified in place, so the medical-history block is
            // anchored below the second divider when pregnancy info is shown, and below the first
            // divider otherwise.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) medicalHistoryLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.divider_2nd);
            medicalHistoryLayout.setLayoutParams(layoutParams);
            // The week string maps as follows: "-1" shows none, empty or "0" shows not filled, 1
            // to 40 shows the week in Chinese numerals (for example "12" gives 第十二周), and anything
            // above 40 is capped at "> 四十周". A non-numeric string other than "-1" would make
            // parseInt throw.
            if ("-1".equals(healthInfo.pregnacy_week)) {
                weekView.setText("无");
            } else  {
                if (TextUtils.isEmpty(healthInfo.pregnacy_week)) {
                    weekView.setText("未填写");
                } else if (Integer.parseInt(healthInfo.pregnacy_week) == 0) {
                    weekView.setText("未填写");
                } else if (Integer.parseInt(healthInfo.pregnacy_week) <= 40){
                    weekView.setText("第" + toChineseNumber(Integer.parseInt(healthInfo.pregnacy_week)) + "周");
                } else {
                    weekView.setText("> 四十周");
                }
            }
            // Same scheme as the week, but capped at five; for example "3" gives 第三次 and "7" gives
            // "> 五次".
            if ("-1".equals(healthInfo.pregnacy_child)) {
                pregnancyCountView.setText("无");
            } else {
                if (TextUtils.isEmpty(healthInfo.pregnacy_child)) {
                    pregnancyCountView.setText("未填写");
                } else if (Integer.parseInt(healthInfo.pregnacy_child) == 0) {
                    pregnancyCountView.setText("未填写");
                } else if (Integer.parseInt(healthInfo.pregnacy_child) <= 5) {
                    pregnancyCountView.setText("第" +toChineseNumber(Integer.parseInt(healthInfo.pregnacy_child)) + "次");
                } else {
                    pregnancyCountView.setText("> 五次");
                }
            }
            // Only the value "2" counts as a multiple pregnancy; "-1" and empty show none, and
            // every other value shows no.
            if ("-1".equals(healthInfo.pregnacy_single)) {
                tupletsView.setText("无");
            } else {
                if (TextUtils.isEmpty(healthInfo.pregnacy_single)) {
                    tupletsView.setText("无");
                } else if ("2".equals(healthInfo.pregnacy_single)) {
                    tupletsView.setText("是");
                } else {
                    tupletsView.setText("否");
                }
            }
            // abortion_times is an int, so there is no empty case: -1 shows none, 0 shows not
            // filled, 1 to 5 are spelled out and higher counts are capped at five.
            if (healthInfo.abortion_times == -1) {
                abortionView.setText("无");
            } else {
                if (healthInfo.abortion_times == 0) {
                    abortionView.setText("未填写");
                } else if (healthInfo.abortion_times <= 5){
                    abortionView.setText("第" + toChineseNumber(healthInfo.abortion_times) + "次");
                } else {
                    abortionView.setText("> 五次");
                }
            }
        } else {
            dividerView.setVisibility(View.GONE);
            pregnancyInfoLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) medicalHistoryLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.divider_1st);
            medicalHistoryLayout.setLayoutParams(layoutParams);
        }
        medicalHistoryView.setText(historyText(healthInfo, 0));
        allergyHistoryView.setText(historyText(healthInfo, 1));
        familyHistoryView.setText(historyText(healthInfo, 2));
        // A record in state 1 has already been confirmed, so the confirm button is disabled and
        // the confirmation overlay is made visible.
        if (healthInfo.state == 1) {
            confirmButton.setEnabled(false);
            healthInfoConfirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setEnabled(true);
            healthInfoConfirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends message type 9 to the given id; the buttons are only disabled once the server replies
     * with code 0. A null body or non-zero code shows a failure toast, as does a network failure.
     */
    private void sendConfirmMessage(int pid) {
        RetrofitClient.getInstance(context).createService(ApiService.class)
                      .sendMessage(pid, "患者健康信息确认", 9)
                      .enqueue(new Callback<BaseResponse<Map<String, String>>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<Map<String, String>>> call, Response<BaseResponse<Map<String, String>>> response) {
                                // Non-2xx responses show no message.
                                if (response.isSuccessful()) {
                                    BaseResponse<Map<String, String>> responseBase = response.body();
                                    if (responseBase != null && responseBase.code == 0) {
                                        ToastUtils2.showCenteredToastMessage(context, "发送确认消息成功");
                                        diagnosisButton.setEnabled(false);
                                        confirmButton.setEnabled(false);
                                    } else {
                                        ToastUtils2.showToastMessage(context, "发送确认消息失败");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<Map<String, String>>> call, Throwable t) {
                                ToastUtils2.showToastMessage(context, "发送确认消息失败");
                            }
                        });

    }


    /**
     * type 0 reads general diseases, 1 allergies and 2 family history; each name is followed by a
     * space, so items A and B give "A B ". An empty list or any other type value yields the
     * not-filled text. The chosen category object and its items list must be present.
     */
    private String historyText(UserHealthInfoBean healthInfo, int type) {
       String text = "";
       if (type == 0) {
           for (UserHealthInfoBean.Item item : healthInfo.diseases.items) {
               text += item.name + " ";
           }
       } else if (type == 1) {
           for (UserHealthInfoBean.Item item : healthInfo.allergy_diseases.items) {
               text += item.name + " ";
           }
       } else if (type == 2) {
           for (UserHealthInfoBean.Item item : healthInfo.family_diseases.items) {
               text += item.name + " ";
           }
       }
       if(TextUtils.isEmpty(text)) {
           return "未填写";
       } else {
           return text;
       }
    }


    /**
     * Lists of three or more are copied into a new list of their first three; shorter lists are
     * returned as the same instance, and null is passed through.
     */
    private <T> ArrayList<T> firstThree(ArrayList<T> items) {
        if (items == null) {
            return null;
        }
        ArrayList<T> result;
        if(items.size() >= 3) {
            result = new ArrayList<>(items.subList(0, 3));
        } else {
            result = items;
        }
        return result;
    }

    /**
     * Any sex other than 1 aged 16 to 55 inclusive counts; for example sex 2 at age 55 returns
     * true, at 56 false.
     */
    private boolean isChildbearingAge (UserHealthInfoBean healthInfo) {
        if (healthInfo.sex == 1) {
            return false;
        }
        if (healthInfo.age >= 16 && healthInfo.age <= 55) {
            return true;
        }
        return false;
    }

    /**
     * Drives the warning dialog before prescribing: a confirmed record (state 1) never warns,
     * otherwise an empty disease or allergy list does. Family history is not checked.
     */
    private boolean hasEmptyHistory(UserHealthInfoBean healthInfo) {
        if (healthInfo.state == 1) {
            return false;
        }
       return healthInfo.diseases.items.size() == 0 || healthInfo.allergy_diseases.items.size() == 0;
    }

    // Empty subscriber; EventBus needs at least one @Subscribe method to register this activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CareRoundEvent event) {

    }

    @Override protected void onDestroy() {
        LogUtils.onPageEnd(this, "app_p_prescription_patient");
        super.onDestroy();
        // Clearing after super.onDestroy disposes the health request, so a late response does not
        // touch released views.
        disposables.clear();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Back posts a sticky TextCount(3) and opens the main activity of the host package with
        // CLEAR_TOP, so activities above an existing MainActivity instance are finished rather
        // than a new copy being stacked.
        if (id == R.id.iv_back) {
            EventBus.getDefault().postSticky(new TextCount(3));
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("cn.sylatec.medtime", "cn.sylatec.medtime.activity.MainActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.bn_confirm) {
            // Nothing is sent when cid is missing or empty; a non-numeric cid would make parseInt
            // throw.
            if (!TextUtils.isEmpty(cid)) {
                EventLogger.logPageView(context, "app_p_prescription_patient", "app_e_click_patient");
                sendConfirmMessage(Integer.parseInt(cid));
            }
        } else if (id == R.id.bn_diagnosis) {
            // When the record has not loaded yet, healthInfo is null and the warning is skipped,
            // so AdviceActivity opens directly.
            if (healthInfo != null && hasEmptyHistory(healthInfo)) {
                DialogUtil.showOkCancelDialog(context, "",
                        healthInfo.name + "您的患者病史记录有空信息，您确定继续开处方么？", new DialogInterface.OnClickListener() {
                           @Override public void onClick(DialogInterface dialog, int which) {
                               EventLogger.logPageView(context, "app_p_prescription_patient", "app_e_click_diagnosis");
                               // The event is posted sticky so AdviceActivity still receives the
                               // ids if it registers with EventBus after this post.
                               EventBus.getDefault().postSticky(new CareRoundEvent(cid, pid, careRoundId));
                               startActivity(new Intent(context, AdviceActivity.class));
                           }
                       }, new DialogInterface.OnClickListener() {
                           @Override public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                           }
                       });
            } else {
                EventBus.getDefault().postSticky(new CareRoundEvent(cid, pid, careRoundId));
                startActivity(new Intent(context, AdviceActivity.class));
            }
        }
    }

    // Converts a non-negative integer to Chinese numerals, e.g. 21 -> 二十一
    public static String toChineseNumber(int amount) {
        String chineseNumber ="";
        String amountStr = String.valueOf(amount);
        int amountStrLength = amountStr.length();
        for (int i = amountStrLength - 1; i >= 0; i--) {
            // Dividing by 10 to the power i and taking the remainder gives the digit at position
            // i; for 105 and i = 1 this is 10.5 % 10 = 0.5, cast to 0.
            double number = (double) amount / Math.pow(10, i) % 10;
            chineseNumber += CHINESE_DIGITS[(int) number] + CHINESE_UNITS[i];
        }
        // Cleans up the raw digit-unit string: zero before ten, hundred or thousand collapses to a
        // single zero, runs of zeros merge, zero before the ten-thousand or hundred-million unit
        // is dropped, and 亿万 shortens to 亿. For 105 the raw "一百零十五" becomes "一百零五".
        chineseNumber = chineseNumber.replaceAll("零[十, 百, 千]", "零")
                                     .replaceAll("零+", "零")
                                     .replaceAll("零([万, 亿])", "$1")
                                     .replaceAll("亿万", "亿");
        // A leading 一十 is shortened so 10 to 19 read as 十, 十一 and so on; for 10 the raw "一十零"
        // becomes "十零" here.
        if (chineseNumber.startsWith("一十")) {
            chineseNumber = chineseNumber.substring(1);
        }
        // Drops the trailing zero left by round numbers, so "十零" becomes "十" and "四十零" becomes
        // "四十".
        if (chineseNumber.endsWith("零")) {
            chineseNumber = chineseNumber.substring(0, chineseNumber.length() - 1);
        }
        return chineseNumber;
    }

}
