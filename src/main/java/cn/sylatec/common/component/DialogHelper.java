/*
 * Shows a progress dialog for one activity inside a dialog fragment, and later finds that fragment
 * by the same tag to dismiss it. showProgress must come before dismiss, and dismiss does nothing
 * when no fragment with the tag is found.
 */
package cn.sylatec.common.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows and hides a screen's progress dialog, kept as a dialog fragment under the given tag.
 */
public class DialogHelper {

    private final FragmentActivity activity;
    private final String tag;

    public DialogHelper(FragmentActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    /**
     * The message travels in the fragment's arguments rather than a field, so a dialog rebuilt by
     * the fragment manager after recreation still gets its text.
     */
    public void showProgress(String message) {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity has saved its state, where a
     * plain dismiss would throw.
     */
    public void dismiss() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static class ProgressFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getArguments().getString("message"));
            return dialog;
        }
    }
}
