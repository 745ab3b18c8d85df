/*
 * Shows a label, read from a layout attribute, above a grid of tag chips laid out three per row.
 * setChildrens clears the child container, splits the list into rows of three with splitIntoRows,
 * and passes each row to buildRow, which inflates one row view holding a text view and a spacer
 * per slot. Clicking a chip flips the isSub flag on the TagBean itself and swaps its arrow icon,
 * so the toggle state lives in the caller's beans rather than in this view.
 */
package cn.sylatec.medtime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TagBean;

import java.util.List;

public class MedicalDepartmentView extends LinearLayout {

  private TextView labelView;
  private LinearLayout childrenLayout;
  private LayoutInflater inflater;

  public MedicalDepartmentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MedDepart, 0, 0);
    // Reads index 0 of the MedDepart styleable; if the attribute is absent the label is null and
    // the text view stays empty.
    String label = a.getString(0);
    // 必须回收资源
    a.recycle();
    // Kept in a field because buildRow reuses it for every row, chip and spacer it inflates.
    inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_medical_department, this, true);
    labelView = (TextView) findViewById(R.id.label);
    labelView.setText(label);
    childrenLayout = (LinearLayout) findViewById(R.id.children);
  }

  /**
   * Expects rows from splitIntoRows, so rowData always has three slots; a null slot still adds an
   * INVISIBLE chip, which keeps its space so a short last row lines up with the full rows.
   */
  private View buildRow(TagBean[] rowData) {
    // Passing this with attachToRoot false only supplies layout params; setChildrens attaches the
    // row to childrenLayout.
    View rowView = inflater.inflate(R.layout.view_medtime_info_row, this, false);
    LinearLayout row = (LinearLayout) rowView.findViewById(R.id.row);
    for (final TagBean tagBean : rowData) {
      final TextView tv = (TextView) inflater.inflate(R.layout.child_textview, this, false);
      View spacer = inflater.inflate(R.layout.spacer_3dp, this, false);
      if (tagBean != null) {
        tv.setText(tagBean.name);
        if (tagBean.isSub) {
          tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0);
        } else {
          tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0);
        }

        tv.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            tagBean.isSub = !tagBean.isSub;
            if (tagBean.isSub) {
              tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0);
            } else {
              tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0);
            }
          }
        });
      } else {
        tv.setVisibility(INVISIBLE);
      }
      row.addView(tv);
      row.addView(spacer);
    }
    return rowView;
  }

  private static TagBean[][] splitIntoRows(List<TagBean> data) {
    int num = data.size();
    // Ceiling division: 7 tags give 7 / 3 = 2 with remainder 1, so 3 rows, and the last row holds
    // index 6 followed by two nulls.
    int rows = num % 3 == 0 ? num / 3 : num / 3 + 1;
    TagBean[][] tagBeans = new TagBean[rows][3];
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < 3; j++) {
        int index = i * 3 + j;
        if (index < num) {
          tagBeans[i][j] = data.get(index);
        }
      }
    }
    return tagBeans;
  }

  public void setChildrens(List<TagBean> childTags) {
    // Clearing happens before the null or empty check, so passing null or an empty list removes
    // the old chips.
    childrenLayout.removeAllViews();
    if (childTags == null || childTags.isEmpty()) return;
    TagBean[][] rows = splitIntoRows(childTags);
    for (TagBean[] tagBeans : rows) {
      childrenLayout.addView(buildRow(tagBeans));
    }
  }

  public void setLabel(String label) {
    labelView.setText(label);
  }
}
