package cn.sylatec.medtime.activity.answer;

import android.support.v4.view.ViewPager;

class AnswerActivity$1 extends ViewPager.SimpleOnPageChangeListener {
    final AnswerActivity activity;
    private int requestedSize = -1;
    private int requestedPage = -1;

    AnswerActivity$1(AnswerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Fires only when the user lands exactly three from the end of the loaded list, and only
        // if the server reported more than are loaded. For example, with 20 loaded, reaching index
        // 17 asks for page 2.
        if (position == activity.answers.size()-3) {
            // load next page
            if (activity.answers.size() < activity.totalCount
                    && !(activity.answers.size() == requestedSize && activity.page == requestedPage)) {
                activity.page++;
                requestedSize = activity.answers.size();
                requestedPage = activity.page;
                activity.loadAnswers();
            }
        }
    }
}
