/*
 * Binds a single address-filter row in a multitype list. The row's holder fetches areas from the
 * meeting service and turns each area into a selectable FilterBean in a three-column grid. Each
 * tap logs a page event. The adapter keeps the last holder it created and forwards
 * refreshSelection, getSelectedAddresses and clearSelection to it. getSelectedAddresses stores a
 * snapshot of the grid's selection in the holder. refreshSelection later re-marks the grid from
 * that snapshot, or resets the grid when there is no snapshot, so an earlier choice can be put
 * back after the marks have changed.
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
import cn.sylatec.medtime.meeting.model.AddressBean;
import cn.sylatec.medtime.meeting.model.FilterBean;
import cn.sylatec.medtime.meeting.widget.MaxHeightRecyclerView;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;

import rx.functions.Action0;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class AddressFilterAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Holds the last holder built by createAddressHolder. It stays null until the row is first
     * inflated, which is why refreshSelection checks it.
     */
    private AddressFilterViewHolder viewHolder;

    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder,
        Object data) {
        // The casts require this binder to be registered for AddressFilterItem and to get back
        // holders made by createAddressHolder. Per-item binding does nothing, because the holder
        // loads its own data.
        bindAddressHolder((AddressFilterViewHolder) holder,
            (AddressFilterItem) data);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        return createAddressHolder(inflater, parent);
    }

    protected AddressFilterViewHolder createAddressHolder(
        LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_filter_address_item, parent, false);
        // Overwriting the field here means the public methods act on the newest holder.
        viewHolder = new AddressFilterViewHolder(view);
        return viewHolder;
    }

    protected void bindAddressHolder(AddressFilterViewHolder holder,
        AddressFilterItem item) {

    }

    public void refreshSelection() {
        if (viewHolder == null) {
            return;
        }
        viewHolder.refreshSelection();
    }

    /**
     * Precondition: the row must already have been created, because viewHolder is used here
     * without the null check that refreshSelection has.
     */
    public ArrayList<AddressBean> getSelectedAddresses() {
        return viewHolder.getSelectedAddresses();
    }

    /**
     * Needs a created row, as getSelectedAddresses does. It drops the stored snapshot and resets
     * the grid's marks.
     */
    public void clearSelection() {
        viewHolder.resetFilter();
    }

    class AddressFilterViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private FilterAdapter filterAdapter;

        /**
         * Snapshot from the last getSelectedAddresses call, holding AddressBean entries. A null
         * entry pairs with an item that has no object and isSelectThisOrOther set. A null field
         * means no snapshot, and refreshSelection then resets.
         */
        private ArrayList selectedAddresses;

        /**
         * Stays true while getAreas is pending. doOnTerminate clears it on completion or error, so
         * refreshSelection never starts a second request over a pending one.
         */
        private boolean loading;

        AddressFilterViewHolder(View view) {
            super(view);
            context = view.getContext();
            final MaxHeightRecyclerView recyclerView =
                (MaxHeightRecyclerView) view.findViewById(R.id.rv_address);
            // Uses three columns. GridSpacingItemDecoration reads this span count to split the
            // 26dp horizontal gap, and adds 22dp below every item.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(DensityUtil.dp2px(26.0f), 0,
                    DensityUtil.dp2px(22.0f)));
            filterAdapter = new FilterAdapter(context);
            filterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override public void onClick(int position) {
                    FilterBean filterBean = filterAdapter.getItem(position);
                    // The listener only logs the tapped item's text. It changes no selection state
                    // itself.
                    EventLogger.logPageEventWithExtRemark(context,
                        "app_p_conf","app_e_select_location",
                        null,"conf_location",
                        filterBean.text,null,"会议地点筛选");
                }
            });
            recyclerView.setAdapter(filterAdapter);
            // While collapsed, the grid is capped at 83dp. The checkbox below switches between
            // this cap and -1.
            recyclerView.setMaxHeight(DensityUtil.dp2px(83.0f));
            final CheckBox expandCheckBox =
                (CheckBox) view.findViewById(R.id.cb_expand_address);
            expandCheckBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(CompoundButton view,
                                boolean isChecked) {
                            expandCheckBox.setText(
                                    isChecked ? R.string.collapse
                                            :R.string.expand);
                            recyclerView.setMaxHeight(isChecked ? -1
                                    : DensityUtil.dp2px(83.0f));
                        }
                    });
            // Loading starts as soon as the holder exists, so the grid can still be empty when the
            // first refreshSelection arrives.
            loadAddresses();
        }

        private void loadAddresses() {
            loading = true;
            // unwrapResponseDefault yields the list of areas. doOnTerminate runs on both
            // completion and error, so the loading flag is cleared either way.
            MeetingServiceProvider.getMeetingService(context).getAreas()
                    .compose(RxTransformers.unwrapResponseDefault(context))
                    .doOnTerminate(new Action0() {
                        @Override public void call() {
                            loading = false;
                        }
                    })
                    .subscribe( new Action1<List<AddressBean>>() {
                        @Override public void call(List<AddressBean> beans) {
                            addAddresses(beans);
                        }

                        // Each area becomes a FilterBean labelled with region_name and carrying
                        // the AddressBean as its object, which refreshSelection compares by id. No
                        // 全部 item is added here.
                        public void addAddresses(List<AddressBean> beans) {
                            List<FilterBean> filterBeans = new ArrayList<FilterBean>();
                            for (int i = 0; i < beans.size(); i++) {
                                AddressBean addressBean = beans.get(i);
                                FilterBean filterBean =
                                        new FilterBean(addressBean.region_name,
                                                addressBean);
                                filterBeans.add(filterBean);
                            }
                            filterAdapter.addItems(filterBeans);
                        }
                    });
        }

        public ArrayList<AddressBean> getSelectedAddresses() {
            // Keeps whatever ensureItems returns so a later refreshSelection can restore it.
            selectedAddresses = filterAdapter.ensureItems();
            return selectedAddresses;
        }

        public void resetFilter() {
            // Dropping the snapshot makes the next refreshSelection reset the grid instead of
            // restoring it.
            selectedAddresses = null;
            filterAdapter.resetSelection();
        }

        //按上次取出的选中条件恢复各选项的选中状态
        public void refreshSelection() {
            // An empty list means the load has not landed. Reload unless one is in flight, and skip
            // restoring since there is nothing to mark.
            if (filterAdapter.getItems().isEmpty()) {
                if (!loading) {
                    loadAddresses();
                }
                return;
            }

            // With no snapshot, whether never taken or cleared by resetFilter, the grid goes back
            // to its defaults.
            if (selectedAddresses == null) {
                resetFilter();
                return;
            }

            List<FilterBean> filterBeans = filterAdapter.getItems();

            for (int i = 0; i < filterBeans.size(); i++) {
                FilterBean filterBean = filterBeans.get(i);
                AddressBean item = (AddressBean) filterBean.object;
                // Each item is cleared first and set again only on a match, so an item missing
                // from the snapshot ends up unmarked. Example: a snapshot holding areas with ids 4
                // and 9 leaves just those two items marked.
                filterBean.isSelect = false;
                // hasNull is true only for an isSelectThisOrOther item that has no object. Such an
                // item matches a null snapshot entry, while every other item is matched by id
                // rather than by object identity.
                boolean hasNull = filterBean.isSelectThisOrOther && item == null;

                for (int j = 0; j < selectedAddresses.size(); j++) {
                    AddressBean addr = (AddressBean) selectedAddresses.get(j);

                    if (hasNull && addr == null) {
                        filterBean.isSelect = true;
                        break;
                    }

                    if (addr != null && item != null && addr.id == item.id) {
                        filterBean.isSelect = true;
                        break;
                    }
                }
            }

            // A single full refresh after all flags are set redraws the grid.
            filterAdapter.notifyDataSetChanged();
        }
    }



}
