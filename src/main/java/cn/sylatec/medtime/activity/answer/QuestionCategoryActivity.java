/*
 * Shows the fixed category layout and adds no behaviour of its own.
 */
package cn.sylatec.medtime.activity.answer;

import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;

public class QuestionCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_category);
    }

}
