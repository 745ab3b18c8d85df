/*
 * Builds an AlertDialog from a message placed in the fragment's arguments, either as a string or
 * as a string resource id. The click listener is kept only in a field, not in the arguments, so it
 * must be set on this instance after newInstance.
 */
package cn.sylatec.medtime.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message with an OK button; given a listener, OK calls it and a cancel button is added.
 */
public class MessageDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener listener;

    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public static MessageDialogFragment newInstance(int messageRes) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("message_res", messageRes);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A resource id wins when present; otherwise the plain string under "message" is used.
        String message = args.containsKey("message_res") ? getString(args.getInt("message_res")) : args.getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener);
        // Cancel appears only when OK has an action, so it has no listener of its own and simply
        // dismisses.
        if (listener != null) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
