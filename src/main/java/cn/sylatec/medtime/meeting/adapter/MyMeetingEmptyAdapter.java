/*
 * Renders the empty-state row of the user's meeting list from an EmptyBean, with a button that
 * leads to meetings of interest. The holder wires the tv_look click once, when it is created. The
 * row carries no per-item data, so bindEmptyItem has nothing to do.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.domain.wrapper.TextCount;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.util.EventLogger;
import me.drakeet.multitype.ItemViewBinder;
import org.greenrobot.eventbus.EventBus;

/**
 * 用户没有报名会议或收藏会议时所显示的数据
 */

public class MyMeetingEmptyAdapter extends ItemViewBinder{

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,ViewGroup parent) {
        return createEmptyViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindEmptyItem((MyMeetingEmptyViewHolder) holder, (EmptyBean) item);
    }

    protected MyMeetingEmptyViewHolder createEmptyViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_mymeeting_empty_item, parent, false);
        MyMeetingEmptyViewHolder itemViewHolder = new MyMeetingEmptyViewHolder(view);
        return itemViewHolder;
    }

    protected void bindEmptyItem(MyMeetingEmptyViewHolder holder, EmptyBean emptyBean) {

    }

    static class MyMeetingEmptyViewHolder extends RecyclerView.ViewHolder {

        MyMeetingEmptyViewHolder(View itemView) {
            super(itemView);

            // Set once in the constructor rather than on bind, because the action does not depend
            // on any item.
            itemView.findViewById(R.id.tv_look).setOnClickListener(v ->
                openInterestConf(itemView,v));
        }

        /**
         * 发送切换到感兴趣会议的 eventBus 事件，关闭当前界面并打点
         */
        private static void openInterestConf(View itemView, View v) {
            // The event carrying 5 is posted first, and then the host is finished. The cast below
            // requires the row's context to be an Activity; otherwise it throws
            // ClassCastException.
            EventBus.getDefault().post(new TextCount(5));
            Context context = itemView.getContext();
            ((Activity)context).finish();
            EventLogger.logPageEventRemark(context,"app_p_my_conf", "app_e_conf_interest", "点击感兴趣的会议");

        }
    }
}
