/*
 * Lists the questions a user has already answered, read-only. InvolvedResearchHolder.setData casts
 * the item to QuestionBean and calls bindQuestion. bindQuestion writes a two-digit number and an
 * HTML title with required and points suffixes. renderOptions then shows either the stored text
 * answer in an edit field or a nested list backed by AnsweredOptionAdapter.
 */
package cn.sylatec.medtime.research.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.medtime.domain.model.ResearchBean.QuestionBean;
import cn.sylatec.medtime.domain.model.ResearchBean.QuestionBean.ContentBean.OptionsBean;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.util.DensityUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * 已经回答了的调研问题列表的adapter
 */
public class InvolvedResearchAdapter extends RecyclerArrayAdapter<QuestionBean> {

  public InvolvedResearchAdapter(Context context) {
    super(context);
  }

  @Override public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    return new InvolvedResearchHolder(parent, R.layout.adapter_involved_research);
  }

  public static class InvolvedResearchHolder extends BaseViewHolder {

    private TextView numberText;
    private TextView titleText;
    private RecyclerView optionsList;
    private EditText answerEdit;

    public InvolvedResearchHolder(ViewGroup parent, int resId) {
      super(parent, resId);

      numberText = (TextView) itemView.findViewById(R.id.tv_number);
      titleText = (TextView) itemView.findViewById(R.id.tv_question_title);
      optionsList = (RecyclerView) itemView.findViewById(R.id.rv_answer);
      answerEdit = (EditText) itemView.findViewById(R.id.et_answer);
    }

    @Override @SuppressLint("SetTextI18n")
    public void setData(Object data) {
      QuestionBean questionBean = (QuestionBean) data;

      bindQuestion(questionBean);
    }

    @SuppressLint("SetTextI18n")
    public void bindQuestion(QuestionBean question) {
      // getDataPosition is zero-based, so 1 is added. Single digits get a leading zero: position 0
      // shows "01", position 10 shows "11".
      String position = String.valueOf(getDataPosition()+1);
      numberText.setText(position.length() <= 1 ? "0"+position : position);

      String title = question.content.title;
      // Only text questions get the required or optional tag. The size attribute holds the pixel
      // value of 16dp.
      if("text".equals(question.type)) {
        if(question.content.required) {
          title += "<font color='#9B9B9B' size='"+DensityUtil.dp2px(16.0F)+"px' >（必填）</font>"; //添加 必填 title
        } else {
          title += "<font color='#9B9B9B' size='"+DensityUtil.dp2px(16.0F)+"px' >（非必填）</font>"; //添加 非必填 title
        }
      }
      // A score of zero or less adds no tag; a score of 5 appends "（5积分）".
      if(question.score > 0) {
        title += "<font color='#9B9B9B' size='"+DensityUtil.dp2px(16.0F)+"px' >（"+question.score+"积分）</font>"; //添加 积分 title
      }

      // Html.fromHtml parses the font tags, so the question title itself is also read as HTML.
      titleText.setText(Html.fromHtml(title));

      renderOptions(question);
    }

    private void renderOptions(QuestionBean question) {
      // Exactly one of the edit field and the options list is visible. Both are set on every bind
      // because holders are reused.
      if("text".equals(question.type)) {

        answerEdit.setVisibility(View.VISIBLE);
        optionsList.setVisibility(View.GONE);
        answerEdit.setText(question.answered);

      } else {

        answerEdit.setVisibility(View.GONE);
        optionsList.setVisibility(View.VISIBLE);

        List<OptionsBean> optionsBeans = question.content.options;
        // Each bind creates a new nested adapter and layout manager, so the inner list never keeps
        // the options of a question bound earlier.
        AnsweredOptionAdapter adapter = new AnsweredOptionAdapter(getContext());

        optionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionsList.setAdapter(adapter);
        adapter.addAll(optionsBeans);
      }
    }
  }
}
