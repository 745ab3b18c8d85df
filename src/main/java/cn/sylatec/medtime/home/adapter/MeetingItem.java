/*
 * Renders a meeting news entry into a freshly inflated row. The row shows the title with markup
 * tags stripped, the share count, the location and the month and day, and it turns grey once the
 * entry is marked read. The NewsBean and its meeting object must be non-null, because their fields
 * are read without checks.
 */
package cn.sylatec.medtime.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.storage.AppPrefs;
import cn.sylatec.medtime.util.DateFormatUtils;

public class MeetingItem implements ListItem {

    private NewsBean news;

    public NewsBean getNews() {
        return news;
    }

    public MeetingItem(NewsBean news) {
        this.news = news;
    }

    @Override
    public int getViewType() {
        return ItemType.MEETING.ordinal();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates the row and looks up its views again.
        View meetingView = inflater.inflate(R.layout.adapter_news_item_meeting, parent, false);

        TextView locationTextView = (TextView) meetingView.findViewById(R.id.news_item_location);
        TextView shareTextView = (TextView) meetingView.findViewById(R.id.news_item_share);
        TextView titleTextView = (TextView) meetingView.findViewById(R.id.news_item_title);
        TextView dateMonthTextView = (TextView) meetingView.findViewById(R.id.news_item_meeting_month);
        TextView dateDayTextView = (TextView) meetingView.findViewById(R.id.news_item_meeting_day);

        // The lazy pattern removes each tag from '<' to the nearest '>', so "<b>Summit</b> opens"
        // becomes "Summit opens".
        titleTextView.setText(news.title.replaceAll("\\<.*?>", ""));

        int numOfShare = news.numOfShared;
        // The share line is hidden unless the count is positive, so a zero or negative count shows
        // nothing.
        if (numOfShare > 0) {
            shareTextView.setVisibility(View.VISIBLE);
            shareTextView.setText(context.getString(R.string.information_footview_share_new, numOfShare));
        } else {
            shareTextView.setVisibility(View.GONE);
        }

        String location = news.meeting.meetingLocation;
        // An empty or null location shows the placeholder "待定"; the day below does the same.
        if (TextUtils.isEmpty(location)) {
            locationTextView.setText("待定");
        } else {
            locationTextView.setText(location);
        }

        String month = news.meeting.meetingDateMonth;
        // The raw month string is passed unchanged to DateFormatUtils for abbreviation.
        dateMonthTextView.setText(DateFormatUtils.monthAbbreviation(month));

        String day = news.meeting.meetingDateDay;
        if (TextUtils.isEmpty(day)) {
            dateDayTextView.setText("待定");
        } else {
            dateDayTextView.setText(day);
        }

        // Only the title, share and location follow the read state; the date views keep their
        // layout colours.
        if (AppPrefs.isNewsRead(context, news.id)) {
            titleTextView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
            shareTextView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
            locationTextView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
        } else {
            titleTextView.setTextColor(ContextCompat.getColor(context, R.color.medtime_title));
            shareTextView.setTextColor(ContextCompat.getColor(context, R.color.medtime_desc));
            locationTextView.setTextColor(ContextCompat.getColor(context, R.color.medtime_desc));
        }

        return meetingView;
    }
}
