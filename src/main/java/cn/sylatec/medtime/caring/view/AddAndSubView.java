/*
 * Numeric stepper: it inflates add and minus image buttons around a ForbidenNumEditText and
 * records in mType how the latest change happened. A button click parses the current text, adjusts
 * the value and writes it back through setNum. A touch on the field marks later edits as typed
 * input. Every text change, whether typed or set in code, reaches the afterTextChanged watcher,
 * which sends the parsed value and mType to the OnNumChangeListener. Callers register that
 * listener and read or write the value with getNum and setNum.
 */
package cn.sylatec.medtime.caring.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.KeyboardUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * description:数量加减View
 */

public class AddAndSubView extends LinearLayout implements View.OnClickListener {

  public static final int TYPE_SUBTRACT = 0;
  public static final int TYPE_ADD = 1;
  /**
   * These are the values passed as the type argument of onNumChanged.
   */
  public static final int TYPE_INPUT = 2;

  /**
   * Cap applied only by the add button; typed text is not limited here.
   */
  private static final int MAX_NUM = 99999;
  private static final float DEFAULT_NUM = 0;
  private ImageView mBtnAdd;
  private ImageView mBtnSub;
  private EditText mEdtCount;

  private OnNumChangeListener mOnNumChangeListener;

  /**
   * Starts at -1 before any interaction. The constructor's setNum runs before a listener can be
   * registered, so that first value is never reported.
   */
  private int mType = -1;
  private View mLayoutView;
  private Context mContext;

  public interface OnNumChangeListener {

    void onNumChanged(View v, int type, float num);
  }

  public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
    this.mOnNumChangeListener = onNumChangeListener;
  }

  public AddAndSubView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflating with this as root attaches the layout and returns this view itself, so listeners
    // receive the AddAndSubView as their view argument.
    mLayoutView = LayoutInflater.from(context).inflate(R.layout.add_sub_view, this);
    this.mContext = context;
    // initView must come first because setNum needs mEdtCount; the watcher is added last, so the
    // default value set in initData fires no callback.
    initView();
    initData();
    setListener();
  }

  private void initView() {
    mBtnAdd = mLayoutView.findViewById(R.id.iv_dosage_add);
    mBtnSub = mLayoutView.findViewById(R.id.iv_dosage_minus);
    // The layout must declare this id as a ForbidenNumEditText, or the cast throws.
    mEdtCount = (ForbidenNumEditText) mLayoutView.findViewById(R.id.edt_count);
    setViewSize(mBtnAdd);
    setViewSize(mBtnSub);
  }

  private void initData() {
    setNum(DEFAULT_NUM);
  }

  private void setListener() {
    mBtnAdd.setOnClickListener(this);
    mBtnSub.setOnClickListener(this);
    mEdtCount.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the field still take focus and place the cursor.
        mType = TYPE_INPUT;
        return false;
      }
    });
    mEdtCount.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // This also fires for setText from the buttons, which set mType to add or subtract just
        // before calling setNum.
        if (mOnNumChangeListener != null) {
          mOnNumChangeListener.onNumChanged(mLayoutView, mType, getNum());
        }
      }
    });
  }

  /**
   * Posting waits until layout, so the sizes are measured. The longer side is then shrunk to the
   * shorter, making the button square, e.g. 48x60 becomes 48x48.
   */
  private void setViewSize(final View v) {
    v.post(new Runnable() {
      @Override
      public void run() {
        int width = v.getWidth();
        int height = v.getHeight();
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        if (width < height) {
          lp.height = width;
        } else if (width > height) {
          lp.width = height;
        }
        v.setLayoutParams(lp);
      }
    });
  }

  /**
   * The keyboard is hidden first. Empty text only resets to 0, even for add, and text that can't
   * be parsed is treated as 0 after its stack trace is printed.
   */
  @Override
  public void onClick(View v) {
    KeyboardUtil.hideKeyboard(v);
    if (TextUtils.isEmpty(mEdtCount.getText().toString())) {
      setNum(0);
      return;
    }
    float num = 0;
    try {
      num = Float.valueOf(mEdtCount.getText().toString());
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (v.getId() == R.id.iv_dosage_add) {
      mType = TYPE_ADD;
      // Below the cap this adds one, e.g. 2.5 becomes 3.5; otherwise the value is set to MAX_NUM.
      setNum(num < MAX_NUM ? num += 1 : MAX_NUM);
    } else if (v.getId() == R.id.iv_dosage_minus) {
      mType = TYPE_SUBTRACT;
      // At zero or below, minus does nothing and fires no change.
      if (num <= 0)
        return;

        num -= 1;
        // 不足1时只减0.5
        if (num < 0) {

        // When subtracting one went negative, half is added back, so the net step is 0.5. For
        // example 0.8 becomes -0.2 and then 0.3, while 0.3 becomes -0.7, then -0.2, then is
        // clamped to 0.
        num += 0.5f;
        if (num < 0) {
          num = 0;
        }
      }
      // Keeps at most one decimal digit, rounding half-even. Locale.US gives a dot separator that
      // parseFloat accepts whatever the device locale, and whole values such as 2.0 format as 2.
      DecimalFormat decimalFormat = new DecimalFormat("#####.#", new DecimalFormatSymbols(Locale.US));
      setNum( Float.parseFloat(decimalFormat.format(num)));
    }
  }

  public void setMiddleDistance(int middleDistance) {
    // Applies the same horizontal padding on both sides of the text and resets vertical padding to
    // 0.
    mEdtCount.setPadding(middleDistance, 0, middleDistance, 0);
  }

  /**
   * String.valueOf on a double always prints a fractional part, e.g. 3 shows as 3.0. Moving the
   * cursor to the end makes further typing append.
   */
  public void setNum(double num) {
    mEdtCount.setText(String.valueOf(num));
    mEdtCount.setSelection(mEdtCount.getText().length());
  }

  /**
   * Blank or non-numeric text reads as 0, so callers and listeners never see a parse exception.
   */
  public float getNum() {
    String s = mEdtCount.getText().toString().trim();
    if (!TextUtils.isEmpty(s)) {
      try {
        return Float.parseFloat(s);
      } catch (NumberFormatException e) {
        return 0;
      }
    }
    return 0;
  }

  public void setAddBtnImageResource(int resId) {
    mBtnAdd.setImageResource(resId);
  }

  public void setSubBtnImageResource(int resId) {
    mBtnSub.setImageResource(resId);
  }

  public void setButtonBgColor(int colorAdd, int colorSub) {
    mBtnAdd.setBackgroundColor(colorAdd);
    mBtnSub.setBackgroundColor(colorSub);
  }
}
