/* Stand-in for zhy FlowLayout (com.zhy:flowlayout-lib), which no registry serves: the members this app calls. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of the tags a TagAdapter makes. Tapping a tag toggles its selection (telling the
 * adapter and the select listener) and then calls the tag click listener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    private OnSelectListener selectListener;
    private OnTagClickListener tagClickListener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        if (adapter != null) {
            adapter.owner = this;
        }
        onChanged();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /** Builds the tags again from the adapter. */
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        selected.clear();
        if (tagAdapter == null) {
            return;
        }
        Set<Integer> preChecked = tagAdapter.getPreCheckedList();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            Object item = tagAdapter.getItem(i);
            final View tagView = tagAdapter.getView(this, i, item);
            final TagView container = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                container.setLayoutParams(tagView.getLayoutParams());
            }
            container.addView(tagView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(container);
            if (preChecked.contains(i) || tagAdapter.setSelected(i, item)) {
                container.setChecked(true);
                selected.add(i);
                tagAdapter.onSelected(i, tagView);
            }
            final int position = i;
            container.setOnClickListener(v -> {
                toggle(container, position);
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
        }
    }

    /**
     * Every tap toggles with no limit on how many tags are selected. The library's TagFlowLayout
     * can cap the selection through its max_select attribute, which this stub does not read.
     */
    private void toggle(TagView container, int position) {
        TagAdapter adapter = tagAdapter;
        if (container.isChecked()) {
            container.setChecked(false);
            selected.remove(position);
            adapter.unSelected(position, container.getTagView());
        } else {
            container.setChecked(true);
            selected.add(position);
            adapter.onSelected(position, container.getTagView());
        }
        if (selectListener != null) {
            selectListener.onSelected(new HashSet<>(selected));
        }
    }
}
