/*
 * Binds a HeadlineList item to a scrolling text banner. Each headline becomes a title string and a
 * TextView; style 3 headlines with positive points get a left badge drawn from a bitmap that
 * createPointsBadge renders off-screen. A tap opens the headline URL according to its style and
 * always logs a click event. startAnimation and stopAnimation act on the banner from the latest
 * bind that had headlines.
 */
package cn.sylatec.medtime.article.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.model.HeadlineBean;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.LoginBlocker;
import cn.sylatec.medtime.widget.TextBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextBannerAdapter extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Banner from the most recent bind with a non-empty list; it stays null until then, which the
     * animation methods check.
     */
    private TextBannerView bannerView;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHeadlines((TextBannerHolder) holder, (HeadlineList) item);
    }

    protected TextBannerHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_text_banner, parent, false);
        return new TextBannerHolder(root);
    }

    protected void bindHeadlines(TextBannerHolder holder, HeadlineList item) {
        final Context context = holder.itemView.getContext();
        final List<HeadlineBean> headlines = item.headlines;
        // A null or empty list hides the content view instead of binding the banner.
        if (headlines != null && headlines.size() > 0) {
            List<String> titles = new ArrayList<>();
            List<TextView> titleViews = new ArrayList<>();
            for (HeadlineBean headline : headlines) {
                titles.add(headline.title);
                TextView titleView = new TextView(context);
                // Only style 3 with points above 0 gets a badge; for example, 0 points shows a
                // plain title.
                if (headline.style == 3 && headline.points > 0) {
                    Bitmap bitmap = createPointsBadge(context, headline.points);
                    titleView.setCompoundDrawablePadding(DensityUtil.dp2px(6));
                    // setCompoundDrawables uses the drawable's own bounds, which
                    // createBadgeDrawable sets.
                    titleView.setCompoundDrawables(
                            createBadgeDrawable(bitmap, headline.points),
                            null, null, null);
                }
                titleViews.add(titleView);
            }

            bannerView = holder.bannerView;
            holder.contentView.setVisibility(View.VISIBLE);
            holder.bannerView.setDatasWithCustomTextView(titles, titleViews);
            // The lambda captures this headlines list, so the click position indexes the same list
            // the titles came from.
            holder.bannerView.setItemOnClickListener((text, position) -> onItemClick(headlines, context, text, position));
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
    }

    private static void onItemClick(List items, Context context, String text, int position) {
        HeadlineBean bean = (HeadlineBean) items.get(position);
        // Style 3 opens its URL only when LoginBlocker.blockWithPrompt returns true; styles 1, 2,
        // 4 and 5 open it directly, and any other style opens nothing.
        switch (bean.style) {
            case 3:
                if (LoginBlocker.blockWithPrompt(context)) {
                    RouterHelper.openUrl(context, bean.url);
                }
                break;
            case 1:
            case 2:
            case 4:
            case 5: {
                RouterHelper.openUrl(context, bean.url);
                break;
            }

            default:
                break;
        }
        // The position is logged 1-based: the first headline, at position 0, is logged as "1". The
        // log runs for every style, even when nothing opened.
        Map<String, String> dataMap = EventLogger.newSingleParam("e_topadv_pos", String.valueOf(position + 1));
        dataMap.put("e_ext_url", bean.url);
        EventLogger.logPageEventWithExt(context, "app_p_home_page", "app_e_click_topadv",
                String.valueOf(bean.id), "external_link", bean.title,
                dataMap
        );
    }

    public void startAnimation() {
        if (bannerView != null) {
            bannerView.startViewAnimator();
        }
    }

    public void stopAnimation() {
        if (bannerView != null) {
            bannerView.stopViewAnimator();
        }
    }

    // Renders the points label off-screen into a bitmap used as a compound drawable.
    private Bitmap createPointsBadge(Context context, int points) {
        // The view is never attached, so measure and layout must run before the drawing cache
        // holds its pixels. The width is 37dp for 10 points or more and 30dp otherwise; for
        // example, 5 gives 30dp and 12 gives 37dp.
        TextView badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(ActivityCompat.getColor(context, R.color.color_f95355));
        badge.setText(points + "积分");
        badge.setGravity(Gravity.CENTER);
        badge.setHeight(DensityUtil.dp2px(14));
        badge.setWidth(DensityUtil.dp2px(points >= 10 ? 37 : 30));
        badge.setBackgroundResource(R.drawable.shape_rn_textbanner_points);
        badge.setDrawingCacheEnabled(true);
        badge.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        badge.layout(0, 0, badge.getMeasuredWidth(), badge.getMeasuredHeight());
        // The bitmap is made from the cache before destroyDrawingCache runs.
        Bitmap bitmap = Bitmap.createBitmap(badge.getDrawingCache());
        badge.destroyDrawingCache();
        return bitmap;
    }

    private Drawable createBadgeDrawable(Bitmap bitmap, int points) {
        Drawable d = new BitmapDrawable(bitmap);
        // The bounds repeat the badge size rule (37dp or 30dp wide, 14dp high), so they must
        // change together with createPointsBadge.
        d.setBounds(
                0, 0,
                DensityUtil.dp2px(points >= 10 ? 37 : 30),
                DensityUtil.dp2px(14));
        return d;
    }

    /**
     * Holds the banner view and the container whose visibility bindHeadlines toggles.
     */
    static class TextBannerHolder extends RecyclerView.ViewHolder {

        TextBannerView bannerView;
        View contentView;

        TextBannerHolder(View itemView) {
            super(itemView);
            bannerView = (TextBannerView) itemView.findViewById(R.id.tv_banner);
            contentView = itemView.findViewById(R.id.sv_head_content);
        }
    }

}
