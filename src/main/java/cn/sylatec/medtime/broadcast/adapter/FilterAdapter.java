/*
 * A single-choice list of filter categories whose rows are TextViews showing the category name.
 * selectedPosition marks the one row drawn as selected and starts at the first row. Clicking a
 * different row refreshes the old selection, stores the new position, marks the clicked view
 * selected and dispatches the click through the base adapter. Clicking the row that is already
 * selected does nothing.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.model.FilterBean;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class FilterAdapter extends BaseRecyclerAdapter<FilterBean.CategoryInfoBean, FilterAdapter.FilterViewHolder> {

    /**
     * Starts at 0, so the first row is selected before any click.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Context context) {
        super(context);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup view, int type) {
        final View rootView = inflater.inflate(R.layout.item_filter, view, false);
        return new FilterViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder viewHolder, int position) {
        viewHolder.bindData(getItem(position));
    }

    public class FilterViewHolder extends BaseViewHolder {

        public FilterViewHolder(final View root) {
            super(root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int adapterPosition = getAdapterPosition();
                    if (selectedPosition != adapterPosition) {
                        // Rebinding the old position lets bindData clear its selected state, since
                        // selectedPosition no longer matches it.
                        notifyItemChanged(selectedPosition);
                        selectedPosition = adapterPosition;
                        root.setSelected(true);
                        dispatchItemClick(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(Object item) {
            FilterBean.CategoryInfoBean data = (FilterBean.CategoryInfoBean) item;
            bindData(data);

        }

        public void bindData(FilterBean.CategoryInfoBean data) {
            super.setData(data);
            // The selected state is worked out from the adapter position on every bind, so
            // recycled views do not keep a stale selection. The cast on the next line requires
            // item_filter's root view to be a TextView.
            itemView.setSelected(selectedPosition == getAdapterPosition());
            ((TextView) itemView).setText(data.name);
        }
    }
}
