/*
 * Shows each SelectHospitalOrDetailBean as a one-line text row in a RecyclerView; tapping a row
 * hands its adapter position to dispatchItemClick from BaseRecyclerAdapter.
 */
package cn.sylatec.medtime.research.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.research.R;
import cn.sylatec.medtime.research.model.SelectHospitalOrDetailBean;

public class HospitalDepartmentAdapter extends BaseRecyclerAdapter<SelectHospitalOrDetailBean, RecyclerView.ViewHolder> {

    public HospitalDepartmentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hospital_department, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created; no child
        // views are cached because the root view is the label itself.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast requires the root of item_hospital_department to be a TextView, or binding
        // throws ClassCastException.
        TextView tvLabel = (TextView) holder.itemView;
        SelectHospitalOrDetailBean item = getItem(position);
        tvLabel.setText(item.text);
        holder.itemView.setOnClickListener((view) -> onItemClick(position, view));
    }

    private void onItemClick(int position, View view) {
        dispatchItemClick(position);
    }
}
