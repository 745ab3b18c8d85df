package cn.sylatec.medtime.broadcast.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.activity.CourseDetailActivity;
import cn.sylatec.medtime.broadcast.adapter.CourseContentGroupBuyItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.GroupBuyGroup;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentAuthorItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentAuthorItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentCommentItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentCommentItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentCouponItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentCouponItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentHeadItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentHeadItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentHtmlItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentHtmlItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentMemberItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentMemberItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentModuleTitleItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentModuleTitleItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentNeedKnowlItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentNeedKonwItemViewBinder;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentSpecialRecommendItem;
import cn.sylatec.medtime.broadcast.adapter.item.CourseContentSpecialRecommendItemViewBinder;
import cn.sylatec.medtime.broadcast.api.BroadcastApiProvider;
import cn.sylatec.medtime.broadcast.dialog.CourseCommentDialog;
import cn.sylatec.medtime.broadcast.dialog.CouponListDialog;
import cn.sylatec.medtime.broadcast.event.EmptyTag;
import cn.sylatec.medtime.broadcast.event.EmptyToken;
import cn.sylatec.medtime.broadcast.event.EmptyTrigger;
import cn.sylatec.medtime.broadcast.event.IntWrapper;
import cn.sylatec.medtime.broadcast.event.PairHolder;
import cn.sylatec.medtime.broadcast.event.TitleListHolder;
import cn.sylatec.medtime.common.item.CourseAdapter;
import cn.sylatec.medtime.common.item.DividerAdapter;
import cn.sylatec.medtime.common.item.DividerItem;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.model.BdCouponBean;
import cn.sylatec.medtime.model.CourseCommentBean;
import cn.sylatec.medtime.model.CourseDetailBean;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.util.ActivityStack;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.LoginBlocker;
import cn.sylatec.medtime.util.ProgressDialogUtil;
import cn.sylatec.medtime.util.ToastUtil;

import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * 课程包含的各个模块的内容列表
 *        head 头部banner等
 *        host 讲师
 *        course 课程介绍
 *        recommend 推荐购买
 *        comment 精选评论
 *        courses 提权课程
 */
public class CourseContentFragment extends Fragment {

    /**
     * Set only by setCourseDetail. The event handlers below read coupon_list, presetTags and
     * follow_info from it, so they assume a detail has already been bound.
     */
    private CourseDetailBean courseDetail;
    private String courseType;
    private int courseId; //课程id
    private RecyclerView recyclerView;
    private me.drakeet.multitype.Items items = new me.drakeet.multitype.Items();
    private MultiTypeAdapter adapter;
    private CourseContentCommentItem commentItem;
    private CourseContentAuthorItem authorItem;
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private CouponListDialog couponDialog;

    public CouponListDialog getCouponDialog() {
        if (couponDialog == null) {
            couponDialog = new CouponListDialog(getContext());
        }
        return couponDialog;
    }

    /**
     * The keys "courseType" and "courseId" must match the ones read back in initArguments.
     */
    public static CourseContentFragment newInstance(String courseType, int course_id) {
        Bundle bundle = new Bundle();
        bundle.putString("courseType", courseType);
        bundle.putInt("courseId", course_id);
        CourseContentFragment fragment = new CourseContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_content, container, false);
        recyclerView = (RecyclerView) view;
        // Arguments are read here rather than in onCreate. courseId becomes -1 when the bundle
        // lacks "courseId", and stays 0 when there are no arguments at all.
        initArguments();
        initAdapter();
        // A detail that came before the view was created is shown now.
        if (courseDetail != null) {
            setCourseDetail(courseDetail);
        }
        return view;
    }

    private void initArguments() {
        if (getArguments() != null) {
            courseType = getArguments().getString("courseType");
            courseId = getArguments().getInt("courseId", -1);
        }
    }

    /**
     * Every class placed in items needs a binder registered here. CourseItem rows come straight
     * from recommend_list.
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.register(CourseContentHeadItem.class, new CourseContentHeadItemViewBinder());
        adapter.register(CourseContentCouponItem.class, new CourseContentCouponItemViewBinder());
        adapter.register(CourseContentMemberItem.class, new CourseContentMemberItemViewBinder());
        adapter.register(GroupBuyGroup.class,new CourseContentGroupBuyItemViewBinder());
        adapter.register(CourseContentAuthorItem.class, new CourseContentAuthorItemViewBinder());
        adapter.register(CourseContentHtmlItem.class, new CourseContentHtmlItemViewBinder());
        adapter.register(CourseContentNeedKnowlItem.class, new CourseContentNeedKonwItemViewBinder());
        adapter.register(CourseContentSpecialRecommendItem.class, new CourseContentSpecialRecommendItemViewBinder());
        adapter.register(CourseContentCommentItem.class, new CourseContentCommentItemViewBinder());
        adapter.register(CourseItem.class, new CourseAdapter(6));
        adapter.register(CourseContentModuleTitleItem.class, new CourseContentModuleTitleItemViewBinder());
        adapter.register(DividerItem.class, new DividerAdapter());
    }

    /**
     * Adds an 8dp gap in color_f5f5f5, converted to pixels for the screen density.
     */
    private void addDivider() {
        items.add(new DividerItem(R.color.color_f5f5f5, DensityUtil.dp2px(8.0F)));
    }

    /**
     * Rebuilds the whole list on each call, in this order: head, coupons, member, group buy,
     * author, introduction, special recommendation, comments, purchase notice, recommended
     * courses, then a closing divider. The adapter exists only after onCreateView: a detail set
     * before then is kept, and onCreateView shows it.
     */
    public void setCourseDetail(final CourseDetailBean detail) {
        this.courseDetail = detail;
        if (adapter == null) {
            return;
        }
        items.clear();
        items.add(new CourseContentHeadItem(detail));
        if ((detail.coupon_list != null) && detail.coupon_list.size() > 0) {
            items.add(new CourseContentCouponItem(detail.coupon_list));
        }

        if (detail.showMember()) {
            items.add(new CourseContentMemberItem(courseDetail.vip_url,courseId,courseDetail.follow_info));
        }
        // 团购
        if(courseDetail.is_group_discount == 1 && !courseDetail.group_buy_list.isEmpty()) {
            // Assumes the host is a CourseDetailActivity; any other host throws
            // ClassCastException. Group buy is shown only while canWatch is false.
            if(!((CourseDetailActivity)getContext()).canWatch) {
                items.add(new DividerItem(R.color.color_f5f5f5, DensityUtil.dp2px(8.0F)));
                items.add(new GroupBuyGroup(courseDetail.group_buy_list, courseDetail.theme));
            }
        }
        if (detail.follow_info != null) {
            addDivider();
            authorItem = new CourseContentAuthorItem(courseId, detail.follow_info);
            items.add(authorItem);
        }
        // With custom_html == 1 the body is shown and flagged as custom; any other value shows the
        // agenda.
        CourseContentHtmlItem contentHtmlItem = new CourseContentHtmlItem(
                detail.custom_html == 1,
                detail.custom_html == 1 ? detail.body : detail.agenda,
                detail.statement);
        addModule(contentHtmlItem, "课程简介", false);

        if (courseDetail.exam_module != 0) {
            // The flag is true only for a course that is neither free nor paid.
            CourseContentSpecialRecommendItem specialRecommendItem =
                    new CourseContentSpecialRecommendItem(
                            courseId, !courseDetail.isFree() && !courseDetail.isPaid());
            addModule(specialRecommendItem, "特别推荐", false);
        }
        // The comment module is always added, even with no comments, so commentItem is non-null
        // once a detail has been bound.
        commentItem = new CourseContentCommentItem(
                detail.comment, courseDetail.is_course_comment == 1);
        addModule(commentItem, "精选评论", true);

        if (courseDetail.regulation == 1) {
            CourseContentNeedKnowlItem needKnowlItem =
                    new CourseContentNeedKnowlItem(detail.regulation_text);
            addModule(needKnowlItem, "购买须知/课程须知", true);
        }

        addDivider();
        // Shown only when display_recommend is 1 and the list is non-empty. The dividers on both
        // sides are added either way.
        if ((detail.display_recommend == 1)
                && (detail.recommend_list != null) && (detail.recommend_list.size() > 0)) {
            items.add(new CourseContentModuleTitleItem("推荐课程", false));
            items.addAll(detail.recommend_list);
        }
        addDivider();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each module is a divider, a title row and the content row, in that order. The flag is passed
     * through to the title row.
     */
    private void addModule(Object module, String title, boolean showModleTitleMargin) {
        addDivider();
        items.add(new CourseContentModuleTitleItem(title, showModleTitleMargin));
        items.add(module);
    }

    public void receiveCoupon(final String coupon_id) {
        Subscription subscription =
                BroadcastApiProvider.getService(getContext())
                        .receiveCoupon(coupon_id)
                        .compose(RxTransformers.withErrorHandling(getContext(), new DefaultErrorCallback()))
                        .subscribe((rx.functions.Action1<BaseResponse>) response -> onCouponReceived(coupon_id, response));
        subscriptions.add(subscription);
    }

    /**
     * Marks the coupon as received locally instead of reloading the detail. Every coupon with a
     * matching id is marked, since the loop does not stop early. Each coupon id must be non-null.
     */
    private void onCouponReceived(final String coupon_id, BaseResponse response) {
        List<BdCouponBean> coupons = courseDetail.coupon_list;
        for (BdCouponBean coupon : coupons) {
            if (coupon.id.equals(coupon_id)) {
                coupon.is_received = 1;
            }
        }
        getCouponDialog().setCoupons(coupons);
        EventBus.getDefault().postSticky(new EmptyTrigger());
    }

    /**
     * The loading dialog has to close on every outcome. Both error overrides dismiss it, and
     * addComment dismisses it on success. The rating is truncated by the int cast, so 4.5 is sent
     * as 4.
     */
    private void submitComment(String title, List<String> list, float ratio) {
        final ProgressDialog loadingDialog = ProgressDialogUtil.showLoadingDialog(getContext());
        Subscription subscription = BroadcastApiProvider.getService(getContext())
                .addComment(courseId, new Gson().toJson(list), title,(int)ratio)
                .compose(RxTransformers.unwrapResponse(
                        getContext(), new DefaultErrorCallback() {

                            @Override
                            public void onNetworkError(Throwable throwable) {
                                super.onNetworkError(throwable);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onServerError(int errCode, String errMsg) {
                                super.onServerError(errCode, errMsg);
                                loadingDialog.dismiss();
                            }
                        }))
                .subscribe((rx.functions.Action1<CourseCommentBean>) result -> addComment(loadingDialog, result));
        subscriptions.add(subscription);
    }

    /**
     * The new comment goes to index 0 so it appears first, and the list is created if it is null.
     * Only the first comment row is refreshed. A null result just closes the dialog.
     */
    private void addComment(ProgressDialog loadingDialog, CourseCommentBean bean) {
        loadingDialog.dismiss();
        if (null != bean) {
            if (null == commentItem.bean.comment_list) {
                commentItem.bean.comment_list = new ArrayList<>();
            }
            commentItem.bean.comment_list.add(0, bean);

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof CourseContentCommentItem) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * isFollowed == 1 sends unfollow; any other value sends follow. Only courseDetail is
     * null-checked, so follow_info must be non-null.
     */
    private void toggleFollow(final int isFollowed) {
        if (this.courseDetail == null) {
            return;
        }
        String type = this.courseDetail.follow_info.type;
        String target = this.courseDetail.follow_info.target;
        Observable req;
        if (isFollowed == 1) {
            req = BroadcastApiProvider.getService(getContext()).unfollow(type, target);
        } else {
            req = BroadcastApiProvider.getService(getContext()).follow(type, target);
        }

        Subscription subscription = req
                .compose(RxTransformers.withDefaultErrorHandling(getContext()))
                .subscribe((rx.functions.Action1<BaseResponse>) result -> onFollowToggled(isFollowed, result));
        subscriptions.add(subscription);
    }

    /**
     * The new status is flipped from the state before the request rather than read from the
     * response. For example, wasFollowing 1 gives follow_status 0 and the unfollow toast.
     */
    private void onFollowToggled(int wasFollowing, BaseResponse result) {
        authorItem.bean.follow_status = (wasFollowing == 1) ? 0 : 1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CourseContentAuthorItem) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
        if (wasFollowing != 1) {
            ToastUtil.showToast(R.string.follow_success);
        } else {
            ToastUtil.showToast(R.string.unfollow_success);
        }
    }

    /**
     * The sticky handlers act only when this fragment's context is the top activity, so other
     * course screens in the stack ignore the event. The event is passed to e afterwards, whether
     * or not it was acted on.
     */
    @Subscribe(sticky = true)
    public void onEvent(IntWrapper event) {
        if (event != null) {
            if (ActivityStack.getTopActivity() == getContext()) {
                // The author row's follow status; the follow request is sent only when
                // blockWithPrompt returns true.
                if (LoginBlocker.blockWithPrompt(getContext())) {
                    toggleFollow(event.value);
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    //点击评论按钮
    @Subscribe(sticky = true)
    public void onEvent(EmptyToken event) {
        if (event != null) {
            if (ActivityStack.getTopActivity() == getContext()) {
                EventLogger.logBcCourseView(getContext(),"app_e_bc_comment",courseId);
                if (LoginBlocker.blockWithPrompt(getContext())) {
                    // Needs a bound courseDetail for presetTags and a non-null context.
                    CourseCommentDialog dialog = new CourseCommentDialog(Objects.requireNonNull(getContext()), courseDetail.presetTags);
                    dialog.show();
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    //点击提交评论
    @Subscribe(sticky = true)
    public void onEvent(TitleListHolder event) {
        if (event != null) {
            if (ActivityStack.getTopActivity() == getContext()) {
                // Sent without a login check here; the comment dialog is opened only after
                // blockWithPrompt returns true.
                submitComment(event.title, event.items, event.ratio);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
    //点击优惠券列表
    @Subscribe(sticky = true)
    public void onEvent(EmptyTag event) {
        if (event != null) {
            if (ActivityStack.getTopActivity() == getContext()) {
                EventLogger.logBcCourseView(getContext(),"app_e_bc_click_coupon",courseId);

                if (LoginBlocker.blockWithPrompt(getContext())) {
                    List<BdCouponBean> coupons = courseDetail.coupon_list;
                    getCouponDialog().setCoupons(coupons).show();
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * The key is the coupon id. Unlike the IntWrapper follow, there is no blockWithPrompt check
     * before the request.
     */
    @Subscribe(sticky = true)
    public void onEvent(PairHolder event) {
        if (event != null) {
            if (ActivityStack.getTopActivity() == getContext()) {
                EventLogger.logPageEventWithExt(
                        getContext(), "app_p_bc_course", "app_e_bc_get_coupon",
                        event.key, "bc_coupon", event.value,
                        EventLogger.newSingleParam("p_course_id", String.valueOf(courseId))
                );
                receiveCoupon(event.key);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Any subscription still held is handled together with the
        // others here.
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
    }
}
