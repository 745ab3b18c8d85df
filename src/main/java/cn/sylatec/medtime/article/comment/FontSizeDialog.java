/*
 * Shows a full-screen dialog with a font-size seek bar and two share buttons, and passes their
 * events to listeners the caller sets. The starting size comes from the arguments written by
 * newInstance. Cancel only dismisses. Both listeners live only in fields, not in the arguments, so
 * each shown instance must have them set, and without them the seek bar and share taps do nothing.
 */
package cn.sylatec.medtime.article.comment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.article.R;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import rx.subscriptions.CompositeSubscription;

public class FontSizeDialog extends DialogFragment {
  protected final CompositeSubscription subscriptions = new CompositeSubscription();
  OnSeekChangeListener seekListener;
  ShareTargetListener shareListener;

  /**
   * The size is stored under "article_font_size", and onCreateDialog reads it back with a default
   * of 0.
   */
  public static FontSizeDialog newInstance(int textSize) {
    FontSizeDialog dialog = new FontSizeDialog();
    Bundle args = new Bundle();
    args.putInt("article_font_size", textSize);
    dialog.setArguments(args);
    return dialog;
  }

  public void setSeekListener(OnSeekChangeListener listener) {
    seekListener = listener;
  }

  public void setShareListener(ShareTargetListener listener) {
    shareListener = listener;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    Bundle arguments = getArguments();
    int textSize = arguments.getInt("article_font_size", 0);
    View layout = View.inflate(activity, R.layout.dialog_font, null);
    layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
    layout.findViewById(R.id.ll_wechat_friend).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (shareListener != null) {
          // false means the friend target; the circle button below passes true.
          shareListener.onShareTargetSelected(false);
        }
      }
    });
    layout.findViewById(R.id.ll_wechat_circle).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (shareListener != null) {
          shareListener.onShareTargetSelected(true);
        }
      }
    });
    IndicatorSeekBar seekBar = (IndicatorSeekBar) layout.findViewById(R.id.isb);
    // The progress is set before the listener is attached, so the starting value never reaches
    // seekListener.
    seekBar.setProgress(textSize);
    seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
      // Only this callback is forwarded. Like the share taps, it does nothing without a seek
      // listener.
      @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (seekListener != null) {
          seekListener.onStopTrackingTouch(seekBar);
        }
      }

      @Override public void onSeeking(SeekParams seekParams) {

      }

      @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

      }
    });
    // Touches outside do not close it, but setCancelable is left alone, so the back key still
    // does.
    Dialog dialog = new Dialog(activity, R.style.dialog2);
    dialog.setContentView(layout);
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow()
        .getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    dialog.getWindow()
        .getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
    dialog.getWindow()
        .getAttributes().flags = 2;
    dialog.getWindow()
        .getAttributes().dimAmount = 0.5f;
    dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
    return dialog;
  }

  /**
   * Reports which of the two share buttons was tapped, as a single boolean.
   */
  public interface ShareTargetListener {
    void onShareTargetSelected(boolean shareToFriendCircle);
  }
}
