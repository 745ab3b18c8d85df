/*
 * Consent dialog that shows a rights statement link and an agree checkbox. Ticking the checkbox
 * enables and recolors the agree button. A click on that button runs the caller's listener, and
 * the link opens a license page chosen by licenseId. The close icon only dismisses.
 */
package cn.sylatec.medtime.broadcast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.widget.SuperTextView2;

public class AgreeCollectInfoDialog extends Dialog {


    private Context context;
    // 权利声明
    private TextView bookLinkView;
    // 同意复选框
    private CheckBox agreeCheckBox;
    private SuperTextView2 agreeButton;
    /**
     * Set directly as the agree button's click listener; the dialog does not dismiss itself on
     * confirm, so the listener decides what happens next.
     */
    private View.OnClickListener confirmListener;
    private int licenseId;

    public AgreeCollectInfoDialog(Context context, int licenseId, View.OnClickListener onConfirm) {
        super(context, R.style.Dialog_Tip);
        this.context = context;
        this.confirmListener = onConfirm;
        this.licenseId = licenseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bd_agree_collect_info);

        initViews();
        // Width is applied after the content view is set, with 315 as the width argument.
        DialogUtil.setCenterDialogWidth(this, 315);
    }

    private void initViews() {
        agreeButton = (SuperTextView2) findViewById(R.id.stv_agree);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        bookLinkView = (TextView) findViewById(R.id.tv_agree_book);

        findViewById(R.id.iv_close).setOnClickListener(this::dismissDialog);

        bookLinkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        bookLinkView.getPaint().setAntiAlias(true);// 抗锯齿
        bookLinkView.setOnClickListener(this::openLicense);

        // The button's enabled state and fill follow the checkbox: the purple color when checked,
        // the grey color when not. The state before the first toggle comes from the layout.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeButton.setEnabled(isChecked);
                agreeButton.setSolid(android.support.v4.app.ActivityCompat.getColor(context, isChecked ? R.color
                        .color_7c6cd9 : R.color.color_cacaca));
            }
        });
        agreeButton.setOnClickListener(confirmListener);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    private void openLicense(View view) {
        // For licenseId 5 this opens the base URL followed by "broadcast/license/5".
        RouterHelper.openUrl(context, BroadcastService.getBaseUrl().concat("broadcast/license").concat("/" + licenseId));
    }
}
