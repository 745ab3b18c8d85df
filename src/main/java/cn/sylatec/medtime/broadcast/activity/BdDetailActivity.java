/*
 * Shows the detail page of a broadcast class, either a single live class or a series, picked by a
 * type and id from the launching Intent. onCreate binds views, sets up the series directory when
 * needed, then requests the class detail and, for logged-in users, their certification status. The
 * detail callback sets the free or paid flag, fills the views, loads the series directory and
 * resolves the share text. Clicks on the bottom button lead through login, sign-up or ordering,
 * payment and playback, gated by a certification check that needs both the detail and hcpStatus.
 * Follow and favourite toggles flip their local flags only after the server call succeeds.
 */
package cn.sylatec.medtime.broadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.Callbacks;
import cn.sylatec.medtime.broadcast.R;
import cn.sylatec.medtime.broadcast.adapter.DirectorAdapter;
import cn.sylatec.medtime.broadcast.api.ApiTransformer;
import cn.sylatec.medtime.broadcast.api.BroadcastApi;
import cn.sylatec.medtime.broadcast.api.RequestParams;
import cn.sylatec.medtime.broadcast.dialog.ShareDialog;
import cn.sylatec.medtime.broadcast.dialog.SignUpDialog;
import cn.sylatec.medtime.broadcast.event.ShareEvent;
import cn.sylatec.medtime.broadcast.model.BaseResponse;
import cn.sylatec.medtime.broadcast.model.BdDetailBean;
import cn.sylatec.medtime.broadcast.model.BdUserBean;
import cn.sylatec.medtime.model.WechatShareBean;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.TimeUtil;
import cn.sylatec.medtime.widget.SuperTextView2;
import cn.sylatec.permission.helper.PermissionHelper;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.medtime.util.ToastUtil;

import com.zzhoujay.richtext.RichText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import rx.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class BdDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Dimmed area behind the directory panel. It and the other directory fields exist only after
     * initDirectorList inflates the stub, so they stay null for single classes.
     */
    private View outsideView;
    private View directorLayout;
    private RecyclerView directorList;
    private DirectorAdapter directorAdapter;
    /**
     * Created lazily by getSignUpDialog and dismissed by signUp once its request succeeds.
     */
    private SignUpDialog signUpDialog;

    /**
     * Last loaded detail, null until the first detail response arrives; click handlers check it
     * before use.
     */
    private BdDetailBean detail;
    private String classType;
    private int classId;

    /**
     * True until the detail arrives. After that it is true when the discounted price is null or
     * below 0.01. It drives the price views, the bottom button and directory access.
     */
    private boolean isFree = true;
    /**
     * Flipped by toggleFollow after each successful follow or unfollow, and it picks which of the
     * two requests is sent next.
     */
    private boolean isFollowed;
    private boolean isFavorite;
    /**
     * Set only while binding the detail and not updated by toggleFollow.
     */
    private boolean isAnchorFollowed = false;//主持人或机构的关注状态
    /**
     * Filled by loadUserStatus. It stays 0 when logged out or when the request fails, so
     * checkHcpOnly then treats the user as not certified.
     */
    private int hcpStatus;//医师认证状态

    /**
     * The share fields are filled by loadShareInfo and passed as they are to ShareDialog. They can
     * still be null if share is pressed before loading ends.
     */
    String shareTitle;
    String shareSummary;
    String shareImage;

    //views
    private ImageView coverImage;
    private ImageView userHead1;
    private ImageView userHead2;
    private ImageView userHead3;
    private SuperTextView2 studyCountView;
    private TextView titleView;
    private TextView liveTimeView;
    private TextView priceDescView;
    private TextView priceAfterView;
    private TextView priceBeforeView;
    private TextView collectView;
    private LinearLayout canableLayout;
    private ImageView doctorHead;
    private RelativeLayout orgLayout;
    private TextView diseaseNameView;
    private TextView careNumberView;
    private TextView htmlView;
    private ImageView careButton;
    private SuperTextView2 directorView;
    private SuperTextView2 freeWatchView;
    private TextView bottomOptionView;
    private ViewStub directorStub;

    /**
     * The id is sent as a String and parsed with Integer.parseInt in onCreate, so it must be a
     * numeric string. onCreate compares classType with "class_series", so it must not be null, and
     * loadDetail only sends a request for "class_single" or "class_series".
     */
    public static void start(Context context, String classType, String id) {
        Intent starter = new Intent(context, BdDetailActivity.class);
        starter.putExtra("class_type", classType);
        starter.putExtra("class_id", id);
        context.startActivity(starter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd_detail);
        bindViews();

        // Runs the permission helper in its non-forced mode before any content loads.
        PermissionHelper.check(this, false);
        // Sets up the RichText cache that bindDetail uses when it renders HTML bodies; onDestroy
        // releases it.
        RichText.initCacheDir(this);
        classId = Integer.parseInt(getIntent().getStringExtra("class_id"));
        classType = getIntent().getStringExtra("class_type");
        // The directory must exist before loadDetail, because the detail callback pushes the free
        // flag and the content list into its adapter.
        if (classType.equals("class_series")) {
            initDirectorList();
        }
        loadDetail();
        // Runs beside loadDetail. The two responses can arrive in either order, and hcpStatus is
        // read only later, when the user acts.
        loadUserStatus();
    }

    /**
     * Must run after setContentView. Views inside the directory stub are not looked up here
     * because they do not exist until the stub is inflated.
     */
    private void bindViews() {
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        userHead1 = (ImageView) findViewById(R.id.iv_user_head1);
        userHead2 = (ImageView) findViewById(R.id.iv_user_head2);
        userHead3 = (ImageView) findViewById(R.id.iv_user_head3);
        studyCountView = (SuperTextView2) findViewById(R.id.stv_study_count);
        titleView = (TextView) findViewById(R.id.tv_class_title);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        priceDescView = (TextView) findViewById(R.id.tv_price_desc);
        priceAfterView = (TextView) findViewById(R.id.tv_price_after);
        priceBeforeView = (TextView) findViewById(R.id.tv_price_before);
        collectView = (TextView) findViewById(R.id.tv_collect);
        canableLayout = (LinearLayout) findViewById(R.id.ll_canable_layout);
        doctorHead = (ImageView) findViewById(R.id.iv_doctor_head);
        orgLayout = (RelativeLayout) findViewById(R.id.rl_org_item);
        diseaseNameView = (TextView) findViewById(R.id.tv_disease_name);
        careNumberView = (TextView) findViewById(R.id.tv_care_number);
        htmlView = (TextView) findViewById(R.id.tv_html);
        careButton = (ImageView) findViewById(R.id.iv_care);
        directorView = (SuperTextView2) findViewById(R.id.stv_director);
        freeWatchView = (SuperTextView2) findViewById(R.id.stv_free_watch);
        bottomOptionView = (TextView) findViewById(R.id.tv_bottom_option);
        directorStub = (ViewStub) findViewById(R.id.vs_director);

        findViewById(R.id.iv_bd_back).setOnClickListener(this);
        findViewById(R.id.iv_bd_share).setOnClickListener(this);
        findViewById(R.id.rl_org_item).setOnClickListener(this);
        collectView.setOnClickListener(this);
        careButton.setOnClickListener(this);
        directorView.setOnClickListener(this);
        bottomOptionView.setOnClickListener(this);
    }

    /**
     * Errors are mapped to a null response, so the subscriber gets null instead of an error. A
     * null response or null data leaves hcpStatus as it was. The data is cast to BdUserBean.
     */
    private void loadUserStatus() {
        if (LoginUtil.isLoggedIn(this)) {
            addSubscription(BroadcastApi.getInstance(this).getUserStatus()
                    .compose(ApiTransformer.transform())
                    .onErrorReturn(new rx.functions.Func1<Throwable, BaseResponse>() {
                        @Override public BaseResponse call(Throwable throwable) {
                            return null;
                        }
                    })
                    .subscribe(new rx.functions.Action1<BaseResponse>() {
                        @Override public void call(BaseResponse response) {
                            if (response != null && response.data != null) {
                                BdUserBean data = (BdUserBean) response.data;
                                hcpStatus = data.hcp_status;
                            }
                        }
                    })
            );
        }
    }

    /**
     * A ViewStub can be inflated only once, so this runs only from onCreate. The panel starts
     * hidden and is shown or hidden by the director header and the outside view.
     */
    private void initDirectorList() {
        directorView.setVisibility(View.VISIBLE);
        directorStub.inflate();

        directorLayout = findViewById(R.id.ll_include_director);
        outsideView = findViewById(R.id.view_out_side);
        outsideView.setOnClickListener(this);
        directorLayout.setVisibility(View.GONE);
        directorList = (RecyclerView) findViewById(R.id.rv_director);
        directorList.setLayoutManager(new LinearLayoutManager(this));
        com.jude.easyrecyclerview.decoration.DividerDecoration divider =
                new com.jude.easyrecyclerview.decoration.DividerDecoration(
                        ContextCompat.getColor(this, R.color.color_d8d8d8), 1);
        // Leaves out the divider below the last row.
        divider.setDrawLastItem(false);
        directorList.addItemDecoration(divider);

        directorAdapter = new DirectorAdapter(this);
        directorList.setAdapter(directorAdapter);

        directorAdapter.setOnItemClickListener(new Callbacks.ItemClickListener() {

            // Access rule: when the class is free or already paid, the lesson's live status
            // decides the action. Otherwise only try-out lessons open. For example, an unpaid
            // class with is_tryout 1 opens the replay, and one with 0 shows the buy-first toast.
            @Override public void onItemClick(int position) {
                BdDetailBean.SeriesDirectorBean item =
                        (BdDetailBean.SeriesDirectorBean) directorAdapter.getItem(position);
                String liveUrl;
                if (isFree || detail.is_paid) {
                    switch (item.live_status) {
                        case "before":
                            ToastUtil.showToast(R.string.bc_detail_live_unstart);
                            break;
                        case "ing":
                            // Rows exist only after a detail response has filled the adapter, so
                            // detail is set here.
                            liveUrl = buildLiveUrl(detail.id);
                            openLesson(item, liveUrl);
                            break;
                        case "after":
                            // A finished lesson with no record URL shows the "being made" toast
                            // instead of opening anything.
                            if (TextUtils.isEmpty(item.record_url)) {
                                ToastUtil.showToast(R.string.bc_detail_live_onmake);
                            } else {
                                openReplay(item);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (item.is_tryout == 1) {
                        openReplay(item);
                    } else {
                        ToastUtil.showToast(R.string.bc_detail_live_wtach_after_buy);
                    }
                }
            }
        });
    }

    /**
     * 打开课程
     */
    private void openLesson(BdDetailBean.SeriesDirectorBean item, String liveUrl) {
        // Login comes first, then the certification check, and only then is the URL chosen.
        if (!LoginUtil.isLoggedIn(this)) {
            startLogin();
            return;
        }
        if (checkHcpOnly()) {
            return;
        }
        // For a series, the given URL is replaced by the series page with the lesson id. For a
        // single class, the given URL is used as it is.
        if (!classType.equals("class_single")) {
            if (classType.equals("class_series")) {
                liveUrl = buildSeriesUrl(detail.id, item.id);
            } else {
                liveUrl = null;
            }
        }
        BdWebViewActivity.open(this, liveUrl);
    }

    /**
     * Builds the class-level replay URL; for a series, openLesson then swaps it for the series
     * lesson URL.
     */
    private void openReplay(BdDetailBean.SeriesDirectorBean item) {
        openLesson(item, buildReplayUrl(detail.id));
    }

    /**
     * Test or release host, chosen by LoginUtil.isTestEnvironment, plus a path. For example, detailId 12
     * and lessonId 3 give "broadcast/series/id/12?lesson=3".
     */
    private String buildSeriesUrl(int detailId, int lessonId) {
        return (LoginUtil.isTestEnvironment(this) ? "http://test.example/"
                : "https://release.example/") + "broadcast/series/id/"
                + detailId + "?lesson=" + lessonId;
    }

    /**
     * Same host choice as buildSeriesUrl; for example, detailId 12 gives
     * "broadcast/live/id/12/play".
     */
    private String buildLiveUrl(int detailId) {
        return (LoginUtil.isTestEnvironment(this) ? "http://test.example/"
                : "https://release.example/") + "broadcast/live/id/"
                + detailId + "/play";
    }

    /**
     * For example, detailId 12 gives "broadcast/live/id/12/replay".
     */
    private String buildReplayUrl(int detailId) {
        return (LoginUtil.isTestEnvironment(this) ? "http://test.example/"
                : "https://release.example/") + "broadcast/live/id/"
                + detailId + "/replay";
    }

    /**
     * Picks the endpoint by class type. Any other type returns without a request, so detail stays
     * null. Also called after a sign-up, a payment or a login to refresh the page.
     */
    private void loadDetail() {
        Observable observable = null;
        if (classType.equals("class_single")) {
            observable = BroadcastApi.getInstance(this).getLiveDetail(classId);
        } else if (classType.equals("class_series")) {
            observable = BroadcastApi.getInstance(this).getSeriesDetail(classId);
        }
        if (observable == null) {
            return;
        }

        addSubscription(observable.compose(ApiTransformer.transform(this,
                new RequestParams()))
                .subscribe(new rx.functions.Action1<BdDetailBean>() {

                    @Override public void call(BdDetailBean bean) {
                        if (bean != null) {
                            detail = bean;
                            // Computed before bindDetail, which reads it. For example, a
                            // discounted price of 0.005 counts as free, while 9.9 makes the class
                            // paid.
                            isFree = detail.item_discount_price == null
                                    || (detail.item_discount_price.floatValue() < 0.01F);
                            if (directorAdapter != null) {
                                directorAdapter.setFree(isFree);
                            }
                            bindDetail(bean);

                            if (classType.equals("class_series") && detail.content_list != null) {
                                // Clearing first makes a reload after sign-up or payment replace
                                // the lessons instead of adding them again.
                                directorAdapter.clear();
                                directorAdapter.setData(detail.content_list);
                            }

                            // Runs after detail is set, so the share data can use the class's own
                            // avatar, thumbnail and share text.
                            loadShareInfo();
                        }
                    }
                }));
    }

    /**
     * The share image prefers the anchor avatar and falls back to the thumbnail. When the detail
     * has its own share title, that title and summary are used and no request is made. Otherwise
     * the site-wide share info is fetched.
     */
    private void loadShareInfo() {
        if (detail != null) {
            shareImage = TextUtils.isEmpty(detail.anchor_avatar) ? detail.thumb : detail.anchor_avatar;
        }
        if (detail != null && !TextUtils.isEmpty(detail.wechat_title)) {
            shareTitle = detail.wechat_title;
            shareSummary = detail.wechat_summary;
        } else {
            addSubscription(BroadcastApi.getInstance(this).getShareInfo().compose(
                    ApiTransformer.transform(this, new RequestParams()))
                    .subscribe(new rx.functions.Action1<WechatShareBean>() {
                        @Override public void call(WechatShareBean bean) {
                            if (bean != null && bean.siteInfo != null) {
                                WechatShareBean.SiteInfo siteInfo = bean.siteInfo;
                                // An empty site title or summary falls back to a fixed default
                                // text.
                                shareTitle =
                                        TextUtils.isEmpty(siteInfo.wechat_title) ? "云课堂"
                                                : siteInfo.wechat_title;
                                shareSummary =
                                        TextUtils.isEmpty(siteInfo.wechat_summary) ? "云课堂"
                                                : siteInfo.wechat_summary;
                                // The site logo is used only when the detail gave no avatar or
                                // thumbnail.
                                if (TextUtils.isEmpty(shareImage)) {
                                    shareImage = siteInfo.wechat_logo;
                                }
                                if (shareImage != null && shareImage.startsWith("https://")) {
                                    shareImage = shareImage.replace("https", "http");
                                } else if (shareImage != null && shareImage.startsWith("//")) {
                                    shareImage = "http:" + shareImage;
                                }
                            }
                        }
                    }));
        }
    }

    private void bindDetail(final BdDetailBean detail) {
        ImageLoader.loadImage(this, detail.thumb, coverImage);
        titleView.setText(detail.theme);
        // Splits the formatted time on spaces and expects a date part and a time part.
        String[] startParts = TimeUtil.format(detail.start_at).split(" ");
        if (classType.equals("class_single")) {
            String[] endParts = TimeUtil.format(detail.end_at).split(" ");
            // A single class shows one date with start and end clock times. For example, "D T1"
            // and "D T2" give "D  T1 - T2". A series shows only the start and finish dates.
            String liveTime = startParts[0] + "  " + startParts[1] + " - " + endParts[1];
            liveTimeView.setText("课程时间：" + liveTime);
        } else if (classType.equals("class_series")) {
            String[] endParts = TimeUtil.format(detail.finish_at).split(" ");
            liveTimeView.setText("课程时间：" + startParts[0] + " - " + endParts[0]);
        }

        // Before the class starts, the recent-viewer avatars and the study count are hidden.
        if (detail.live_status.equals("before")) {
            userHead1.setVisibility(View.GONE);
            userHead2.setVisibility(View.GONE);
            userHead3.setVisibility(View.GONE);
            studyCountView.setVisibility(View.GONE);
        } else {
            studyCountView.setText(detail.total_views + "次学习");
            bindRecentViews(detail);
        }
        if (isFree) {
            priceDescView.setVisibility(View.VISIBLE);
            priceBeforeView.setVisibility(View.GONE);
            priceAfterView.setVisibility(View.GONE);
            canableLayout.setVisibility(View.GONE);

            // A free class the user has signed up for gets a status-based button from
            // bindActionButton; otherwise the button offers free sign-up.
            if (detail.is_signUp) {
                bindActionButton(detail);
            } else {
                bottomOptionView.setText(R.string.bc_detail_sign_up_free);
            }
        } else {
            priceDescView.setVisibility(View.GONE);
            priceAfterView.setText("￥" + detail.item_discount_price);
            priceBeforeView.setText("￥" + detail.item_price);
            // Strikes through the original price so it reads as the pre-discount amount.
            priceBeforeView.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            canableLayout.setVisibility(View.VISIBLE);
            if (classType.equals("class_single")) {
                freeWatchView.setVisibility(View.GONE);
            } else if (classType.equals("class_series")) {
                freeWatchView.setVisibility(View.VISIBLE);
            }
            // A paid class the user has bought shows "watch now"; otherwise it shows "buy".
            bottomOptionView.setText(
                    detail.is_paid ? R.string.bc_detail_watch_now : R.string.bc_detail_buy_class);
        }
        collectView.setSelected(detail.is_favorite);
        // Sets the favourite flag from the server so that toggleCollect sends the right operation.
        isFavorite = detail.is_favorite;

        bindOrgInfo(detail);

        // A custom_html of 1 renders the body as HTML through RichText, and an empty body leaves
        // the view unchanged. Any other value shows the agenda as plain text.
        if (detail.custom_html == 1) {
            if (!TextUtils.isEmpty(detail.body)) {
                RichText.fromHtml(detail.body).scaleType(com.zzhoujay.richtext.ImageHolder.ScaleType.center_inside).autoFix(false).into(htmlView);
            }
        } else {
            htmlView.setText(detail.agenda);
        }
    }

    /**
     * A single class prefers the organisation, then the anchor, and hides the row when it has
     * neither. A series uses only the organisation.
     */
    private void bindOrgInfo(BdDetailBean detail) {
        if (classType.equals("class_single")) {
            if (detail.org_info != null) {
                bindOrg(detail);
            } else if (detail.anchor_detail != null) {
                ImageLoader.loadAvatar(this, detail.anchor_detail.logo_url, doctorHead);
                diseaseNameView.setText(detail.anchor_detail.name);
                careButton.setSelected(detail.anchor_follow_status == 1);
                isFollowed = detail.anchor_follow_status == 1;
                isAnchorFollowed = detail.anchor_follow_status == 1;
            } else {
                orgLayout.setVisibility(View.GONE);
            }
        } else if (classType.equals("class_series")) {
            if (detail.org_info != null) {
                bindOrg(detail);
            } else {
                orgLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills up to three avatars from the first entries. Slots with no entry keep their layout
     * default; for example, a list of 2 fills heads 1 and 2 and leaves head 3 as it is.
     */
    private void bindRecentViews(BdDetailBean detail) {
        if (detail.recent_views != null && detail.recent_views.size() >= 3) {
            ImageLoader.loadAvatar(this, detail.recent_views.get(0).photo_url, userHead1);
            ImageLoader.loadAvatar(this, detail.recent_views.get(1).photo_url, userHead2);
            ImageLoader.loadAvatar(this, detail.recent_views.get(2).photo_url, userHead3);
        } else if (detail.recent_views != null && detail.recent_views.size() >= 2) {
            ImageLoader.loadAvatar(this, detail.recent_views.get(0).photo_url, userHead1);
            ImageLoader.loadAvatar(this, detail.recent_views.get(1).photo_url, userHead2);
        } else if (detail.recent_views != null && detail.recent_views.size() >= 1) {
            ImageLoader.loadAvatar(this, detail.recent_views.get(0).photo_url, userHead1);
        }
    }

    /**
     * start_at is compared with the current time in seconds, so it is treated as epoch seconds.
     * There are three bands: 86400 seconds or more shows the server's leave_time with spaces
     * removed; 3600 seconds or less runs a per-second countdown; anything between shows whole
     * hours, cut down, so 7199 seconds shows 1 hour. The button stays disabled and grey while the
     * class has not started.
     */
    private void bindActionButton(final BdDetailBean detail) {
        if (detail.live_status.equals("before")) {
            bottomOptionView.setEnabled(false);
            bottomOptionView.setBackgroundResource(R.color.color_9c9c9c);

            long currentTime = System.currentTimeMillis() / 1000;
            final long leftTime = detail.start_at - currentTime;
            if (leftTime >= 24 * 60 * 60) {
                bottomOptionView.setText("距离直播还有" + detail.leave_time.replace(" ", ""));
            } else if (leftTime <= 1 * 60 * 60) {
                // 不足一小时时按秒倒计时
                addSubscription(
                        Observable.interval(0L, 1L, TimeUnit.SECONDS).take(leftTime, TimeUnit.SECONDS).map(
                                new rx.functions.Func1<Long, Long>() {
                                    @Override public Long call(Long elapsed) {
                                        // The interval emits 0, 1, 2 and so on, so the first value
                                        // shown equals leftTime. It then drops by one each second
                                        // until the take window of leftTime seconds closes. For
                                        // example, 90 shows 90, 89 and so on.
                                        return leftTime - elapsed;
                                    }
                                })
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.Observer<Long>() {
                                    @Override public void onCompleted() {
                                        // When the countdown finishes, the button is re-enabled
                                        // and recoloured and the class is treated as live, without
                                        // reloading the detail.
                                        detail.live_status = "ing";
                                        bottomOptionView.setEnabled(true);
                                        bottomOptionView.setBackgroundResource(R.color.color_7c6cd9);
                                    }

                                    // Countdown errors are ignored and leave the button disabled.
                                    @Override public void onError(Throwable e) {
                                    }

                                    @Override public void onNext(Long secondsLeft) {
                                        String time = TimeUtil.formatDuration(secondsLeft);
                                        bottomOptionView.setText(time + "后开始直播");
                                    }
                                }));
            } else {
                int hours = (int) (leftTime / (60 * 60));
                bottomOptionView.setText("距离直播还有" + hours + "小时");
            }
        } else if (detail.live_status.equals("after") && detail.type != 2) {
            //视频回放
            bottomOptionView.setEnabled(false);
            bottomOptionView.setBackgroundResource(R.color.color_9c9c9c);
            bottomOptionView.setText(R.string.bc_detail_wait_replay);
        } else {
            bottomOptionView.setText(R.string.bc_detail_watch_now);
        }
    }

    /**
     * Both follow flags come from the organisation's follow_status, where 1 means followed.
     */
    private void bindOrg(BdDetailBean detail) {
        ImageLoader.loadAvatar(this, detail.org_info.logo_url, doctorHead);
        diseaseNameView.setText(detail.org_info.name);
        careButton.setSelected(detail.org_info.follow_status == 1);
        isFollowed = detail.org_info.follow_status == 1;
        isAnchorFollowed = detail.org_info.follow_status == 1;
    }

    /**
     * Called with the dialog's name and phone, or with two nulls when the user's phone is already
     * verified. A free class is signed up for directly; on success it toasts, closes the dialog
     * and reloads the detail so is_signUp updates. A paid class creates an order and then opens
     * the pay page.
     */
    public void signUp(String name, String phone) {
        if (detail == null) {
            return;
        }

        Observable observable;
        rx.functions.Action1<BaseResponse> action;
        if (isFree) {
            observable = BroadcastApi.getInstance(this).signUp(detail.id, name, phone);
            action = new rx.functions.Action1<BaseResponse>() {
                @Override public void call(BaseResponse response) {
                    ToastUtil.showToast("报名成功");
                    if (signUpDialog != null && signUpDialog.isShowing()) {
                        signUpDialog.dismiss();
                    }
                    loadDetail();
                }
            };
        } else {
            observable = BroadcastApi.getInstance(this).createOrder(name, phone);
            action = new rx.functions.Action1<BaseResponse>() {
                @Override public void call(BaseResponse response) {
                    if (signUpDialog != null && signUpDialog.isShowing()) {
                        signUpDialog.dismiss();
                    }
                    openPayPage();
                }
            };
        }

        addSubscription(
                observable
                        .compose(ApiTransformer.transformAction(this))
                        .subscribe(action)
        );
    }

    /**
     * Builds one dialog per activity, with the class type, and reuses it.
     */
    private SignUpDialog getSignUpDialog() {
        if (signUpDialog == null) {
            signUpDialog = new SignUpDialog(this,classType);
        }
        return signUpDialog;
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_bd_back) {
            onBackPressed();
        } else if (id == R.id.iv_bd_share) {
            // For example, classId 12 for a single class gives host +
            // "broadcast/live/id/12?source=wechat". Any other type leaves the URL null.
            String host = LoginUtil.isTestEnvironment(BdDetailActivity.this) ? "http://test.example/"
                    : "https://release.example/";
            String shareUrl = null;
            if (classType.equals("class_single")) {
                shareUrl = host + "broadcast/live/id/" + classId + "?source=wechat";
            } else if (classType.equals("class_series")) {
                shareUrl = host + "broadcast/series/id/" + classId + "?source=wechat";
            }
            ShareDialog shareDialog =
                    new ShareDialog(BdDetailActivity.this, shareTitle, shareSummary, shareImage,
                            shareUrl);
            shareDialog.show();
        } else if (id == R.id.tv_collect) {
            if (!LoginUtil.isLoggedIn(this)) {
                startLogin();
                return;
            }
            toggleCollect();
        } else if (id == R.id.iv_care) {
            if (!LoginUtil.isLoggedIn(this)) {
                startLogin();
                return;
            }
            toggleFollow();
        } else if (id == R.id.view_out_side || id == R.id.stv_director) {
            // Closing the panel shows the up arrow and opening it shows the down arrow. These
            // click sources are wired only in the series layout set up by initDirectorList.
            if (directorLayout.getVisibility() == View.VISIBLE) {
                directorView.setArrowIcon(R.drawable.series_director_arrow_up);
                directorLayout.setVisibility(View.GONE);
            } else {
                directorView.setArrowIcon(R.drawable.series_director_arrow_down);
                directorLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_bottom_option) {
            if (!LoginUtil.isLoggedIn(this)) {
                startLogin();
                return;
            }
            if (detail == null) {
                return;
            }
            // Free class: not signed up leads to the sign-up dialog when the phone is unverified,
            // or to a direct sign-up; signed up leads to playback. Paid class: bought leads to
            // playback; not bought leads to the dialog when the phone is unverified, or to the pay
            // page.
            if (isFree) {
                if (!detail.is_signUp) {
                    if (!detail.user_phone_is_verified) {
                        getSignUpDialog().show();
                    } else {
                        signUp(null, null);
                    }
                } else {
                    openPlayback();
                }
            } else {
                if (detail.is_paid) {
                    openPlayback();
                } else {
                    if (!detail.user_phone_is_verified) {
                        getSignUpDialog().show();
                    } else {
                        openPayPage();
                    }
                }
            }
        } else if (id == R.id.rl_org_item) {
            if (detail == null) {
                return;
            }
            String schema = LoginUtil.isTestEnvironment(BdDetailActivity.this) ? "http://test.example/"
                    : "https://release.example/";
            // Opens the organisation page by its id, or else the anchor profile by dxy_id.
            if (detail.org_info != null) {
                BdWebViewActivity.open(this,
                        schema + "broadcast/organization/" + detail.org_info.id);
            } else if (detail.anchor_detail != null) {
                //try url encode
                String anchorId = detail.anchor_detail.dxy_id;
                try {
                    // URL-encodes the anchor id for use in a path; if UTF-8 encoding fails, the
                    // raw id is kept.
                    anchorId = URLEncoder.encode(detail.anchor_detail.dxy_id, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BdWebViewActivity.open(this,
                        schema + "broadcast/profile/" + anchorId);
            }
        }
    }

    /**
     * Request code 101 is matched in onActivityResult to reload the detail after payment.
     */
    private void openPayPage() {
        if (!checkHcpOnly()) {
            startActivityForResult(BdPayDetailActivity.create(this, detail), 101);
        }
    }

    /**
     * Returns true and shows the certification dialog when the class is for certified doctors only
     * (hcp_only 1) and hcpStatus is not 1. Callers stop when it returns true.
     */
    private boolean checkHcpOnly() {
        if (detail.hcp_only == 1 && hcpStatus != 1) {
            DialogUtil.showDialog(this, "", "该课程仅支持认证医生观看，请到个人中心完成认证后重试", "确认", null, null, null);
            return true;
        }
        return false;
    }

    private void openPlayback() {
        if (!checkHcpOnly()) {
            String openUrl = null;
            if (classType.equals("class_single")) {
                // A live single class opens outside_url only when it is set and outside_can is 1;
                // otherwise it opens the in-app live page.
                if (detail.live_status.equals("ing")) {
                    if (!TextUtils.isEmpty(detail.outside_url)) {
                        openUrl = detail.outside_can == 1 ? detail.outside_url : buildLiveUrl(detail.id);
                    } else {
                        openUrl = buildLiveUrl(detail.id);
                    }
                } else {
                    // The record URL is opened directly only when it is non-empty, does not parse
                    // as JSON and does not contain the domain checked here. Otherwise the replay
                    // page is used.
                    boolean openNative =
                            !TextUtils.isEmpty(detail.record_url) && !isJsonValid(detail.record_url)
                                    && !detail.record_url.contains(".gensee.com");
                    openUrl = openNative ? detail.record_url : buildReplayUrl(detail.id);
                }
            } else if (classType.equals("class_series")) {
                if (detail.content_list != null && detail.content_list.size() > 0) {
                    // The loop does not break, so the last lesson that is live wins. When none is
                    // live, the first lesson is opened. An empty list opens nothing.
                    for (BdDetailBean.SeriesDirectorBean item : detail.content_list) {
                        if (item.live_status.equals("ing")) {
                            openUrl = buildSeriesUrl(detail.id, item.id);
                        }
                    }
                    if (TextUtils.isEmpty(openUrl)) {
                        BdDetailBean.SeriesDirectorBean item = detail.content_list.get(0);
                        openUrl = buildSeriesUrl(detail.id, item.id);
                    }
                } else {
                    return;
                }
            }
            BdWebViewActivity.open(this, openUrl);
        }
    }

    /**
     * Returns true when Gson parses the text into an Object without a JsonSyntaxException. Other
     * exceptions are not caught and pass to the caller.
     */
    public boolean isJsonValid(String jsonInString) {
        try {
            Gson gson = new Gson();
            gson.fromJson(jsonInString, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }

    private void toggleFollow() {
        if (detail == null) {
            return;
        }

        // An organisation takes priority. Without one, the anchor's dxy_id is used, so the detail
        // must have an organisation or an anchor.
        String publisherType = detail.org_info != null ? "org" : "anchor";
        String publisherId =
                detail.org_info != null ? String.valueOf(detail.org_info.id) : detail.anchor_detail.dxy_id;

        Observable request =
                isFollowed ? BroadcastApi.getInstance(this).unfollow(publisherType, publisherId)
                        : BroadcastApi.getInstance(this).follow(publisherType, publisherId);

        addSubscription(request.compose(ApiTransformer.transformAction(this))
                .subscribe(new rx.functions.Action1<BaseResponse>() {
                    @Override public void call(BaseResponse baseResponse) {
                        // Flips the flag only after the server call succeeds, so a failed call
                        // leaves both the flag and the button as they were.
                        isFollowed = !isFollowed;
                        careButton.setSelected(isFollowed);
                    }
                }));
    }

    private void toggleCollect() {
        if (detail == null) {
            return;
        }

        // "delete" removes the favourite, and a null operation adds it.
        String operation = isFavorite ? "delete" : null;
        addSubscription(
                BroadcastApi.getInstance(this).collect(detail.id, operation)
                        .compose(ApiTransformer.transformAction(this))
                        .subscribe(new rx.functions.Action1<BaseResponse>() {
                            @Override public void call(BaseResponse baseResponse) {
                                isFavorite = !isFavorite;
                                collectView.setSelected(isFavorite);
                            }
                        })
        );
    }

    /**
     * Sticky, so an event posted while the page was stopped is delivered when onStart registers.
     * Removing it afterwards stops it from being delivered again on the next onStart.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true) public void onEvent(ShareEvent event) {
        String url = LoginUtil.isTestEnvironment(BdDetailActivity.this) ? "http://test.example/"
                : "https://release.example/";
        if (classType.equals("class_single")) {
            BdWebViewActivity.open(this,
                    url + "broadcast/live/id/" + classId + "/sharemobile");
        } else if (classType.equals("class_series")) {
            BdWebViewActivity.open(this,
                    url + "broadcast/series/id/" + classId + "/sharemobile");
        }
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the pay page returns is_pay true; the result code is not checked.
        if (requestCode == 101) {
            if (data != null && data.getBooleanExtra("is_pay", false)) {
                loadDetail();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After a login, refreshes both the detail and the certification status, just like the
     * initial load in onCreate.
     */
    @Override protected void onLoggedIn() {
        loadDetail();
        loadUserStatus();
    }

    /**
     * Registration in onStart is paired with unregistration in onStop, so events are received only
     * while the page is visible.
     */
    @Override protected void onStart() {
        super.onStart();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases RichText resources used by the HTML rendering in bindDetail.
        RichText.recycle();
    }
}
