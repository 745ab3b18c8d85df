/*
 * Pairs a survey with the flag choosing its row's display form.
 */
package cn.sylatec.medtime.research.adapter;

import cn.sylatec.medtime.domain.model.ResearchBean;

public class ResearchItem {

    public boolean showScore;
    public ResearchBean research;
}
