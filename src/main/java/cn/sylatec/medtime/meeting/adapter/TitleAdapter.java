/*
 * Renders the section heading of the user's meeting list from a MeetingTitleBean.
 * createTitleViewHolder inflates item_meeting_title. Both onBindViewHolder and setData route to
 * TitleViewHolder.bind, which picks the heading text and the divider visibility.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.meeting.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import me.drakeet.multitype.ItemViewBinder;

public class TitleAdapter extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createTitleViewHolder(inflater,parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item must be a MeetingTitleBean; any other type registered to this binder fails the
        // cast.
        bindTitle((TitleViewHolder) holder,(MeetingTitleBean)item);
    }

    protected TitleViewHolder createTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_meeting_title, parent, false);
        TitleViewHolder titleViewHolder = new TitleViewHolder(view);
        return titleViewHolder;
    }

    protected void bindTitle(TitleViewHolder holder,MeetingTitleBean titleBean) {
       holder.bind(titleBean);
    }

    static class TitleViewHolder extends BaseViewHolder {

        private TextView titleView;
        private View dividerView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dividerView = itemView.findViewById(R.id.divide_view);

        }

        @Override
        public void setData(Object o) {
            bind((MeetingTitleBean) o);
        }

        public void bind(MeetingTitleBean titleBean) {
            super.setData(titleBean);
            boolean myMeeting = titleBean.isMyMeeting;
            // true shows the signed-up meetings heading, and false shows the favourited meetings
            // heading.
            titleView.setText(myMeeting ? "我报名的会议" : "我收藏的会议");
            // The divider is hidden only for the row at position 0. It uses INVISIBLE, which keeps
            // the divider's space, so the first heading is laid out like the others; every later
            // heading shows the divider.
            dividerView.setVisibility(getAdapterPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
