package cn.sylatec.medtime.activity.answer;

import android.view.View;

/**
 * Next button. Moves the pager forward one page.
 */
class AnswerActivity$3 implements View.OnClickListener {
    final AnswerActivity activity;

    AnswerActivity$3(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showNextPage();
    }
}
