/*
 * Shows each DiseaseTagBean as one line of text with its tag name, reusing row views through a
 * holder kept in the view tag.
 */
package cn.sylatec.medtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.DiseaseTagBean;

import java.util.List;

public class DiseaseTagAdapter extends BaseListAdapter<DiseaseTagBean> {

    public DiseaseTagAdapter(Context context, List<DiseaseTagBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiseaseTagHolder holder;
        // Only a new row is inflated and has its TextView looked up; a recycled row gets its
        // cached holder back from getTag, which skips findViewById.
        if (convertView == null) {
            holder = new DiseaseTagHolder();
            convertView = inflater.inflate(R.layout.adapter_disease, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (DiseaseTagHolder) convertView.getTag();
        }

        // The name is set on every call because a recycled row still shows the text of its
        // previous position.
        DiseaseTagBean item = getItem(position);
        holder.nameView.setText(item.tagName);
        return convertView;
    }

    private static class DiseaseTagHolder {
        public TextView nameView;
    }
}
