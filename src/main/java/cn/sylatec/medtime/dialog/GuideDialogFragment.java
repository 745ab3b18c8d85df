package cn.sylatec.medtime.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.tracking.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户中心引导页
 */
public class GuideDialogFragment extends DialogFragment {
    /**
     * 当前显示
     */
    private int     currentIndex = 0;
    /**
     * 是否显示在顶部
     */
    public  boolean isTop        = true;

    public GuideDialogFragment() {
    }

    /**
     * A position of 0 places the guide at the top, and any other value places it at the bottom.
     * guideImgs holds image resource ids shown in order.
     */
    public static GuideDialogFragment newInstance(int margin, int position, int[] guideImgs) {
        Bundle args = new Bundle();
        args.putInt("margin", margin);
        args.putIntArray("guideImg", guideImgs);
        args.putInt("isTop", position);
        GuideDialogFragment fragment = new GuideDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_center_guide, container, false);

        View flGuide = view.findViewById(R.id.fl_guide);
        ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
        int margin = getArguments().getInt("margin");
        // A missing key counts as 0, which means top.
        isTop = (getArguments().getInt("isTop", 0) == 0);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A window feature must be requested before the dialog gets its content view, so this
        // stays in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (!isTop) {
            // In bottom mode the margin is applied twice: once as the image's bottom margin and
            // once as window padding. For example, a margin of 100 gives 100 of each.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivGuide.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = margin;
            ivGuide.setLayoutParams(params);
        }
        window.getDecorView().setPadding(0, isTop ? margin : 0, 0, isTop ? 0 : margin);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = isTop ? Gravity.TOP : Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Bottom mode fills the height so the image's BOTTOM gravity has room to take effect. Top
        // mode only wraps the image.
        layoutParams.height = isTop ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        final int[] guideImgs = getArguments().getIntArray("guideImg");
        // With a null array, nothing is shown and clicks do nothing. An empty array fails at index
        // 0, so guideImgs must have at least one entry.
        if (guideImgs != null) {
            ivGuide.setImageResource(guideImgs[currentIndex]);
            flGuide.setOnClickListener(v -> showNextGuide(guideImgs, ivGuide, v));
        }
        return view;
    }

    /**
     * 按顺序显示下一个引导页
     *
     * @param guideImgs 要显示的引导页照片数组
     * @param ivGuide 要显示引导页照片的imageview
     * @param v 点击的view
     */
    private void showNextGuide(int[] guideImgs, ImageView ivGuide, View v) {
        // A click on the last image calls dismiss(). Earlier clicks advance to the next image.
        if (currentIndex == guideImgs.length - 1) {
            dismiss();
        } else {
            currentIndex++;
            ivGuide.setImageResource(guideImgs[currentIndex]);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, however the guide was closed.
        EventBus.getDefault().post(new RefreshEvent());
    }
}
