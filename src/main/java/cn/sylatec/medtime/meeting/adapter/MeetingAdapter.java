/*
 * Binds WisdomMeetingHolder items to meeting rows that show the title, area and date, and opens
 * the meeting's detail page on tap. The binder passes its grayRead flag to each MeetingViewHolder,
 * so the holder can grey the titles of meetings that AppPrefs records as read. Each bind switches
 * the row between a big-picture layout and a text-only layout according to pic_style. On a tap,
 * the optional OnMeetingClickListener is told first, and then the detail route opens.
 */
package cn.sylatec.medtime.meeting.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.common.item.WisdomMeetingHolder;
import cn.sylatec.medtime.domain.model.WisdomMeetingBean;
import cn.sylatec.medtime.meeting.R;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ImageLoader;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import me.drakeet.multitype.ItemViewBinder;

public class MeetingAdapter extends ItemViewBinder {

    public interface OnMeetingClickListener {
        void onMeetingClick(String title, int meetingId);
    }

    /**
     * This may be null, since the no-argument constructor leaves it unset; openDetail checks it
     * before calling.
     */
    private OnMeetingClickListener listener;
    /**
     * Defaults to false, so only the two-argument constructor turns on greying of read titles.
     */
    private boolean grayRead;

    public MeetingAdapter(OnMeetingClickListener listener) {
        this.listener = listener;
    }

    public MeetingAdapter(OnMeetingClickListener listener, boolean grayRead) {
        this.listener = listener;
        this.grayRead = grayRead;
    }

    public MeetingAdapter() {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createMeetingViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindMeeting((MeetingViewHolder) holder, (WisdomMeetingHolder) item);
    }

    protected MeetingViewHolder createMeetingViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_metting, parent, false);
        MeetingViewHolder meetingViewHolder = new MeetingViewHolder(view, grayRead);

        return meetingViewHolder;
    }

    protected void bindMeeting(MeetingViewHolder holder, WisdomMeetingHolder meeting) {
        holder.bind(meeting);
    }


    class MeetingViewHolder extends BaseViewHolder {

        public ImageView icon;
        public TextView titleView;
        public TextView addressView;
        public TextView timeView;
        boolean grayTitle;

        @Override
        public void setData(Object o) {
            bind((WisdomMeetingHolder) o);
        }

        MeetingViewHolder(View itemView, boolean grayTitle) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.grayTitle = grayTitle;
        }

        public void bind(WisdomMeetingHolder meetingBean) {
            super.setData(meetingBean);
            final WisdomMeetingBean mb;
            boolean isBigPic;
            mb = meetingBean.meeting;
            // Only pic_style 1 gets the big-picture layout; every other value, including 0, hides
            // the icon.
            isBigPic = mb.pic_style == 1;

            if (isBigPic) {
                // The image is loaded only for big pictures; otherwise adjustLayout hides the
                // icon, so no load is needed.
                ImageLoader.loadCornerImage(itemView.getContext(), mb.pic, icon, DensityUtil.dp2px(2.0F));
            }

            Spanned spanned = HtmlUtils.toSpannedHtml(mb.title);
            titleView.setText(spanned);
            addressView.setText(mb.area_name);
            timeView.setText(mb.date_description);
            // With grayTitle on, a read meeting gets color_9c9c9c and an unread one black; with it
            // off, every title is black. Setting black explicitly matters because a recycled row
            // may still carry the grey from an earlier item.
            if (grayTitle) {
                if (AppPrefs.isMeetingRead(getContext(), mb.getMeetingId())) {
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_9c9c9c));
                } else {
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            } else {
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
            adjustLayout(isBigPic);

            // The listener is replaced on each bind, so the lambda captures the bean this row
            // currently shows.
            itemView.setOnClickListener(v ->
                    openDetail(mb, v));
        }

        private void openDetail(WisdomMeetingBean mb, View v) {
            if (listener != null) {
                listener.onMeetingClick(mb.title, mb.getMeetingId());
            }
            // The route is built from the meeting id, so id 42 opens "meetingDetail/42"; this
            // happens whether or not a listener is set.
            RouterHelper.openHost(getContext(), "meetingDetail/" + mb.getMeetingId());
        }

        /**
         * Sets the row height, icon visibility, title margins and line limit together, so each
         * layout case overwrites every value the other case set. A big picture gives a 120dp
         * height, two title lines and a 15dp left margin; text-only gives 92dp, one line and no
         * left margin.
         */
        void adjustLayout(boolean isBigPic) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            ViewGroup.MarginLayoutParams addressLayoutParams = (ViewGroup.MarginLayoutParams) addressView.getLayoutParams();

            if (isBigPic) {
                layoutParams.height = DensityUtil.dp2px(120.0F);
                icon.setVisibility(View.VISIBLE);
                titleLayoutParams.leftMargin = DensityUtil.dp2px(15.0F);
                titleLayoutParams.topMargin = DensityUtil.dp2px(18.0F);
                titleView.setMaxLines(2);
                addressLayoutParams.bottomMargin = DensityUtil.dp2px(21.0F);
            } else {
                layoutParams.height = DensityUtil.dp2px(92.0F);
                icon.setVisibility(View.GONE);
                titleLayoutParams.leftMargin = 0;
                titleLayoutParams.topMargin = DensityUtil.dp2px(16.0F);
                titleView.setMaxLines(1);
                addressLayoutParams.bottomMargin = DensityUtil.dp2px(23.0F);
            }
            itemView.setLayoutParams(layoutParams);
            titleView.setLayoutParams(titleLayoutParams);
        }
    }

}
