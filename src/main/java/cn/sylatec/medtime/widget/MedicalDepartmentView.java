/*
 * Labeled group of selectable tags: the label and an optional icon come from XML attributes, and
 * setChildrens fills a flow layout with one tag per bean. Selection state lives in each bean's
 * isSub flag. The adapter reads that flag to preselect tags and writes it back as the user toggles
 * them, so the caller's list holds the choices after interaction.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TagBean;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;
import java.util.Set;

public class MedicalDepartmentView extends LinearLayout {

  private TextView labelTextView;
  private TagFlowLayout mFlowLayout;

  public MedicalDepartmentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MedDepart, 0, 0);
    // Reads attributes by position in the R.styleable.MedDepart array, so the order of its entries
    // decides which value is the label and which is the icon.
    String label = array.getString(1);
    Drawable icon = array.getDrawable(0);
    array.recycle();
    inflate(context, R.layout.custom_view_medical_department, this);
    labelTextView = (TextView) findViewById(R.id.med_title);
    labelTextView.setText(label);
    if (icon != null) {
      // The constructor puts the icon above the text, while setIcon places it at the left.
      labelTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }
    mFlowLayout = (TagFlowLayout) findViewById(R.id.med_child);
  }

  public void setIcon(Drawable icon) {
    labelTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
  }

  public void setLabel(String label) {
    labelTextView.setText(label);
  }

  public void setChildrens(final List<TagBean> beans) {
    // Clearing first means a null or empty list leaves the group with no tags.
    mFlowLayout.removeAllViews();
    if (null == beans || beans.isEmpty()) {
      return;
    }
    final TagAdapter<TagBean> adapter =
        new TagAdapter<TagBean>(beans) {
          @Override
          public View getView(FlowLayout parent, int position, TagBean bean) {
            TextView tv = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_flow_layout_med_depart_row, parent, false);
            tv.setText(bean.name);
            return tv;
          }

          @Override
          public boolean setSelected(int position, TagBean bean) {
            // Returning isSub makes the flow layout show already subscribed tags as checked when
            // the adapter is set.
            return bean.isSub;
          }

          @Override
          public void unSelected(int position, View view) {
            // Writes the selection straight into the caller's list, so the same TagBean objects
            // carry the result back.
            beans.get(position).isSub = false;
          }

          @Override
          public void onSelected(int position, View view) {
            beans.get(position).isSub = true;
          }
        };
    mFlowLayout.setAdapter(adapter);
    mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
      @Override
      public void onSelected(Set<Integer> selectPosSet) {
        // Rebinding after every change keeps the tag views in step with the isSub flags.
        adapter.notifyDataChanged();
      }
    });
  }
}
