/*
 * Binds a single field-filter row in a multitype list. The holder fetches all fields from the
 * meeting service and shows a 全部 item followed by one FilterBean per field in a three-column grid.
 * Each tap logs a page event. The adapter keeps the last holder it created and forwards
 * getSelectedFields, refreshSelection and resetFilter to it. getSelectedFields stores a snapshot
 * of the grid's selection, refreshSelection re-marks the grid from that snapshot by field id, and
 * resetFilter drops the snapshot and restores the defaults.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.api.MeetingServiceProvider;
import cn.sylatec.medtime.meeting.model.FieldBean;
import cn.sylatec.medtime.meeting.model.FilterBean;
import cn.sylatec.medtime.meeting.widget.MaxHeightRecyclerView;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import rx.functions.Action0;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class FieldFilterAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Holds the last holder built by createFieldHolder. It stays null until the row is inflated,
     * and only refreshSelection guards against that.
     */
    private FieldFilterViewHolder viewHolder;

    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder,
        Object data) {
        // The casts require this binder to be registered for FieldFilterItem with holders from
        // createFieldHolder. bindFieldHolder is empty because the holder loads its own data.
        bindFieldHolder((FieldFilterViewHolder) holder,
                (FieldFilterItem) data);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        return createFieldHolder(inflater, parent);
    }

    protected FieldFilterViewHolder createFieldHolder(
            LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_filter_field_item, parent, false);
        // Overwriting the field here means the public methods act on the newest holder.
        viewHolder = new FieldFilterViewHolder(view);
        return viewHolder;
    }

    protected void bindFieldHolder(FieldFilterViewHolder holder,
        FieldFilterItem item) {

    }

    /**
     * Precondition: the row must already have been created, because viewHolder is used here
     * without a null check.
     */
    public ArrayList<FieldBean> getSelectedFields() {
        return viewHolder.getSelectedFields();
    }

    public void refreshSelection() {
        if (viewHolder == null) {
            return;
        }
        viewHolder.refreshSelection();
    }

    /**
     * Needs a created row, as getSelectedFields does.
     */
    public void resetFilter() {
        viewHolder.resetFilter();
    }

    static class FieldFilterViewHolder extends
            com.jude.easyrecyclerview.adapter.BaseViewHolder<List<FieldBean>> {
        private final Context context;
        private FilterAdapter filterAdapter;
        private MaxHeightRecyclerView recyclerView;
        private CheckBox expandCheckBox;

        /**
         * Snapshot of the last getSelectedFields call. A null entry stands for the 全部 choice. A
         * null field means there is no snapshot to restore.
         */
        private ArrayList<FieldBean> selectedFields;

        /**
         * Stays true while getAllFields is pending, so refreshSelection does not start an
         * overlapping request. doOnTerminate clears it on completion or error.
         */
        private boolean fieldsLoading;

        FieldFilterViewHolder(View view) {
            super(view);
            context = view.getContext();
            recyclerView =
                (MaxHeightRecyclerView) view.findViewById(R.id.rv_field);
            // Starts collapsed at 83dp. The checkbox below switches between this cap and -1.
            recyclerView.setMaxHeight(DensityUtil.dp2px(83.0f));
            // Uses three columns. The decoration reads this span count to split the 26dp gap, and
            // adds 22dp below every item.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(DensityUtil.dp2px(26.0f), 0,
                    DensityUtil.dp2px(22.0f)));

            filterAdapter = new FilterAdapter(context);
            filterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override public void onClick(int position) {
                    // The listener only logs the tapped item's text. It changes no selection state
                    // itself.
                    FilterBean filterBean = filterAdapter.getItem(position);
                    EventLogger.logPageEventWithExtRemark(context,
                        "app_p_conf","app_e_select_domain",
                        null,"conf_domain",
                        filterBean.text,null,"领域筛选");
                }
            });
            recyclerView.setAdapter(filterAdapter);
            expandCheckBox = (CheckBox) view.findViewById(R.id.cb_expand_field);
            expandCheckBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(CompoundButton view,
                                boolean isChecked) {
                            expandCheckBox.setText(
                                    isChecked ? R.string.collapse
                                            :R.string.expand);
                            recyclerView.setMaxHeight(isChecked ? -1
                                    :DensityUtil.dp2px(83.0f));
                        }
                    });
            // Loading begins at construction, so an early refreshSelection can find the grid still
            // empty.
            loadFields();
        }

        private void loadFields() {
            fieldsLoading = true;
            // unwrapResponseDefault yields the list of fields. doOnTerminate resets fieldsLoading
            // whether the request completes or fails.
            MeetingServiceProvider.getMeetingService(context).getAllFields()
                    .compose(RxTransformers.unwrapResponseDefault(context))
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            fieldsLoading = false;
                        }
                    })
                    .subscribe(new Action1<List<FieldBean>>() {
                        @Override
                        public void call(List<FieldBean> fieldBeans) {
                            addFields(fieldBeans);
                        }

                        // Each field becomes a FilterBean labelled with its name and carrying the
                        // FieldBean, whose id refreshSelection compares later.
                        public void addFields(List<FieldBean> fieldBeans) {
                            List<FilterBean> filterBeans =
                                    new ArrayList<FilterBean>();
                            for (int i = 0; i < fieldBeans.size(); i++) {
                                FieldBean fieldBean = fieldBeans.get(i);
                                FilterBean filterBean =
                                        new FilterBean(fieldBean.name, fieldBean);
                                filterBeans.add(filterBean);
                            }
                            //添加一个默认的全部选项
                            FilterBean filterBean = new FilterBean("全部", null);
                            // Selected by default, so a fresh grid shows 全部 chosen.
                            // isSelectThisOrOther together with the null object lets
                            // refreshSelection match this item to a null snapshot entry.
                            filterBean.isSelect = true;
                            filterBean.isSelectThisOrOther = true;
                            // The 全部 item is added before the fields, so it becomes the first grid
                            // item.
                            filterAdapter.addItem(filterBean);
                            filterAdapter.addItems(filterBeans);
                        }
                    });
        }

        public void resetFilter() {
            // Clearing the snapshot makes the next refreshSelection reset the grid instead of
            // restoring it.
            selectedFields = null;
            filterAdapter.resetSelection();
        }

        public ArrayList<FieldBean> getSelectedFields() {
            // Keeps what ensureItems returns as the snapshot that refreshSelection restores later.
            selectedFields = filterAdapter.ensureItems();
            return selectedFields;
        }

        //按上次取出的选中条件恢复各选项的选中状态
        public void refreshSelection() {
            // An empty list means the load has not landed. Reload unless a request is still
            // pending, and skip restoring since there is nothing to mark.
            if (filterAdapter.getItems().isEmpty()) {
                if (!fieldsLoading) {
                    loadFields();
                }
                return;
            }

            // With no snapshot to restore, the grid falls back to its defaults, with 全部 chosen.
            if (selectedFields == null) {
                resetFilter();
                return;
            }

            List<FilterBean> filterBeans = filterAdapter.getItems();

            for (int i = 0; i < filterBeans.size(); i++) {
                FilterBean filterBean = filterBeans.get(i);
                FieldBean item = (FieldBean) filterBean.object;
                // Every item is unmarked first and marked again only on a match, so items absent
                // from the snapshot end up cleared.
                filterBean.isSelect = false;
                // hasNull is true only for the 全部 item, because it alone has a null object and
                // isSelectThisOrOther set. It matches a null snapshot entry.
                boolean hasNull = filterBean.isSelectThisOrOther && item == null;

                for (int j = 0; j < selectedFields.size(); j++) {
                    FieldBean field = selectedFields.get(j);

                    if (hasNull && field == null) {
                        filterBean.isSelect = true;
                        break;
                    }

                    // Fields match by id equality. Example: a snapshot with ids "a" and "c" marks
                    // just those two fields and leaves 全部 unmarked, since the snapshot has no null
                    // entry.
                    if (field != null && item != null && field.id.equals(item.id)) {
                        filterBean.isSelect = true;
                        break;
                    }
                }
            }

            // A single full refresh after all flags are updated redraws the grid.
            filterAdapter.notifyDataSetChanged();
        }
    }
}
