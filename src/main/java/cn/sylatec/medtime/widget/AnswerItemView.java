/*
 * Row with an avatar, a name and a value, first filled from XML attributes and later overwritten
 * by bindStat from an AnswerStatBean. Which figure appears as the value depends on the sortBy key.
 * The avatar is loaded with Glide through a circle transformation, but only while the host
 * Activity has not been destroyed.
 */
package cn.sylatec.medtime.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.AnswerStatBean;
import cn.sylatec.medtime.util.CircleTransformation;

import com.bumptech.glide.Glide;

public class AnswerItemView extends RelativeLayout {

  private ImageView avatarView;
  private TextView nameView;
  private TextView valueView;

  /**
   * Both shorter constructors chain into the three-argument one, so inflation and attribute
   * reading happen in one place.
   */
  public AnswerItemView(Context context) {
    this(context, null);
  }

  public AnswerItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AnswerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_answer_item, this);
    // A missing attribute yields null.
    TypedArray a =
        getContext().obtainStyledAttributes(attrs, R.styleable.AnswerItemView, defStyleAttr, 0);
    Drawable avatar = a.getDrawable(R.styleable.AnswerItemView_atvIcon);
    String name = a.getString(R.styleable.AnswerItemView_atvName);
    String value = a.getString(R.styleable.AnswerItemView_atvNum);
    // Recycled only after all three values are read, since the TypedArray cannot be used
    // afterwards.
    a.recycle();

    avatarView = (ImageView) findViewById(R.id.img_avatar);
    avatarView.setImageDrawable(avatar);
    nameView = (TextView) findViewById(R.id.txt_name);
    nameView.setText(name);
    valueView = (TextView) findViewById(R.id.txt_value);
    valueView.setText(value);
  }

  /**
   * Activity.isDestroyed exists from API 17; on older devices or non-Activity contexts this
   * returns true and the load goes ahead. Glide refuses to start a load for a destroyed Activity.
   */
  @TargetApi(17) private boolean isContextAlive() {
    if ((getContext() instanceof Activity)
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return !((Activity) getContext()).isDestroyed();
    }
    return true;
  }

  /**
   * A null bean leaves the row untouched. A sortBy other than "completeNum" or "rightNum" sets the
   * name but keeps the previous value text.
   */
  public void bindStat(AnswerStatBean bean, String sortBy) {
    if (bean != null) {
      nameView.setText(bean.username);
      if ("completeNum".equals(sortBy)) {
        valueView.setText(bean.getAnswerNum());
      } else if ("rightNum".equals(sortBy)) {
        valueView.setText(bean.getCorrectPercent());
      }
      if (isContextAlive()) {
        Glide.with(getContext())
            .load(bean.userPhoto)
            .placeholder(2130837688)
            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleTransformation(getContext())})
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
            .into(avatarView);
      }
    }
  }
}
