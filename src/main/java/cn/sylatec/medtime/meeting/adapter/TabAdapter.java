/*
 * Shows entry tabs, each with a title and a remote icon, and routes a tap by the tab's jump value.
 * bindTab hands each item to TabViewHolder.setData, which casts it to TabBean and binds it. A tap
 * first logs a page event. If the tab needs login and the user is signed out, it starts the login
 * flow instead of navigating. Otherwise, "webUrl" tabs open their url and any other jump is opened
 * as a route host.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.meeting.model.TabBean;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.GlideUtil;
import cn.sylatec.sso.v2.util.LoginUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.Map;

public class TabAdapter extends BaseRecyclerAdapter {


    public TabAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createTabViewHolder(ViewGroup parent,int viewType) {
        View view = inflater.inflate(R.layout.item_tab,parent,false);
        TabViewHolder tabViewHolder = new TabViewHolder(view);
        return tabViewHolder;
    }


    public void bindTab(BaseViewHolder holder,int position) {
        holder.setData(getItem(position));
    }

    public class TabViewHolder extends BaseViewHolder{
        public TextView titleView;
        public ImageView iconView;

        /**
         * Taken once from the item view. onItemClick casts it to BaseActivity when login is
         * needed, so on that path the list must be hosted in a BaseActivity.
         */
        private final Context context;

        @Override
        public void setData(Object o) {
            bind((TabBean) o);
        }

        public TabViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv);
            iconView = (ImageView) itemView.findViewById(R.id.iv);
            context = getContext();
        }
        public void bind(TabBean tb){
            super.setData(tb);
            titleView.setText(tb.title);
            GlideUtil.withContext(context).load(tb.pic).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(iconView);
            itemView.setOnClickListener(v ->
                onItemClick(tb, v));
        }

        private void onItemClick(TabBean tb, View v) {
            //打点
            trackAndNavigate(tb.jump,tb.title,tb.url);
            // Logging has already happened above, so a tap that ends in the login prompt is still
            // recorded.
            if (tb.is_login && !LoginUtil.isLoggedIn(context)) {
                ((BaseActivity) context).startLogin();
                return;
            }
            if("webUrl".equals(tb.jump)){
                //跳入指定的URL
                RouterHelper.openUrl(context,tb.url);
            } else {
                RouterHelper.openHost(context, tb.jump);
            }

        }


        private void trackAndNavigate(String jump,String title,String url) {
            // Known jumps map to fixed event ids; any other value, including null, falls through
            // and logs with an empty event id and no params. Only "webUrl" adds a topic_url param,
            // and its description is "点击" plus the tab title, so the title 专题 gives 点击专题.
            String eventId = "";
            String description = "";
            Map<String, String> param = null;

            if ("meetingAgenda".equals(jump)) {
                eventId = "app_e_conf_calendar";
                description = "点击会议日历";
            } else if ("meetingSelected".equals(jump)) {
                eventId = "app_e_conf_choice";
                description = "点击会议精选";
            }else if ("myMeetings".equals(jump)) {
                eventId = "app_e_my_conf";
                description = "点击我的会议";
            }else if("webUrl".equals(jump)){
                eventId = "app_e_conf_topic";
                description = "点击" + title;
                param = EventLogger.newSingleParam("topic_url", url);
            }

            //打点
            EventLogger.logPageEventExtRemark(context, "app_p_conf", eventId,param, description);
        }
    }
}
