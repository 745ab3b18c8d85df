/*
 * Lets the user rate a course and its lecturer once. Scores come from the arguments or from
 * setAssessData. If either score is zero or below, the rating bars are editable and the button is
 * enabled; otherwise the bars show the saved scores read-only and the button is greyed out.
 * Submitting checks both bars, sends both scores with rateCourse, and locks the view when the
 * request succeeds.
 */
package cn.sylatec.medtime.broadcast.play;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.fragment.SubscriptionFragment;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.widget.SuperTextView2;

import rx.functions.Action1;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class PlayAssessFragment extends SubscriptionFragment {
  private String courseId;
  /**
   * The course score. Zero or below means not rated yet.
   */
  private float castScore;
  /**
   * The lecturer score. Zero or below means not rated yet.
   */
  private float anchorScore;

  private MaterialRatingBar courseRating;
  private MaterialRatingBar authorRating;
  private SuperTextView2 submitButton;

  public PlayAssessFragment() {
  }

  public static PlayAssessFragment newInstance(String courseId, float castScore, float anchorScore) {
    PlayAssessFragment fragment = new PlayAssessFragment();
    Bundle args = new Bundle();
    args.putString("arg_course_id", courseId);
    args.putFloat("arg_cast_score", castScore);
    args.putFloat("arg_anchor_score", anchorScore);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * This touches the rating bars and the button directly, so it needs onCreateView to have run
   * first.
   */
  public void setAssessData(String courseId, float castScore, float anchorScore) {
    this.courseId = courseId;
    this.castScore = castScore;
    this.anchorScore = anchorScore;
    updateViewState(this.castScore <= 0 || this.anchorScore <= 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_play_assess, container, false);
    initViews(view);
    return view;
  }

  private void loadArguments() {
    if (getArguments() != null) {
      courseId = getArguments().getString("arg_course_id");
      // getFloat returns 0 for a missing key, and 0 counts as not assessed.
      castScore = getArguments().getFloat("arg_cast_score");
      anchorScore = getArguments().getFloat("arg_anchor_score");
    }
  }

  private void initViews(View view) {
    submitButton = (SuperTextView2) view.findViewById(R.id.stv_comment_submit);
    courseRating = (MaterialRatingBar) view.findViewById(R.id.mrb_play_course);
    authorRating = (MaterialRatingBar) view.findViewById(R.id.mrb_play_author);
    submitButton.setOnClickListener(this::onSubmitClick);
    updateViewState(castScore <= 0 || anchorScore <= 0);
  }

  private void onSubmitClick(View view) {
    submitAssess();
  }

  /**
   * Example: castScore 4 and anchorScore 0 give true, so both bars are reset to 0 and made
   * editable, and the purple "提交" button is enabled. Only when both scores are above 0 are they
   * shown read-only beside a grey "已提交" button.
   */
  private void updateViewState(boolean notAssessed) {
    courseRating.setIsIndicator(!notAssessed);
    authorRating.setIsIndicator(!notAssessed);
    courseRating.setRating(notAssessed ? 0 : castScore);
    authorRating.setRating(notAssessed ? 0 : anchorScore);
    submitButton.setEnabled(notAssessed);
    submitButton.setSolid(ContextCompat.getColor(getContext(), notAssessed ? R.color.color_7c6cd9 : R.color.color_aaaaaa));
    submitButton.setText(notAssessed ? "提交" : "已提交");
  }

  private void submitAssess() {
    // The lecturer bar is checked first, so when both bars are empty only the lecturer message
    // appears.
    if (authorRating.getRating() <= 0) {
      ToastUtils2.showStyledToastMessage(getContext(), "讲师评分不能为空！");
      return;
    }
    if (courseRating.getRating() <= 0) {
      ToastUtils2.showStyledToastMessage(getContext(), "课程评分不能为空！");
      return;
    }
    // The fields are updated before the request, so that onSubmitSuccess can show the new scores
    // read-only. If the request fails, the bars stay editable.
    castScore = courseRating.getRating();
    anchorScore = authorRating.getRating();
    addSubscription(BroadcastApiProvider.getService(getContext()).rateCourse(courseId,castScore,anchorScore)
        .compose(RxTransformers.withDefaultErrorHandling(getContext()))
        .subscribe((Action1<BaseResponse>) baseResponse -> {
          onSubmitSuccess(baseResponse);
        }));
  }

  private void onSubmitSuccess(BaseResponse baseResponse) {
    ToastUtils2.showStyledToastMessage(getContext(), "提交成功！");
    updateViewState(false);
  }
}
