/*
 * Shows a fixed list of five doctor-category tags and, when one is tapped, opens
 * SubscribeListActivity for a result, passing the tag id and a scroll offset. A RESULT_OK coming
 * back from that screen closes this one as well. The title back button asks for confirmation
 * before leaving. onResume and onPause report page-view statistics for this screen.
 */
package cn.sylatec.medtime.activity.information;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.adapter.SubscribeIndexAdapter;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.util.PageNameUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SubscribeIndexActivity extends AppCompatActivity {

    /**
     * 确认离开的对话框
     */
    final void showLeaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SubscribeIndexActivity
                .this);
        builder.setTitle(R.string.app_dialog_title_default);
        builder.setMessage(R.string.lbl_category_enter_dialog);
        // The positive button's listener is empty: the dialog closes and the user stays on this
        // screen.
        builder.setPositiveButton(R.string.btn_continue_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(R.string.btn_leave, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Because the dialog is not cancelable, the back key and outside taps cannot dismiss it,
        // so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                resultCode, data);
        // Request code 1 matches the startActivityForResult call in the item listener.
        // SubscribeListActivity sets RESULT_OK both after a successful submit and when the user
        // leaves through its unsaved-changes dialog, so either path also closes this screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_index);

        //返回键，弹出离开确认
        findViewById(R.id.iv_title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });

        //科室列表
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the SubscribeIndexAdapter set at the end of onCreate, and
                // the cast relies on it holding TagBean items.
                TagBean tag = (TagBean) parent.getItemAtPosition(position);

                Intent intent = new Intent(SubscribeIndexActivity.this, SubscribeListActivity
                        .class);
                intent.putExtra("selectedItem", tag.id);
                //用于滚动定位
                intent.putExtra("position", position + 2);
                startActivityForResult(intent, 1);
            }
        });
        // SubscribeListActivity compares these ids, received as selectedId, with the group ids of
        // the tag tree it loads, and preselects every child of the matching group.
        List<TagBean> tagList = new ArrayList<TagBean>();
        tagList.add(new TagBean(577, "内科医生"));
        tagList.add(new TagBean(578, "外科医生"));
        tagList.add(new TagBean(579, "妇科 & 儿科医生"));
        tagList.add(new TagBean(580, "其他临床专科医生"));
        tagList.add(new TagBean(581, "其他医务工作者"));

        listView.setAdapter(new SubscribeIndexAdapter(this, tagList));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent.onPause here pairs with MobclickAgent.onResume in onResume, so the session
        // tracks the time this screen is visible.
        MobclickAgent.onPause(this);
        LogUtils.onPageEnd(this, "app_p_choose_doctorID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsUtil.logEventWithType(this, "app_p_choose_doctorID",
                PageNameUtil.getPageParams(""));
    }

}
