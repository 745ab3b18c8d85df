/*
 * Shows and hides a frameless progress dialog with an optional message, found by fragment tag. The
 * static show and dismiss helpers look up the tag in the given FragmentManager. They reuse an
 * existing instance or build one that carries the message and cancel flag in its arguments. They
 * commit with state loss allowed, so calls made after the host saved its state do not throw.
 * Callers pair each show with a dismiss on the same manager and tag.
 */
package cn.sylatec.sso.v2.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;

public class LoadingDialogFragment extends DialogFragment {

    private TextView messageView;

    /**
     * The arguments hold the message and cancel flag so they survive recreation. Cancelable starts
     * true, and onCreateView narrows it only when a message is present.
     */
    private static LoadingDialogFragment newInstance(boolean dismissable, String msg) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putBoolean("dismissable", dismissable);
        fragment.setArguments(bundle);
        fragment.setCancelable(true);
        return fragment;
    }

    /**
     * This no-argument constructor lets the framework recreate the fragment; all state comes from
     * the arguments.
     */
    public LoadingDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_fragment_loading_dialog, container, false);
        messageView = (TextView) view.findViewById(R.id.load_msg);
        if (getArguments() != null
                && !TextUtils.isEmpty(getArguments().getString("msg"))) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getArguments().getString("msg"));
            // The cancel flag is applied only for a non-empty message. Without one, the dialog
            // stays cancelable as set in newInstance.
            if (getDialog() != null) {
                boolean dismissable = getArguments().getBoolean("dismissable");
                setCancelable(dismissable);
                getDialog().setCanceledOnTouchOutside(dismissable);
            }
        } else {
            messageView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super builds the dialog so that the frameless style takes
        // effect.
        setStyle(STYLE_NO_FRAME, getTheme());
        return super.onCreateDialog(savedInstanceState);
    }

    public static void show(String msg, FragmentManager fragmentManager) {
        LoadingDialogFragment.show(msg, fragmentManager, false);
    }

    public static void show(String msg, FragmentManager fragmentManager,
                            boolean dismissable) {
        showDialog(msg, fragmentManager, dismissable, "LoadingDialogFragment");
    }

    public static void showDialog(String msg, FragmentManager fragmentManager,
                                  boolean dismissable, String tag) {

        LoadingDialogFragment dialogFragment;
        // A fragment already under this tag is reused, so repeated shows keep one dialog. Its
        // arguments keep the first message, and only setMessage updates the text.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            dialogFragment = LoadingDialogFragment.newInstance(dismissable, msg);
        } else {
            dialogFragment = (LoadingDialogFragment) fragmentManager.findFragmentByTag(tag);
        }

        dialogFragment.setMessage(msg);
        dialogFragment.show(fragmentManager, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int result = 0;
        try {
            // Adding twice would fail, so a dialog that is already added simply keeps showing. Any
            // commit exception is dropped, and 0 is returned.
            if (!isAdded()) {
                transaction.add(this, tag);
                result = transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void dismiss(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            dismissDialog(fragmentManager, "LoadingDialogFragment");
        }
    }

    public static void dismissDialog(FragmentManager fragmentManager, String tag) {
        try {
            // A missing tag does nothing. Any exception is ignored, including a cast failure when
            // another fragment type holds the tag.
            LoadingDialogFragment dialogFragment = (LoadingDialogFragment) fragmentManager
                    .findFragmentByTag(tag);
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Before onCreateView runs, messageView is null, so this has no effect and the arguments
     * supply the text instead.
     */
    private void setMessage(String msg) {
        if (messageView != null) {
            if (TextUtils.isEmpty(msg)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(msg);
            }
        }
    }
}
