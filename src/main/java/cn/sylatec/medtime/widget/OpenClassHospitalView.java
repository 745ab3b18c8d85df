/*
 * Shows one hospital's name and logo in a clickable row and reports taps to a listener.
 * setHospital takes a single bean, and setHospitalList takes the first element of a list. Both
 * fill the name, load the logo through Glide when the URL is non-empty and the activity is alive,
 * and attach a click handler that forwards the bound bean. The listener is read at click time, so
 * it can be set before or after the data.
 */
package cn.sylatec.medtime.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.OrganizationBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class OpenClassHospitalView extends LinearLayout {

    private TextView nameView;
    private ImageView logoView;
    private View container;

    /**
     * Package-visible listener; while it is null, taps on the container do nothing.
     */
    OnHospitalClickListener hospitalClickListener;

    public OpenClassHospitalView(Context context) {
        this(context, null);
    }

    public OpenClassHospitalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassHospitalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_open_class_hospital, this);
        container = findViewById(R.id.vg_container);
        logoView = (ImageView) findViewById(R.id.iv_hospital_logo);
        nameView = (TextView) findViewById(R.id.tv_hospital_name);
    }

    /**
     * True unless the context is an Activity already destroyed on API 17+; this guards the
     * Glide.with calls below.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityValid() {
        return !(getContext() instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !((Activity) getContext()).isDestroyed();
    }

    /**
     * A null bean changes nothing, so the previous name, logo and click handler stay in place.
     */
    public void setHospital(final OrganizationBean bean) {
        if(bean!=null){
            nameView.setText(bean.name);
            // An empty logo URL skips the load, leaving the previous image or the layout's default
            // showing.
            if (!TextUtils.isEmpty(bean.logo) && isActivityValid()) {
                Glide.with(getContext()).load(bean.logo)
                        .placeholder(R.drawable.default_ysk_hos_logo)
                        .error(R.drawable.default_ysk_hos_logo)
                        .into(logoView);
            }

            // Each bind replaces the container's click handler. The final bean is captured, so a
            // tap reports the hospital bound at that moment.
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hospitalClickListener!=null){
                        hospitalClickListener.onHospitalClick(bean);
                    }
                }
            });
        }
    }

    public void setHospitalList(List<OrganizationBean> list) {
        // A null or empty list is ignored. With several entries only index 0 is shown; a list of
        // three hospitals, for example, displays the first.
        if(list != null && list.size()>0){
            final OrganizationBean bean = list.get(0);
            nameView.setText(bean.name);
            if (!TextUtils.isEmpty(bean.logo) && isActivityValid()) {
                Glide.with(getContext()).load(bean.logo)
                        .placeholder(R.drawable.default_ysk_hos_logo)
                        .error(R.drawable.default_ysk_hos_logo)
                        .into(logoView);
            }

            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hospitalClickListener!=null){
                        hospitalClickListener.onHospitalClick(bean);
                    }
                }
            });
        }
    }

    public void setOnHospitalClickListener(OnHospitalClickListener listener) {
        this.hospitalClickListener = listener;
    }


}
