/*
 * Shows a course's table of contents as rows, each with an optional chapter header above a
 * numbered section title, taking CourseDirectorBean items from the base adapter. Every holder uses
 * the landscape director layout. Binding a row decides whether to show the header by comparing its
 * chapter with the previous row's chapter. It fills a missing section number from the shared
 * sectionIndex field, which is recomputed on every bind before it is read. It then colors and
 * enables the title from the row's playing state, its timing and the flags set by setPermissions.
 * markPlaying moves the playing flag and redraws the list, and a tap on a title forwards its
 * position to dispatchItemClick.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.CourseDirectorBean;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.List;

public class CourseDirectorAdapter extends BaseRecyclerAdapter {

    /**
     * Both flags start false, so rows that are neither playing nor before live stay disabled until
     * setPermissions grants one of them.
     */
    private boolean allowPlayback;
    private boolean allowDownload;

    /**
     * Only stores the flags and does not notify the adapter, so rows already on screen keep their
     * old state until the next rebind or markPlaying.
     */
    public void setPermissions(boolean enablePlay, boolean enableDownload) {
        this.allowPlayback = enablePlay;
        this.allowDownload = enableDownload;
    }

    /**
     * Rows since the current chapter began (0 for the first), counted back over the preceding rows
     * on each bind, so it does not depend on the order in which rows are bound.
     */
    private int sectionIndex;

    public CourseDirectorAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDirectorViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDirectorViewHolder((CourseDirectorViewHolder) holder, position);
    }

    /**
     * viewType is ignored, so every row uses the same landscape layout.
     */
    public CourseDirectorViewHolder createDirectorViewHolder(ViewGroup parent, int viewType) {
        return new CourseDirectorViewHolder(parent, R.layout.adapter_play_director_landscape);
    }

    /**
     * The header check, numbering and styling all read the item at this position, and the chapter
     * checks also read earlier rows. Binding a row never depends on which rows were bound before
     * it.
     */
    @SuppressLint("SetTextI18n")
    public void bindDirectorViewHolder(CourseDirectorViewHolder holder, final int position) {
        CourseDirectorBean bean = (CourseDirectorBean) getItem(position);
        // The first row has no predecessor, so its header shows whenever it has a chapter name,
        // and numbering starts from zero.
        if (position == 0) {
            sectionIndex = 0;
            holder.chapterNameView.setVisibility(TextUtils.isEmpty(bean.chapter_name) ? View.GONE : View.VISIBLE);
        } else {
            // The previous row's chapter_name must be non-null or this throws. A row with the same
            // chapter hides its header; the counter is the number of preceding rows in this chapter.
            boolean equal = ((CourseDirectorBean) getItem(position - 1)).chapter_name.equals(bean.chapter_name);
            sectionIndex = 0;
            // For chapters A, A, B, B, B at position 4, the walk counts rows 3 and 2 and stops at
            // row 1, so sectionIndex is 2 and the row is labelled 03.
            for (int i = position; i >= 1 && ((CourseDirectorBean) getItem(i - 1)).chapter_name.equals(bean.chapter_name); i--) {
                sectionIndex++;
            }
            holder.chapterNameView.setVisibility(equal ? View.GONE : View.VISIBLE);
        }

        TextView directorNameView = holder.directorNameView;

        // The generated number is written back into the bean, so later binds reuse it. A
        // sectionIndex of 2 gives "03", and 9 gives "10" without padding.
        if (TextUtils.isEmpty(bean.num)) {
            bean.num = sectionIndex < 9 ? ("0" + (sectionIndex + 1)) : String.valueOf(sectionIndex + 1);
        }
        directorNameView.setText(bean.num + " " + bean.theme);
        holder.chapterNameView.setText(bean.chapter_name);

        // The playing row is highlighted and disabled whatever its timing or the permissions.
        if (bean.isPlaying) {
            directorNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_7c6cd9));
            directorNameView.setEnabled(false);
        } else if (!bean.isBeforeLive()) {
            // Selectable unless it is over (type 2 excepted) or neither permission is granted
            if (bean.isAfter() && bean.type != 2 ||
                    (!allowPlayback && !allowDownload)) {
                directorNameView.setEnabled(false);
                directorNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_71716f));
            } else {
                directorNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_e6e6e6));
                directorNameView.setEnabled(true);
            }
        } else {
            // Rows whose live session has not started are disabled and grey.
            directorNameView.setEnabled(false);
            directorNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_71716f));
        }

        // The lambda captures the position passed to this bind.
        directorNameView.setOnClickListener(view -> onItemClick(position, view));
    }

    private void onItemClick(int position, View view) {
        dispatchItemClick(position);
    }

    /**
     * Looks up the chapter header and title views once per holder, and binding reuses them.
     */
    static class CourseDirectorViewHolder extends BaseViewHolder<CourseDirectorBean> {

        TextView chapterNameView;
        TextView directorNameView;

        public CourseDirectorViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            chapterNameView = $(R.id.tv_chapter_name);
            directorNameView = $(R.id.tv_director_name);
        }
    }

    /**
     * courseId must be non-null because equals is called on it. Every row whose id matches is
     * flagged, and all other rows are cleared. The whole list is then redrawn so that colors and
     * enabled states follow the new flags.
     */
    public void markPlaying(String courseId) {
        List<CourseDirectorBean> directorList = getItems();
        for (CourseDirectorBean directorBean : directorList) {
            if (courseId.equals(directorBean.id)) {
                directorBean.isPlaying = true;
            } else {
                directorBean.isPlaying = false;
            }
        }
        notifyDataSetChanged();
    }
}
