/*
 * Shows a fixed-width, centred description dialog that the user closes with its close icon.
 */
package cn.sylatec.medtime.research.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.util.DialogUtil;

public class ResearchDescriptionDialog extends Dialog {

    public ResearchDescriptionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_research_description);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        DialogUtil.setCenterDialogWidth(this, 325);

        // Back presses and outside touches no longer close it, which leaves iv_close as the user's
        // way out.
        setCancelable(false);

        if (getWindow() != null) {
            // A no-argument ColorDrawable is transparent, so the layout's own background shows in
            // place of the default window frame.
            getWindow().setBackgroundDrawable(new ColorDrawable());
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }
}
