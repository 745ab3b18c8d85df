package cn.sylatec.medtime.activity;

import cn.sylatec.medtime.model.RecommendBean;

import java.util.ArrayList;

/**
 * Contract for a screen that shows recommendations to follow, takes follow changes and reports whether its home tab is selected.
 */
public interface RecommendView {
    boolean isHomeTabSelected();

    void updateFollowState(int id, int flag);

    void showRecommends(ArrayList<RecommendBean> datum);
}
