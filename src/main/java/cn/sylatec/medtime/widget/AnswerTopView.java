/*
 * Shows a title from an XML attribute above three AnswerItemView rows. bindStats fills the rows in
 * order from the first three list entries.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.AnswerStatBean;

import java.util.List;

public class AnswerTopView extends LinearLayout {
  private AnswerItemView firstItem;
  private AnswerItemView secondItem;
  private AnswerItemView thirdItem;

  public AnswerTopView(Context context) {
    this(context, null);
  }

  public AnswerTopView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AnswerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_answer_top, this);
    TypedArray a =
        getContext().obtainStyledAttributes(attrs, R.styleable.AnswerTopView, defStyleAttr, 0);
    String title = a.getString(R.styleable.AnswerTopView_atvTitle);
    a.recycle();

    TextView tvTitle = (TextView) findViewById(R.id.txt_title);
    tvTitle.setText(title);
    // The ai_1 to ai_3 views in view_answer_top must be AnswerItemView instances, or these casts
    // fail.
    firstItem = (AnswerItemView) findViewById(R.id.ai_1);
    secondItem = (AnswerItemView) findViewById(R.id.ai_2);
    thirdItem = (AnswerItemView) findViewById(R.id.ai_3);
  }

  /**
   * Rows with no matching entry keep their earlier content; with two stats, for example, the third
   * row keeps its XML values. Entries past the third are ignored, and a null or empty list changes
   * nothing.
   */
  public void bindStats(String sortBy, List<AnswerStatBean> stats) {
    if (stats != null && !stats.isEmpty() && stats.size() > 0) {
      firstItem.bindStat(stats.get(0), sortBy);
      if (stats.size() > 1) {
        secondItem.bindStat(stats.get(1), sortBy);
        if (stats.size() > 2) {
          thirdItem.bindStat(stats.get(2), sortBy);
        }
      }
    }
  }
}
