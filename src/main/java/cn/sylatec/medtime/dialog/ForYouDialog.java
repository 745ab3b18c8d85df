package cn.sylatec.medtime.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import cn.sylatec.medtime.R;

/**
 * The one-time tip shown when an article is opened from the "for you" list (NewsDetailActivity):
 * it tells that those articles are picked by the user's reading. The caller marks it shown
 * (AppPrefs.hideForYouDialog).
 */
public class ForYouDialog extends DialogFragment {

    public static ForYouDialog newInstance() {
        return new ForYouDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.for_you_dialog_title)
                .setMessage(R.string.for_you_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
