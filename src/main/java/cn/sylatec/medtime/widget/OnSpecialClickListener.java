package cn.sylatec.medtime.widget;

import cn.sylatec.medtime.model.SpecialBean;

/**
 * A tap on a special (topic) shown by a widget.
 */
public interface OnSpecialClickListener {
    void onSpecialClick(SpecialBean special);
}
