/*
 * Bottom dialog for rating a course, writing a comment and picking tags. Each rating change looks
 * up the tag list for the whole-star count in tagsByScore and rebuilds the tag chips. The first
 * change also reveals the comment area, opens the keyboard and logs a rate event. Tag selection
 * lives in each TagBean's isSub, which the chip adapter writes and submitComment reads. A valid
 * submit posts a sticky TitleListHolder on EventBus and dismisses.
 */
package cn.sylatec.medtime.broadcast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.activity.CourseDetailActivity;
import cn.sylatec.medtime.broadcast.event.TitleListHolder;
import cn.sylatec.medtime.domain.model.TagBean;
import cn.sylatec.medtime.model.CourseDetailBean;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ToastUtil;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 课程评论弹框
 */

public class CourseCommentDialog extends Dialog {

    // 各星级对应的标签
    private Map<String, List<String>> tagsByScore;
    private Context context;
    private MaterialRatingBar ratingBar;
    // 用户点击输入评价
    private EditText commentEdit;
    // 用户选择tags
    private List<TagBean> tags = new ArrayList<>();
    private TagFlowLayout tagFlowLayout;
    private View llComment;

    public CourseCommentDialog(Context context, Map<String, List<String>> tagsByScore) {
        super(context, R.style.Dialog_Tip);
        this.context = context;
        this.tagsByScore = tagsByScore;
    }

    // 设置当前星级的标签（tags）
    private void setTagList(List<String> tags) {
        // A null list, meaning the map has no entry for that star count, leaves the current tags
        // and chips unchanged. Otherwise new beans are built with only their name set.
        if (tags != null) {
            this.tags = new ArrayList<>();
            for (String tag : tags) {
                TagBean tagBean = new TagBean();
                tagBean.name = tag;
                this.tags.add(tagBean);
            }
            showTags(this.tags);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_course_comment);
        DialogUtil.setBottomDialogStyle(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_dialog_comment_close).setOnClickListener(this::dismissDialog);
        findViewById(R.id.tv_submit_comment).setOnClickListener(this::onSubmitClick);

        llComment = findViewById(R.id.ll_comment_view);
        commentEdit = (EditText) findViewById(R.id.et_course_comment);
        ratingBar = (MaterialRatingBar) findViewById(R.id.mrb_dialog_comment);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_list);

        ratingBar.setOnRatingChangeListener(this::onRatingChanged);
    }

    private void dismissDialog(View view) {
        this.dismiss();
    }

    private void onSubmitClick(View view) {
        submitComment();
    }

    private void onRatingChanged(MaterialRatingBar materialRatingBar, float rating) {
        // The rating is truncated to whole stars, so 3.5 becomes 3 and looks up key "3".
        final int stars = (int) rating;
        setTagList(tagsByScore.get(String.valueOf(stars)));
        // 显示评论区
        if (llComment.getVisibility() == View.GONE) {
            llComment.setVisibility(View.VISIBLE);
            commentEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
            }
            // The rate event is logged only when the dialog sits in a CourseDetailActivity that
            // already has course detail loaded.
            if (context instanceof CourseDetailActivity) {
                CourseDetailBean courseDetailBean = ((CourseDetailActivity) context).getCourseDetail();
                if (courseDetailBean != null) {
                    Map<String, String> mapValues = EventLogger.newSingleParam("e_score", String
                            .valueOf(stars));
                    mapValues.put("p_course_id", String.valueOf(courseDetailBean.id));
                    EventLogger.logPageEventWithExt(context, "app_p_bc_course",
                            "app_e_bc_rate", String.valueOf(courseDetailBean.id),
                            "bc_course", courseDetailBean.theme, mapValues);
                }
            }
        }
    }

    /**
     * 设置课程下的TAG
     *
     * @param tagList 标签列表
     */
    public void showTags(final List<TagBean> tagList) {
        // Old chips are cleared first. With a null or empty list no adapter is set and the area
        // stays empty.
        tagFlowLayout.removeAllViews();
        if (tagList != null && !tagList.isEmpty()) {
            final com.zhy.view.flowlayout.TagAdapter<TagBean> courseTagAdapter = new com.zhy.view
                    .flowlayout.TagAdapter<TagBean>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, TagBean tagBean) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout
                            .view_flow_layout_comment_tags, parent, false);
                    textView.setText(tagBean.name);
                    return textView;
                }

                @Override
                public boolean setSelected(int position, TagBean tagBean) {
                    // A chip starts selected when its bean already has isSub set.
                    return tagBean.isSub;
                }

                @Override
                public void onSelected(int position, View view) {
                    // Writes the choice back into the same bean objects held in this.tags, which
                    // submitComment scans.
                    tagList.get(position).isSub = true;
                }

                @Override
                public void unSelected(int position, View view) {
                    tagList.get(position).isSub = false;
                }
            };
            tagFlowLayout.setAdapter(courseTagAdapter);
            tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Redraws the chips after the selected set changes.
                    courseTagAdapter.notifyDataChanged();
                }
            });
        }
    }

    private void submitComment() {
        // The submit event is logged before validation, so it is recorded even when the input is
        // rejected below.
        if (context instanceof CourseDetailActivity) {
            CourseDetailBean courseDetailBean = ((CourseDetailActivity) context).getCourseDetail();
            if (courseDetailBean != null) {
                EventLogger.logPageEventExt(context, "app_p_bc_course", "app_e_bc_submit_comment",
                        EventLogger.newSingleParam("p_course_id", String.valueOf(courseDetailBean
                                .id)));
            }
        }
        String comment = commentEdit.getText().toString().trim();
        // The comment must be non-blank after trimming, or a toast is shown and nothing is posted.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast("请写下您对课程的评价");
            return;
        }
        List<String> selectTagList = new ArrayList<>();
        for (TagBean tag : tags) {
            if (tag.isSub) {
                selectTagList.add(tag.name);
            }
        }
        // At least one tag must be selected.
        if (selectTagList.size() <= 0) {
            ToastUtil.showToast("请选择星级对应的标签");
            return;
        }
        float rating = ratingBar.getRating();
        // Posted sticky, so a subscriber that registers after this point still receives the latest
        // holder.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new TitleListHolder(comment, selectTagList, rating));
        dismiss();
    }
}
