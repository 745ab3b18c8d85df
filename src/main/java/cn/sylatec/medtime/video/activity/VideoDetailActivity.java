/*
 * Shows one video item (classType 1) or one multi-lesson course (any other classType), and plays
 * it through the embedded IjkPlayerView. The class id and type come from the intent or route URL,
 * and onCreate then requests the detail and the favorite/like state. A successful detail builds
 * the tab pager and then checks purchase status, which decides whether play() may start a video.
 * Other screens drive playback, comment counts, share results and purchase re-checks through
 * sticky EventBus events, which are received only between onStart and onStop. Offline playback
 * serves downloaded files through a LocalVideoServer that this class owns and stops.
 */
package cn.sylatec.medtime.video.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.sylatec.library.video.media.IjkPlayerView;
import cn.sylatec.medtime.activity.SwipeBackActivity;
import cn.sylatec.medtime.dialog.ShareDialogFragment;
import cn.sylatec.medtime.domain.model.CMSBaseMessage;
import cn.sylatec.medtime.domain.model.CMSBeanMessage;
import cn.sylatec.medtime.domain.model.LikeBean;
import cn.sylatec.medtime.domain.wrapper.BooleanHolder;
import cn.sylatec.medtime.domain.wrapper.CountHolder;
import cn.sylatec.medtime.domain.wrapper.IntHolder;
import cn.sylatec.medtime.domain.wrapper.IntPair;
import cn.sylatec.medtime.domain.wrapper.IntRange;
import cn.sylatec.medtime.domain.wrapper.NamedCount;
import cn.sylatec.medtime.domain.wrapper.ShareResultEvent;
import cn.sylatec.medtime.network.ApiClients;
import cn.sylatec.medtime.network.api.CmsApi;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.HtmlUtils;
import cn.sylatec.medtime.util.ToastUtils2;
import cn.sylatec.medtime.video.R;
import cn.sylatec.medtime.video.adapter2.VideoDetailPagerAdapter;
import cn.sylatec.medtime.video.util.VideoAnalytics;
import cn.sylatec.medtime.video.database.VideoDownloadManager;
import cn.sylatec.medtime.video.dialog.CommentDialogFragment;
import cn.sylatec.medtime.video.api.ServiceFactory;
import cn.sylatec.medtime.video.fragment.BaseScrollableFragment;
import cn.sylatec.medtime.video.fragment.FragmentProvider;
import cn.sylatec.medtime.video.fragment.ViewPagerFragmentProvider;
import cn.sylatec.medtime.video.model.OpenClassOrderPurchaseBean;
import cn.sylatec.medtime.video.model.VideoCourseBean;
import cn.sylatec.medtime.video.model.VideoDetailBean;
import cn.sylatec.medtime.video.model.VideoDirectoryBean;
import cn.sylatec.medtime.video.model.VideoSourceBean;
import cn.sylatec.medtime.video.server.LocalVideoServer;
import cn.sylatec.medtime.video.service.VideoService;
import cn.sylatec.medtime.video.widget.BottomBuyView;
import cn.sylatec.medtime.video.widget.BottomCommentView;
import cn.sylatec.medtime.video.widget.MarqueeTextView;
import cn.sylatec.medtime.video.widget.VideoBottomView;
import cn.sylatec.medtime.video.widget.VideoThumbView;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.github.fendarel.core.Router;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.ScrollableLayout;
import ru.noties.scrollable.DefaultCloseUpAlgorithm;

/**
 * Acts as the bottom bar's buy/play/share/like/favorite listener; every action except like and
 * favorite needs the detail to be loaded first.
 */
public class VideoDetailActivity extends SwipeBackActivity
    implements BottomBuyView.OnBuyActionListener {

  private ScrollableLayout scrollableLayout;

  private ViewPager viewPager;

  private TabLayout tabLayout;

  private IjkPlayerView playerView;

  private VideoBottomView bottomView;

  private VideoThumbView thumbView;

  private CmsApi cmsApi;
  private VideoService videoService;

  /**
   * Set to true only after the local server starts for offline playback, and reset to false by
   * every loadVideoSource call; sent with each player analytics event.
   */
  private boolean isOffline = false;

  /**
   * Stays null until loadDetail succeeds, so each handler that reads it either checks for null or
   * runs only after the detail has loaded.
   */
  private VideoDetailBean detail;
  /**
   * Set only by play() on the course path, and used to mark analytics events as a free trial when
   * its videoType is 1.
   */
  private VideoCourseBean currentCourse;
  /**
   * A value of 1 plays the item as a single video and maps to article type 1 for like calls; any
   * other value goes through the directory/lesson list and maps to article type 5.
   */
  private int classType;
  private int classId;

  /**
   * The lesson id of the last source request, or the id of the offline file; it is null for type 1
   * playback because loadVideoSource is called with null there.
   */
  private String videoId;

  /**
   * Replaced on each offline play request after the previous server is stopped, and stopped in
   * onDestroy.
   */
  private LocalVideoServer localServer;

  /**
   * Puts the "id" and "type" extras that onCreate reads when the activity is not opened from a
   * route URL.
   */
  public static void start(Context context, int id, int type) {
    Intent intent = new Intent(context, VideoDetailActivity.class);
    intent.putExtra("id", id);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A route URL takes priority: the article prefix gives type 1 and the clazz prefix gives type
    // 2. Any other URL, or no URL, falls back to the "type" extra, which defaults to 1.
    String url = getIntent().getStringExtra(Router.rawUrlKey);
    if (!TextUtils.isEmpty(url)) {
      if (url.startsWith("http://class.medportal.example/article") || url.startsWith(
          "https://class.medportal.example/article")) {
        classType = 1;
      } else if (url.startsWith("http://class.medportal.example/clazz") || url.startsWith(
          "https://class.medportal.example/clazz")) {
        classType = 2;
      } else {
        classType = getIntent().getIntExtra("type", 1);
      }
    } else {
      classType = getIntent().getIntExtra("type", 1);
    }

    // Defaults to 0 when the extra is missing, so requests would then ask for id 0.
    classId = getIntent().getIntExtra("id", 0);
    setContentView(R.layout.activity_video_detail);
    videoService = ServiceFactory.getVideoService(this);
    cmsApi = ApiClients.getApiService(this);

    scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
    // Lets the layout size its own maximum scroll; prepareScroll later reads getMaxScrollY to
    // shrink the pager.
    scrollableLayout.setAutoMaxScroll(true);
    scrollableLayout.setCloseUpAlgorithm(new DefaultCloseUpAlgorithm());
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    tabLayout = (TabLayout) findViewById(R.id.tabs);

    ((MarqueeTextView) findViewById(R.id.mtv_remove_tips)).startScroll();

    playerView = (IjkPlayerView) findViewById(R.id.player_layout);
    playerView.init(new IjkPlayerView.PlayerActionListener() {
      // Captures the activity's state at the moment of each click, so events reflect the lesson,
      // the offline flag and the type in effect right then.
      private Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("isOffline", isOffline);
        params.put("classId", classId);
        params.put("videoId", videoId);
        params.put("classType", classType);
        //试看视频
        if (currentCourse != null) {
          params.put("pilot", currentCourse.videoType == 1);
        }
        return params;
      }

      @Override public void onStartClick() {
        Map<String, Object> params = buildParams();
        EventLogger.logClassPlay(VideoDetailActivity.this, "click_start", params);
      }

      @Override public void onOttClick(int currentTime, int duration) {
        Map<String, Object> params = buildParams();
        params.put("currentTime", currentTime);
        params.put("duration", duration);
        EventLogger.logClassPlay(VideoDetailActivity.this, "click_ott", params);
      }

      @Override public void onRestartClick(int currentTime) {
        Map<String, Object> params = buildParams();
        params.put("currentTime", currentTime);
        EventLogger.logClassPlay(VideoDetailActivity.this, "click_restart", params);
      }

      @Override public void onPauseClick(int currentTime, int duration) {
        Map<String, Object> params = buildParams();
        params.put("currentTime", currentTime);
        params.put("duration", duration);
        EventLogger.logClassPlay(VideoDetailActivity.this, "click_pause", params);
      }

      // Here the "isCloseDot" key carries the skip flag, and the "duration" key carries the
      // current playback position.
      @Override public void onEndClick(boolean skip, int currentTime) {
        Map<String, Object> params = buildParams();
        params.put("isCloseDot", skip);
        params.put("duration", currentTime);
        EventLogger.logClassPlay(VideoDetailActivity.this, "click_end", params);
      }

      @Override public void onSwitchChanged(boolean on) {
        // ignoring this event
      }

      @Override public void onModeChanged(boolean on) {
        // ignoring this event
      }

      @Override public void onRateSwitch(int currentTime, float speed) {
        Map<String, Object> params = buildParams();
        params.put("currentTime", currentTime);
        params.put("rate", speed);
        EventLogger.logClassPlay(VideoDetailActivity.this, "click_switch_rate", params);
      }
    });

    thumbView = (VideoThumbView) findViewById(R.id.thumb_layout);
    // Tapping the thumbnail goes through the same login and detail checks as the bottom bar's play
    // button.
    thumbView.setOnPlayListener(new VideoThumbView.OnPlayListener2() {
      @Override public void onPlay() {
        onPlayClick();
      }
    });

    // Dragging the tab strip moves the collapsible header, so the header can be dragged even while
    // the pager content is scrolling.
    scrollableLayout.setDraggableView(tabLayout);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      // The last child position counts as the comment tab, and the bottom bar switches between its
      // comment and buy layouts. bottomView is assigned below, before any page change can fire.
      @Override public void onPageSelected(int position) {
        boolean comment = position == viewPager.getChildCount() - 1;
        bottomView.changeCommentOrBuyLayout(comment);
      }
    });

    bottomView = (VideoBottomView) findViewById(R.id.bottom_layout);
    bottomView.setOnBuyListener(this);
    bottomView.setOnCommentListener(new BottomCommentView.OnCommentActionListener() {
      @Override public void onInputClick() {
        // The comment dialog needs the detail title, so the login prompt appears whenever the user
        // is logged out or the detail is still null.
        if (LoginUtil.isLoggedIn(VideoDetailActivity.this) && detail != null) {
          CommentDialogFragment commentFragment = CommentDialogFragment.newInstance(classType, classId,
              detail.title);
          FragmentTransaction fragmentTransaction = VideoDetailActivity.this.getSupportFragmentManager().beginTransaction();
          fragmentTransaction.add(commentFragment, "commentDialog");
          // Allows the dialog to be added even after the activity has saved its state, where a
          // plain commit would throw.
          fragmentTransaction.commitAllowingStateLoss();
        } else {
          loginFromSource(getString(R.string.login_to_comment));
        }
      }

      @Override public void onCommentClick() {
        // The comment list is titled with the detail, so it opens once the detail has loaded.
        if (detail != null) {
          CommentActivity.launch(VideoDetailActivity.this, classType, classId, detail.title);
        }
      }

      @Override public void onFavoriteClick() {

      }
    });

    // The detail request and both like-state requests run in parallel; a like-state type of 1 is
    // favorite and 2 is like.
    bottomView.updateShare(classType);
    loadDetail(classId, classType);
    loadLikeState(1);
    loadLikeState(2);
  }

  /**
   * Reloading after login re-runs checkPurchase on the logged-in path, so purchase state and the
   * bottom bar now reflect the account.
   */
  @Override protected void onLoggedIn() {
    super.onLoggedIn();
    loadDetail(classId, classType);
  }

  /**
   * Opens the payment screen with the current detail and type, and records the purchase click with
   * the class type attached.
   */
  @Override public void onBuyClick() {
    if (detail == null) {
      return;
    }
    // 购买
    if (LoginUtil.isLoggedIn(this)) {
      OpenClassAlipayActivity.start(this, detail, classType);
      Map<String, Object> params = new HashMap<>();
      params.put("classType", classType);
      VideoAnalytics.trackPurchaseClick(this, String.valueOf(detail.id), String.valueOf(detail.title), params);
    } else {
      loginFromSource(getString(R.string.login_to_buy));
    }
  }

  /**
   * Does nothing until the detail has loaded, because play() reads the detail's directory and
   * title.
   */
  @Override public void onPlayClick() {
    if (detail != null) {
      //播放
      if (LoginUtil.isLoggedIn(this)) {
        play();
      } else {
        loginFromSource(getString(R.string.login_to_play));
      }
    }
  }

  /**
   * Type 1 details share through the dialog using share type 8, which onEvent(ShareResultEvent)
   * listens for. Without a title and URL nothing is shown. Other types open the course share
   * screen.
   */
  @Override public void onShareClick() {
    if (detail != null) {
      if (detail.type == 1) {
        int articleId = detail.id;
        String title = detail.title;
        String shareUrl = detail.urlLink;
        String shareText = HtmlUtils.toSpannedHtml(detail.intro).toString();
        String imageUrl = detail.titlePic;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
          ShareDialogFragment shareFragment =
              ShareDialogFragment.newInstance(8, title, shareText, shareUrl, imageUrl, articleId);
          FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
          fragmentTransaction.add(shareFragment, "shareCard");
          fragmentTransaction.commitAllowingStateLoss();
        }
      } else {
        CourseShareActivity.launch(this, detail);
      }
    }
  }

  /**
   * isLike is the current state, so the call toggles it; type 2 targets the like counter.
   */
  @Override public void onLikeClick(boolean isLike) {
    if (LoginUtil.isLoggedIn(this)) {
      if (isLike) {
        unlike(2);
      } else {
        like(2);
      }
    } else {
      loginFromSource(getString(R.string.login_to_like));
    }
  }

  /**
   * Same toggle as onLikeClick, but type 1 targets the favorite state.
   */
  @Override public void onFavoriteClick(boolean isFavorite) {
    if (LoginUtil.isLoggedIn(this)) {
      if (isFavorite) {
        unlike(1);
      } else {
        like(1);
      }
    } else {
      loginFromSource(getString(R.string.login_to_like));
    }
  }

  private void loadLikeState(final int type) {
    int articleType = classType == 1 ? 1 : 5;
    // The server's success flag is read as the liked/favorited state itself; non-2xx responses and
    // failures leave the bottom bar unchanged.
    cmsApi.checkLiked(classId, articleType, type).enqueue(new Callback<CMSBaseMessage>() {
      @Override
      public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
        if (response.isSuccessful()) {
          CMSBaseMessage message = response.body();
          if (message != null) {
            if (type == 1) {
              bottomView.updateFavorite(message.success);
            } else {
              bottomView.updateLike(message.success);
            }
          }
        }
      }

      @Override public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
      }
    });
  }

  private void like(final int type) {
    int articleType = classType == 1 ? 1 : 5;
    cmsApi.submitLike(classId, articleType, 1, type, "android").enqueue(new Callback<CMSBeanMessage<LikeBean>>() {
      @Override public void onResponse(Call<CMSBeanMessage<LikeBean>> call, Response<CMSBeanMessage<LikeBean>> response) {
        if (response.isSuccessful()) {
          CMSBeanMessage<LikeBean> message = response.body();
          if (message != null) {
            // Status 10030 is handled the same as success, so the view still shows the liked
            // state.
            if (message.success || message.status == 10030) {
              if (type == 1) {
                bottomView.updateFavorite(true);
                ToastUtils2.showPlainToast(VideoDetailActivity.this, R.string.favorite_success);
              } else {
                bottomView.updateLike(true);
              }
            } else {
              // An expired token shows a centered notice and starts login instead of a plain
              // failure toast.
              if (message.tokenExpire()) {
                ToastUtils2.showCenteredToast(VideoDetailActivity.this,
                    R.string.information_detail_login_overdue);
                startLogin();
              } else {
                ToastUtils2.showToast(VideoDetailActivity.this, R.string.favorite_fail);
              }
            }
          }
        }
      }

      @Override public void onFailure(Call<CMSBeanMessage<LikeBean>> call, Throwable t) {
      }
    });
  }

  /**
   * Mirrors like(): success or status 10030 clears the state, and an expired token triggers login.
   */
  private void unlike(final int type) {
    int articleType = classType == 1 ? 1 : 5;
    cmsApi.unlikeArticle(classId, articleType, type).enqueue(new Callback<CMSBaseMessage>() {
      @Override public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
        if (response.isSuccessful()) {
          CMSBaseMessage message = response.body();
          if (message != null) {
            if (message.success || message.status == 10030) {
              if (type == 1) {
                bottomView.updateFavorite(false);
              } else {
                bottomView.updateLike(false);
              }
            } else {
              if (message.tokenExpire()) {
                ToastUtils2.showCenteredToast(VideoDetailActivity.this,
                    R.string.information_detail_login_overdue);
                startLogin();
              } else {
                ToastUtils2.showToast(VideoDetailActivity.this, R.string.unfavorite_fail);
              }
            }
          }
        }
      }

      @Override public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
      }
    });
  }

  /**
   * Callers make sure the detail is non-null. Type 1 needs a purchase. Other types always take the
   * first lesson of the first directory, and an empty directory or lesson list makes this a silent
   * no-op.
   */
  private void play() {
    if (classType == 1) {
      if (purchased) {
        playerView.setTitle(detail.title);
        loadVideoSource(classType, classId, null);
        showPlayer();
      } else {
        showPurchaseDialog();
      }
    } else {
      List<VideoDirectoryBean> directories = detail.directory;
      if (!directories.isEmpty()) {
        List<VideoCourseBean> courses = directories.get(0).publishedCourseHourList;
        if (!courses.isEmpty()) {
          currentCourse = courses.get(0);
          // Example: if the first lesson has videoType 1, it plays even when purchased is false;
          // for any other videoType without a purchase, the purchase dialog appears.
          if (currentCourse.videoType == 1 || purchased) {
            String videoId = String.valueOf(currentCourse.id);
            playerView.setTitle(currentCourse.name);
            loadVideoSource(classType, classId, videoId);
            showPlayer();
          } else {
            showPurchaseDialog();
          }
        }
      }
    }
  }

  /**
   * Shows the player right away, before the source request returns, and hides the thumbnail.
   */
  private void showPlayer() {
    playerView.setVisibility(View.VISIBLE);
    thumbView.hide();
  }

  @Subscribe(sticky = true) public void onEvent(IntRange range) {
    // min is matched against this class id and max is used as the new comment count. Only matching
    // events are removed, so events for other classes stay sticky.
    if (range.min == classId) {
      bottomView.updateComment(range.max);
      EventBus.getDefault().removeStickyEvent(range);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Registering delivers any sticky events posted while the activity was stopped, so results
    // from other screens still arrive on return.
    EventBus.getDefault().register(this);
  }

  @Override protected void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(sticky = true) public void onEvent(ShareResultEvent event) {
    // Only results from the type 8 share dialog are handled: 0 is success (toast, analytics,
    // mission points), 1 is failure and 2 is cancel. The event is consumed whatever its result.
    if (event.type == 8) {
      switch (event.result) {
        case 0:
          ToastUtils2.showPlainToast(this, R.string.share_success);
          EventLogger.logCustomClick(this, String.valueOf(detail.id),
              detail.title, "app_p_video_detail", "app_e_video_share");
          showShareMission();
          break;
        case 1:
          ToastUtils2.showPlainToast(this, R.string.share_failed);
          break;
        case 2:
          ToastUtils2.showPlainToast(this, R.string.share_cancel);
          break;
      }
      EventBus.getDefault().removeStickyEvent(event);
    }
  }

  /**
   * Reports the share to the mission service. The server message is shown only on success, and not
   * when it equals the fixed completed-task text.
   */
  private void showShareMission() {
    CmsApi cmsApi = ApiClients.getApiService(this);
    cmsApi.addMissionPoints(4).enqueue(new Callback<CMSBaseMessage>() {
      @Override
      public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {
        if (response.isSuccessful()) {
          CMSBaseMessage cmsBaseMessage = response.body();
          if (cmsBaseMessage != null && cmsBaseMessage.success
              && !TextUtils.equals(cmsBaseMessage.message, "任务已完成")) {
            ToastUtils2.showPlainToastMessage(VideoDetailActivity.this, cmsBaseMessage.message);
          }
        }
      }

      @Override public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
      }
    });
  }

  ///////////////////////////////////////////////////////////////////////////
  // 加载详情
  ///////////////////////////////////////////////////////////////////////////

  private void loadDetail(int classId, int type) {
    // The steps run in this order because checkPurchase's logged-out branch reads the detail, so
    // the detail must be assigned before that call.
    videoService.getVideoDetail(type, classId).enqueue(new Callback<CMSBeanMessage<VideoDetailBean>>() {
      @Override
      public void onResponse(Call<CMSBeanMessage<VideoDetailBean>> call,
                             Response<CMSBeanMessage<VideoDetailBean>> response) {
        if (response.isSuccessful()) {
          CMSBeanMessage<VideoDetailBean> message = response.body();
          if (message != null && message.success) {
            detail = message.bean;
            setupViewPager(detail);
            thumbView.setThumb(message.bean.titlePic);
            checkPurchase();
          }
        }
      }

      @Override public void onFailure(Call<CMSBeanMessage<VideoDetailBean>> call, Throwable t) {
        // Only transport failures show a toast; a non-2xx response or an unsuccessful body leaves
        // the screen without a detail.
        ToastUtils2.showToast(VideoDetailActivity.this, R.string.network_error);
      }
    });
  }

  private void setupViewPager(VideoDetailBean detail) {
    // A new adapter is built on each successful load, for example again after login, and replaces
    // the previous pages.
    VideoDetailPagerAdapter adapter = new VideoDetailPagerAdapter(getSupportFragmentManager(), classType, detail);

    viewPager.setAdapter(adapter);
    // Keeps up to three pages on each side alive, so the fragment provider can find the current
    // fragment without it being recreated.
    viewPager.setOffscreenPageLimit(3);
    tabLayout.setupWithViewPager(viewPager);

    final FragmentProvider fragmentProvider = new ViewPagerFragmentProvider(viewPager, getSupportFragmentManager());
    // The collapsible header asks the current tab's fragment whether it can scroll. With no
    // fragment it answers false, so the header takes the gesture.
    scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
      @Override public boolean canScrollVertically(int direction) {
        BaseScrollableFragment fragment = fragmentProvider.getCurrentFragment();
        if (fragment != null) {
          return fragment.canScrollVertically(direction);
        }
        return false;
      }
    });
    // A fling that outruns the header is passed on to the current fragment with its remaining
    // velocity and duration.
    scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
      @Override public void onFlingOver(int velocityY, long duration) {
        BaseScrollableFragment fragment = fragmentProvider.getCurrentFragment();
        if (fragment != null) {
          fragment.onFlingOver(velocityY, duration);
        }
      }
    });
  }

  /**
   * Starts false and is updated only by checkPurchase; play() and the bottom bar depend on it.
   */
  private boolean purchased = false;

  @Subscribe(sticky = true) public void onEvent(IntHolder intEvent) {
    // A value of 1 selects the play-specific login prompt; any other value uses the generic action
    // prompt.
    if (intEvent.value == 1) {
      loginFromSource(getString(R.string.login_to_play));
    } else {
      loginFromSource(getString(R.string.login_to_action));
    }
    EventBus.getDefault().removeStickyEvent(intEvent);
  }

  @Subscribe(sticky = true) public void onEvent(IntPair intPair) {
    // 播放某节课程
    if (intPair != null) {
      if (LoginUtil.isLoggedIn(this)) {
        showPlayer();
        loadVideoSource(2, intPair.first, String.valueOf(intPair.second));
      } else {
        loginFromSource(getString(R.string.login_to_play));
      }
      EventBus.getDefault().removeStickyEvent(intPair);
    }
  }

  @Subscribe(sticky = true) public void onEvent(NamedCount count) {

    // Plays a downloaded file: a new LocalVideoServer on port 8080 serves the download directory,
    // and the event's name is used as the playback URL.
    if (count != null) {
      if (LoginUtil.isLoggedIn(this)) {
        showPlayer();
        File videoDir = VideoDownloadManager.getInstance().getDownloadDir();
        if (localServer != null) {
          localServer.stop();
        }
        localServer = new LocalVideoServer(8080, videoDir, false);
        try {
          localServer.start(5000, true);
          // Set only after the server starts. loadVideoSource is not called on this path, so the
          // flag stays true until the next online request.
          isOffline = true;
          videoId = String.valueOf(count.count);
          playUrl(count.name);
        } catch (IOException e) {
          // If the local server fails to start, the player is already shown but nothing plays, and
          // only a toast reports the failure.
          ToastUtils2.showToast(this, R.string.network_error);
        }
      } else {
        loginFromSource(getString(R.string.login_to_play));
      }
      EventBus.getDefault().removeStickyEvent(count);
    }
  }

  /**
   * Forwards the activity lifecycle to the player so playback pauses and resumes with the screen.
   */
  @Override protected void onResume() {
    super.onResume();
    if (playerView != null) {
      playerView.onResume();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (playerView != null) {
      playerView.onPause();
    }
  }

  /**
   * Stops the local server here because this activity is its only owner; otherwise it would keep
   * running after the screen closes.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (playerView != null) {
      playerView.onDestroy();
    }
    if (viewPager != null) {
      viewPager.clearOnPageChangeListeners();
    }
    if (localServer != null) {
      localServer.stop();
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (playerView != null) {
      playerView.configurationChanged(newConfig);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The player gets the first chance at the key, and keys it does not handle fall through to the
    // default handling.
    return (playerView != null && playerView.handleVolumeKey(keyCode)) || super.onKeyDown(
        keyCode, event);
  }

  @Override public void onBackPressed() {
    // The player may consume back first; only when it returns false does the activity finish.
    if (playerView != null && playerView.onBackPressed()) {
      return;
    }
    super.onBackPressed();
  }

  private void loadVideoSource(int type, int classId, String videoId) {
    // Clears the offline flag and records the requested lesson before the request, so analytics
    // describe the pending source even before it arrives.
    isOffline = false;
    this.videoId = videoId;
    videoService.getVideoSource(LoginUtil.getUsername(this), LoginUtil.getDeviceId(this), type, classId, videoId)
        .enqueue(new Callback<CMSBeanMessage<VideoSourceBean>>() {

          @Override public void onResponse(Call<CMSBeanMessage<VideoSourceBean>> call,
              Response<CMSBeanMessage<VideoSourceBean>> response) {
            if (response.isSuccessful()) {
              CMSBeanMessage<VideoSourceBean> message = response.body();
              if (message != null) {
                if (message.success) {
                  if (message.bean != null) {
                    playUrl(message.bean.source);
                  }
                } else {
                  // Status 10057 opens the purchase dialog; other failures are ignored, and a
                  // success with a null bean plays nothing.
                  if (message.status == 10057) {
                    showPurchaseDialog();
                  }
                }
              }
            }
          }

          @Override public void onFailure(Call<CMSBeanMessage<VideoSourceBean>> call, Throwable t) {
            ToastUtils2.showToast(VideoDetailActivity.this, R.string.network_error);
          }
        });
  }

  /**
   * The buy button opens the payment screen using the detail's own type; cancel only closes the
   * dialog.
   */
  private void showPurchaseDialog() {
    new AlertDialog.Builder(this).setTitle("提示").setMessage("该课程需付费后才能观看").setPositiveButton("购买",
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            OpenClassAlipayActivity.start(VideoDetailActivity.this, detail, detail.type);
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
      }
    }).create().show();
  }

  /**
   * An empty source is ignored. If a video is already playing, its source is switched in place;
   * otherwise the path is set and playback starts.
   */
  private void playUrl(String source) {
    if (!TextUtils.isEmpty(source)) {
      prepareScroll();

      if (playerView.isPlaying()) {
        playerView.changeSource(source);
      } else {
        playerView.setVideoPath(source);
        playerView.start();
      }
    }
  }

  private void prepareScroll() {
    // The isSelfUpdateScroll flag makes this run only on the first playback: the header scrolls
    // back to 0 over 250 ms and the pager is resized once.
    if (!scrollableLayout.isSelfUpdateScroll()) {
      scrollableLayout.setSelfUpdateScroll(true);
      ValueAnimator valueAnimator = scrollableLayout.animateScroll(0);
      valueAnimator.setDuration(250);
      valueAnimator.start();
      viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override public boolean onPreDraw() {
          // Returns false to skip frames until the pager is measured, then removes itself.
          // Example: a height of 1200 with a max scroll of 400 gives a pager height of 800.
          if (viewPager.getHeight() > 0) {
            final int viewHeight = viewPager.getHeight();
            viewPager.getLayoutParams().height = viewHeight - scrollableLayout.getMaxScrollY();
            viewPager.requestLayout();
            viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
          }
          return false;
        }
      });
    }
  }

  /**
   * Re-checks purchase whenever another screen posts a CountHolder, and then consumes that event.
   */
  @Subscribe(sticky = true) public void onEvent(CountHolder purchase) {
    if (purchase != null) {
      checkPurchase();
      EventBus.getDefault().removeStickyEvent(purchase);
    }
  }

  private void checkPurchase() {
    // Logged in, the server answer is applied and rebroadcast as a sticky BooleanHolder for the
    // tab fragments; a failed request leaves the previous value in place.
    if (LoginUtil.isLoggedIn(this)) {
      String token = LoginUtil.getAuthToken(this);
      videoService.isPurchased(token, classId, classType)
          .enqueue(new Callback<CMSBeanMessage<OpenClassOrderPurchaseBean>>() {

            @Override public void onResponse(Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call,
                Response<CMSBeanMessage<OpenClassOrderPurchaseBean>> response) {
              if (response.isSuccessful()) {
                CMSBeanMessage<OpenClassOrderPurchaseBean> msg = response.body();
                if (msg != null && msg.success) {
                  OpenClassOrderPurchaseBean bean = msg.bean;
                  purchased = bean.isPurchase;
                  bottomView.setPurchase(purchased);
                  EventBus.getDefault().postSticky(new BooleanHolder(purchased));
                }
              }
            }

            @Override public void onFailure(Call<CMSBeanMessage<OpenClassOrderPurchaseBean>> call,
                Throwable t) {
            }
          });
    } else {
      // Logged out, an item with an empty discountCharge and a null charge counts as purchased;
      // otherwise the previous value is kept and broadcast.
      if (detail.discountCharge.length() == 0 && detail.charge == null) {
        purchased = true;
      }
      bottomView.setPurchase(purchased);
      EventBus.getDefault().postSticky(new BooleanHolder(purchased));
    }
  }
}
