/*
 * Shows a group-buy list in a fixed-width dialog that can't be cancelled. The constructor inflates
 * the layout and fills a GroupBuyAdapter with the given data. It also adds a divider and item
 * spacing, then builds the AlertDialog. show displays the dialog and then sizes its window. The
 * close icon hides the dialog, and dismiss removes it.
 */
package cn.sylatec.medtime.broadcast.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sylatec.medtime.adapter.BlankItemDecoration;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.adapter.GroupBuyAdapter;
import cn.sylatec.medtime.domain.model.GroupBuyBean;
import cn.sylatec.medtime.util.DensityUtil;

import java.util.List;

/**
 * 课程团购层
 */

public class GroupBuyDialog {
    private RecyclerView recyclerView;
    private final GroupBuyAdapter adapter;
    private final AlertDialog dialog;
    /**
     * The tallest the dialog may be, in pixels, converted from 340dp when the object is created.
     */
    private int maxHeight = DensityUtil.dp2px(340F);

    public GroupBuyDialog(Context context, List<GroupBuyBean> data) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_group_buy, null, false);
        recyclerView = dialogView.findViewById(R.id.rv);
        View close = dialogView.findViewById(R.id.iv_hide);
        // The listener refers to dialog, which is only assigned at the end of the constructor. It
        // is read when the icon is clicked, after construction, so it is set by then.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide only makes the window invisible. The same dialog can be shown again with
                // show, unlike after dismiss.
                dialog.hide();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupBuyAdapter(context, false);
        adapter.addItems(data);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_divide_line));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.addItemDecoration(new BlankItemDecoration() {

            int firstTopMargin = DensityUtil.dp2px(20F);
            int spacing = DensityUtil.dp2px(15F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 15dp below it. The first item gets 20dp above it and the others
                // 15dp, so two neighbours are 30dp apart, plus the divider.
                outRect.bottom = spacing;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = firstTopMargin;
                } else {
                    outRect.top = spacing;
                }
            }
        });
        // Because the dialog can't be cancelled, the back key and taps outside don't close it.
        // Only the close icon or dismiss does.
        dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
        // The window's size is set after show, on the window that is already displayed.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager wm = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // If maxHeight is 1020 px, a screen 1920 px tall gets a 1020 px dialog. A screen 800 px
        // tall is shorter than the limit, so the dialog wraps its content instead.
        if (dm.heightPixels < maxHeight) {
            // -2 is the value of WRAP_CONTENT in the platform's layout params.
            wl.height = -2;
        } else {
            wl.height = maxHeight;
        }
        // The width is always 320dp, whatever the screen width.
        wl.width = DensityUtil.dp2px(320F);
        window.setAttributes(wl);
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
