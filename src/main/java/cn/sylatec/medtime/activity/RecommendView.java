package cn.sylatec.medtime.activity;

import cn.sylatec.medtime.model.RecommendBean;

import java.util.ArrayList;

/**
 * Contract for a screen that pages through recommendations and reports whether a load is running.
 */
public interface RecommendView {
    boolean isLoading();

    void onPageInfo(int total, int pageSize);

    void showRecommends(ArrayList<RecommendBean> datum);
}
