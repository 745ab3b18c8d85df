/*
 * Shows dialogs and styles dialog windows. The show methods first reject a null or finishing
 * context. They then either fill a TipDialog through its chained setters or build a support
 * AlertDialog, and the confirm variants supply default button labels. The set…Dialog… methods take
 * an existing dialog, read its Window attributes and change gravity, size and, for the bottom
 * styles, animation. They do nothing when the dialog has no Window.
 */
package cn.sylatec.medtime.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import cn.sylatec.medtime.dialog.TipDialog;

import cn.sylatec.medtime.R;
/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * 提示对话框
	 */
	public static void showTipDialog(Context context, String title, String content, String okText, String cancelText,
						 TipDialog.OkListener okListener, TipDialog.CancelListener cancelListener) {
		// If the context is invalid, the dialog is silently not shown and neither listener is ever
		// called.
		if (isContextInvalid(context)) {
			return;
		}
		TipDialog tipDialog = new TipDialog(context);
		tipDialog.setCanceledOnTouchOutside(false);//防止鼠标或者手指触碰它之外的部分时，dialog不消失
		tipDialog.setTitle(title)
				.setContent(content)
				.setCancelText(cancelText)
				.setOkText(okText)
				.setOkListener(okListener)
				.setCancelListener(cancelListener)
				.show();
	}

	/**
	 * 确认对话框，未给出的按钮文字用确定 / 取消
	 */
	public static void showConfirmDialog(Context context, String title, String content, String okText, String cancelText,
						 TipDialog.OkListener okListener, TipDialog.CancelListener cancelListener) {
		// TextUtils.isEmpty treats null and "" alike, so either one is replaced. For example,
		// okText "" becomes 确定, while a non-empty label passes through unchanged.
		showTipDialog(context, title, content, TextUtils.isEmpty(okText) ? "确定" : okText,
				TextUtils.isEmpty(cancelText) ? "取消" : cancelText, okListener, cancelListener);
	}

	/**
	 * 不可取消的确认对话框，带隐私协议入口
	 */
	public static void showPersistentConfirmDialog(Context context, String title, String content, String okText, String cancelText,
						 TipDialog.OkListener okListener, TipDialog.CancelListener cancelListener) {
		if (isContextInvalid(context)) {
			return;
		}
		TipDialog tipDialog = new TipDialog(context);
		tipDialog.setCanceledOnTouchOutside(false);//防止鼠标或者手指触碰它之外的部分时，dialog不消失
		tipDialog.setCancelable(false);// nor back: only its buttons close it
		// Same as showConfirmDialog, but with the privacy flag set before show().
		tipDialog.setShowPrivacy(true);
		tipDialog.setTitle(title)
				.setContent(content)
				.setCancelText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText)
				.setOkText(TextUtils.isEmpty(okText) ? "确定" : okText)
				.setOkListener(okListener)
				.setCancelListener(cancelListener)
				.show();
	}

	/**
	 * 显示确认/取消对话框
	 *
	 */
	public static void showOkCancelDialog(Context context, CharSequence title, CharSequence msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		showAlertDialog(context, title, msg, "确定", okListener, "取消", cancelListener);
	}

	/**
	 * 显示提示对话框
	 *
	 */
	public static void showAlertDialog(Context context, CharSequence title, CharSequence msg, CharSequence okText,
			DialogInterface.OnClickListener okListener, CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
		if (isContextInvalid(context)) {
			return;
		}
		// setCancelable(false) makes the back key leave the dialog open, so only the two buttons
		// close it.
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(formatButtonText(cancelText, context), cancelListener)
				.setCancelable(false)
				.create();
		alertDialog.setCanceledOnTouchOutside(false);//防止鼠标或者手指触碰它之外的部分时，dialog不消失
		alertDialog.show();
	}

	/**
	 * 设置Dialog位于底部并动画弹入效果
	 */
	public static void setBottomDialogStyle(Dialog dialog) {
		// 获取Dialog对应的 Window
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			// 获取对应的 Window 布局参数
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// 让Dialog位于底部
			dialogWindow.setGravity(Gravity.BOTTOM);
			// 设置Dialog动画弹出效果
			dialogWindow.setWindowAnimations(R.style.anim_slide_share_from_bottom);
			// 设置 Window 布局参数，宽度填充，高度自适应
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			// The dialog is made cancelable only when a Window exists, because this line sits
			// inside the null check.
			dialog.setCancelable(true);
		}
	}

	/**
	 * 设置Dialog底部透明
	 */
	public static void setTransparentBottomDialog(Dialog dialog) {
		// 获取Dialog对应的 Window
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			// 获取对应的 Window 布局参数
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// 设置Dialog背景全屏半透明
			dialogWindow.setBackgroundDrawableResource(R.color.transparent_35);
			// 让Dialog位于底部
			dialogWindow.setGravity(Gravity.BOTTOM);
			// 设置Dialog动画弹出效果
			dialogWindow.setWindowAnimations(R.style.anim_slide_share_from_bottom);
			// 设置 Window 布局参数，宽度和高度都填充
			params.width = LayoutParams.MATCH_PARENT;
			// Unlike setBottomDialogStyle, the window fills the whole screen and a translucent
			// background colour is set.
			params.height = LayoutParams.MATCH_PARENT;
			dialog.setCancelable(true);
		}
	}

	/**
	 * 设置Dialog在中间的宽度
	 */
	public static void setCenterDialogWidth(Dialog dialog, int width) {
		// 获取Dialog对应的 Window
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow == null) {
			return;
		}
		// 获取对应的 Window 布局参数
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// 让Dialog位于中间
		dialogWindow.setGravity(Gravity.CENTER);
		// 设置 Window 布局参数，宽度按指定值（未指定则自适应），高度自适应
		if (width > 0) {
			// The width is given in dp and converted to pixels. Zero or a negative value, for
			// example 0 or -1, falls back to WRAP_CONTENT.
			params.width = DensityUtil.dp2px(width);
		} else {
			params.width = LayoutParams.WRAP_CONTENT;
		}
		params.height = LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 设置Dialog在右边的宽度
	 */
	public static void setRightDialogWidth(Dialog dialog, int width) {
		// 获取Dialog对应的 Window
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow == null) {
			return;
		}
		// 获取对应的 Window 布局参数
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// 让Dialog位于右边
		dialogWindow.setGravity(Gravity.RIGHT);
		// 设置 Window 布局参数，宽度按指定值（未指定则自适应），高度填充
		if (width > 0) {
			params.width = DensityUtil.dp2px(width);
		} else {
			params.width = LayoutParams.WRAP_CONTENT;
		}
		// The right-side panel always spans the full height, whatever width was chosen.
		params.height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * Activity已被销毁，不能显示对话框
	 */
	private static boolean isContextInvalid(Context context) {
		// A non-null context is cast to Activity, so callers must pass an Activity. A finishing
		// Activity is refused because its window is going away.
		return context == null || ((Activity) context).isFinishing();
	}

	private static CharSequence formatButtonText(CharSequence text, Context context) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		
		// A null or empty label becomes an empty string without styling. Any other label is
		// wrapped in a span with a fixed foreground colour.
		return SpanHelper.create(text).foregroundColor(Color.parseColor("#626262")).build(context);
	}
}
