package cn.sylatec.medtime.meeting.widget;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives a SuperTagFlowLayout one tag view per item, and the tags to show selected when it
 * builds them.
 */
public abstract class RecommendTagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> preChecked = new HashSet<>();
    /** The layout showing this adapter, told by notifyDataChanged. */
    SuperTagFlowLayout owner;

    public RecommendTagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Positions to show selected the next time the layout builds its tags.
     */
    public void setSelectedList(int... positions) {
        preChecked.clear();
        for (int position : positions) {
            preChecked.add(position);
        }
    }

    Set<Integer> getPreCheckedList() {
        return preChecked;
    }

    /**
     * Rebuilds the tags of the layout that shows this adapter.
     */
    public void notifyDataChanged() {
        if (owner != null) {
            owner.onChanged();
        }
    }
}
