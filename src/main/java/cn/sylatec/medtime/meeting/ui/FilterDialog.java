/*
 * Shows a bottom-anchored dialog with three filter sections (field, time, address), each drawn and
 * tracked by its own adapter inside one RecyclerView. Reset clears all three adapters; confirm
 * reads the current selection from each one, hands the results to the listener and closes the
 * dialog. show() asks every adapter to refresh its selection, opens the dialog and then wipes all
 * selections if markDismissed() was called since the last show. Any dismissal, from any path,
 * clears the shared subscription container.
 */
package cn.sylatec.medtime.meeting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.adapter.AddressFilterAdapter;
import cn.sylatec.medtime.meeting.adapter.AddressFilterItem;
import cn.sylatec.medtime.meeting.adapter.FieldFilterAdapter;
import cn.sylatec.medtime.meeting.adapter.FieldFilterItem;
import cn.sylatec.medtime.meeting.adapter.TimeFilterAdapter;
import cn.sylatec.medtime.meeting.adapter.TimeFilterItem;
import cn.sylatec.medtime.meeting.model.AddressBean;
import cn.sylatec.medtime.meeting.model.FieldBean;
import cn.sylatec.medtime.meeting.model.RequestDateParamBean;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog {
    private final Context context;
    private final View contentView;
    private Dialog dialog;
    private Window dialogWindow;
    private OnFilterConfirmListener confirmListener;

    private FieldFilterAdapter fieldBinder;
    private TimeFilterAdapter dateBinder;
    private AddressFilterAdapter addressBinder;
    private RecyclerView recyclerView;
    /**
     * Set only by markDismissed() and read and cleared by show(), so one call causes exactly one
     * reset.
     */
    private boolean dismissed;

    /**
     * clear() unsubscribes everything added so far but leaves the container usable, so one
     * instance serves every opening of the dialog.
     */
    protected final rx.subscriptions.CompositeSubscription dismissListeners = new rx.subscriptions.CompositeSubscription();

    public FilterDialog(Context context, OnFilterConfirmListener listener) {
        this.context = context;
        this.confirmListener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_filter, null, false);
        dialog = new Dialog(context, R.style.widthMatchScreenDialog);
        dialog.setContentView(contentView);
        dialogWindow = dialog.getWindow();
        // Only the gravity is set here; the width and height are applied in show(), after the
        // window has been shown.
        dialogWindow.setGravity(Gravity.BOTTOM);
        // A dismiss listener runs for every way the dialog closes (close button, confirm, cancel),
        // not just for the calls to dismiss() in this class.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                dismissListeners.clear();
            }
        });

        initViews();
    }

    private void initViews() {
        contentView.findViewById(R.id.iv_cancel).setOnClickListener(v -> onCloseClick(v));
        fieldBinder = new FieldFilterAdapter();
        dateBinder = new TimeFilterAdapter();
        addressBinder = new AddressFilterAdapter();

        contentView.findViewById(R.id.tv_reset).setOnClickListener(v -> onResetClick(v));
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(v));

        recyclerView = ((RecyclerView) contentView.findViewById(R.id.rv));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // One marker object per section; the order of this list is the top-to-bottom order of the
        // sections.
        List<Object> items = new ArrayList<>();
        items.add(new FieldFilterItem());
        items.add(new TimeFilterItem());
        items.add(new AddressFilterItem());
        // Each marker class is registered to its adapter, so the RecyclerView picks the binder
        // from the item's class.
        me.drakeet.multitype.MultiTypeAdapter adapter = new me.drakeet.multitype.MultiTypeAdapter(items);
        adapter.register(FieldFilterItem.class, fieldBinder);
        adapter.register(TimeFilterItem.class, dateBinder);
        adapter.register(AddressFilterItem.class, addressBinder);
        recyclerView.setAdapter(adapter);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onResetClick(View v) {
        EventLogger.logPageView(context, "app_p_conf", "app_e_reset");
        fieldBinder.resetFilter();
        dateBinder.resetFilter();
        // The address section is cleared with clearSelection() rather than resetFilter(); show()
        // makes the same three calls.
        addressBinder.clearSelection();
    }

    private void onConfirmClick(View v) {
        // 查询
        EventLogger.logPageView(context, "app_p_conf", "app_e_confirm");
        ArrayList<FieldBean> fieldList = fieldBinder.getSelectedFields();
        RequestDateParamBean dateParam = dateBinder.getSelectedDateParam();
        ArrayList<AddressBean> addressList = addressBinder.getSelectedAddresses();
        // The dialog still closes when no listener is set; the selection is then simply dropped.
        if (confirmListener != null) {
            confirmListener.onFilterConfirm(fieldList, dateParam, addressList);
        }
        dismiss();
    }

    // Makes the next show() reset all filters
    public void markDismissed() {
        dismissed = true;
    }

    public void show() {
        // 更新状态
        fieldBinder.refreshSelection();
        dateBinder.refreshSelection();
        addressBinder.refreshSelection();

        dialog.show();

        // 清除状态
        if (dismissed) {
            fieldBinder.resetFilter();
            dateBinder.resetFilter();
            addressBinder.clearSelection();
        }
        dismissed = false;

        // Width equals the screen width; height is the screen height less 50dp. For example, if
        // the screen is 1920px high and dp2px(50) returns 150, the height is 1770px.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ScreenUtil.getScreenWidth(context);
        p.height = ScreenUtil.getScreenHeight(context) - DensityUtil.dp2px(50);
        dialogWindow.setAttributes(p);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnFilterConfirmListener {
        void onFilterConfirm(ArrayList<FieldBean> fields, RequestDateParamBean dateParam, ArrayList<AddressBean> addressList);
    }
}
