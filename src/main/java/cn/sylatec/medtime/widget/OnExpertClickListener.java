package cn.sylatec.medtime.widget;

import cn.sylatec.medtime.model.ProfessorBean;

/**
 * A tap on an expert shown by a widget.
 */
public interface OnExpertClickListener {
    void onExpertClick(ProfessorBean expert);
}
