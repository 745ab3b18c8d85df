/*
 * Shows FilterBean options as selectable text rows and tracks which ones are chosen. Each row
 * toggles its bean's isSelect on click. When the first bean has isSelectThisOrOther set, that row
 * is exclusive with all the other rows. ensureItems reads the current selection back as the beans'
 * object values. resetSelection restores the default, where only flagged beans are selected.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.model.FilterBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter<FilterBean, RecyclerView.ViewHolder> {
    public FilterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterItem((FilterViewHolder) holder, position);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        return viewHolder;
    }

    public void bindFilterItem(FilterViewHolder holder, int position) {
        holder.bind((FilterBean) getItem(position));
    }

    public class FilterViewHolder extends BaseViewHolder {

        private final TextView textView;

        public FilterViewHolder(View view) {
            super(view);
            // The inflated item_filter root is used directly as the TextView, so that layout's
            // root must be a TextView or this cast fails.
            textView = (TextView) view;
        }

        @Override
        public void setData(Object data) {
            FilterBean filterBean = (FilterBean) data;
            bind(filterBean);
        }

        public void bind(final FilterBean filterBean) {
            super.setData(filterBean);
            FilterBean itemData = filterBean;
            textView.setText(itemData.text);
            textView.setSelected(itemData.isSelect);
            // A new listener is set on every bind, so the captured bean always matches the item
            // this recycled row now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // This runs before the toggle below, so at this point the bean still holds its
                    // pre-click isSelect value.
                    dispatchItemClick(position);
                    //点击前是否是选中
                    boolean isSelect = itemData.isSelect;
                    itemData.isSelect = !isSelect;
                    textView.setSelected(!isSelect);
                    //多选
                    FilterBean bean0 = (FilterBean) getItem(0);
                    // Turning on any other row clears row 0. For example, with rows [All(flagged,
                    // selected), A, B], tapping A selects A, deselects All, and redraws the whole
                    // list.
                    if (bean0.isSelectThisOrOther && position != 0 && !isSelect && bean0.isSelect) {
                        bean0.isSelect = false;
                        notifyDataSetChanged();
                    }
                    //选的是第一个，其余全不选
                    if (bean0.isSelectThisOrOther && position == 0 && !isSelect) {
                        List<FilterBean> filterBeanList = getItems();
                        for (int i = 1; i < filterBeanList.size(); i++) {
                            filterBeanList.get(i).isSelect = false;
                        }
                        notifyDataSetChanged();
                    }

                }
            });
        }
    }

    /**
     * Collects the object of each selected bean in list order; an empty list or no selection gives
     * an empty ArrayList.
     */
    public ArrayList ensureItems() {
        ArrayList filterIds = new ArrayList();
        List<FilterBean> filterBeans = getItems();
        for (int i = 0; i < filterBeans.size(); i++) {
            FilterBean filterBean = filterBeans.get(i);
            if (filterBean.isSelect) {
                filterIds.add(filterBean.object);
            }
        }
        return filterIds;
    }

    /**
     * 重置选择：只有 isSelectThisOrOther 的项为选中
     */
    public void resetSelection() {
        List<FilterBean> filterBeans = getItems();
        for (int i = 0; i < filterBeans.size(); i++) {
            FilterBean filterBean = filterBeans.get(i);
            if (filterBean.isSelectThisOrOther) {
                filterBean.isSelect = true;
            } else {
                filterBean.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }
}
