/*
 * A topic card with an image, a title, a subtitle and an optional tag, filled from an
 * advertisement, a news ad or a special. The constructor presets the title, subtitle and tag
 * visibility from XML attributes. Every public setter funnels into applyContent. applyContent
 * strips angle-bracket markup from the title, loads the image through Glide when a URL is set and
 * the activity is alive, and colors the title by read status. Ads and news ads look that status up
 * in ReadStatusManager; specials count as unread.
 */
package cn.sylatec.medtime.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.data.ReadStatusManager;
import cn.sylatec.medtime.model.NewsAdBean;
import cn.sylatec.medtime.model.SpecialBean;

import com.bumptech.glide.Glide;

public class OpenClassTopicView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView tagView;

    public OpenClassTopicView(Context context) {
        this(context, null);
    }

    public OpenClassTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_open_class_topic, this);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,R.styleable.OpenClassTopicView,defStyleAttr,0);

        String sectionTitle = a.getString(0);
        String sectionSubtitle = a.getString( 1);
        // The tag stays hidden unless this attribute is set to true.
        boolean isTagShow = a.getBoolean(2,false);

        a.recycle();

        imageView = (ImageView)findViewById(R.id.iv_item_image);
        titleView = (TextView)findViewById(R.id.tv_item_title);
        subtitleView =(TextView)findViewById(R.id.tv_item_subtitle);
        tagView =(TextView)findViewById(R.id.tv_tag);

        titleView.setText(sectionTitle);
        subtitleView.setText(sectionSubtitle);
        tagView.setVisibility(isTagShow? View.VISIBLE : View.GONE);

    }

    /**
     * Specials have no read lookup, so this path always colors the title as unread.
     */
    private void setContent(String title, String subtitle, String imageUrl) {
        applyContent(title,subtitle,imageUrl,false);
    }

    private void applyContent(String title, String subtitle, String imageUrl, boolean isRead) {
        if(!TextUtils.isEmpty(title)){
            // The non-greedy pattern removes each tag on its own, so "<b>Heart</b> care" becomes
            // "Heart care". An empty title keeps the previous text.
            titleView.setText(title.replaceAll("\\<.*?>",""));
        }
        // Unlike the title, the subtitle is set even when null or empty, which clears earlier
        // text.
        subtitleView.setText(subtitle);
        Context context = getContext();

        if(!TextUtils.isEmpty(imageUrl) && isActivityValid() ) {
            Glide.with(context).load(imageUrl).placeholder(R.drawable.default_ysk_hos_logo).error(R.drawable.default_ysk_hos_logo).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
        }

        // Both branches set a color on every call, so a reused view never keeps the previous
        // item's read color.
        if(isRead){
            titleView.setTextColor(ContextCompat.getColor(context,R.color.news_title_been_read));
        }else{
            titleView.setTextColor(ContextCompat.getColor(context,R.color.news_title_black));
        }
    }

    /**
     * True unless the context is an Activity already destroyed on API 17+; it guards the Glide
     * load in applyContent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityValid() {
        return !(getContext() instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !((Activity) getContext()).isDestroyed();
    }

    public void setAdvertisement(AdvertisementBean bean) {
        if(bean!=null){
            // Read status is looked up by the banner id converted with Integer.valueOf. The result
            // is then passed along with the material name, bio and image.
            boolean isRead =ReadStatusManager.getInstance().isRead(Integer.valueOf(bean.getBanner_id()));
            applyContent(bean.getMaterial_name(),bean.getBio(),bean.getMaterial_src(),isRead);
        }
    }

    public void setNewsAd(NewsAdBean newsAd) {
        if(newsAd!=null){
            // News ads are looked up by their own id in the same ReadStatusManager instance.
            boolean isRead =ReadStatusManager.getInstance().isRead(newsAd.id);
            applyContent(newsAd.title,newsAd.addescription, newsAd.adImg,isRead);
        }
    }

    public void setSpecial(SpecialBean special) {
        if(special!=null){
            setContent(special.articleGroupTitle,special.description,special.bannerPath);
        }
    }
}
