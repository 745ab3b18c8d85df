/*
 * Binds news items into a multi-type recycler list. Each item shows an author, either a time or a
 * follow button, zero to three pictures, a title with an optional prize icon, and favorite,
 * comment and share actions. Each holder's bind installs click listeners that open detail screens,
 * toggle follow or favorite state through network requests, or fetch share data and open a share
 * dialog. Follow changes are copied to every item with the same subscribe_id and posted as sticky
 * IndexFlagPairC events, which this binder also consumes. Share results return as sticky
 * CodeNameHolder events and are logged with the share fields recorded when the dialog opened.
 * EventBus registration is made at construction and then follows the count of attached views.
 */
package cn.sylatec.medtime.article.adapter;

import android.content.Context;
import android.support.constraint.Group;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.article.R;
import cn.sylatec.medtime.article.activity.FollowActions;
import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;
import cn.sylatec.medtime.article.adapter2.ArticleItem;
import cn.sylatec.medtime.article.api.ArticleApiProvider;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.domain.model.CourseItem;
import cn.sylatec.medtime.domain.model.NewsBean;
import cn.sylatec.medtime.domain.model.ShareInfoBean;
import cn.sylatec.medtime.domain.model.WisdomArticleShareBean;
import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.domain.wrapper.CodeNameHolder;
import cn.sylatec.medtime.network.ApiServices;
import cn.sylatec.medtime.network.DefaultErrorCallback;
import cn.sylatec.medtime.network.RxTransformers;
import cn.sylatec.medtime.network.SafeAction;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.service.ModuleLocator;
import cn.sylatec.medtime.service.ModuleNotAssembledException;
import cn.sylatec.medtime.tracking.IndexFlagPairC;
import cn.sylatec.medtime.util.DensityUtil;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.LoginBlocker;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.medtime.widget.DrawableTextView;
import cn.sylatec.sso.v2.util.LoginUtil;

import rx.Observable;

import java.util.List;

public class WisdomArticleAdapter extends me.drakeet.multitype.ItemViewBinder<ArticleItem,
    cn.sylatec.medtime.article.adapter.WisdomArticleAdapter.ArticleViewHolder> {

  /**
   * Kept for the share-result log in onEvent(CodeNameHolder), which has no holder context to use.
   */
  private final Context context;
  /**
   * When true, items show the time and hide the follow button; when false, the reverse. Holders
   * pick up a change only when they are bound again.
   */
  boolean showDate = true;
  /**
   * Holds the last dialog opened, so opening another can dismiss it first.
   */
  private ShareDialog shareDialog;
  /**
   * shareId, shareStyle and shareTitle are written in showShareDialog and read in
   * onEvent(CodeNameHolder), so the share log always describes the most recently opened dialog.
   */
  private int shareId;
  private int shareStyle;
  private String shareTitle;
  /**
   * Counts attached holders. When it drops back to zero the binder unregisters from EventBus, and
   * the next attach registers it again.
   */
  private int attachedViews;

  public WisdomArticleAdapter(Context context) {
    this.context = context;
    // Registering here lets sticky events already posted reach the binder before any view is
    // attached.
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
  }

  public void setShowDate(boolean showDate) {
    this.showDate = showDate;
  }

  @Override
  protected ArticleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    // The holder inflates adapter_zhihui_care itself through BaseViewHolder's parent/resId
    // constructor.
    return new ArticleViewHolder(parent, R.layout.adapter_zhihui_care);
  }

  @Override
  protected void onBindViewHolder(ArticleViewHolder holder, ArticleItem item) {
    // Same path as setData, so both binding entry points render identically.
    holder.bind(item);
  }

  /**
   * Indents only the first line of text by the view's width plus 10dp, so the title starts after
   * an overlaid icon. For example, a 48px icon at density 2 gives a first-line margin of 48 + 20 =
   * 68px, and later lines start at 0.
   */
  public static void applyLeadingMargin(final View view, final TextView textView,
      final String text) {
    // The view's width is only known after layout, so the span is built in the first pre-draw pass
    // rather than immediately.
    view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        SpannableString ss = new SpannableString(text);
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(view.getWidth() + DensityUtil.dp2px(10.0F),
            0);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(ss);
        // Removing the listener makes it run once. Returning false cancels this frame so the text
        // is drawn with the new span on the next pass.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
      }
    });
  }

  /**
   * Applies a follow-state change for one subscribe_id to every article item in the list, then
   * redraws the whole list. This also receives the pairs posted by this binder's own follow
   * callback.
   */
  @org.greenrobot.eventbus.Subscribe(sticky = true)
  public void onEvent(IndexFlagPairC pair) {
    if (pair != null) {
      // Removing the sticky event consumes it, so a later re-register does not deliver it again.
      org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(pair);
      me.drakeet.multitype.MultiTypeAdapter adapter = getAdapter();
      List<?> list = adapter.getItems();
      for (int i = 0; i < list.size(); i++) {
        Object object = list.get(i);
        // Non-article entries such as headers are skipped.
        if (object != null && object instanceof ArticleItem) {
          ArticleItem item = (ArticleItem) object;
          if (item.news.subscribe_id == pair.index) {
            item.news.isAddedZhiNum = pair.flag;
          }
        }
      }
      adapter.notifyDataSetChanged();
    }
  }

  @org.greenrobot.eventbus.Subscribe(sticky = true)
  public void onEvent(CodeNameHolder holder) {
    // Only share results tagged with this class's name are handled; showShareDialog sets that tag
    // on the dialog. A code of 1 is logged as a completed share.
    if (holder != null && getClass().getName().equals(holder.name)) {
      boolean isShare = holder.code == 1;
      EventLogger.logFollowContentShare(context, String.valueOf(shareId), shareTitle, shareStyle, isShare);
      // Removed after logging so one share result is logged exactly once.
      org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(holder);
    }
  }

  @Override
  protected void onViewAttachedToWindow(ArticleViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    attachedViews++;
    // Re-registers after a detach has dropped the count to zero.
    if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
      org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onViewDetachedFromWindow(ArticleViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    // Pre-decrement, so unregistering happens when the last attached view leaves.
    if (--attachedViews == 0) {
      org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Ties an Rx subscription to the host activity's subscription list when the context is a
   * BaseActivity. Otherwise the subscription is not stored here.
   */
  public void attachSubscription(rx.Subscription subscription, Context context) {
    if (context instanceof BaseActivity) {
      ((BaseActivity) context).addSubscription(subscription);
    }
  }

  /**
   * An inner (non-static) class, so it can read showDate, write the binder's share fields and
   * reach the shared item list through getAdapter().
   */
  class ArticleViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<ArticleItem> {

    private LinearLayout detailLayout;
    private TextView authorName;
    private TextView timeView;
    private TextView titleView;
    private TextView descView;
    private ImageView picOne;
    private ImageView picTwo;
    private ImageView picThree;
    private ImageView headImage;
    private ImageView prizeIcon;
    private TextView followView;
    private Group picGroup;
    private TextView followCountView;
    public DrawableTextView collectButton;
    public View collectLayout, commentLayout, shareLayout;

    /**
     * Resolves every child view once per holder; bind only updates them.
     */
    public ArticleViewHolder(ViewGroup parent, int resId) {
      super(parent, resId);
      detailLayout = itemView.findViewById(R.id.ll_wisdom_detail);
      authorName = itemView.findViewById(R.id.tv_author_name);
      timeView = itemView.findViewById(R.id.tv_time);
      titleView = itemView.findViewById(R.id.tv_title);
      descView = itemView.findViewById(R.id.tv_desc);
      picOne = itemView.findViewById(R.id.iv_pic_one);
      picTwo = itemView.findViewById(R.id.iv_pic_two);
      picThree = itemView.findViewById(R.id.iv_pic_three);
      headImage = itemView.findViewById(R.id.iv_head);
      prizeIcon = itemView.findViewById(R.id.iv_prize);
      collectButton = itemView.findViewById(R.id.tv_collect);
      collectLayout = itemView.findViewById(R.id.fl_collect);
      commentLayout = itemView.findViewById(R.id.fl_comment);
      shareLayout = itemView.findViewById(R.id.fl_share);
      followView = itemView.findViewById(R.id.tv_follow);
      picGroup = itemView.findViewById(R.id.image_group);
      followCountView = itemView.findViewById(R.id.tv_number_follow);
    }

    @Override
    public void setData(ArticleItem item) {
      bind(item);
    }

    /**
     * Sets every view and listener on each call, because holders are reused for different items.
     * content_type 2 is treated as a meeting, 3 as a course and anything else as an article.
     */
    public void bind(ArticleItem item) {
      NewsBean wisdomItem = item.news;
      boolean isMeeting = wisdomItem.content_type == 2;
      // Uses id unless it is -1, then falls back to getArticleId(). This resId drives navigation,
      // favorites, comments and sharing.
      final int resId = wisdomItem.id != -1 ? wisdomItem.id : wisdomItem.getArticleId();
      if (LoginUtil.isLoggedIn(getContext()) && !showDate) {
        boolean isAddedZhiNum = wisdomItem.isAddedZhiNum;
      }
      // The follower count is hidden for every item.
      followCountView.setVisibility(View.GONE);
      commentLayout.setVisibility(wisdomItem.is_comment_enabled ? View.VISIBLE : View.GONE);
      authorName.setText(wisdomItem.subscribe_name);
      // Meetings show date_description, other items show publish_time.
      timeView.setText(isMeeting ? wisdomItem.date_description : wisdomItem.publish_time);
      descView.setText(wisdomItem.descriptionCare);
      // 展示作者头像
      ImageLoader.loadImage(getContext(), wisdomItem.pic, headImage);
      // 展示关注
      if (showDate) {
        timeView.setVisibility(View.VISIBLE);
        followView.setVisibility(View.GONE);
      } else {
        timeView.setVisibility(View.GONE);
        followView.setVisibility(View.VISIBLE);
      }

      setFollowState(wisdomItem.isAddedZhiNum);
      followView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Logged-out users get the login flow from the host activity instead of a request.
              // The cast assumes the holder context is a BaseActivity.
              if (!LoginUtil.isLoggedIn(ArticleViewHolder.this.getContext())) {
                BaseActivity activity = (BaseActivity) ArticleViewHolder.this.getContext();
                if (activity != null) {
                  activity.loginFromSource("");
                }
                return;
              }

              // Captured at click time, so the request sends action 1 when the author is already
              // followed and 2 when not, and success stores the inverse.
              final boolean isFollow = wisdomItem.isAddedZhiNum;
              FollowActions.changeFollowStatus(ArticleViewHolder.this.getContext(),
                  wisdomItem.subscribe_id, isFollow ? 1 : 2, new SafeAction<BaseResponse>() {
                    @Override
                    public void process(BaseResponse data) {
                      // On success the new state is copied to every item of the same subscribe_id,
                      // the list is redrawn, and a sticky pair is posted for other screens.
                      wisdomItem.isAddedZhiNum = !isFollow;
                      List<?> list = WisdomArticleAdapter.this.getAdapter().getItems();
                      for (int i = 0; i < list.size(); i++) {
                        Object object = list.get(i);
                        if (object != null && object instanceof ArticleItem) {
                          ArticleItem articleItem = (ArticleItem) object;
                          if (articleItem.news.subscribe_id == wisdomItem.subscribe_id) {
                            articleItem.news.isAddedZhiNum = wisdomItem.isAddedZhiNum;
                          }
                        }
                      }
                      WisdomArticleAdapter.this.getAdapter().notifyDataSetChanged();
                      org.greenrobot.eventbus.EventBus.getDefault().postSticky(new IndexFlagPairC(wisdomItem.subscribe_id, wisdomItem.isAddedZhiNum));
                    }
                  });
            }
          });

      // Clears images from the previous binding so a recycled holder never shows stale pictures.
      picOne.setImageDrawable(null);
      picTwo.setImageDrawable(null);
      picThree.setImageDrawable(null);
      // Articles with pic_style 0 and meetings with pic_style 1 show a single picture (meeting_pic
      // or article_pic). Meetings with 0 and articles with 2 show none. Articles with 1 and a
      // non-empty pic_more show three.
      if ((!isMeeting && wisdomItem.pic_style == 0) || (isMeeting && wisdomItem.pic_style == 1)) {
        picGroup.setVisibility(View.VISIBLE);
        String url = isMeeting ? wisdomItem.meeting_pic : wisdomItem.article_pic;
        ImageLoader.loadImageDirect(getContext(), url, picOne);
      } else if ((isMeeting && wisdomItem.pic_style == 0) || (!isMeeting
          && wisdomItem.pic_style == 2)) {
        picGroup.setVisibility(View.GONE);
      } else if (!isMeeting
          && wisdomItem.pic_style == 1
          && !TextUtils.isEmpty(wisdomItem.pic_more)) {
        picGroup.setVisibility(View.VISIBLE);
        // pic_more is comma-separated. Pictures load only when there are exactly three entries;
        // for example "a,b,c" fills all three slots, while "a,b" leaves the visible group blank.
        String[] picMore = wisdomItem.pic_more.split(",");
        if (picMore.length == 3) {
          ImageLoader.loadImageDirect(getContext(), picMore[0], picOne);
          ImageLoader.loadImageDirect(getContext(), picMore[1], picTwo);
          ImageLoader.loadImageDirect(getContext(), picMore[2], picThree);
        }
      }
      // 点击内容详情
      detailLayout.setOnClickListener((v) -> openWisdomDetail(wisdomItem, resId, v));
      // 设置获奖图标显示
      boolean hasPrize = wisdomItem.is_award == 1;
      // Shown when is_award is 1. The title then gets a leading margin so its first line clears
      // the icon.
      prizeIcon.setVisibility(hasPrize ? View.VISIBLE : View.GONE);
      final String title = wisdomItem.title;
      if (hasPrize) {
        // Set leading space
        WisdomArticleAdapter.applyLeadingMargin(prizeIcon, titleView, title);
      } else {
        titleView.setText(title);
      }
      final boolean isCourse = wisdomItem.content_type == 3;
      final boolean meetingFlag = isMeeting;
      final boolean courseFlag = isCourse;
      final View.OnClickListener listener =
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Finds the index of the first ArticleItem, so the logged position counts from the
              // first article. For example, with two headers and adapter position 5, the logged
              // position is 3.
              List<?> list = WisdomArticleAdapter.this.getAdapter().getItems();
              // index of the first article item in the list
              int headerCount = 0;
              for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object instanceof ArticleItem) {
                  headerCount = i;
                  break;
                }
              }
              if (meetingFlag) {
                EventLogger.logTypedPageEvent(ArticleViewHolder.this.getContext(), "app_p_follow_page", "app_e_conf_detail", String.valueOf(resId),
                    "conf", title);
                // goToComment is false here; the comment button opens the same page with true.
                RouterHelper.openWithParams(ArticleViewHolder.this.getContext(), "meetingDetail/" + resId, RouterHelper.singletonMap("goToComment", "false"));
              } else if (courseFlag) {
                CourseItem courseItem = item.courseItem;
                // A series course opens its own id as a series. A course inside a series opens its
                // series_content_id as a series. Any other course opens as live by its own id.
                if (courseItem.is_series == 1) {
                  RouterHelper.openWithParams(ArticleViewHolder.this.getContext(), "bc_detail/" + courseItem.id, RouterHelper.singletonMap("course_type", "series"));
                } else if (!TextUtils.isEmpty(courseItem.series_content_id)) {
                  RouterHelper.openWithParams(ArticleViewHolder.this.getContext(),
                      "bc_detail/" + courseItem.series_content_id, RouterHelper.singletonMap("course_type", "series"));
                } else {
                  RouterHelper.openWithParams(ArticleViewHolder.this.getContext(), "bc_detail/" + courseItem.id, RouterHelper.singletonMap("course_type", "live"));
                }
                EventLogger.logPageEventWithExt(ArticleViewHolder.this.getContext(),"app_p_follow_page", "app_e_click_course", String.valueOf(resId), "bc_course",
                    title, EventLogger.newSingleParam("e_course_trial", "0"));
              } else {
                int position = getAdapterPosition() - headerCount;
                EventLogger.logFollowPagePosition(
                    itemView.getContext(),
                    String.valueOf(wisdomItem.getArticleId()),
                    wisdomItem.title,
                    position,
                    wisdomItem.pic_style == 0 ? 1 : 3);
                ZhiHuiNewsDetailActivity.start(getContext(), resId);
              }
            }
      };

      // 设置收藏
      // 处理收藏

      itemView.setOnClickListener(listener);

      // Favorite state comes from is_follow, which is separate from the author follow state in
      // isAddedZhiNum.
      setFavoriteState(wisdomItem.is_follow);
      collectLayout.setOnClickListener((v) -> onFollowClick(resId, wisdomItem, meetingFlag,
          courseFlag, v));

      commentLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Meetings open their detail page scrolled to comments. Courses reuse the item click.
          // Articles open the detail screen with its comment flag set.
          if (meetingFlag) {
            RouterHelper.openWithParams(ArticleViewHolder.this.getContext(), "meetingDetail/" + resId, RouterHelper.singletonMap("goToComment", "true"));
          } else if (courseFlag) {
            listener.onClick(view);
          } else {
            EventLogger.logFollowContentComment(ArticleViewHolder
                    .this
                    .getContext(),
                String.valueOf(resId),
                wisdomItem.pic_style == 0 ? 1 : 3);
            ZhiHuiNewsDetailActivity
                .start(getContext(), resId, true);
          }
        }
      });

      // 点击分享
      shareLayout.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
              // Sharing goes through collect, which fetches share data before showing the dialog.
              collect(isMeeting, isCourse, resId, wisdomItem);
            }
          });
    }

    private void openWisdomDetail(NewsBean newsBean, int position, View v) {
      // The value logged as the position is the resId passed from bind's detail-layout listener.
      EventLogger.logMediaClickContent(getContext(), "app_p_follow_page",
          newsBean.subscribe_id + "", newsBean.subscribe_name, position + "");
      RouterHelper.openHost(getContext(), "wisdomdetail/" + newsBean.subscribe_id);
    }

    private void onFollowClick(int resId, NewsBean wisdomItem, boolean isMeeting, boolean isCourse,
        View v) {
      // Logs the requested new state (!is_follow) before the login check, so the log is written
      // even when the user is blocked.
      EventLogger.logFollowContentFavorite(getContext(), String.valueOf(resId),
          wisdomItem.pic_style == 0 ? 1 : 3, !wisdomItem.is_follow);
      // Proceeds only when blockWithPrompt returns true; otherwise nothing is sent.
      if (!LoginBlocker.blockWithPrompt(getContext())) {
        return;
      }
      // 2 removes an existing favorite and 1 adds one.
      int type = wisdomItem.is_follow ? 2 : 1;
      // The same callback serves all three paths and flips the local state on success.
      rx.functions.Action1<BaseResponse> callback = result -> onFavoriteToggled(wisdomItem, result);
      Observable<BaseResponse> request = null;
      if (isMeeting) {
        request = ArticleApiProvider.getArticleApi(getContext()).collectMeeting(resId, type);
      } else if (isCourse) {
        try {
          // Courses delegate to the broadcast module, which invokes the callback itself. request
          // stays null, so no subscription is made below. If the module is absent, the click only
          // prints the stack trace.
          ModuleLocator.getBroadcastModule()
              .submitBroadcastAction(getContext(), wisdomItem.id, wisdomItem.is_follow, callback);
        } catch (ModuleNotAssembledException e) {
          e.printStackTrace();
        }
      } else {
        EventLogger.logContentFavorite(getContext(), String.valueOf(resId), type == 1);
        request = ApiServices.getService(getContext()).collectArticle(resId, type);
      }
      if (request != null) {
        // Default error handling is composed in, so the callback only sees responses that pass it.
        attachSubscription(request
                .compose(RxTransformers.<BaseResponse>withDefaultErrorHandling(getContext()))
                .subscribe(callback),
            getContext());
      }
    }

    /**
     * Flips is_follow without reading the response body, so the local state only tracks the
     * previous local state.
     */
    private void onFavoriteToggled(NewsBean item, BaseResponse baseResponse) {
      item.is_follow = !item.is_follow;
      setFavoriteState(item.is_follow);
      ToastUtil.showToast(item.is_follow ? R.string.favorite_success : R.string.unfavorite_success);
    }

    /**
     * Gets share data for the item and opens the share dialog. Courses ask the broadcast module;
     * meetings and articles call their share endpoint, unwrapped with DefaultErrorCallback. Every
     * path ends in showShareDialog, and a null result opens nothing.
     */
    void collect(boolean isMeeting, boolean isCourse, int resId, NewsBean wisdomItem) {
      if (isCourse) {
        try {
          ModuleLocator.getBroadcastModule().fetchShareInfo(getContext(), wisdomItem.id,
              (shareInfo) -> shareWithInfo(resId, wisdomItem, shareInfo));
        } catch (ModuleNotAssembledException e) {
          e.printStackTrace();
        }
      } else {
        Observable<BaseResponse<WisdomArticleShareBean>> request =
            isMeeting
                ? ArticleApiProvider.getArticleApi(getContext()).getMeetingShare(resId)
                : ApiServices.getService(getContext()).fetchWeixinShare(resId);
        attachSubscription(
            request
                .compose(
                    RxTransformers.unwrapResponse(
                        getContext(), new DefaultErrorCallback()))
                .subscribe((rx.functions.Action1<WisdomArticleShareBean>) (shareBean) -> shareWithArticle(resId, wisdomItem, shareBean)),
            getContext());
      }
    }

    private void shareWithInfo(int resId, NewsBean wisdomItem, ShareInfoBean shareInfo) {
      // A null result from the broadcast module opens no dialog.
      if (shareInfo == null) {
        return;
      }
      showShareDialog(resId, wisdomItem, shareInfo.title, shareInfo.content, shareInfo.pic,
          shareInfo.url);
    }

    private void shareWithArticle(int resId, NewsBean wisdomItem, WisdomArticleShareBean article) {
      if (article == null) {
        return;
      }
      showShareDialog(resId, wisdomItem, article.title, article.description, article.pic,
          article.url);
    }

    void showShareDialog(int resId, NewsBean wisdomItem, String title, String content, String pic,
        String url) {
      // Dismisses a dialog that is still showing, so at most one share dialog from this binder is
      // visible.
      if (shareDialog != null && shareDialog.isShowing()) {
        shareDialog.dismiss();
      }
      shareDialog = new ShareDialog(getContext(), title, content, pic, url,
          false);
      // Recorded here because the share result arrives later as an event, with only the dialog's
      // tag to identify it.
      shareTitle = title;
      shareId = resId;
      shareStyle = wisdomItem.pic_style == 0 ? 1 : 3;
      // This tag is what onEvent(CodeNameHolder) compares with the binder's class name.
      shareDialog.setShareId(WisdomArticleAdapter.class.getName());
      shareDialog.show();
    }

    private void setFollowState(boolean state) {
      // The selected state drives the button's styling, and the text switches between the followed
      // and unfollowed labels.
      followView.setSelected(state);
      followView.setText(state ? "已关注" : "关注");
    }

    private void setFavoriteState(boolean state) {
      collectButton.setCompoundDrawables(
          state ? android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.star)
              : android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.star_blank),
          null,
          null,
          null);
      // The star drawable and the label both switch together with the favorite state.
      collectButton.setText(state ? "已收藏" : "收藏");
    }
  }
}
