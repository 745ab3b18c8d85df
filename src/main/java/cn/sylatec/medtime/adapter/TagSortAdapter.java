/*
 * Keeps a reference to the caller's list rather than a copy. The drag manager calls onMoveItem
 * during a drag, which reorders that list, and getSelectedIds reads the current order. Every row
 * can be dragged from any touch point and dropped anywhere. Ids come from the tags, which stable
 * ids rely on.
 */
package cn.sylatec.medtime.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.TagBean;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed tags, reordered by dragging a row (SubscribeTagSortActivity, through
 * RecyclerViewDragDropManager). A move changes the given list in place, so the caller's list
 * keeps the new order.
 */
public class TagSortAdapter extends RecyclerView.Adapter<TagSortAdapter.TagViewHolder>
        implements DraggableItemAdapter<TagSortAdapter.TagViewHolder> {

    /**
     * The same list object the constructor receives; moves change it directly.
     */
    private final List<TagBean> tags;

    public TagSortAdapter(List<TagBean> tags) {
        this.tags = tags;
        // The drag manager needs stable ids.
        setHasStableIds(true);
    }

    public List<TagBean> getTags() {
        return tags;
    }

    /**
     * The tag ids in the order shown, joined with commas, e.g. "3,1". Empty when there are no tags.
     */
    public String getSelectedIds() {
        // For example, tags with ids 3 then 1 give "3,1".
        List<Integer> ids = new ArrayList<>();
        for (TagBean tag : tags) {
            ids.add(tag.id);
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public long getItemId(int position) {
        // The tag's id is the row id, so stable ids hold only if tag ids are unique in the list.
        return tags.get(position).id;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_tag_sort, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.nameView.setText(tags.get(position).name);
    }

    @Override
    public boolean onCheckCanStartDrag(TagViewHolder holder, int position, int x, int y) {
        // Any row may start a drag from any touch point.
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(TagViewHolder holder, int position) {
        // A null range puts no limit on where a row may move.
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Remove then insert at the target. For example, moving 0 to 2 in [a, b, c] gives [b, c]
        // and then [b, c, a], which matches notifyItemMoved(0, 2).
        TagBean tag = tags.remove(fromPosition);
        tags.add(toPosition, tag);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    static class TagViewHolder extends AbstractDraggableItemViewHolder {
        final TextView nameView;

        TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tag_sort_name);
        }
    }
}
