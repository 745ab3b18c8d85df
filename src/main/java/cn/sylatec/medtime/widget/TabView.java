/*
 * Builds a horizontal row of equal-width tabs in which one tab at a time is selected. The
 * constructor reads text size, normal and selected text colors, and padding from XML, with
 * built-in fallbacks. setItems creates one TabItemView per item, tags each with its index and
 * routes its clicks back to this view. setSelectTabItem runs on a click or a direct call: it sets
 * every tab to 0, gives the chosen one 1 and notifies the listener.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.sylatec.medtime.R;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout implements View.OnClickListener {

    private List<TabItemView> tabItems;
    /**
     * The fallbacks for text size (10 sp) and padding (10 dp) are converted to pixels in the
     * constructor. The colors are fully opaque ARGB values.
     */
    private int tabTextSize = 10;
    private int textColorSelect = 0xFF6A4C9C;
    private int textColorNormal = 0xFF666666;
    private int tabPadding  = 10;
    private OnTabClickListener tabClickListener;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TabView, 0, 0);
        // 获得后置处理：若配置以上某属性的标识在配置文件中找不到，则返回调用者期望获取的数据
        try {
            // At density 3.0 and font scale 1.0, the 10 sp fallback becomes 30 px; the int cast
            // drops any fraction.
            tabTextSize = (int) typedArray.getDimension(0,TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_SP, tabTextSize, getResources().getDisplayMetrics()));
            textColorNormal = typedArray.getColor(1, textColorNormal);
            textColorSelect = typedArray.getColor(2, textColorSelect);
            tabPadding = (int) typedArray.getDimension(3,TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_DIP,tabPadding, getResources().getDisplayMetrics()));
        } finally {
            // TypedArray 是一个共享资源，使用完毕后需要回收
            typedArray.recycle();
        }
        tabItems = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        // The tag holds the index assigned in setItems, which matches the tab's position in
        // tabItems after a single setItems call.
        Integer tabIndex = (Integer)view.getTag();
        setSelectTabItem(tabIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tabs are appended to tabItems and to the layout. Each tag is the item's index within this
     * call's arguments.
     */
    public void setItems(TabItem... items) {
        for (int i = 0; i < items.length; i++) {
            TabItem item = items[i];
            TabItemView view = new TabItemView(getContext());

            // Zero width with weight 1 splits the row evenly, so four tabs get a quarter of the
            // width each.
            LayoutParams params = new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1.0f);

            view.setPadding(tabPadding,tabPadding,tabPadding,tabPadding);

            view.setIconText(item);
            view.setTextSize(tabTextSize);
            view.setTextColorNormal(textColorNormal);
            view.setTextColorSelect(textColorSelect);

            view.setLayoutParams(params);
            view.setTag(i);
            view.setOnClickListener(this);

            tabItems.add(view);
            addView(view);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setSelectTabItem(int index) {
        for (TabItemView tabItemView : tabItems) {
            // Every tab is reset to 0 before the chosen one gets 1, leaving exactly one tab at 1.
            tabItemView.setTabAlpha(0);
        }
        // An index outside the range of tabItems makes get throw IndexOutOfBoundsException. The
        // listener fires even when the tab was already selected.
        tabItems.get(index).setTabAlpha(1);
        if(tabClickListener!=null){
            tabClickListener.onTabClick(index);
        }
    }

}
