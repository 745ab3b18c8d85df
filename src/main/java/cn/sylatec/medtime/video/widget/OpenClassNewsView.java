/*
 * Shows a course or advertisement card inside a RelativeLayout: an image, a title, an author line,
 * an optional play time and a formatted price. The constructor inflates the layout, looks up the
 * child views once and fills them from XML attributes. Each bindView overload turns its bean into
 * plain strings and passes them to bindData. bindData then shows the price in one of three ways:
 * as free text, as one colored price, or as a current price next to a grey struck-through old
 * price with an optional activity badge.
 */
package cn.sylatec.medtime.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.library.ad.model.AdvertisementBean;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.OpenClassBean;
import cn.sylatec.medtime.domain.model.OrganizationBean;
import cn.sylatec.medtime.domain.model.ProfessorBean;
import cn.sylatec.medtime.util.DateFormatter;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.video.R;
import cn.sylatec.medtime.video.model.VideoListBean;

import java.util.List;

public class OpenClassNewsView extends RelativeLayout {

	private ImageView mImageView;
	private TextView mTitleView;
	private TextView mAuthorView;
	private TextView mPlayTimeView;
	private TextView mPriceView;
	/**
	 * Badge image that is shown only when an old price and an activity image are both present;
	 * every other price branch hides it.
	 */
	private ImageView mActivtyPicView;
	public OpenClassNewsView(Context context) {
		this(context, null);
	}

	public OpenClassNewsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("ResourceType")
   public OpenClassNewsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must run before the findViewById calls, because the child views come from this layout
		// and the lookups would return null without it.
		inflate(context, R.layout.custom_view_openclass_news, this);

        // defStyle is passed as the default style attribute and 0 as the default style resource,
        // so only the attributes and the theme supply values.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
        		R.styleable.OpenClassNewsView, defStyle,
        		0);
        Drawable image = a.getDrawable(R.styleable.OpenClassNewsView_ocnvImage);
        
        String title = a.getString(R.styleable.OpenClassNewsView_ocnvTitle);
        String author = a.getString(R.styleable.OpenClassNewsView_ocnvAuthor);
        String playTime = a.getString(R.styleable.OpenClassNewsView_ocnvPlayTime);
        
        // All attribute values are read before recycling, since the TypedArray must not be used
        // afterward.
        a.recycle();
        
        mImageView = (ImageView) findViewById(R.id.image);
        mTitleView = (TextView) findViewById(R.id.title);
        mAuthorView = (TextView) findViewById(R.id.author);
        mPlayTimeView = (TextView) findViewById(R.id.play_time);
        mActivtyPicView=(ImageView)findViewById(R.id.iv_activty_pic);
        mPriceView = (TextView) findViewById(R.id.price);
        
        // These XML values are only initial content; any bind call overwrites the title, author
        // and image, and may hide the play time.
        mImageView.setImageDrawable(image);
        mTitleView.setText(title);
        mAuthorView.setText(author);
        mPlayTimeView.setText(playTime);
	}

	public void bindView(NewsBean n) {
		// On missing data the method returns early, so the view keeps whatever it showed before.
		if (n == null || n.openclass == null) {
			return;
		}
		
		OpenClassBean oc = n.openclass;
		String author = getContext().getString(R.string.openclass_author, oc.professor, oc.professorHospital);
		// Only this overload supplies a play time; the other overloads pass null, which hides the
		// play-time view.
		String playTime = DateFormatter.formatUpcomingDate(oc.startTime);
		// No old price is passed, so the price shows either as a single colored amount or as free.
		bindData(n.title, n.imgpath, author, playTime, oc.charge,null,null);
	}
	
	public void bindView(VideoListBean v) {
		if (v == null) {
			return;
		}
		
		String author = null;
		List<ProfessorBean> expertList = v.expertList;
		// Only the first expert and that expert's first organization are used. If the list is
		// empty or its first entry is null, author stays null and the author view is cleared.
		if (expertList != null && !expertList.isEmpty()) {
			ProfessorBean p = expertList.get(0);
			if (p != null) {
				String professor = p.name;
				// Defaults to an empty string so the author format still gets a hospital argument
				// when there is no organization.
				String hospital = "";
				List<OrganizationBean> organizations = p.organizations;
				if (organizations != null && !organizations.isEmpty()) {
					hospital = organizations.get(0).name;
				}
				
				author = getContext().getString(R.string.openclass_author, professor, hospital);
			}
		}
		//如有活动需要显示活动图片，价格按活动价显示，原价显示原价
		if(v.existActivity){
			// The activity price is shown as the current price and discountCharge as the
			// struck-through old price. In the else branch, discountCharge becomes current and
			// charge becomes old.
			bindData(v.title, v.titlePic, author, null, v.activityCharge,v.discountCharge,v.activityPic);
		}else{
			bindData(v.title, v.titlePic, author,null,  v.discountCharge,v.charge,null);	
		}
		
	}
	
	public void bindView(AdvertisementBean a) {
		if(a == null){
			return;
		}
		// Ads pass no price, so they always show the free label.
		bindData(a.getMaterial_name(), a.getMaterial_src(), a.getBio(), null, null,null,null);
	}

	private void bindData(String title, String image, String author, String playTime, String price,String oldPrice,String activityImg) {
		mTitleView.setText(title);
		ImageLoader.loadPlaceholderImage(getContext(), image, mImageView);
		mAuthorView.setText(author);
		if (TextUtils.isEmpty(playTime)) {
			mPlayTimeView.setVisibility(View.GONE);
		} else {
			mPlayTimeView.setVisibility(View.VISIBLE);
			mPlayTimeView.setText(getContext().getString(R.string.openclass_playtime, playTime));
		}
		
		// A null or empty price goes to the free branch at the bottom.
		if (!TextUtils.isEmpty(price)) {
			// The price must be numeric, or parseFloat throws. A value such as "0" or "0.00" is
			// not above zero and shows free.
			if (Float.parseFloat(price) > 0.0f) {
				if(TextUtils.isEmpty(oldPrice)){
					mActivtyPicView.setVisibility(View.GONE);
					
					String priceStr = "¥" + price;
					SpannableString spanStr = new SpannableString(priceStr);
					
					//special for price color
					ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
							R.color.color_fc5c3a));
					// The color covers the whole string, including the yen sign.
					spanStr.setSpan(fcs, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mPriceView.setText(spanStr);
				}else{
					if(activityImg!=null){
						mActivtyPicView.setVisibility(View.VISIBLE);
						ImageLoader.loadImageDirect(getContext(), activityImg, mActivtyPicView);
					}else{
						mActivtyPicView.setVisibility(View.GONE);
					}
					// With price "99" and oldPrice "199" the text is "¥99 ¥199". The current part
					// ends at index 3, which is price.length()+1, index 3 is the space, and the
					// old part starts at 4.
					String priceStr = "¥" + price+" "+"¥"+oldPrice;
					SpannableString spanStr = new SpannableString(priceStr);
					RelativeSizeSpan priceSizeSpan = new RelativeSizeSpan(1.1f);
					// The end index covers the yen sign plus the price digits, so the size, bold
					// and color spans skip the space and the old price.
					spanStr.setSpan(priceSizeSpan, 0, price.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StyleSpan  boldSpan = new StyleSpan(Typeface.BOLD);
					spanStr.setSpan(boldSpan, 0, price.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					//special for price color
					ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
							R.color.color_fc5c3a));
					spanStr.setSpan(fcs, 0, price.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					

					//加横线
					StrikethroughSpan ss = new StrikethroughSpan();
					// The start index skips the current price and the single space and runs to the
					// end, covering only "¥" plus the old price.
					spanStr.setSpan(ss, price.length()+1+1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					//加灰色
					ForegroundColorSpan   oldfcs = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
							R.color.medtime_text_not_enabled));
					spanStr.setSpan(oldfcs, price.length()+1+1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					//原价显示时字体变小
					RelativeSizeSpan    oldPriceSizeSpan = new RelativeSizeSpan(0.857f);
					spanStr.setSpan(oldPriceSizeSpan, price.length()+1+1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);					
					mPriceView.setText(spanStr);
				}
				
			} else {
				// Here the free color is set on the view itself, while the paid branches color
				// their text through spans. Compound drawables are cleared as well.
				mPriceView.setText(R.string.openclass_free);
				mActivtyPicView.setVisibility(View.GONE);
				mPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color.medtime_tag_free));
				mPriceView.setCompoundDrawables(null, null, null, null);
			}
		} else {
			// Has the same result as a zero price: free text, free color, and no badge.
			mPriceView.setText(R.string.openclass_free);
			mActivtyPicView.setVisibility(View.GONE);
			mPriceView.setTextColor(ContextCompat.getColor(getContext(), R.color.medtime_tag_free));
			mPriceView.setCompoundDrawables(null, null, null, null);
		}
	}
	
}
