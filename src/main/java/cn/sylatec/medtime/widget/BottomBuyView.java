/*
 * Shows a bottom bar with a price line and a buy button. setPrice decides whether the whole bar is
 * visible and builds the styled price text. The buy click is forwarded to an optional listener.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.R;

/**
 * 底部按钮
 */
public class BottomBuyView extends RelativeLayout {

    private TextView price;
    private Button buyButton;

    /**
     * Left null, taps on the buy button do nothing.
     */
    private OnBuyClickListener listener;

    public BottomBuyView(Context context) {
        this(context, null);
    }

    public BottomBuyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.custom_view_bottom_buy, this);

        price = (TextView) findViewById(R.id.price);
        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onBuyClick();
                }
            }
        });
    }

    /**
     * The bar hides itself when price is empty or not above zero, so a free item shows no buy bar.
     * price must be numeric, as Float.parseFloat throws NumberFormatException otherwise. An empty
     * priceOriginal shows only the red current price.
     */
    public void setPrice(String price,String priceOriginal) {
        if(!TextUtils.isEmpty(price))  {
            if(Float.parseFloat(price) > 0) {
                if(TextUtils.isEmpty(priceOriginal)){
                    SpannableString spanText = new SpannableString("共：￥" + price);
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_fc5c3a)), 0,
                            spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.price.setText(spanText);
                    setVisibility(VISIBLE);
                }else{
                    SpannableString spanText = new SpannableString("共：￥" + price
                            + " 原价：" +  priceOriginal);
                    // End of the red part. For price "9.9", 3 + 3 + 1 gives 7, so red covers
                    // "共：￥9.9" and the space, and the original price starts at "原".
                    int spanIndex = "共：￥".length() + price.length() + 1;
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_fc5c3a)), 0,
                            spanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanText.setSpan(new StrikethroughSpan(), spanIndex, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//中划线
                    // Everything from spanIndex to the end, "原价：" plus the old price, is struck
                    // through, greyed and shrunk.
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.medtime_text_not_enabled)), spanIndex,
                            spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The original price is drawn at 0.777 of the normal text size.
                    spanText.setSpan(new RelativeSizeSpan(0.777f),spanIndex,spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.price.setText(spanText);
                    setVisibility(VISIBLE);
                }
            }else {
                setVisibility(GONE);
            }
        }else {
            setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier listener; null turns the button into a no-op.
     */
    public void setOnButtonClickListener(OnBuyClickListener listener) {
        this.listener = listener;
    }

    public interface OnBuyClickListener {
        void onBuyClick();
    }
}
