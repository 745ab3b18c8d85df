/*
 * Shows the selectable options of one question as lettered rows, each with a check box and an
 * optional rounded image. The mode passed to the constructor picks the check box background: 1
 * gives the single-choice drawable, any other value the rectangular one. The check box mirrors
 * OptionsBean.isSelected, so callers change that flag and call notifyDataSetChanged;
 * QuestionAdapter does this and passes the question's inputType as the mode.
 */
package cn.sylatec.medtime.research.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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
 * 问题选项对应的adapter
 */
public class OptionAdapter extends RecyclerArrayAdapter<OptionsBean> {

  /**
   * The question's input type; only 1 is treated as single choice.
   */
  private int mode;

  public OptionAdapter(Context context, int mode) {
    super(context);
    this.mode = mode;
  }

  @Override public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    return new OptionViewHolder(parent, R.layout.adapter_answer);
  }

  @Override @SuppressLint("SetTextI18n")
  public void OnBindViewHolder(BaseViewHolder holder, int position) {
    OptionViewHolder viewHolder = (OptionViewHolder) holder;

    OptionsBean bean = getItem(position);

    // Visibility is set on every bind because rows are recycled. Without an image_url the label is
    // shown, otherwise image_title.
    if(TextUtils.isEmpty(bean.image_url)) {
      viewHolder.imageView.setVisibility(View.GONE);
    } else {
      viewHolder.imageView.setVisibility(View.VISIBLE);
      GlideUtil.withContext(getContext())
        .asBitmap()
        .load(bean.image_url)
        .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(8.0F))})
        .into(viewHolder.imageView);
    }

    boolean isSingleChoice = mode == 1;
    viewHolder.checkBox.setBackgroundResource(isSingleChoice ? R.drawable.selector_research_answer_checkbox
      : R.drawable.selector_research_answer_checkbox_rectangle);
    // The checked state is copied from the bean on each bind, so the bean, not the view, holds the
    // selection.
    viewHolder.checkBox.setChecked(bean.isSelected);

    // Position 0 gives "A.", position 1 gives "B.".
    char ch = (char) ((position) + 'A');
    viewHolder.letterText.setText(ch + ".");
    viewHolder.answerText.setText(TextUtils.isEmpty(bean.image_url) ? bean.label : bean.image_title);
  }

  public static class OptionViewHolder extends BaseViewHolder<OptionsBean> {

    public CheckBox checkBox;
    public ImageView imageView;
    public TextView answerText;
    public TextView letterText;

    public OptionViewHolder(ViewGroup parent, int resId) {
      super(parent, resId);

      checkBox = (CheckBox) itemView.findViewById(R.id.cb_answer);
      imageView = (ImageView) itemView.findViewById(R.id.iv_answer);
      answerText = (TextView) itemView.findViewById(R.id.tv_answer);
      letterText = (TextView) itemView.findViewById(R.id.tv_char);
    }
  }
}
