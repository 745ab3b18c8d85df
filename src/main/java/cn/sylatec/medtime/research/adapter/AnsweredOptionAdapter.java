/*
 * Shows the read-only options of an answered question as lettered rows. Each row has an optional
 * rounded image, and its color and status icon show whether the option was chosen and, when
 * answers are marked, whether it was right. OnCreateViewHolder inflates AnsweredOptionHolder rows
 * and OnBindViewHolder fills them from the OptionsBean at that position; InvolvedResearchAdapter
 * builds one of these adapters for each choice question.
 */
package cn.sylatec.medtime.research.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.domain.model.ResearchBean.QuestionBean.ContentBean.OptionsBean;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.GlideUtil;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 已经回答了的选项的adapter（目前供回答列表使用)
 */
public class AnsweredOptionAdapter extends RecyclerArrayAdapter<OptionsBean> {

  public AnsweredOptionAdapter(Context context) {
    super(context);
  }

  @Override public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    return new AnsweredOptionHolder(parent, R.layout.adapter_aleady_answer);
  }

  @Override @SuppressLint("SetTextI18n")
  public void OnBindViewHolder(BaseViewHolder holder, int position) {
    AnsweredOptionHolder viewHolder = (AnsweredOptionHolder) holder;

    OptionsBean bean = getItem(position);

    // Rows are recycled, so the image is hidden or shown on every bind. An empty or null image_url
    // hides it, and the row then shows label instead of image_title.
    if(TextUtils.isEmpty(bean.image_url)) {
      viewHolder.answerImage.setVisibility(View.GONE);
    } else {
      viewHolder.answerImage.setVisibility(View.VISIBLE);
      // The bitmap is center-cropped first and then given corners with an 8dp radius, converted to
      // pixels.
      GlideUtil.withContext(getContext())
        .asBitmap()
        .load(bean.image_url)
        .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(8.0F))})
        .into(viewHolder.answerImage);
    }

    // A chosen option gets one of three looks: a plain highlight with no icon when no correct
    // answer is marked, or the icon shown in its selected state with one color for correct and its
    // unselected state with another color for wrong.
    if(bean.isSelectedOrCorrect) {

      if(!bean.isNeedCorrectAnswer) { //不需要标记正确答案

        viewHolder.applyTextColor(R.color.color_7c6cd9);
        viewHolder.statusIcon.setVisibility(View.GONE);

      } else {

        if(bean.isCorrect) {  //正确

          viewHolder.applyTextColor(R.color.color_5cc695);
          viewHolder.statusIcon.setVisibility(View.VISIBLE);
          viewHolder.statusIcon.setSelected(true);

        } else {              //错误

          viewHolder.applyTextColor(R.color.color_ff8570);
          viewHolder.statusIcon.setVisibility(View.VISIBLE);
          viewHolder.statusIcon.setSelected(false);
        }
      }
    } else {

      // Unchosen options go back to the description color and hide the icon, which clears any
      // state left over from a recycled row.
      viewHolder.applyTextColor(R.color.medtime_desc);
      viewHolder.statusIcon.setVisibility(View.GONE);
    }

    // The letter comes from the position: 0 gives "A.", 2 gives "C.".
    char ch = (char) ((position) + 'A');
    viewHolder.letterText.setText(ch+".");
    viewHolder.answerText.setText(TextUtils.isEmpty(bean.image_url) ? bean.label : bean.image_title);
  }

  public static class AnsweredOptionHolder extends BaseViewHolder<OptionsBean> {

    public ImageView statusIcon;
    public TextView letterText;
    public RelativeLayout answerLayout;
    public TextView answerText;
    public ImageView answerImage;

    public AnsweredOptionHolder(ViewGroup parent, int resId) {
      super(parent, resId);

      statusIcon = (ImageView) itemView.findViewById(R.id.iv_answer_status);
      letterText = (TextView) itemView.findViewById(R.id.tv_char);
      answerText = (TextView) itemView.findViewById(R.id.tv_answer);
      answerImage = (ImageView) itemView.findViewById(R.id.iv_answer);
      answerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_answer);
    }

    /**
     * Resolves the color through the holder's context and applies it to both texts, so the letter
     * and the answer always match.
     */
    public void applyTextColor(int colorId) {
      letterText.setTextColor(ActivityCompat.getColor(getContext(), colorId));
      answerText.setTextColor(ActivityCompat.getColor(getContext(), colorId));
    }
  }
}
