/*
 * Feeds the video category spinner from a list of VideoCategoryBean, using one layout for the
 * closed spinner and another for the drop-down. The closed view always shows the category name.
 * The drop-down shows a fixed all-videos label for entries whose id is 0, and the name otherwise.
 * Each view keeps its holder in its tag, so recycled views reuse their looked-up children.
 */
package cn.sylatec.medtime.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseListAdapter;
import cn.sylatec.medtime.video.R;
import cn.sylatec.medtime.video.model.VideoCategoryBean;

import java.util.List;

public class VideoCategorySpinnerAdapter extends BaseListAdapter<VideoCategoryBean> implements SpinnerAdapter {

    public VideoCategorySpinnerAdapter(Context context, List<VideoCategoryBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        View rootView = null;
        if (convertView == null) {
            holder = new SpinnerViewHolder();
            rootView = inflater.inflate(R.layout.adapter_video_spinner_item, parent, false);
            holder.textView = (TextView) rootView.findViewById(R.id.spinner_text);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (SpinnerViewHolder) rootView.getTag();
        }

        VideoCategoryBean categoryBean = getItem(position);
        holder.textView.setText(categoryBean.name);
        return rootView;
    }

    /**
     * Views inflated here carry a DropDownViewHolder, so a recycled drop-down row must have come
     * from this method for the cast below to hold.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownViewHolder holder = null;
        View rootView = null;
        if (convertView == null) {
            holder = new DropDownViewHolder();
            rootView = inflater.inflate(R.layout.adapter_video_spinner_dropdown_item, parent, false);
            holder.checkedText = (CheckedTextView) rootView.findViewById(R.id.text1);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (DropDownViewHolder) rootView.getTag();
        }

        VideoCategoryBean categoryBean = getItem(position);
        // Id 0 marks the all-videos entry, so its own name is ignored in the drop-down list, while
        // the closed spinner still shows that name.
        if (categoryBean.id == 0) {
            holder.checkedText.setText("全部视频");
        } else {
            holder.checkedText.setText(categoryBean.name);
        }
        return rootView;
    }

    private static class SpinnerViewHolder {

        TextView textView;
    }

    private static class DropDownViewHolder {

        CheckedTextView checkedText;
    }
}
