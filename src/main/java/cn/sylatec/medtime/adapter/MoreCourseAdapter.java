/*
 * Renders a FooterItem as a fixed footer row inflated from footer_more_course. Tapping the row
 * logs a page event under "app_p_task_center" and then opens BdFreeZoneActivity. The generic
 * overrides cast and forward to the typed createHolder and bindItem.
 */
package cn.sylatec.medtime.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.activity.BdFreeZoneActivity;
import cn.sylatec.medtime.util.EventLogger;

public class MoreCourseAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts throw ClassCastException for any item that is not a FooterItem.
        bindItem((MoreCourseHolder) holder, (FooterItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected MoreCourseHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.footer_more_course, parent, false);
        return new MoreCourseHolder(view);
    }

    /**
     * The footer carries no data, so binding does nothing.
     */
    protected void bindItem(MoreCourseHolder holder, FooterItem item) {

    }

    static class MoreCourseHolder extends RecyclerView.ViewHolder {
        MoreCourseHolder(View view) {
            super(view);
            // The listener is set once at creation rather than on bind, since it needs no item
            // data; it reads the context from the row view at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged before the screen opens.
                    EventLogger.logPageView(view.getContext(), "app_p_task_center", "app_e_bc_freelist");
                    BdFreeZoneActivity.start(view.getContext(), null);
                }
            });
        }
    }
}
