/*
 * Binds a fixed row of four shortcut buttons in a multi-type list. The view holder wires all four
 * buttons to itself once, when it is created. Each click maps the view id to an event name and a
 * destination, then logs the event. Three destinations are web pages built from the broadcast
 * service base URL, opened with a title; the fourth is the free-zone screen.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.broadcast.activity.BdFreeZoneActivity;
import cn.sylatec.medtime.broadcast.api.service.BroadcastService;
import cn.sylatec.medtime.util.EventLogger;

import me.drakeet.multitype.ItemViewBinder;

public class FunctionItemViewBinder extends ItemViewBinder<FunctionItem, FunctionItemViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_function, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Nothing item-specific is bound here, because the buttons and their listeners are set up once
     * in the holder's constructor.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, FunctionItem item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View item) {
            super(item);
            // The holder is the single listener for all four buttons, and onClick tells them apart
            // by view id.
            item.findViewById(R.id.function_excellent_course).setOnClickListener(this);
            item.findViewById(R.id.function_free_zone).setOnClickListener(this);
            item.findViewById(R.id.function_excellent_topic).setOnClickListener(this);
            item.findViewById(R.id.function_leaderboard).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Stays empty if the id matches none of the four branches, and is still passed to the
            // logger at the end.
            String event = "";

            int id = v.getId();
            if (id == R.id.function_excellent_course) {
                event = "app_e_click_ExcellentCourses";
                // concat adds no separator, so the base URL needs a trailing slash for this path
                // to join correctly.
                String url = BroadcastService.getBaseUrl().concat("broadcast/recommend/course");
                RouterHelper.openUrlWithTitle(itemView.getContext(), url, "精品课程");
            } else if (id == R.id.function_free_zone) {
                event = "app_e_click_FreeCourses";
                // Passing null opens the free zone without a preselected tag.
                BdFreeZoneActivity.start(itemView.getContext(), null);
            } else if (id == R.id.function_excellent_topic) {
                event = "app_e_click_topic";
                String url = BroadcastService.getBaseUrl().concat("broadcast/recommend/topic");
                RouterHelper.openUrlWithTitle(itemView.getContext(), url, "专题策划");
            } else if (id == R.id.function_leaderboard) {
                event = "app_e_click_goldschool";
                String url = BroadcastService.getBaseUrl().concat("broadcast/recommend/vip/list");
                RouterHelper.openUrlWithTitle(itemView.getContext(), url, "金牌学院");
            }
            // Runs after whichever branch matched, so each click is logged only after navigation
            // has been started.
            EventLogger.logBcHomeView(itemView.getContext(), event);
        }
    }
}
