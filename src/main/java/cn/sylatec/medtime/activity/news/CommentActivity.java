/*
 * Shows the comment list for one piece of content, plus a bottom bar whose only active control
 * opens a comment dialog. The content type, id and title arrive as Intent extras from launch().
 * They are passed on to CommentFragment for the list and to CommentDialog for posting.
 */
package cn.sylatec.medtime.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.dialog.CommentDialog;
import cn.sylatec.medtime.fragment.comment.CommentFragment;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.medtime.widget.BottomCommentView;

/**
 * 评论界面，通用
 */
public class CommentActivity extends BaseActivity {

    private int contentType;
    private int contentId;
    private String contentTitle;

    public static void launch(Context context, int contentType, int id, String title) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("type", contentType);
        intent.putExtra("extra_int_id", id);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // 获取 Intent 参数
        contentType = getIntent().getIntExtra("type", 1);
        // Missing extras fall back to type 1 and id 0, and the title is null when none was
        // supplied.
        contentId = getIntent().getIntExtra("extra_int_id", 0);
        contentTitle = getIntent().getStringExtra("extra_title");

        // 评论列表 Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, CommentFragment.newInstance(contentType, contentId))
                .commit();

        // 底部按钮
        BottomCommentView commentLayout = (BottomCommentView) findViewById(R.id.comment_layout);
        // The favorite and comment buttons are hidden and their callbacks below do nothing, so
        // only the input area responds.
        commentLayout.setShowFavorite(false);
        commentLayout.setShowComment(false);
        commentLayout.setOnButtonClickListener(new BottomCommentView.OnCommentClickListener() {
            @Override
            public void onFavoriteClick() {
            }

            @Override
            public void onCommentClick() {
            }

            @Override
            public void onInputClick() {
                // Login is checked on each tap. A logged-out user gets a toast and no dialog
                // opens.
                if (LoginUtil.isLoggedIn(CommentActivity.this)) {
                    CommentDialog.newInstance(contentType, contentId, contentTitle)
                            .show(getSupportFragmentManager(), "commentDialog");
                } else {
                    showToast(getString(R.string.login_to_comment));
                }
            }
        });
    }
}
