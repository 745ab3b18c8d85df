/*
 * Task row with an icon, a title, a description and a status button. The constructor fills the
 * title and description from XML attributes, and bindView then overwrites all four parts from a
 * TaskBean. The button's fill color depends on whether the task's button is disabled.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TaskBean;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ImageLoader;

/**
 * 任务item组件定义
 *
 */
public class TaskItemView extends RelativeLayout {

  private ImageView mIconView;
  private TextView mTitleView;
  private TextView mDescView;
  private SuperTextView2 mStatusView;

  public TaskItemView(Context context) {
    this(context, null);
  }

  public TaskItemView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.custom_view_task_item, this);
    TypedArray array = getContext()
        .obtainStyledAttributes(attrs, R.styleable.TaskItemView, defStyleAttr, 0);
    array.getDrawable(1);
    // Reads by position in the R.styleable.TaskItemView array: index 2 gives the title and index 0
    // the description.
    String title = array.getString(2);
    String desc = array.getString(0);
    array.recycle();
    mIconView = (ImageView) findViewById(R.id.iconFont);
    mTitleView = (TextView) findViewById(R.id.title);
    mTitleView.setText(title);
    mDescView = (TextView) findViewById(R.id.desc);
    mDescView.setText(desc);
    mStatusView = (SuperTextView2) findViewById(R.id.status);
  }

  public void bindView(TaskBean data) {
    // A null bean leaves the view showing whatever it last displayed.
    if (null != data) {
      ImageLoader.loadImageDirect(getContext(),data.icon,mIconView);
      mTitleView.setText(data.title);
      // The description is treated as HTML and converted to styled text before display.
      mDescView.setText(HtmlUtils.toSpannedHtml(data.description));
      mStatusView.setText(data.button_text);
      // Only the background fill changes with the disabled flag: color_cacaca when disabled and
      // color_8068e0 otherwise, while the button text is set in both cases.
      mStatusView.setSolid(
          ContextCompat.getColor(getContext(),data.button_disabled ? R.color.color_cacaca : R.color.color_8068e0));
    }
  }
}
