/*
 * Builds each suggestion row by joining the text field's current local part with that row's suffix
 * through the sso_autocomplete format, rereading the field on every bind so the rows follow what
 * the user types.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import cn.sylatec.medtime.R;

/**
 * The email suggestions of a text view: each row is the name typed before "@" with one of the
 * suffixes.
 */
public class EmailSuffixAdapter extends ArrayAdapter<String> {

    private final AutoCompleteTextView textView;

    public EmailSuffixAdapter(AutoCompleteTextView textView, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.textView = textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view handed back by the list is reused, and only its text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.sso_custom_view_autocomplete_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        String str = textView.getText().toString();
        // Everything from the first "@" on is dropped: for "amy@gm" and the suffix "gmail.com",
        // the row is built from "amy" and "gmail.com"; text with no "@" is used whole.
        int index = str.indexOf("@");
        if (index != -1) {
            str = str.substring(0, index);
        }
        tv.setText(getContext().getString(R.string.sso_autocomplete, str, getItem(position)));
        return convertView;
    }
}
