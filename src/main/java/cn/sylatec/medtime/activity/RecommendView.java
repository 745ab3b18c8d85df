package cn.sylatec.medtime.activity;

import cn.sylatec.medtime.model.RecommendBean;

import java.util.ArrayList;

/**
 * Contract for a screen that pages through recommendations and reports whether its home tab is selected.
 */
public interface RecommendView {
    boolean isHomeTabSelected();

    void onPageInfo(int total, int pageSize);

    void showRecommends(ArrayList<RecommendBean> datum);
}
