/*
 * Shows up to three related specials in three fixed OpenClassTopicView slots from its layout and
 * reports a tapped special to a listener. setSpecials binds list entries 0, 1 and 2 to the slots
 * in order and hides any slot past the end of the list.
 */
package cn.sylatec.medtime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.model.SpecialBean;

import java.util.List;

public class SpecialReleatedView extends LinearLayout {

    /**
     * Package-visible listener, read at click time; while it is null, taps do nothing.
     */
    OnSpecialClickListener itemClickListener;

    private final OpenClassTopicView firstTopic;
    private final OpenClassTopicView secondTopic;
    private final OpenClassTopicView thirdTopic;

    public SpecialReleatedView(Context context) {
        this(context, null);
    }

    public SpecialReleatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialReleatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_special_releated, this);
        firstTopic = (OpenClassTopicView) findViewById(R.id.special_fist);
        secondTopic = (OpenClassTopicView) findViewById(R.id.special_second);
        thirdTopic = (OpenClassTopicView) findViewById(R.id.special_third);
    }

    /**
     * A two-item list, for example, fills the first two slots and hides the third. Entries past
     * index 2 are not shown.
     */
    private void bindTopic(OpenClassTopicView itemTopic, int index, List<SpecialBean> specials) {
        if(specials.size()>index){
            final SpecialBean special = specials.get(index);
            itemTopic.setVisibility(VISIBLE);
            itemTopic.setSpecial(special);
            // The slot's click handler is replaced on each bind and captures the special bound to
            // that slot.
            itemTopic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onSpecialClick(special);
                    }
                }
            });
        }else{
            itemTopic.setVisibility(GONE);
        }
    }

    public void setSpecials(List<SpecialBean> specials) {
        // A null list leaves all three slots as they were, while an empty list hides all of them.
        if(specials != null){
            bindTopic(firstTopic,0,specials);
            bindTopic(secondTopic,1,specials);
            bindTopic(thirdTopic,2,specials);
        }
    }

    public void setOnItemClickListener(OnSpecialClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
