package cn.sylatec.medtime.activity.answer;

import android.view.View;

/**
 * Previous button. Moves the pager back one page.
 */
class AnswerActivity$2 implements View.OnClickListener {
    final AnswerActivity activity;

    AnswerActivity$2(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPreviousPage();
    }
}
