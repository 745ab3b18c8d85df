/*
 * Displays a card with an image, a title, a subtitle line, a start time and an extra label, for
 * either a news item or an advertisement. The constructor presets the image, title, subtitle and
 * time from XML attributes. setAdvertisement and setNews then overwrite them from a bean, loading
 * the image with Glide only while the hosting activity is still alive. Ads hide the time and extra
 * views; news shows them only when the open class's start time formats to non-empty text.
 */
package cn.sylatec.medtime.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.TimeFormatter;
import cn.sylatec.medtime.model.NewsBean;
import cn.sylatec.medtime.model.OpenClassBean;

import com.bumptech.glide.Glide;

public class OpenClassNewsView extends RelativeLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView timeView;
    private TextView subtitleView;
    private TextView extraView;

    public OpenClassNewsView(Context context) {
        this(context, null);
    }

    public OpenClassNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_open_class_news, this);
        // defStyleAttr is passed through so a theme style can supply defaults. Indices 0 to 3 map
        // to image, title, subtitle and time.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs,R.styleable.OpenClassNewsView,defStyleAttr,0);

        Drawable sectionImage = a.getDrawable(0);
        String sectionTitle = a.getString(1);
        String professorAndHospital = a.getString( 2);
        String newsTime = a.getString(3);

        a.recycle();

        imageView = (ImageView)findViewById(R.id.iv_item_image);
        titleView = (TextView)findViewById(R.id.tv_item_title);
        subtitleView =(TextView)findViewById(R.id.tv_professor_and_hospital);
        extraView =(TextView)findViewById(R.id.tv_news_extra);
        timeView =(TextView)findViewById(R.id.tv_news_time);

        imageView.setImageDrawable(sectionImage);
        titleView.setText(sectionTitle);
        subtitleView.setText(professorAndHospital);
        timeView.setText(newsTime);

    }

    /**
     * True unless the context is an Activity already destroyed on API 17+; each Glide load below
     * checks it first.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityValid() {
        return !(getContext() instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !((Activity) getContext()).isDestroyed();
    }

    /**
     * A null bean leaves the card unchanged. Otherwise the title, image and subtitle come from the
     * material name, material source and bio.
     */
    public void setAdvertisement(AdvertisementBean bean) {
        if(bean!=null){
            titleView.setText(bean.getMaterial_name());
            if(isActivityValid()) {
                Glide.with(getContext()).load(bean.getMaterial_src())
                        .placeholder(R.drawable.default_ysk_hos_logo)
                        .error(R.drawable.default_ysk_hos_logo)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
            subtitleView.setText(bean.getBio());
            // Hiding both views here matters when a view that showed news is reused for an ad,
            // since setNews may have made them visible.
            timeView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
        }
    }

    public void setNews(NewsBean bean) {
        if(bean!=null){
            titleView.setText(bean.title);
            if(isActivityValid()) {
                Glide.with(getContext()).load(bean.imgpath)
                        .placeholder(R.drawable.default_ysk_hos_logo)
                        .error(R.drawable.default_ysk_hos_logo)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
            // Without an open class, the subtitle and time keep whatever an earlier bind or the
            // XML attributes gave them.
            OpenClassBean openClass = bean.openclass;
            if(openClass != null){
                // Hospital "A", section "B" and professor "C" give "A B C". A null field appears
                // as the text "null" through string concatenation.
                subtitleView.setText(openClass.professorHospital+" "+openClass.professorSection + " " + openClass.professor);
                String startTime = TimeFormatter.format(openClass.startTime);
                // The time and the extra label follow the formatted start time together: an empty
                // result hides both, and any other result shows both.
                timeView.setVisibility(TextUtils.isEmpty(startTime)?View.GONE:View.VISIBLE);
                extraView.setVisibility(TextUtils.isEmpty(startTime)?View.GONE:View.VISIBLE);
                timeView.setText(startTime);
            }
        }
    }
}
