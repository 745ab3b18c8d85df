/*
 * Shows one book's details loaded from the book service and lets the user buy it with WeChat Pay,
 * download it, read it or share it. onCreate resolves the book id, finds the user's stored
 * download id and calls fetchBookDetail. That callback runs bindBook, which derives purchaseState,
 * fills the views, wires the buttons and calls refreshButtons. refreshButtons picks the visible
 * buttons from purchaseState and the download manager's status for downloadId. Purchases go
 * onBuyClick, then requestWeixinPrepay, then payByWeixin, and onEvent handles the BaseResp result
 * and refetches the detail on success. The receiver, content observer and EventBus subscription
 * registered in onCreate are released in onDestroy.
 */
package cn.sylatec.medtime.activity.book;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.download.providers.DownloadManagerWrapper;
import cn.sylatec.download.providers.DownloadQuery;
import cn.sylatec.download.providers.downloads.DownloadsContract;
import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.reader.ReaderLauncher;
import cn.sylatec.medtime.api.ApiClient;
import cn.sylatec.medtime.api.ApiParams;
import cn.sylatec.medtime.dialog.ShareDialog;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.BookDetailResponse;
import cn.sylatec.medtime.model.WeixinBean;
import cn.sylatec.medtime.model.WeixinPrepayResponse;
import cn.sylatec.medtime.provider.book.BookCursor;
import cn.sylatec.medtime.provider.book.BookQueryBuilder;
import cn.sylatec.medtime.util.AppUtils;
import cn.sylatec.medtime.util.BookHistoryRecorder;
import cn.sylatec.medtime.util.DialogUtil;
import cn.sylatec.medtime.util.DownloadIdListener;
import cn.sylatec.medtime.util.DurationFormatter;
import cn.sylatec.medtime.util.NetworkUtil;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.PriceFormatter;
import cn.sylatec.medtime.util.SearchHistoryUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.widget.PausableProgressBar;

import com.analytics.agent.MtaUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookDetailActivity
  extends BaseActivity
{
  /**
   * The same id is passed to createWXAPI, registerApp and the createWeixinOrder request.
   */
  private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
  private Button buyButton;
  private ImageView coverView;
  /**
   * Created in onCreate and shared by downloadReceiver and downloadObserver.
   */
  DownloadHandler2 downloadCallback;
  DownloadManagerWrapper downloadManager;
  /**
   * Forwards each DOWNLOAD_COMPLETE broadcast to BookHistoryRecorder with downloadCallback and
   * downloadManager, which onCreate assigns before registering this receiver.
   */
  private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      BookHistoryRecorder.onDownloadComplete(intent, BookDetailActivity.this.downloadCallback, BookDetailActivity.this.downloadManager);
    }
  };
  private DownloadObserver2 downloadObserver;
  /**
   * Download-manager id of this book's file. It stays 0 until onCreate finds a stored row or the
   * listener in beginDownload reports a new id. refreshButtons filters by it, and both read
   * buttons pass it to ReaderLauncher.
   */
  long downloadId;
  private Button freeDownloadButton;
  PausableProgressBar progressBar;
  private Button purchasedDownloadButton;
  // 0: paid book not bought yet, 1: free book, 2: bought or currently free of charge
  int purchaseState = 0;
  private Button readFreeButton;
  private Button readPaidButton;
  private Button wechatButton;
  private String cover;
  private String description;
  String bookId;
  private TextView currentPriceView;
  private TextView authorView;
  private TextView lengthView;
  private TextView titleView;
  private TextView originalPriceView;
  private TextView descriptionView;
  String title;
  
  /**
   * With a zero current price, only the discount label is written and originalView keeps whatever
   * the layout gave it. Otherwise, e.g. current 1990 and original 2990, the current price is shown
   * coloured with a trailing separator, and the original price appears struck through in
   * originalView.
   */
  private void showPrice(TextView currentView, TextView originalView, Long currentPrice, Long originalPrice)
  {
    if (currentPrice.longValue() == 0L)
    {
      currentView.setText(Html.fromHtml(getString(R.string.book_detail_price) + "<font color='#6A4C9C'>" + getString(R.string.book_detail_price_discount) + "</font>"));
      return;
    }
    currentView.setText(Html.fromHtml(getString(R.string.book_detail_price) + "<font color='#6A4C9C'>" + PriceFormatter.format(currentPrice) + "</font> | "));
    // The strike-through flag is added to the flags already set, so those are kept.
    originalView.getPaint().setFlags(originalView.getPaint().getFlags() | Paint.STRIKE_THRU_FLAG);
    originalView.setText(PriceFormatter.format(originalPrice));
  }
  
  /**
   * The checks run in order, so a bought book gets 2 even when it is free. For example, purchase
   * false with original 0 gives 1; original 2990 with current 0 gives 2; both prices nonzero give
   * 0. The download listeners capture this bean's id and title. The read buttons instead read
   * downloadId and purchaseState at click time.
   */
  private void bindBook(final BookBean paramBookBean)
  {
    if (paramBookBean.purchase) {
      this.purchaseState = 2;
    } else if (paramBookBean.originalPrice == 0L) {
      this.purchaseState = 1;
    } else if (paramBookBean.currentPrice == 0L) {
      this.purchaseState = 2;
    } else {
      this.purchaseState = 0;
    }
    this.title = paramBookBean.title;
    this.description = paramBookBean.description;
    this.cover = paramBookBean.cover;
    // bindBook can run from a network callback after the activity is destroyed, and the cover load
    // is skipped in that case.
    if (isActivityAlive()) {
      Glide.with(this).load(paramBookBean.cover).apply(RequestOptions.placeholderOf(R.drawable.placeholder_cover)).transition(DrawableTransitionOptions.withCrossFade()).into(this.coverView);
    }
    this.titleView.setText(this.title);
    this.authorView.setText(getString(R.string.book_detail_author, new Object[] { paramBookBean.author }));
    this.lengthView.setText(getString(R.string.book_detail_length, new Object[] { DurationFormatter.format(Long.valueOf(paramBookBean.length)) }));
    showPrice(this.currentPriceView, this.originalPriceView, Long.valueOf(paramBookBean.currentPrice), Long.valueOf(paramBookBean.originalPrice));
    this.descriptionView.setText(paramBookBean.description);
    // The buy button's label is the current price itself.
    this.buyButton.setText(PriceFormatter.format(Long.valueOf(paramBookBean.currentPrice)));
    // Signed-out users get the download login prompt instead. Otherwise this starts a download of
    // type 1, the free-book type.
    this.freeDownloadButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (!MyApplication.getInstance().isLoggedIn())
        {
          BookDetailActivity.this.loginFromSource(BookDetailActivity.this.getString(R.string.dialog_not_sign_in_prompt_download));
          return;
        }
        BookDetailActivity.this.startDownload(paramBookBean.id, paramBookBean.title, 1);
        AppUtils.trackEvent(BookDetailActivity.this, "app_e_bindwechat_freebook", "app_p_book_introduce");
      }
    });
    this.readFreeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        ReaderLauncher.open(BookDetailActivity.this, BookDetailActivity.this.downloadId, BookDetailActivity.this.bookId, BookDetailActivity.this.purchaseState);
      }
    });
    this.purchasedDownloadButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (!MyApplication.getInstance().isLoggedIn())
        {
          BookDetailActivity.this.loginFromSource(BookDetailActivity.this.getString(R.string.dialog_not_sign_in_prompt_download));
          return;
        }
        BookDetailActivity.this.startDownload(paramBookBean.id, paramBookBean.title, 2);
      }
    });
    this.buyButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        BookDetailActivity.this.onBuyClick();
      }
    });
    // Type 0 is the trial download of a paid book. Unlike the free and bought download buttons, it
    // does not check for a signed-in user.
    this.wechatButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        BookDetailActivity.this.startDownload(paramBookBean.id, paramBookBean.title, 0);
      }
    });
    this.readPaidButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        ReaderLauncher.open(BookDetailActivity.this, BookDetailActivity.this.downloadId, BookDetailActivity.this.bookId, BookDetailActivity.this.purchaseState);
      }
    });
    // Called after purchaseState is set, so the visible buttons match the state just derived.
    refreshButtons();
    // Uses the launching intent's event id when present and a default id otherwise; the title is
    // attached either way.
    String str = getIntent().getStringExtra("umeng_event");
    if (!TextUtils.isEmpty(str))
    {
      logEvent(str, this.title);
      return;
    }
    logEvent("event_open_book_default", this.title);
  }
  
  /**
   * Copies the server's prepay fields one to one into a PayReq and sends it to WeChat. If
   * registration fails or prepay is null, nothing is sent and no message appears. onEvent reacts
   * to payment results posted as BaseResp on the default EventBus.
   */
  private void payByWeixin(WeixinBean prepay)
  {
    IWXAPI api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
    if ((api.registerApp(WEIXIN_APP_ID)) && (prepay != null))
    {
      PayReq request = new PayReq();
      request.appId = prepay.appId;
      request.partnerId = prepay.partnerId;
      request.prepayId = prepay.prepayId;
      request.nonceStr = prepay.nonceStr;
      request.timeStamp = prepay.timeStamp;
      request.packageValue = prepay.packageValue;
      request.sign = prepay.sign;
      api.sendReq(request);
    }
  }
  
  private void logEvent(String eventId, String title)
  {
    HashMap<String, String> params = new HashMap<>();
    params.put("title", title);
    MtaUtil.trackEvent(this, eventId, params);
  }
  
  /**
   * On Wi-Fi the download begins at once. On any other connection a confirmation dialog appears:
   * its positive button begins the same download, and its negative button only closes it. The
   * download type is 0 for trial, 1 for free and 2 for bought, matching the labels in
   * beginDownload.
   */
  final void startDownload(final String id, final String bookTitle, final int downloadType)
  {
    if (NetworkUtil.isWifiConnected(this))
    {
      beginDownload(id, bookTitle, downloadType);
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(2131231095);
    builder.setMessage(2131230917);
    builder.setNegativeButton(2131230936, null);
    builder.setPositiveButton(2131230944, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        BookDetailActivity.this.beginDownload(id, bookTitle, downloadType);
      }
    });
    builder.show();
  }
  
  /**
   * Marks the matching button as downloading and disables it before the download id is known;
   * refreshButtons later sets the button from the real status. An unknown type changes no button,
   * and it is tracked without a type entry.
   */
  final void beginDownload(String id, String bookTitle, int downloadType)
  {
    switch (downloadType)
    {
    case 0: 
      this.wechatButton.setText("正在下载...");
      this.wechatButton.setEnabled(false);
      break;
    case 1: 
      this.freeDownloadButton.setText("正在下载...");
      this.freeDownloadButton.setEnabled(false);
      break;
    case 2: 
      this.purchasedDownloadButton.setText("正在下载...");
      this.purchasedDownloadButton.setEnabled(false);
      break;
    default: 
      break;
    }
    // The new id is only stored here. The read buttons use whatever value is present when they are
    // clicked.
    BookHistoryRecorder.startDownload(this, id, downloadType, this.title, this.cover, new DownloadIdListener()
    {
      @Override
      public void onDownloadId(long downloadId)
      {
        BookDetailActivity.this.downloadId = downloadId;
      }
    });
    HashMap<String, String> params = new HashMap<>();
    params.put("title", this.title);
    switch (downloadType)
    {
    case 0: 
      params.put("type", "试读图书下载");
      break;
    case 1: 
      params.put("type", "免费图书下载");
      break;
    case 2: 
      params.put("type", "已购图书下载");
      break;
    default: 
      break;
    }
    MtaUtil.trackEvent(this, "event_book_download", params);
    // Trial downloads go to a separate log from free and bought ones.
    if (downloadType == 0)
    {
      SearchHistoryUtil.logTrialDownload(this, id, bookTitle);
      return;
    }
    SearchHistoryUtil.logDownload(this, id, bookTitle);
  }
  
  /**
   * Each call stores a new progress dialog in the shared field. A failure dismisses it and shows a
   * message, and a non-success body or a missing item leaves the screen unbound.
   */
  private void fetchBookDetail(String paramString)
  {
    this.progressDialog = DialogUtil.showProgress(this);
    // On success the item is bound first and then saved locally through BookHistoryRecorder. An
    // unsuccessful HTTP status only dismisses the dialog.
    ApiClient.getBookService(this).getBookDetail(paramString, ApiParams.commonParams()).enqueue(new Callback<BookDetailResponse>()
    {
      @Override
      public void onFailure(Call<BookDetailResponse> paramAnonymousCall, Throwable paramAnonymousThrowable)
      {
        if (BookDetailActivity.this.progressDialog != null) {
          BookDetailActivity.this.progressDialog.dismiss();
        }
        ToastUtil.showText(BookDetailActivity.this, "网络错误");
      }
      
      @Override
      public void onResponse(Call<BookDetailResponse> paramAnonymousCall, Response<BookDetailResponse> paramAnonymousResponse)
      {
        if (BookDetailActivity.this.progressDialog != null) {
          BookDetailActivity.this.progressDialog.dismiss();
        }
        if (paramAnonymousResponse.isSuccessful())
        {
          BookDetailResponse localResponse = paramAnonymousResponse.body();
          if ((localResponse.success) && (localResponse.item != null))
          {
            BookDetailActivity.this.bindBook(localResponse.item);
            BookHistoryRecorder.saveBook(BookDetailActivity.this, localResponse.item);
          }
        }
      }
    });
  }
  
  /**
   * Reuses the shared progress dialog when one exists, updating its message and showing it again;
   * otherwise it creates one. It is made non-cancelable so it stays up while the order is created.
   */
  private void requestWeixinPrepay(final String paramString)
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = DialogUtil.showProgressWithMessage(this, getString(R.string.weixin_prepay_progress));
    }
    else
    {
      this.progressDialog.setMessage(getString(R.string.weixin_prepay_progress));
      this.progressDialog.show();
    }
    this.progressDialog.setCancelable(false);
    // Every outcome dismisses the dialog. A network failure and every non-success body are logged
    // as pay failures. An unsuccessful HTTP status is not logged. A success hands appRequest to
    // payByWeixin.
    ApiClient.getPayService(this).createWeixinOrder(paramString, WEIXIN_APP_ID, ApiParams.commonParams()).enqueue(new Callback<WeixinPrepayResponse>()
    {
      @Override
      public void onFailure(Call<WeixinPrepayResponse> paramAnonymousCall, Throwable paramAnonymousThrowable)
      {
        if (BookDetailActivity.this.progressDialog != null) {
          BookDetailActivity.this.progressDialog.dismiss();
        }
        SearchHistoryUtil.logPayFailure(BookDetailActivity.this, paramString, BookDetailActivity.this.title, "生成微信订单时，出现网络错误");
      }
      
      @Override
      public void onResponse(Call<WeixinPrepayResponse> paramAnonymousCall, Response<WeixinPrepayResponse> paramAnonymousResponse)
      {
        if (BookDetailActivity.this.progressDialog != null) {
          BookDetailActivity.this.progressDialog.dismiss();
        }
        if (paramAnonymousResponse.isSuccessful())
        {
          WeixinPrepayResponse localResponse = paramAnonymousResponse.body();
          if (localResponse.success)
          {
            BookDetailActivity.this.payByWeixin(localResponse.appRequest);
            return;
          }
          // The error code is logged after whichever toast or login step ran, and also when
          // neither ran.
          if (localResponse.idxyer_error == 609) {
            ToastUtil.showText(BookDetailActivity.this, "已经支付");
          } else if (localResponse.tokenExpire()) {
            BookDetailActivity.this.startLogin();
          }
          SearchHistoryUtil.logPayFailure(BookDetailActivity.this, paramString, BookDetailActivity.this.title, "生成微信订单时，出现错误，错误码：" + localResponse.idxyer_error);
        }
      }
    });
  }
  
  /**
   * isDestroyed exists only from API 17, so older devices are always treated as alive.
   */
  @TargetApi(17)
  private boolean isActivityAlive()
  {
    return (Build.VERSION.SDK_INT < 17) || (!isDestroyed());
  }
  
  /**
   * The status stays -1 when the download manager has no row for downloadId, e.g. while it is
   * still 0, and -1 falls to the default branches. Each purchaseState branch first hides the
   * buttons that never apply to it and then chooses by status. For example, state 1 with status 8
   * shows only readFreeButton. Visibility 0 is View.VISIBLE and 8 is View.GONE. An unknown
   * purchaseState changes nothing.
   */
  final void refreshButtons()
  {
    int i = -1;
    Cursor localCursor = this.downloadManager.query(new DownloadQuery().setFilterById(this.downloadId));
    if (localCursor.moveToFirst()) {
      i = localCursor.getInt(localCursor.getColumnIndex("status"));
    }
    localCursor.close();
    // download status: 2 running, 8 finished; any other (none, failed) offers the download again
    switch (this.purchaseState)
    {
    // buyButton stays visible in every status. Beside it appears either the trial download button
    // or, once the file exists, readPaidButton.
    case 0: 
      this.freeDownloadButton.setVisibility(8);
      this.readFreeButton.setVisibility(8);
      this.purchasedDownloadButton.setVisibility(8);
      switch (i)
      {
      case 2: 
        this.buyButton.setVisibility(0);
        this.wechatButton.setVisibility(0);
        this.wechatButton.setText("正在下载...");
        this.wechatButton.setEnabled(false);
        break;
      case 8: 
        this.buyButton.setVisibility(0);
        this.wechatButton.setVisibility(8);
        this.readPaidButton.setVisibility(0);
        break;
      default: 
        this.buyButton.setVisibility(0);
        this.wechatButton.setVisibility(0);
        this.wechatButton.setText(R.string.book_btn_preview_download);
        this.wechatButton.setEnabled(true);
        this.readPaidButton.setVisibility(8);
        break;
      }
      break;
    case 1: 
      this.buyButton.setVisibility(8);
      this.wechatButton.setVisibility(8);
      this.readPaidButton.setVisibility(8);
      this.purchasedDownloadButton.setVisibility(8);
      switch (i)
      {
      case 2: 
        this.freeDownloadButton.setVisibility(0);
        this.freeDownloadButton.setText("正在下载...");
        this.freeDownloadButton.setEnabled(false);
        break;
      case 8: 
        this.readFreeButton.setVisibility(0);
        this.freeDownloadButton.setVisibility(8);
        break;
      default: 
        this.readFreeButton.setVisibility(8);
        this.freeDownloadButton.setVisibility(0);
        this.freeDownloadButton.setText(R.string.book_btn_free_download);
        this.freeDownloadButton.setEnabled(true);
        break;
      }
      break;
    // Reading uses readFreeButton here, as in state 1. The reader still gets purchaseState from
    // the field, not from the button.
    case 2: 
      this.buyButton.setVisibility(8);
      this.wechatButton.setVisibility(8);
      this.readPaidButton.setVisibility(8);
      this.freeDownloadButton.setVisibility(8);
      switch (i)
      {
      case 2: 
        this.purchasedDownloadButton.setVisibility(0);
        this.purchasedDownloadButton.setText("正在下载...");
        this.purchasedDownloadButton.setEnabled(false);
        break;
      case 8: 
        this.readFreeButton.setVisibility(0);
        this.purchasedDownloadButton.setVisibility(8);
        break;
      default: 
        this.readFreeButton.setVisibility(8);
        this.purchasedDownloadButton.setVisibility(0);
        this.purchasedDownloadButton.setText(R.string.book_btn_download);
        this.purchasedDownloadButton.setEnabled(true);
        break;
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Signed-out users get the buy login prompt. Otherwise purchaseTimer's elapsed value gates the
   * purchase: any nonzero value up to 600000 stops here, and only a positive one shows the
   * banned-sync toast. A value of 0 or above 600000 goes on to the WeChat checks. A missing app or
   * unsupported API shows a toast and logs a pay failure. The missing-app case returns early, so
   * it skips the buy event and logBuyClick. Every other path tracks the buy event and runs
   * logBuyClick, whether or not prepay was requested.
   */
  final void onBuyClick()
  {
    if (!MyApplication.getInstance().isLoggedIn())
    {
      loginFromSource(getString(R.string.dialog_not_sign_in_prompt_buy));
    }
    else
    {
      Long localLong = MyApplication.purchaseTimer.getElapsed(this.bookId);
      if ((localLong.longValue() != 0L) && (localLong.longValue() <= 600000L))
      {
        if ((localLong.longValue() > 0L) && (localLong.longValue() <= 600000L)) {
          ToastUtil.show(this, R.string.book_buy_banned_sync);
        }
      }
      else
      {
        IWXAPI localIWXAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
        if (!localIWXAPI.isWXAppInstalled())
        {
          ToastUtil.show(this, R.string.book_buy_weixin_uninstalled);
          SearchHistoryUtil.logPayFailure(this, this.bookId, this.title, "没有安装微信");
          return;
        }
        // minimum WeChat API level that supports payment
        if (localIWXAPI.getWXAppSupportAPI() < 570425345)
        {
          ToastUtil.show(this, R.string.book_buy_weixin_not_support);
          SearchHistoryUtil.logPayFailure(this, this.bookId, this.title, "当前版本微信不支持支付");
        }
        else
        {
          requestWeixinPrepay(this.bookId);
        }
        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put("title", this.title);
        MtaUtil.trackEvent(this, "event_book_buy", localHashMap);
      }
    }
    SearchHistoryUtil.logBuyClick(this, this.bookId, this.title);
  }
  
  /**
   * Reloads the detail after sign-in, so purchaseState and the buttons are derived again for the
   * signed-in account.
   */
  @Override
  protected void onLoggedIn()
  {
    fetchBookDetail(this.bookId);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_book_detail);
    Intent intent = getIntent();
    this.bookId = intent.getStringExtra("book_id");
    // A VIEW intent carries a download id as the last segment of its data URI. The local book row
    // with that download id supplies the book id, replacing the extra when found. A non-numeric
    // segment makes Integer.valueOf throw NumberFormatException.
    if ("android.intent.action.VIEW".equals(intent.getAction()))
    {
      this.downloadId = Integer.valueOf(intent.getData().getLastPathSegment()).intValue();
      BookCursor bookCursor = new BookQueryBuilder().downloadId(this.downloadId).query(getContentResolver());
      if (bookCursor.moveToFirst()) {
        this.bookId = bookCursor.getBookId();
      }
      bookCursor.close();
    }
    // Without a book id the main screen opens instead. The early return skips every registration
    // below.
    if (TextUtils.isEmpty(this.bookId))
    {
      startActivity(new Intent(this, MainActivity.class));
      finish();
      return;
    }
    // The stored row for this book and the current user supplies the download id. When such a row
    // exists, it overrides the id taken from a VIEW intent.
    BookCursor bookCursor = new BookQueryBuilder().bookId(this.bookId).and().username(new String[] { MyApplication.getInstance().getUserName() }).query(getContentResolver());
    if (bookCursor.moveToFirst()) {
      this.downloadId = bookCursor.getDownloadId();
    }
    bookCursor.close();
    // The request is queued before the views are found. Retrofit delivers its callback through the
    // main thread's message queue, so bindBook runs after onCreate has assigned them.
    fetchBookDetail(this.bookId);
    this.coverView = ((ImageView)findViewById(R.id.cover));
    this.titleView = ((TextView)findViewById(R.id.title));
    this.authorView = ((TextView)findViewById(R.id.author));
    this.lengthView = ((TextView)findViewById(R.id.length));
    this.currentPriceView = ((TextView)findViewById(R.id.current_price));
    this.originalPriceView = ((TextView)findViewById(R.id.original_price));
    this.descriptionView = ((TextView)findViewById(R.id.description));
    this.buyButton = ((Button)findViewById(R.id.buy));
    this.wechatButton = ((Button)findViewById(R.id.wechat));
    this.readPaidButton = ((Button)findViewById(R.id.read_paid));
    this.readFreeButton = ((Button)findViewById(R.id.read_free));
    this.purchasedDownloadButton = ((Button)findViewById(R.id.purchased_download));
    this.freeDownloadButton = ((Button)findViewById(R.id.free_download));
    this.progressBar = ((PausableProgressBar)findViewById(R.id.download_progress));
    // Both are set before the receiver and observer are registered because both listeners use
    // them.
    this.downloadManager = new DownloadManagerWrapper(getContentResolver(), getPackageName());
    this.downloadCallback = new DownloadHandler2(this);
    registerReceiver(this.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    this.downloadObserver = new DownloadObserver2(this, this.downloadCallback);
    // notifyForDescendants is true, so changes to any row under the downloads URI reach the
    // observer.
    getContentResolver().registerContentObserver(DownloadsContract.CONTENT_URI, true, this.downloadObserver);
    EventBus.getDefault().register(this);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.actions, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // downloadObserver is assigned right after the receiver is registered. A null value therefore
    // means onCreate returned early and registered neither the receiver nor the observer.
    if (this.downloadObserver != null)
    {
      unregisterReceiver(this.downloadReceiver);
      getContentResolver().unregisterContentObserver(this.downloadObserver);
    }
    EventBus.getDefault().unregister(this);
  }
  
  /**
   * Codes -2 and -1 show a cancel or failure toast and log a pay failure. Other nonzero codes are
   * ignored. On 0 the detail is fetched again, so bindBook sees the purchase and redraws the
   * buttons.
   */
  @Subscribe
  public void onEvent(BaseResp paramBaseResp)
  {
    if (paramBaseResp == null) {
      return;
    }
    switch (paramBaseResp.errCode)
    {
    default: 
      return;
    case -2: 
      ToastUtil.show(this, R.string.weixin_pay_cancel);
      SearchHistoryUtil.logPayFailure(this, this.bookId, this.title, "取消微信支付");
      return;
    case -1: 
      ToastUtil.show(this, R.string.weixin_pay_fail);
      SearchHistoryUtil.logPayFailure(this, this.bookId, this.title, "微信支付失败：" + paramBaseResp.errStr);
      return;
    case 0: 
      break;
    }
    ToastUtil.show(this, R.string.weixin_pay_success);
    fetchBookDetail(this.bookId);
    SearchHistoryUtil.logPaySuccess(this, this.bookId, this.title);
    // A local row for this book and user with book type 0 marks the purchase as a trial
    // conversion. A null cursor skips that log.
    BookCursor bookCursor = new BookQueryBuilder().bookId(this.bookId).and().bookType(new int[] { 0 }).and().username(new String[] { MyApplication.getInstance().getUserName() }).query(getContentResolver());
    if (bookCursor != null)
    {
      if (bookCursor.moveToFirst()) {
        SearchHistoryUtil.logTrialConverted(this, this.bookId, this.title);
      }
      bookCursor.close();
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // title, description and cover are set only in bindBook. Sharing before the detail loads
    // therefore passes nulls to ShareDialog.
    switch (item.getItemId())
    {
    case 2131624634: 
      // The share text is built from the book id alone.
      String str = getString(R.string.share_title_book, new Object[] { this.bookId });
      ShareDialog.newInstance(1, this.title, this.description, str, this.cover, 0).show(getSupportFragmentManager(), "shareDialog");
      SearchHistoryUtil.logShare(this, this.bookId, this.title);
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Marks the end of the app_p_book_introduce page when the activity leaves the foreground.
    LogUtils.onPageEnd(this, "app_p_book_introduce");
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // title is set only in bindBook, so it may still be null here before the detail has been
    // bound.
    StatisticsUtil.logEventWithType(this, "app_p_book_introduce", PageNameUtil.buildParams("", this.bookId, this.title));
  }
}
