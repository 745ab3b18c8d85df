/*
 * Lists six fixed role tags; tapping one opens SubscribeListActivity with that tag's id and its
 * row position plus 2. A button raises a dialog that cannot be dismissed without a choice, and
 * only its negative button closes the screen. The activity is registered with EventBus only
 * between onStart and onStop, so a sticky CloseEvent closes it either while it is started or the
 * next time it starts. Resume and pause report the page to analytics, and every touch is passed to
 * the bug-reporting library.
 */
package cn.sylatec.medtime.activity.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.TagAdapter;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.domain.wrapper.CloseEvent;
import cn.sylatec.medtime.util.PageParams;
import cn.sylatec.medtime.util.StatisticsUtil;

import com.bugtags.library.Bugtags;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubscribeIndexActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_index);
        findViewById(R.id.subscribe_index_unSetting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnsubscribeDialog();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagBean tagBean = (TagBean) parent.getItemAtPosition(position);
                // The offset means the first row passes 2, the second 3, and so on.
                SubscribeListActivity.launch(SubscribeIndexActivity.this, tagBean.id, position + 2);
            }
        });
        List<TagBean> items = new ArrayList<>();
        // List order fixes the position number passed on click.
        items.add(new TagBean(1, R.drawable.shortcut_entry1, "医学生"));
        items.add(new TagBean(577, R.drawable.shortcut_entry2, "内科医生"));
        items.add(new TagBean(579, R.drawable.shortcut_entry3, "妇科 & 儿科医生"));
        items.add(new TagBean(578, R.drawable.shortcut_entry4, "外科医生"));
        items.add(new TagBean(581, R.drawable.shortcut_entry5, "其他医务工作者"));
        items.add(new TagBean(580, R.drawable.shortcut_entry6, "其他临床专科"));
        listView.setAdapter(new TagAdapter(this, items));
    }

    private void showUnsubscribeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_alert);
        builder.setMessage(R.string.dialog_subscribe_index_content);
        // The empty handler leaves the default behavior, so this button only dismisses the dialog
        // and the screen stays.
        builder.setPositiveButton(R.string.dialog_subscribe_btn_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(R.string.dialog_subscribe_btn_unset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SubscribeIndexActivity.this.finish();
            }
        });
        // Back and outside taps are ignored, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here, rather than in onCreate, limits event delivery to the started period.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void onEvent(CloseEvent holder) {
        if (holder != null) {
            // The sticky event is removed after finishing so a later registration is not closed by
            // it again.
            finish();
            EventBus.getDefault().removeStickyEvent(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end reporting here pairs with the page-view report in onResume.
        com.umeng.analytics.MobclickAgent.onPause(this);
        LogUtils.onPageEnd(this, "app_p_choose_doctorID");
        Bugtags.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        StatisticsUtil.logEventWithType(this, "app_p_choose_doctorID", PageParams.chooseDoctor(this));
        Bugtags.onResume(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is only observed: normal dispatch and its return value are unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
