/*
 * Builds the editable questionnaire: each QuestionHolder binds a QuestionBean and writes the
 * user's answers back into it. bindQuestion sets the number and title, creates the TextWatcher
 * that copies typed text into question.answered, and calls renderAnswerType. renderAnswerType
 * resets the edit area, then either shows the picker row for userInfo questions or builds an
 * OptionAdapter whose clicks go to onOptionClicked. Option clicks and picker choices update the
 * beans and views directly.
 */
package cn.sylatec.medtime.research.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.domain.model.ResearchBean.QuestionBean;
import cn.sylatec.medtime.domain.model.ResearchBean.QuestionBean.ContentBean.OptionsBean;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.dialog.DoctorTitlePicker;
import cn.sylatec.medtime.research.dialog.SelectDialog;
import cn.sylatec.medtime.research.model.DoctorTitleBean;
import cn.sylatec.medtime.research.model.SearchHospitalBean;
import cn.sylatec.medtime.util.DialogUtil;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class QuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {

  public QuestionAdapter(Context context) {
    super(context);
  }

  @Override public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    return new QuestionHolder(parent, R.layout.adapter_question);
  }

  public static class QuestionHolder extends BaseViewHolder {

    private TextView numberText;
    private TextView titleText;
    private RecyclerView optionsList;
    private View questionLayout;
    private EditText answerEdit;
    private ImageView penIcon;
    private TextView promptText;
    private RelativeLayout answerLayout;

    public QuestionHolder(ViewGroup parent, int resId) {
      super(parent, resId);

      numberText = (TextView) itemView.findViewById(R.id.tv_number);
      titleText = (TextView) itemView.findViewById(R.id.tv_question_title);
      optionsList = (RecyclerView) itemView.findViewById(R.id.rv_answer);
      questionLayout = itemView.findViewById(R.id.ll_question);
      answerEdit = (EditText) itemView.findViewById(R.id.et_answer);
      penIcon = (ImageView) itemView.findViewById(R.id.iv_pen);
      promptText = (TextView) itemView.findViewById(R.id.tv_prompt);
      answerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_answer);

      // When the field loses focus, the pen icon and prompt come back only if the field is empty.
      answerEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if(!hasFocus) {
            boolean empty = TextUtils.isEmpty(answerEdit.getText().toString());

            setPromptVisible(empty);
          }
        }
      });

      // Added once per holder. It forwards to the watcher field, which bindQuestion replaces on
      // every bind, so edits reach the question bound last and listeners never pile up.
      answerEdit.addTextChangedListener(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
          if(watcher != null) {
            watcher.onTextChanged(s, start, before, count);
          }
        }

        @Override public void afterTextChanged(Editable s) {

        }
      });
    }

    /**
     * The pen icon and the prompt text are always shown or hidden together.
     */
    private void setPromptVisible(boolean visible) {
      penIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
      promptText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override @SuppressLint("SetTextI18n")
    public void setData(Object data) {
      QuestionBean questionBean = (QuestionBean) data;

      bindQuestion(questionBean);
    }

    /**
     * Null until the first bind; the constructor's listener skips forwarding while it is null.
     */
    private TextWatcher watcher;

    @SuppressLint("SetTextI18n")
    public void bindQuestion(final QuestionBean question) {
      // The zero-based position plus one, padded to two digits: position 0 shows "01", position 11
      // shows "12".
      String position = String.valueOf(getDataPosition()+1);
      numberText.setText(position.length() <= 1 ? "0"+position : position);

      boolean isUserInfo = "userInfo".equals(question.type);

      String source = null;
      SpannableString sups = null;
      if(question.content != null) {

        source = question.content.title;

        if(source != null) {

          // Every non-text question whose inputType is not 1 counts as multiple choice, but
          // userInfo questions never get the (多选) tag.
          boolean isMulti = !"text".equals(question.type) && (question.content.inputType != 1);

          if(!isUserInfo && isMulti) {
            source += "（多选）";
          }
          if(question.content.required) {
            source += " *";

            // After " *" is appended to a title of length n, the span runs from n+1 to n+2, so
            // only the asterisk is colored.
            sups = new SpannableString(source);
            sups.setSpan(new ForegroundColorSpan(0xffff0000),
              source.length()-1,
              sups.length(),
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //必填项末尾添加红色*号
          }
        }
      }

      // Falls back to the plain string, which stays null when content or its title is missing.
      titleText.setText(sups != null ? sups : source);

      // This is assigned before renderAnswerType, so the setText in applyEditState already reports
      // to this question and writes its own answer back unchanged.
      watcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

          // Every keystroke overwrites answered and refreshes the prompt.
          question.answered = answerEdit.getText().toString();
          setPromptVisible(TextUtils.isEmpty(question.answered));
        }

        @Override public void afterTextChanged(Editable s) {

        }
      };

      renderAnswerType(question);
    }

    /**
     * 根据问题类型显示输入框、信息选择或选项列表
     *
     * @param question 问题
     */
    private void renderAnswerType(QuestionBean question) {
      boolean isEditText = "text".equals(question.type);
      boolean isUserInfo = "userInfo".equals(question.type);

      // Resets the keyboard to plain text on every bind; the options branch below may switch it to
      // a decimal number pad.
      answerEdit.setInputType(InputType.TYPE_CLASS_TEXT);
      renderEditField(question);

      showInfoSection(isUserInfo, question);

      if(isEditText || isUserInfo) {

        optionsList.setVisibility(View.GONE);

      } else {

        optionsList.setVisibility(View.VISIBLE);

        // Choice questions must have non-null content and options here; this path does not check
        // them.
        List<OptionsBean> optionsBeans = question.content.options;
        OptionAdapter adapter = new OptionAdapter(getContext(), question.content.inputType);

        //选项中含有 regType 时，输入框使用数字键盘
        boolean doctorNoNumKeyBoard = false;
        // One option with regType set is enough to switch the field to a decimal number pad.
        for(int i = 0,n = optionsBeans.size(); i < n; i++) {
          if(optionsBeans.get(i).regType) {

            doctorNoNumKeyBoard = true;
            break;
          }
        }

        answerEdit.setInputType(doctorNoNumKeyBoard ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL :
          InputType.TYPE_CLASS_TEXT); //数字键盘（可输入小数）/文本键盘

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
          @Override public void onItemClick(int position) {
            onOptionClicked(position, adapter, question);
          }
        });

        optionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionsList.setAdapter(adapter);
        adapter.addAll(optionsBeans);
      }
    }

    /**
     * Field initializers run right after super() has inflated itemView and before the constructor
     * body, so itemView is already available.
     */
    private final TextView infoTitle = (TextView) itemView.findViewById(R.id.tv_info_title);
    private final TextView infoText = (TextView) itemView.findViewById(R.id.tv_info);
    private final View infoLayout = itemView.findViewById(R.id.ll_info);

    @SuppressLint("SetTextI18n")
    private void showInfoSection(boolean isUserInfo, final QuestionBean question) {

      infoLayout.setVisibility(isUserInfo ? View.VISIBLE : View.GONE);

      if(!isUserInfo) {
        return;
      }

      // inputType picks the label: 2 gives 科室, 3 gives 职称, and any other value 医院.
      String txt = "医院";
      if(question.content.inputType == 2) {
        txt = "科室";
      } else if(question.content.inputType == 3) {
        txt = "职称";
      }

      infoTitle.setText(txt);
      infoText.setHint("请选择您的" + txt);
      // Shows the stored answer; when it is empty, the hint appears instead.
      infoText.setText(question.answered);
      infoLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onInfoClick(question, v);
        }
      });
    }

    private void onInfoClick(QuestionBean question, View v) {

      showPicker(question);
    }

    private void renderEditField(QuestionBean question) {

      applyEditState(question, false);
    }

    /**
     * isOther forces a single-line field for the "other" option's free text. Otherwise single
     * choice (inputType 1) gets one line and every other type four lines.
     */
    private void applyEditState(final QuestionBean question, boolean isOther) {

      boolean isRadioButton = question.content.inputType == 1;

      if(isOther || isRadioButton) {

        answerEdit.setSingleLine();
      } else {

        answerEdit.setSingleLine(false);
        answerEdit.setLines(4);
      }

      boolean isEditQuestion = "text".equals(question.type);

      // Text questions always show the edit area. Other types show it only while etVisible is
      // true, which a selected "other" option sets.
      if(isEditQuestion) {

        answerLayout.setVisibility(View.VISIBLE);
      } else {
        //判断是否需要显示问题的编辑区域
        answerLayout.setVisibility(question.etVisible ? View.VISIBLE : View.GONE);
      }

      // The prompt is set before setText; the watcher that setText triggers then computes it again
      // for the same text.
      setPromptVisible(TextUtils.isEmpty(question.answered));
      answerEdit.setText(question.answered);
    }

    void showPicker(final QuestionBean question) {
      answerEdit.requestFocus();
      int inputType = question.content.inputType;

      // inputType 1 opens SelectDialog in hospital mode and 2 in department mode. Each listener
      // stores the chosen value in both the info row and question.answered.
      if(inputType == 1) { //医院

        SelectDialog selectDialog = new SelectDialog(getContext(), true, new SelectDialog.SelectListener() {
          @Override public void onDepartmentSelected(int id, String name) {

          }

          @Override public void onHospitalSelected(SearchHospitalBean bean) {
            infoText.setText(bean.value);
            question.answered = bean.value;
          }
        });
        selectDialog.show();

      }

      else if(inputType == 2) {

        SelectDialog selectDialog = new SelectDialog(getContext(), false, new SelectDialog.SelectListener() {
          @Override public void onDepartmentSelected(int id, String name) {

            infoText.setText(name);
            question.answered = name;
          }

          @Override public void onHospitalSelected(SearchHospitalBean bean) {

          }
        });
        selectDialog.show();

      }

      else {

        // Any other inputType uses DoctorTitlePicker, whose callback stores the chosen title text
        // the same way.
        new DoctorTitlePicker(getContext(), new DoctorTitlePicker.DoctorTitleListener() {
          @Override public void onTitleSelected(DoctorTitleBean bean) {

            infoText.setText(bean.text);
            question.answered = bean.text;
          }
        }).dismiss();
      }
    }

    private void onOptionClicked(int position, OptionAdapter adapter, QuestionBean question) {
      OptionsBean optionsBean = adapter.getItem(position);

      boolean isSingleChoice = question.content.inputType == 1;
      // A maxNumber below zero also removes the limit, because only values above 0 are checked.
      int maxAllow = question.content.maxNumber;

      if(isSingleChoice) {

        // Single choice clears every option first. If the option being cleared was a selected
        // "other", its edit area is hidden and re-rendered before the new choice is marked.
        List<OptionsBean> beans = adapter.getAllData();
        for(OptionsBean bean : beans) {
          if("other".equals(bean.type) && bean.isSelected) {

            question.etVisible = false;
            renderEditField(question);
          }

          bean.isSelected = false;
        }

        optionsBean.isSelected = true;
        adapter.notifyDataSetChanged();
      } else {

        if(!optionsBean.isSelected && maxAllow > 0) { //判断是否超过(多选的)选择上限 (最大数量为0，则表示没有限制)

          // The limit is checked only when adding a selection. With maxNumber 3 and three options
          // already selected, a fourth click shows the tip and changes nothing; deselecting always
          // goes through.
          int count = 0;
          List<OptionsBean> mlist = adapter.getAllData();
          for(OptionsBean mb : mlist) {
            if(mb.isSelected) {
              ++count;
            }
          }

          if(count >= maxAllow) {

            DialogUtil.showTipDialog(answerLayout.getContext(), null, "最多只能选择" + maxAllow + "个", "好的",
              null, null, null);
            return;
          }
        }

        optionsBean.isSelected = !optionsBean.isSelected;
        adapter.notifyDataSetChanged();
      }

      // Selecting or deselecting the "other" option shows or hides the edit area and moves focus
      // into or out of it. Under single choice it is always selected at this point.
      boolean isOtherQuestion = "other".equals(optionsBean.type);
      if(isOtherQuestion) {

        question.etVisible = optionsBean.isSelected;
        applyEditState(question, isOtherQuestion);

        if(question.etVisible) {
          answerEdit.requestFocus();
        } else {
          answerEdit.clearFocus();
        }
      }
    }
  }
}
