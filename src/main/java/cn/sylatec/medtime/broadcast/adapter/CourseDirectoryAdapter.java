/*
 * Shows a course's lessons as one list grouped by chapter. A row shows a chapter header only where
 * its chapter_name differs from the row before, and each bean's showContent flag decides whether
 * the lessons of that chapter are expanded. Each bind sets the lesson number, title, live state,
 * the buy, try or play control, and the playing highlight. For a lesson that is not yet live and
 * starts within three days, bindLiveState runs a one-second RxJava countdown that is stored on the
 * holder and registered with the hosting BaseActivity. It is cancelled when the holder is rebound
 * and when it is recycled. setPurchaseState only stores flags, which take effect on the next bind.
 */
package cn.sylatec.medtime.broadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.BaseRecyclerAdapter;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.model.CourseDirectorBean;
import cn.sylatec.medtime.util.DateFormatUtils;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.widget.SuperTextView2;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import rx.Observable;
import rx.Subscriber;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseDirectoryAdapter extends BaseRecyclerAdapter<CourseDirectorBean, CourseDirectoryAdapter.CourseDirectoryViewHolder> {
    /**
     * Fixed at construction. It selects the adapter_play_director layout and turns on the
     * director-only margins, padding, divider and extra-line handling.
     */
    private boolean isDirectorStyle;
    /**
     * Index of the row within its chapter, counted back over the preceding rows on each bind, so
     * it does not depend on the order in which rows are bound.
     */
    private int sectionNumber;

    /**
     * hideBuyButton takes precedence: when it is true the play icon shows regardless of
     * showPlayButton. When it is false, showPlayButton chooses between the play icon and the buy
     * or try label.
     */
    private boolean hideBuyButton, showPlayButton;

    public void setPurchaseState(boolean hideBuyButton, boolean showPlayButton) {
        this.hideBuyButton = hideBuyButton;
        this.showPlayButton = showPlayButton;
    }

    public CourseDirectoryAdapter(Context context) {
        super(context);
    }

    public CourseDirectoryAdapter(Context context, boolean isDirectorStyle) {
        super(context);
        this.isDirectorStyle = isDirectorStyle;
    }

    @Override
    public CourseDirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseDirectoryViewHolder(parent,
                isDirectorStyle ? R.layout.adapter_play_director : R.layout.adapter_course_list);
    }

    @Override
    public void onBindViewHolder(final CourseDirectoryViewHolder holder, final int position) {
        final CourseDirectorBean bean = getItem(position);
        holder.tvCourseTitle.setText(bean.theme);
        bindLiveState(holder, bean);
        // extra_line is hidden on every bind so recycled rows do not keep it. It is shown again
        // below only for the last expanded row of a chapter.
        if (isDirectorStyle) holder.itemView.findViewById(R.id.extra_line).setVisibility(View.GONE);
        holder.tvChapterName.setText(bean.chapter_name);
        if (isDirectorStyle) {
            // Restores the layout's top margin; a blank first row sets its own margin below.
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = holder.defaultTopMargin;
        }
        // The header is hidden when the previous row has the same chapter_name.
        if (position >= 1) {
            boolean isSameSection = getItem(position - 1).chapter_name.equals(bean.chapter_name);
            holder.includeChapter.setVisibility(isSameSection ? View.GONE : View.VISIBLE);
            sectionNumber = 0;
            // Counts the contiguous preceding rows in the same chapter. For chapters A, A, B, B, B
            // at position 4, rows 3 and 2 are B and row 1 is A, so sectionNumber is 2.
            for (int i = position; i >= 1 && getItem(i - 1).chapter_name.equals(bean.chapter_name); i--) {
                sectionNumber++;
            }
        } else {
            // For the first row, the header shows only when chapter_name is non-empty. A blank
            // first row in director style gets a 12dp top margin instead.
            sectionNumber = 0;
            boolean isBlankSection = TextUtils.isEmpty(bean.chapter_name);
            holder.includeChapter.setVisibility(isBlankSection ? View.GONE : View.VISIBLE);
            if (isBlankSection && isDirectorStyle) {
                RecyclerView.LayoutParams itemLayoutParam = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                itemLayoutParam.topMargin = DensityUtil.dp2px(12);
                holder.itemView.setLayoutParams(itemLayoutParam);
            }
        }
        // A number is generated only when the bean has none, and it is written back to the bean so
        // later binds reuse it. A sectionNumber of 2 gives "03", and 9 gives "10", so values 1 to
        // 9 are zero-padded.
        if (TextUtils.isEmpty(bean.num)) {
            bean.num = sectionNumber < 9 ? "0" + (sectionNumber + 1) : String.valueOf(sectionNumber + 1);
        }
        holder.tvCourseNum.setText(bean.num);
        // The director line and chapter line are mutually exclusive and depend on whether the
        // chapter is expanded.
        holder.directorLine.setVisibility(bean.showContent ? View.VISIBLE : View.GONE);
        holder.chapterLine.setVisibility(bean.showContent ? View.GONE : View.VISIBLE);
        // In director style the number gets 15dp of left padding and the lesson block gets 15dp
        // side margins. Otherwise the block itself gets 15dp of left padding.
        if (isDirectorStyle) {
            holder.tvCourseNum.setPadding(DensityUtil.dp2px(15), 0, 0, 0);
            RelativeLayout.LayoutParams inflateParams = (RelativeLayout.LayoutParams) holder.includeDirector.getLayoutParams();
            inflateParams.rightMargin = DensityUtil.dp2px(15);
            inflateParams.leftMargin = DensityUtil.dp2px(15);
            holder.includeDirector.setLayoutParams(inflateParams);
        } else {
            holder.includeDirector.setPadding(DensityUtil.dp2px(15), 0, 0, 0);
        }
        //下一条属于不同章节时隐藏目录分隔线，展开状态下显示额外的下边线
        if (position <= getItems().size() - 2 && isDirectorStyle) {
            // position <= size - 2 guarantees that a following row exists, so getItem(position +
            // 1) stays in range.
            if (!getItem(position + 1).chapter_name.equals(bean.chapter_name)) {
                holder.directorLine.setVisibility(View.GONE);
                if (bean.showContent) {
                    holder.itemView.findViewById(R.id.extra_line).setVisibility(View.VISIBLE);
                }
            }
        }
        holder.ivChapterArrow.setImageResource(bean.showContent ?
                R.drawable.ic_course_directory_close : R.drawable.ic_course_directory_open);
        holder.includeDirector.setVisibility(bean.showContent ? View.VISIBLE : View.GONE);
        if (!hideBuyButton) {
            if (!showPlayButton) {
                holder.ivPlay.setVisibility(View.GONE);
                // is_tryout == 1 gives the green "试看" label, and anything else gives the purple
                // "购买" label. Each label's stroke is its text colour's RGB with 66 alpha.
                if (bean.is_tryout == 1) {
                    styleOption(holder.tvOption, "试看", R.color.color_1fbd65, "#661fbd65");
                } else {
                    styleOption(holder.tvOption, "购买", R.color.color_7c6cd9, "#667c6cd9");
                }
            } else {
                holder.tvOption.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvOption.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.VISIBLE);
        }
        holder.indicatorPlaying.setVisibility(bean.isPlaying ? View.VISIBLE : View.GONE);
        holder.tvCourseNum.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                        bean.isPlaying ? R.color.color_7c6cd9 : R.color.color_cacaca)
        );
        holder.tvCourseTitle.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                        bean.isPlaying ? R.color.color_7c6cd9 : R.color.color_444444)
        );
        // A playing lesson hides both controls, overriding the choice made above.
        if (bean.isPlaying) {
            holder.tvOption.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
        }
        holder.includeDirector.setOnClickListener(view -> onItemClick(position, view));
        // Clicking a header toggles the whole chapter it belongs to.
        holder.includeChapter.setOnClickListener(view -> toggleChapterContent(bean, view));
        // The arrow next to the header shows only when the header is visible and its chapter is
        // expanded.
        holder.ivDirectoryArrow.setVisibility((holder.includeChapter.getVisibility() == View.VISIBLE)
                && bean.showContent ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onViewRecycled(CourseDirectoryViewHolder holder) {
        // Stops the countdown so its ticks do not write into a holder that has been rebound to
        // another lesson.
        super.onViewRecycled(holder);
        if (holder.countdown != null) holder.countdown.unsubscribe();
    }

    private void onItemClick(int position, View view) {
        dispatchItemClick(position);
    }

    /**
     * Flips showContent on every bean whose chapter_name matches the tapped bean and leaves other
     * chapters alone. It then rebinds all rows, because header visibility, divider lines and
     * numbering depend on neighbouring rows.
     */
    private void toggleChapterContent(CourseDirectorBean tag, View view) {
        List<CourseDirectorBean> itemList = getItems();
        for (CourseDirectorBean item : itemList) {
            if (tag.chapter_name.equals(item.chapter_name)) {
                item.showContent = !item.showContent;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * colorStr is passed to ContextCompat.getColor, so it must be a colour resource id.
     * strokeColorStr must be a string Color.parseColor accepts.
     */
    private void styleOption(SuperTextView2 textOption, String text, int colorStr, String strokeColorStr) {
        textOption.setVisibility(View.VISIBLE);
        textOption.setText(text);
        textOption.setStrokeColor(Color.parseColor(strokeColorStr));
        textOption.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), colorStr));
    }

    @SuppressLint("SetTextI18n")
    private void bindLiveState(final CourseDirectoryViewHolder holder, final CourseDirectorBean tag) {
        // Any earlier countdown on this holder is cancelled first, because the holder may be bound
        // to a different lesson now.
        if (holder.countdown != null) holder.countdown.unsubscribe();
        if (tag.isBeforeLive()) {
            // start_at and end_at are epoch seconds. They are multiplied by 1000L to build Date
            // objects.
            final long now = System.currentTimeMillis() / 1000;
            final long remaining = tag.start_at - now;
            String duration = DateFormatUtils.formatScheduleRange(new Date(tag.start_at * 1000L), new Date(tag.end_at * 1000L));
            if (!TextUtils.isEmpty(duration)) {
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setText("（" + duration + "）");
            } else {
                holder.tvDuration.setVisibility(View.GONE);
            }
            // 距开播不足三天时显示倒计时
            if (remaining < 3 * 24 * 60 * 60) {
                // The countdown appears only when fewer than 259200 seconds (three days) remain. A
                // start two days away shows the countdown, while one four days away shows only the
                // time range.
                holder.llCountdown.setVisibility(View.VISIBLE);
                ((BaseActivity) getContext()).addSubscription(
                        holder.countdown = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                                .take(remaining, TimeUnit.SECONDS)
                                .map(new rx.functions.Func1<Object, Long>() {
                                    @Override
                                    public Long call(Object tick) {
                                        return remaining - (long) tick;
                                    }
                                })
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {
                                        holder.ivPlay.setVisibility(View.VISIBLE);
                                        holder.llCountdown.setVisibility(View.GONE);
                                        holder.tvDuration.setText("正在直播");
                                        holder.tvDuration.setVisibility(View.VISIBLE);
                                        tag.live_status = "ing";
                                        holder.ivPlay.setImageResource(R.drawable.ic_course_play_canable);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        String time = DateFormatUtils.formatMillisClock((Long) o);
                                        String[] es = time.split(":");
                                        // Days come from the current value. With 90000 seconds
                                        // left, day is 1, so 24 is added to the first field on
                                        // that tick.
                                        int day = (int) ((Long) o / (24 * 60 * 60));
                                        String hour = String.valueOf(Integer.valueOf(es[0]) + (day * 24));
                                        // The hours field is padded to two digits, so 5 shows as
                                        // "05", while 27 stays "27".
                                        holder.tvHours.setText(hour.length() == 1 ? "0" + hour : hour);
                                        holder.tvMinutes.setText(es[1]);
                                        holder.tvSeconds.setText(es[2]);
                                    }
                                })

                );
            } else {
                holder.llCountdown.setVisibility(View.GONE);
            }
            holder.ivPlay.setImageResource(R.drawable.ic_course_play_enable);
        } else {
            // Outside the countdown branch the countdown is hidden. A finished lesson of type 2
            // shows its duration, formatted after dividing tag.duration by 1000. Other finished
            // lessons show "课程待上线" with the enable icon, and a live lesson shows "正在直播".
            holder.llCountdown.setVisibility(View.GONE);
            holder.ivPlay.setImageResource(R.drawable.ic_course_play_canable);
            if (tag.isAfter()) {
                if (tag.type == 2) {
                    String time = DateFormatUtils.formatDuration(tag.duration / 1000);
                    holder.tvDuration.setText("时长 " + time);
                    holder.tvDuration.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDuration.setText("课程待上线");
                    holder.tvDuration.setVisibility(View.VISIBLE);
                    holder.ivPlay.setImageResource(R.drawable.ic_course_play_enable);
                }
            } else if (tag.isLiveing()) {
                holder.tvDuration.setText("正在直播");
                holder.tvDuration.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each holder owns its countdown subscription. It also keeps the top margin of its inflated
     * layout so binds can restore it after a blank first row changed it.
     */
    static class CourseDirectoryViewHolder extends BaseViewHolder<CourseDirectorBean> {
        TextView tvCourseNum, tvCourseTitle;
        TextView tvDuration, tvHours, tvMinutes, tvSeconds;
        SuperTextView2 tvOption;
        ImageView ivPlay, ivDirectoryArrow;
        View llCountdown, indicatorPlaying;
        rx.Subscription countdown;
        int defaultTopMargin;

        TextView tvChapterName;
        ImageView ivChapterArrow;
        View includeChapter, includeDirector;
        View directorLine, chapterLine;

        public CourseDirectoryViewHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            findViews();
            // Read at construction, before any bind has changed the margin.
            defaultTopMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin;
        }

        private void findViews() {
            tvCourseNum = (TextView) itemView.findViewById(R.id.tv_course_list_num);
            tvCourseTitle = (TextView) itemView.findViewById(R.id.tv_course_list_title);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_course_List_duration);
            llCountdown = itemView.findViewById(R.id.ll_countdown);
            tvOption = (SuperTextView2) itemView.findViewById(R.id.tv_course_list_option);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_course_play);
            tvHours = (TextView) itemView.findViewById(R.id.tv_hours);
            tvMinutes = (TextView) itemView.findViewById(R.id.tv_minutes);
            tvSeconds = (TextView) itemView.findViewById(R.id.tv_seconds);
            indicatorPlaying = itemView.findViewById(R.id.indicator_playing);
            tvChapterName = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            includeChapter = itemView.findViewById(R.id.include_chapter);
            ivDirectoryArrow = (ImageView) itemView.findViewById(R.id.iv_directory_arrow);
            includeDirector = itemView.findViewById(R.id.include_director);
            ivChapterArrow = (ImageView) itemView.findViewById(R.id.iv_chapter_arrow);
            directorLine = itemView.findViewById(R.id.director_line);
            chapterLine = itemView.findViewById(R.id.chapter_line);
        }
    }

}
