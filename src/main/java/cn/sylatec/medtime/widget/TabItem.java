/*
 * Bottom-tab text view that swaps its top icon and text color when selected. Callers set both
 * colors and call setIconText before the first setSelected. Until then the fields hold 0, which
 * gives no icon and a fully transparent text color.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * 自定义TabItem
 */
public class TabItem extends AppCompatTextView {

  private int mTextColorSelect;
  private int mTextColorNormal;
  private int mIconSelect;
  private int mIconNormal;

  public TabItem(Context context) {
    this(context, null);
  }

  public TabItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setGravity(Gravity.CENTER);
  }

  /**
   * 设置textsize
   *
   * @param size size
   */
  public void setTextSize(int size) {
    // Treats the value as raw pixels, unlike the inherited float overload, which uses sp.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * 设置选中的颜色
   */
  public void setTextColorSelect(int textColorSelect) {
    mTextColorSelect = textColorSelect;
  }

  /**
   * 设置未选中颜色
   */
  public void setTextColorNormal(int textColorNormal) {
    this.mTextColorNormal = textColorNormal;
  }

  public void setIconText(ItemData data) {
    // Both values are used as drawable resource ids in setSelected.
    this.mIconSelect = data.count;//选中的icon
    this.mIconNormal = data.index;//非选中的icon
    setText(data.label);
  }

  @Override public void setSelected(boolean selected) {
    if (selected) { //选中
      // The icon sits above the text, and passing 0 for the other sides leaves them without a
      // drawable.
      setCompoundDrawablesWithIntrinsicBounds(0, mIconSelect, 0, 0);
      setTextColor(mTextColorSelect);
    } else {
      setCompoundDrawablesWithIntrinsicBounds(0, mIconNormal, 0, 0);
      setTextColor(mTextColorNormal);
    }
    invalidate();
  }
}
