/* Stand-in for Skeleton (com.ethanhua:skeleton), which no registry serves: swaps a list's adapter
 * for rows of a placeholder layout until hide() puts the real adapter back. */
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builder.show() swaps the list's adapter for ten placeholder rows of the given layout. hide()
 * puts the real adapter back only while the placeholder one is still set, so an adapter set in
 * between is kept.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter actualAdapter;
    private final RecyclerView.Adapter skeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new SkeletonAdapter(builder.itemResID, builder.itemCount, builder.shimmer);
    }

    @Override
    public void show() {
        recyclerView.setAdapter(skeletonAdapter);
    }

    @Override
    public void hide() {
        if (recyclerView.getAdapter() == skeletonAdapter) {
            recyclerView.setAdapter(actualAdapter);
        }
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter actualAdapter;
        private int itemResID;
        /**
         * Always ten rows, the same as the library's default count, which its Builder lets the app
         * change.
         */
        private final int itemCount = 10;
        private boolean shimmer = true;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** The adapter that hide() puts back. */
        public Builder adapter(RecyclerView.Adapter adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        /** The layout of one placeholder row. */
        public Builder load(@LayoutRes int skeletonLayoutResID) {
            this.itemResID = skeletonLayoutResID;
            return this;
        }

        /** Whether the rows shimmer. */
        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutRes;
        private final int count;
        private final boolean shimmer;

        SkeletonAdapter(int layoutRes, int count, boolean shimmer) {
            this.layoutRes = layoutRes;
            this.count = count;
            this.shimmer = shimmer;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (shimmer) {
                // A soft pulse stands in for the shimmer.
                ObjectAnimator pulse = ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f, 0.4f);
                pulse.setDuration(800);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                holder.itemView.setTag(pulse);
                pulse.start();
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView.getTag() instanceof ObjectAnimator) {
                ((ObjectAnimator) holder.itemView.getTag()).cancel();
                holder.itemView.setTag(null);
                holder.itemView.setAlpha(1f);
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
