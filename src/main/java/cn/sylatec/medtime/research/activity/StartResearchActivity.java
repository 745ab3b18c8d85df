/*
 * Takes a survey id from the launching intent, hands it to the router as part of a share-home URL,
 * and finishes in onCreate. The rest of the class is a native survey screen. initView builds a
 * question list with a basic-info header and a submit footer, loadResearch fetches the survey, and
 * showResearch fills the list. submitAnswers validates the answers into CommitAnswerBean entries,
 * and submitSurvey posts them as JSON, then branches on the returned error code. On success,
 * showSubmitResult swaps the list for a completion panel with an optional subscription card and
 * the points earned. The research field is shared by rendering, sharing, submitting and logging,
 * while sticky EventBus events bring in share results, follow state, wrong-answer prompts and
 * close requests.
 */
package cn.sylatec.medtime.research.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.dialog.TipDialog;
import cn.sylatec.medtime.domain.model.ResearchBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.domain.wrapper.FollowChangedEvent;
import cn.sylatec.medtime.domain.wrapper.SurveySubmitEvent;
import cn.sylatec.medtime.domain.wrapper.MixedHolder;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.adapter.QuestionAdapter;
import cn.sylatec.medtime.research.settings.ResearchSettings;
import cn.sylatec.medtime.research.event.ResearchCloseEvent;
import cn.sylatec.medtime.research.dialog.DoctorTitlePicker;
import cn.sylatec.medtime.research.dialog.SelectDialog;
import cn.sylatec.medtime.research.dialog.WrongAnswerDialog;
import cn.sylatec.medtime.research.model.CommitAnswerBean;
import cn.sylatec.medtime.research.model.DoctorTitleBean;
import cn.sylatec.medtime.research.model.SearchHospitalBean;
import cn.sylatec.medtime.research.model.SubmmitSurverDataBean;
import cn.sylatec.medtime.research.network.ResearchApis;
import cn.sylatec.medtime.research.network.ResearchService;
import cn.sylatec.medtime.util.KeyboardUtil;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.widget.SuperTextView2;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.loopeer.shadow.ShadowView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class StartResearchActivity extends SwipeBackActivity {

  private RecyclerView rv_research;
  private String survey_id;
  private ResearchBean research;
  private ShadowView sv_wisdom;
  private WebView wv;
  private QuestionAdapter adapter;

  private TextView tv_score;
  private TextView tv_time;
  private TextView tv_number_join;
  private TextView tv_intro;
  private TextView tv_research_title;
  private ViewGroup fl_complete;
  private TextView tv_complete_score;
  private SuperTextView2 tv_more;
  private TextView tv_score_account;
  private ImageView iv_wisdom_head, iv_wisdom_care;
  private TextView tv_wisdom_name;
  private View ll_basic_info;
  private TextView tv_desc;

  /**
   * When true, the more button and the OK button of the 1002 dialog just finish this screen
   * instead of starting ResearchListActivity.
   */
  private boolean fromSurveyList;
  /**
   * Becomes true when loadResearch starts a request.
   */
  boolean isLoading = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregister in onDestroy, which runs after the finish below; any sticky events
    // already posted are delivered to this class's handlers during this call.
    EventBus.getDefault().register(this);
    // Null when the intent carries no such extra, and string concatenation then appends the text
    // "null" to the router URL.
    survey_id = getIntent().getStringExtra("survey_id");

    // The survey is now shown through the router page; this screen closes right away.
    RouterHelper.openUrl(this, ResearchService.getShareHomeUrl() + survey_id);
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    LogUtils.onPageEnd(this, "app_p_survey_detail");
    EventBus.getDefault().unregister(this);
  }

  /**
   * The header and footer are inflated with no parent and handed to the adapter through ItemView
   * callbacks that return those same instances. Because of that, the lookups on
   * research_question_header and footer_score below reach views that end up inside the list. Views
   * outside the list, such as the completion panel, subscription card and WebView, are found on
   * the activity layout instead.
   */
  private void initView() {
    getSupportActionBar().hide();
    final View footer_score =
        LayoutInflater.from(this).inflate(R.layout.footer_survey, null, false);
    View research_question_header =
        LayoutInflater.from(this).inflate(R.layout.header_survey, null, false);

    tv_research_title = (TextView) research_question_header.findViewById(R.id.tv_research_title);
    rv_research = (RecyclerView) findViewById(R.id.rv_research);

    footer_score.findViewById(R.id.stv_commit).setOnClickListener(this::onCommitClick);
    findViewById(R.id.stv_to_home).setOnClickListener(this::onHomeClick);

    adapter = new QuestionAdapter(this);
    // onBindView has nothing to do, because the footer is fully wired once here and none of its
    // content depends on its position.
    adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
      @Override public View onCreateView(ViewGroup parent) {
        return footer_score;
      }

      @Override public void onBindView(View headerView) {

      }
    });

    adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
      @Override public View onCreateView(ViewGroup parent) {
        return research_question_header;
      }

      @Override public void onBindView(View headerView) {
      }
    });

    LinearLayoutManager manager = new LinearLayoutManager(this);
    rv_research.setLayoutManager(manager);
    rv_research.setAdapter(adapter);

    ll_basic_info = research_question_header.findViewById(R.id.ll_basic_info);
    tv_score = (TextView) research_question_header.findViewById(R.id.tv_score);
    tv_time = (TextView) research_question_header.findViewById(R.id.tv_time);
    tv_number_join = (TextView) research_question_header.findViewById(R.id.tv_number_join);
    tv_intro = (TextView) research_question_header.findViewById(R.id.tv_intro);
    tv_desc = (TextView) footer_score.findViewById(R.id.tv_desc);
    fl_complete = (ViewGroup) findViewById(R.id.fl_complete);
    sv_wisdom = (ShadowView) findViewById(R.id.sv_wisdom);
    iv_wisdom_head = (ImageView) findViewById(R.id.iv_wisdom_head);
    tv_wisdom_name = (TextView) findViewById(R.id.tv_wisdom_name);
    iv_wisdom_care = (ImageView) findViewById(R.id.iv_wisdom_care);

    tv_complete_score = (TextView) findViewById(R.id.tv_complete_score);
    tv_score_account = (TextView) findViewById(R.id.tv_score_account);
    tv_more = (SuperTextView2) findViewById(R.id.tv_more);
    wv = (WebView) findViewById(R.id.wv);
    // Setting a plain WebViewClient keeps link navigation inside this WebView rather than handing
    // it to an external browser.
    wv.setWebViewClient(new WebViewClient());
    wv.setWebChromeClient(new WebChromeClient());

    findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    findViewById(R.id.iv_share).setOnClickListener(this::onShareClick);

    // The hospital and department rows open the same SelectDialog and differ only in the boolean
    // passed: true from the hospital row, false from the department row.
    research_question_header.findViewById(R.id.ll_hospital).setOnClickListener(this::onHospitalClick);
    research_question_header.findViewById(R.id.ll_department).setOnClickListener(this::onDepartmentClick);
    research_question_header.findViewById(R.id.ll_title).setOnClickListener(this::onTitleClick);
  }

  private void onCommitClick(View v) {
    submitAnswers();
  }

  private void onHomeClick(View v) {
    finish();
  }

  private void onBackClick(View view) {
    finish();
  }

  private void onShareClick(View view) {
    EventLogger.logPageView(this, "app_p_question_detail", "app_e_open_question_source");
    shareResearch();
  }

  private void onHospitalClick(View v) {
    SelectDialog dialog = new SelectDialog(activityInstance, true, new SelectDialog.SelectListener() {
      @Override public void onDepartmentSelected(int firstCategoryIndex, String firstCategory) {

      }

      @Override public void onHospitalSelected(SearchHospitalBean hospital) {

      }
    });
    dialog.show();
  }

  private void onDepartmentClick(View v) {
    SelectDialog dialog = new SelectDialog(activityInstance, false, new SelectDialog.SelectListener() {
      @Override public void onDepartmentSelected(int firstCategoryIndex, String firstCategory) {

      }

      @Override public void onHospitalSelected(SearchHospitalBean hospital) {

      }
    });
    dialog.show();
  }

  private void onTitleClick(View v) {
    DoctorTitlePicker picker = new DoctorTitlePicker(activityInstance, new DoctorTitlePicker.DoctorTitleListener() {
      @Override public void onTitleSelected(DoctorTitleBean title) {

      }
    });

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.research_flash, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    return super.onOptionsItemSelected(item);
  }

  /**
   * 分享。
   */
  private void shareResearch() {
    // There is nothing to share until loadResearch has stored a survey.
    if (research == null) {
      return;
    }
    // Falls back to the survey title when no share title is set. For example, an empty
    // weixin_share_title with title "Sleep survey" shares as "Sleep survey".
    String title = TextUtils.isEmpty(research.weixin_share_title)
        ? research.title : research.weixin_share_title;

    ShareDialog shareDialog = new ShareDialog(this,
        title, research.weixin_share_content,
        research.weixin_share_pic,
        research.weixin_share_url, false);
    // onEvent(CodeNameHolder) logs only those results whose name equals this same class name.
    shareDialog.setShareId(this.getClass().getName());
    shareDialog.show();
  }

  @Subscribe(sticky = true)
  public void onEvent(CodeNameHolder result) {
    if (result != null) {
      // Only share results tagged with this class name are logged, but the sticky event is removed
      // in either case.
      if (this.getClass().getName().equals(result.name)) {
        String type;
        // Code 1 is logged as "singlemessage", and every other code as "timeline".
        if (result.code == 1) {
          type = "singlemessage";
        } else {
          type = "timeline";
        }
        EventLogger.logSurveyShare(this, survey_id,
            research.weixin_share_title, type);
      }
      EventBus.getDefault().removeStickyEvent(result);
    }
  }

  private void loadResearch() {
    isLoading = true;
    addSubscription(ResearchApis.getResearchService(this)
        .getSurveyDetail(survey_id)
        .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback() {
          @Override public void onServerError(int code, String msg) {
            super.onServerError(code, msg);
          }

          @Override public void onNetworkError(Throwable throwable) {
            super.onNetworkError(throwable);
          }
        }))
        .subscribe(new Action1<ResearchBean>() {
          @Override public void call(ResearchBean bean) {
            handleResearch(bean);
          }

          // The bean is stored even when null, which clears any earlier survey, but rendering runs
          // only for a non-null bean.
          public void handleResearch(ResearchBean bean) {
            research = bean;
            if (research == null) {
              return;
            }
            showResearch();
          }
        }));
  }

  /**
   * Needs research to be non-null; its only caller is handleResearch, after that check.
   */
  private void showResearch() {

    // answer_mode_survey gets the quiz title, and every other mode gets the survey title.
    String title = "answer_mode_survey".equals(research.survey_mode) ? "答题" : "调查";
    setTitle(title);

    String pointStr = "";
    // The grey points suffix appears only for normal_mode_survey with a positive total. For
    // example, total_score 20 appends a grey "（20积分）" after the title, while a total of 0, or
    // answer mode, appends nothing.
    if ("normal_mode_survey".equals(research.survey_mode) && research.total_score > 0) {
      pointStr = "<font color='#9B9B9B' >（" + research.total_score + "积分）</font>";
    }

    tv_research_title.setText(HtmlUtils.toSpannedHtml(research.title + pointStr));
    // Clearing first keeps a repeated load from stacking a second copy of the questions.
    adapter.clear();
    adapter.addAll(research.content);
    // The score badge is hidden for totals of zero or less but its text is still set; the
    // participant count is likewise shown only when above zero.
    tv_score.setVisibility(research.total_score <= 0 ? View.GONE : View.VISIBLE);
    tv_score.setText(research.total_score + "积分");
    tv_time.setText(research.estimated_time_cost + "分钟");

    int user_count = research.survey_answer_users_count;
    tv_number_join.setVisibility(user_count > 0 ? View.VISIBLE : View.GONE);
    tv_number_join.setText(user_count + "人已参与");
    tv_intro.setText(research.preface);

    tv_desc.setVisibility(TextUtils.isEmpty(research.summary) ? View.GONE : View.VISIBLE);
    tv_desc.setText(research.summary);
  }

  /**
   * 检查答案是否填完
   */

  private void submitAnswers() {
    List<CommitAnswerBean> answerList = new ArrayList<>();
    if (research != null) {
      EventLogger.logPageEventWithExt(this, "app_p_survey_detail", "app_e_submit_survey", research.survey_id,
          "wisdom_survey", research.title,
          EventLogger.newSingleParam("p_survey_id", research.survey_id));

      List<ResearchBean.QuestionBean> questions = adapter.getAllData();
      for (int i = 0; i < questions.size(); i++) {
        ResearchBean.QuestionBean bean = questions.get(i);
        CommitAnswerBean answerBean = new CommitAnswerBean();
        // Text and userInfo questions keep their answer in bean.answered. An optional one left
        // blank still contributes that empty value.
        if ("text".equals(bean.type) || "userInfo".equals(bean.type)) {
          if (bean.content.required && TextUtils.isEmpty(bean.answered)) {
            ToastUtil.showToast("尚未答完所有题目");
            return;
          }
          answerBean.id = bean.id;
          answerBean.value.add(bean.answered);
        } else {
          boolean isOnceSelected = false;
          // Options are numbered from 1 in list order, and each selected option's number is sent
          // as a string. For example, options A, B and C with B and C selected give value ["2",
          // "3"].
          int selectIndex = 1;
          List<ResearchBean.QuestionBean.ContentBean.OptionsBean> answers = bean.content.options;
          for (ResearchBean.QuestionBean.ContentBean.OptionsBean option : answers) {
            // The id is assigned inside the loop, so it is set only when the question has at least
            // one option.
            answerBean.id = bean.id;

            if (option.isSelected) {
              // A selected option of type other also sends the free text from bean.answered in the
              // other field.
              if ("other".equals(option.type)) {
                answerBean.other = bean.answered;
              }
              answerBean.value.add(String.valueOf(selectIndex));
              isOnceSelected = true;
            }
            selectIndex++;
          }

          // A required choice question needs at least one selected option.
          if (bean.content.required && !isOnceSelected) {
            ToastUtil.showToast("尚未答完所有题目");
            return;
          }
        }
        answerList.add(answerBean);
      }
    }

    // Reached only when every question passed validation, or when research is null.
    submitSurvey(survey_id, answerList);
  }

  @SuppressLint("SetTextI18n")
  private void submitSurvey(String survey_id, List<CommitAnswerBean> answerList) {
    KeyboardUtil.hideKeyboard(getCurrentFocus());

    // Gson turns the whole list into one JSON array, one object per question, which is sent as the
    // single answer parameter.
    String answer = new Gson().toJson(answerList);

    addSubscription(ResearchApis.getResearchService(this)
        .submitSurvey(survey_id, answer)
        .compose(RxTransformers.unwrapResponse(this, new DefaultErrorCallback() {
          @Override public void onServerError(int code, String msg) {
            super.onServerError(code, msg);
            // A server error posts SurveySubmitEvent just as a processed response does; a network
            // error does not.
            EventBus.getDefault().post(new SurveySubmitEvent());
          }

          @Override public void onNetworkError(Throwable throwable) {
            super.onNetworkError(throwable);
          }
        }))
        .subscribe(new SafeAction<SubmmitSurverDataBean>() {
          @Override public void process(SubmmitSurverDataBean data) {
            EventBus.getDefault().post(new SurveySubmitEvent());

            // pluginsErrorCode picks the outcome. A value of 0 shows the result panel and the
            // feedback, 1003 (isDid) or 1002 shows a tip dialog, and anything else shows
            // data.message as a toast.
            int errCode = data.pluginsErrorCode;
            boolean isDid = errCode == 1003;

            // 成功
            if (errCode == 0) {
              EventLogger.logPageEvent(StartResearchActivity.this, "app_p_question_detail", "app_e_click_answer",
                  survey_id, research.title);
              EventLogger.logSurveySubmit(StartResearchActivity.this, survey_id, research.title);

              showSubmitResult(data);

              showDescription(data.feedback);
            }

            // 弹窗
            else if (isDid || errCode == 1002) {
              String msg = data.message;
              // Both the button label and the OK action depend on isDid. With 1003, OK always
              // finishes this screen. With 1002, it finishes only when fromSurveyList is set and
              // otherwise opens ResearchListActivity.
              String posi = isDid ? "好的" : "更多调查";
              EventLogger.logSurveyDetailClick(StartResearchActivity.this, survey_id, posi);
              DialogUtil.showTipDialog(StartResearchActivity.this, null, msg, posi, null, new TipDialog.OkListener() {
                @Override public void onOKClick() {
                  if (isDid || fromSurveyList) {
                    finish();
                  } else {
                    startActivity(new Intent(StartResearchActivity.this, ResearchListActivity.class));
                  }
                }
              }, null);
            }

            // Toast
            else {
              ToastUtil.showToast(data.message);
            }
          }
        }));
  }

  void showDescription(String description) {
    // Empty or null feedback leaves the WebView untouched.
    if (TextUtils.isEmpty(description)) return;
    // The feedback is treated as an HTML fragment and wrapped in a minimal document. Loading it
    // with a null base URL makes the WebView use about:blank as its base.
    final String html = "<html> \n" +
        "<body>" +
        description +
        "</body></html>";
    wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }

  @Subscribe(sticky = true)
  public void onEvent(MixedHolder holder) {
    if (holder != null) {

      // Follow state is applied only while the subscription card is showing and the holder's flag
      // is set. A count of 1 marks the icon followed, and any other count unmarks it. This sticky
      // event is not removed here.
      if (holder.flag && sv_wisdom != null && sv_wisdom.getVisibility() == View.VISIBLE) {
        iv_wisdom_care.setSelected(holder.count == 1);
      }
    }
  }

  private void showSubmitResult(final SubmmitSurverDataBean data) {
    StatisticsUtil.logEventWithType(this, "app_p_survey_result",
        PageParams.surveyResult(this, "", survey_id, research.title));

    // Swaps the question list for the completion panel, which also holds the subscription card and
    // the score line.
    fl_complete.setVisibility(View.VISIBLE);
    rv_research.setVisibility(View.GONE);

    SubmmitSurverDataBean.SubscribeInfoBean subscribeInfo = data.subscribeInfo;
    // Everything below, including the more button, the follow icon and the score line, is set up
    // only when the response carries subscribeInfo.
    boolean show_wisdom = subscribeInfo != null;
    sv_wisdom.setVisibility(show_wisdom ? View.VISIBLE : View.GONE);

    if (show_wisdom) {
      tv_more.setOnClickListener(this::onMoreClick);
      final boolean is_follow = subscribeInfo.is_follow;
      final int id = subscribeInfo.id;

      ImageLoader.loadImage(this, subscribeInfo.pic, iv_wisdom_head);
      tv_wisdom_name.setText(subscribeInfo.name);
      iv_wisdom_care.setSelected(is_follow);

      sv_wisdom.setOnClickListener((v) -> this.onWisdomClick(id, subscribeInfo, v));
      iv_wisdom_care.setOnClickListener((v) -> this.onWisdomCareClick(id, subscribeInfo, v));

      // The more button is shown only when recommend_status is 1.
      tv_more.setVisibility(data.recommend_status == 1 ? View.VISIBLE : View.GONE);

      int score = data.score;
      // With a positive score, the text names the points and the account link opens the points
      // mall. With zero or less, the parent of the score text is hidden, along with everything
      // inside it.
      if (score > 0) {
        tv_complete_score.setText(score + " 积分已充入您的账户");
        tv_score_account.setOnClickListener(this::onScoreClick);
      } else {
        View vg = (View) tv_complete_score.getParent();
        vg.setVisibility(View.GONE);
      }
    }
  }

  private void onMoreClick(View view) {
    EventLogger.logSurveyResultView(this, survey_id);
    // When fromSurveyList is true, this screen just finishes. Otherwise ResearchListActivity is
    // started and this screen stays underneath it.
    if (fromSurveyList) {
      finish();
    } else {
      startActivity(new Intent(this, ResearchListActivity.class));
    }
  }

  private void onWisdomClick(int id, SubmmitSurverDataBean.SubscribeInfoBean subscribeInfo, View view) {
    EventLogger.logSurveyMediaClick(this, survey_id, "" + id, subscribeInfo.name);
    RouterHelper.openHost(this,
        "wisdomdetail/" + id);
  }

  private void onWisdomCareClick(final int id, SubmmitSurverDataBean.SubscribeInfoBean subscribeInfo, View view) {
    // Tapping an icon that is already selected does nothing, so this handler only ever follows and
    // never unfollows.
    if (!iv_wisdom_care.isSelected()) {
      EventLogger.logSurveyMediaFollow(this, survey_id, "" + id, subscribeInfo.name);
      subscribeWisdom(id);
    }
  }

  private void onScoreClick(View view) {
    EventLogger.logPointMallClick(this, survey_id);
    String url = WisdomApi.getHost().concat("profile/scoreshop?source=appmed");
    RouterHelper.openUrlWithTitleOptions(this, url, "积分商城", true);
  }

  private void subscribeWisdom(int id) {
    ResearchApis.getResearchService(this)
        .followSubscribe(1, id)
        .compose(RxTransformers.withDefaultErrorHandling(this))
        .subscribe((Action1<BaseResponse>) baseResponse -> handleFollowResponse(baseResponse));
  }

  private void handleFollowResponse(BaseResponse response) {
    // Marks the icon followed without looking at the response, then posts FollowChangedEvent for
    // any other subscribers.
    iv_wisdom_care.setSelected(true);
    EventBus.getDefault().post(new FollowChangedEvent());
  }

  @Subscribe(sticky = true)
  public void onEvent(ResearchSettings label) {
    if (label != null) {
      // A sticky ResearchSettings shows WrongAnswerDialog with its value and is then removed, so
      // the dialog appears once per posting.
      WrongAnswerDialog wrongAnswerDialog = new WrongAnswerDialog(this, label.value);
      wrongAnswerDialog.show();
      EventBus.getDefault().removeStickyEvent(label);
    }
  }

  @Subscribe(sticky = true)
  public void onEvent(ResearchCloseEvent event) {
    if (event != null) {
      // A sticky close request acts like the back button and is removed afterwards, so later
      // registrations do not receive it again.
      onBackPressed();
      EventBus.getDefault().removeStickyEvent(event);
    }
  }
}
