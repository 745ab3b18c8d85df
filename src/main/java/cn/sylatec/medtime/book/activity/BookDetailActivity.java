/*
 * Shows one book's detail page. It loads the book and a list of related titles through BookApi,
 * then bindBook fills the views, derives priceType and wires the action buttons. priceType (0 paid
 * and not bought, 1 free, 2 bought or currently priced at zero) and the download status stored in
 * BookStatusDao decide which buttons updateButtons shows. Buying runs buy → requestWeixinPrepay →
 * sendPayRequest, and payment and share results come back as sticky EventBus events while the page
 * is registered between onStart and onStop. Downloads start in checkAndDownload/startDownload, and
 * downloadListener then refreshes the progress bar and buttons.
 */
package cn.sylatec.medtime.book.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.log.LogUtils;
import cn.sylatec.medtime.util.StatisticsUtil;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.book.R;
import cn.sylatec.medtime.book.api.BookApi;
import cn.sylatec.medtime.book.helper.BookActionManager;
import cn.sylatec.medtime.book.helper.BookActionManager.BookActionListener;
import cn.sylatec.medtime.book.helper.BookCacheHelper;
import cn.sylatec.medtime.book.model.BookDetailResponse;
import cn.sylatec.medtime.book.model.WeixinBean;
import cn.sylatec.medtime.book.model.WeixinPrepayResponse;
import cn.sylatec.medtime.book.reader.BookReader;
import cn.sylatec.medtime.book.widget.BookDepartView;
import cn.sylatec.medtime.dao.BookStatusDao;
import cn.sylatec.medtime.dao.BookSelf;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.dialog.ShareDialogFragment;
import cn.sylatec.medtime.event.ShareEvent;
import cn.sylatec.medtime.event.WxPayEvent;
import cn.sylatec.medtime.model.BookListResponse;
import cn.sylatec.medtime.model.BookBean;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.util.EventLogger;
import cn.sylatec.medtime.util.ImageLoader;
import cn.sylatec.medtime.util.NetworkUtil;
import cn.sylatec.medtime.util.PageNameUtil;
import cn.sylatec.medtime.util.PriceFormatter;
import cn.sylatec.medtime.util.ProgressDialogUtil;
import cn.sylatec.medtime.util.StorageUtil;
import cn.sylatec.medtime.widget.FolderTextView;
import cn.sylatec.sso.v2.util.LoginUtil;
import cn.sylatec.medtime.util.ToastUtil;
import cn.sylatec.widget.PausableProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.github.fendarel.core.Router;
import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookDetailActivity extends BaseActivity {

    /**
     * Intent extra key that onCreate reads; both start helpers write it.
     */
    private static final String ARG_BOOK_ID = "bookId";

    private ImageView blurBackground;
    private ImageView cover;
    private TextView nameView;
    private TextView authorView;
    private TextView copyrightView;
    private TextView sizeView;
    private LinearLayout offsetLayout;
    private FolderTextView descView;
    private PausableProgressBar progressBar;

    /**
     * Copied from the last bound book so that sharing, payment logging and downloads can use them
     * after bindBook returns; they stay null until the first successful detail response.
     */
    private String bookTitle;
    private String coverUrl;
    private String description;
    private String bookId;

    private Button buyButton;
    private Button previewDownloadButton;
    private Button previewReadButton;
    private Button readButton;
    private Button downloadButton;
    private Button freeDownloadButton;
    private BookDepartView similarBookView;
    /**
     * Selects the button set: 0 paid but not bought, 1 free, 2 bought or currently priced at zero.
     * It starts at 0 and bindBook recomputes it on every successful detail load.
     */
    private int priceType = 0;

    /**
     * Opens the page without a umeng_event extra, so bindBook logs the default open event unless a
     * router URL is present.
     */
    public static void start(Context context, String bookId) {
        Intent starter = new Intent(context, BookDetailActivity.class);
        starter.putExtra(ARG_BOOK_ID, bookId);
        context.startActivity(starter);
    }

    /**
     * Same as start, but also passes umengEvent, which bindBook logs as the open event when the
     * intent carries no router URL.
     */
    public static void startWithEvent(Context context, String bookId, String umengEvent) {
        Intent starter = new Intent(context, BookDetailActivity.class);
        starter.putExtra("umeng_event", umengEvent);
        starter.putExtra(ARG_BOOK_ID, bookId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        bookId = getIntent().getStringExtra(ARG_BOOK_ID);
        // Without an id nothing can be requested, so the page closes before any view lookup or
        // network call.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        // The request starts before the views are looked up. Retrofit on Android delivers
        // callbacks on the main thread, which runs them only after onCreate returns, so the view
        // fields are set by the time bindBook runs.
        loadBookDetail(bookId);
        offsetLayout = (LinearLayout) findViewById(R.id.ll_need_offset);
        blurBackground = (ImageView) findViewById(R.id.iv_blur_bg);
        cover = (ImageView) findViewById(R.id.book_detail_cover);
        nameView = (TextView) findViewById(R.id.book_detail_name);
        authorView = (TextView) findViewById(R.id.book_detail_author);
        copyrightView = (TextView) findViewById(R.id.book_detail_copyright);
        sizeView = (TextView) findViewById(R.id.book_detail_size);
        descView = (FolderTextView) findViewById(R.id.book_detail_desc);
        buyButton = (Button) findViewById(R.id.book_btn_buy);
        previewDownloadButton = (Button) findViewById(R.id.book_btn_preview_download);
        previewReadButton = (Button) findViewById(R.id.book_btn_preview_read);
        readButton = (Button) findViewById(R.id.book_btn_read);
        downloadButton = (Button) findViewById(R.id.book_btn_download);
        freeDownloadButton = (Button) findViewById(R.id.book_btn_free_download);
        similarBookView = (BookDepartView) findViewById(R.id.similar_book);
        progressBar = (PausableProgressBar) findViewById(R.id.book_detail_progress_bar);
        StatusBarUtil.setTranslucentForImageView(this, 66, offsetLayout);
        // Related books load alongside the detail request, and neither waits for the other.
        loadRelatedBooks(bookId);
    }

    /**
     * 加载相关图书
     *
     * @param bookId 书籍id
     */
    private void loadRelatedBooks(String bookId) {
        BookApi.getService(this)
                .getRelatedBooks(bookId, 1, 20)
                .enqueue(new Callback<BookListResponse>() {
                    @Override
                    public void onResponse(
                            Call<BookListResponse> call, Response<BookListResponse> response
                    ) {
                        // Closes the loading dialog that loadBookDetail opened, so whichever of
                        // the two requests finishes first dismisses it.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response.isSuccessful()) {
                            BookListResponse body = response.body();
                            // The list is bound only for a successful body with a non-null list;
                            // otherwise the related section keeps its inflated state.
                            if (body != null && body.success && body.list != null) {
                                similarBookView.bindData("相关书籍", body.list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BookListResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 根据bookId加载书籍详情
     *
     * @param bookId 书籍id
     */
    private void loadBookDetail(String bookId) {
        // Every call shows a new loading dialog and stores it in the shared field that the other
        // callbacks dismiss.
        progressDialog = ProgressDialogUtil.showLoadingDialog(this);
        BookApi.getService(this).getBookDetail(bookId)
               .enqueue(new Callback<BookDetailResponse>() {
                   @Override
                   public void onResponse(
                           Call<BookDetailResponse> call,
                           Response<BookDetailResponse> response
                   ) {
                       if (progressDialog != null) {
                           progressDialog.dismiss();
                       }
                       if (response.isSuccessful()) {
                           final BookDetailResponse body = response.body();
                           if (body != null) {
                               if (body.success) {
                                   // bindBook recomputes priceType and the buttons, so a later
                                   // reload after login or payment refreshes the whole page. The
                                   // single item is wrapped with Arrays.asList because saveBooks
                                   // takes a list.
                                   bindBook(body.item);
                                   // 书籍缓存
                                   BookCacheHelper.saveBooks(
                                           BookDetailActivity.this, Arrays.asList(body.item));
                               }
                           }
                       }
                   }

                   @Override
                   public void onFailure(Call<BookDetailResponse> call, Throwable t) {
                       // A failure only closes the dialog; the views stay unbound and priceType
                       // keeps its previous value.
                       if (progressDialog != null) {
                           progressDialog.dismiss();
                       }
                   }
               });
    }

    /**
     * 绑定view数据
     *
     * @param book 书籍
     */
    private void bindBook(final BookBean book) {
        // 查询书籍状态
        if (book.originalPrice != 0) {
            // Examples: originalPrice 3000 with currentPrice 0 gives 2; originalPrice 3000,
            // currentPrice 1500 and purchase false gives 0, and purchase true gives 2;
            // originalPrice 0 takes the outer else and gives 1 whatever the other fields hold.
            if (book.currentPrice == 0) {
                priceType = 2;
            } else {
                if (book.purchase) {
                    priceType = 2;
                } else {
                    priceType = 0;
                }
            }
        } else {
            priceType = 1; // 免费
        }
        // Stored in fields because sharing, payment and download code runs after this method
        // returns and has no access to the BookBean.
        bookTitle = book.title;
        description = book.description;
        coverUrl = book.cover;
        // The response can arrive after the user has left, so the image loads are skipped once the
        // activity is finishing.
        if (!isFinishing()) {
            Glide.with(this)
             .load(book.cover)
             .apply(new RequestOptions().centerCrop().transform(new RoundedCorners(10)))
             .into(cover);
            // Loads a blurred copy of the same cover as the header background.
            ImageLoader.loadBlur(this, book.cover, blurBackground);
        }
        nameView.setText(bookTitle);
        authorView.setText(getString(R.string.book_detail_author, book.author));
        copyrightView.setText(getString(R.string.book_detail_copyright, book.copyright));
        sizeView.setText(getString(R.string.book_detail_size, StorageUtil.formatSize(book.length)));
        // Cleared first because setPriceText appends to whatever text is there; without this each
        // reload would add a second price.
        buyButton.setText("");
        setPriceText(buyButton, book.currentPrice, book.originalPrice);
        descView.setText(book.description);

        // The listeners are set again on each bind so that they capture the newest book; id and
        // title come from that BookBean.
        freeDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free and bought downloads need a logged-in user; otherwise a login starts with
                // the download prompt text.
                if (!LoginUtil.isLoggedIn(BookDetailActivity.this)) {
                    loginFromSource(getString(R.string.login_to_download));
                } else {
                    // Type 1 tells startDownload this is the free download.
                    checkAndDownload(book.id, book.title, 1);
                    EventLogger.logPageView(BookDetailActivity.this, "app_p_book_introduce", "app_e_bindwechat_freebook");
                }
            }
        });

        readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes priceType so the reader gets the same type that updateButtons used.
                BookReader.open(BookDetailActivity.this, bookId, priceType);
            }
        });

        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.isLoggedIn(BookDetailActivity.this)) {
                    loginFromSource(getString(R.string.login_to_download));
                } else {
                    // Type 2 tells startDownload this is the bought download.
                    checkAndDownload(book.id, book.title, 2);
                }
            }
        });

        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });

        previewDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 is the preview download, which, unlike the other two, runs without a
                // login check.
                checkAndDownload(book.id, book.title, 0);
            }
        });

        previewReadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BookReader.open(BookDetailActivity.this, bookId, priceType);
            }
        });

        // 读取按钮做相应的转变
        updateButtons();
        // 打点统计
        Bundle extra = getIntent().getExtras();
        // The extras always exist here because the book id arrived in them.
        if (extra != null) {
            String event;
            // A router URL in the extras means the page opened from a link; from_push then
            // separates push notifications from browser links. Otherwise the caller's umeng_event,
            // or the default name, is used. This runs on every successful detail load, so a reload
            // after login or payment logs the open event again.
            String routeValue = extra.getString(Router.rawUrlKey, null);
            if (!TextUtils.isEmpty(routeValue)) {
                boolean byPush = extra.getBoolean("from_push", false);
                event = byPush ? "event_open_book_by_push" : "event_open_book_by_browser";
            } else {
                event = extra.getString("umeng_event", "event_open_book_default");
            }
            logBookEvent(event, bookTitle);
        }
    }

    private void updateButtons() {
        // -1 stands for no stored record and falls into each default branch, which shows the plain
        // download button.
        int bookStatus = -1;
        // The record is keyed by both bookId and priceType, so a different record decides the
        // buttons once priceType changes.
        BookSelf bookRecord = BookStatusDao.queryRecord(this, bookId, priceType);
        if (bookRecord != null) {
            bookStatus = bookRecord.downloadStatus;
        }

        // In each price branch, status 1 shows that branch's download button disabled with the
        // downloading label, status 2 shows the matching read button, and any other value shows
        // the download button.
        switch (priceType) {
            case 0: // 预览可下载
                freeDownloadButton.setVisibility(View.GONE);
                readButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                switch (bookStatus) {
                    case 1: {
                        previewDownloadButton.setVisibility(View.VISIBLE);
                        previewDownloadButton.setText("正在下载...");
                        previewDownloadButton.setEnabled(false);
                        break;
                    }
                    case 2: {
                        previewDownloadButton.setVisibility(View.GONE);
                        previewReadButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    default: {
                        previewDownloadButton.setVisibility(View.VISIBLE);
                        previewReadButton.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            case 1: // 免费
                previewDownloadButton.setVisibility(View.GONE);
                previewReadButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);

                switch (bookStatus) {
                    case 1: {
                        freeDownloadButton.setVisibility(View.VISIBLE);
                        freeDownloadButton.setText("正在下载...");
                        freeDownloadButton.setEnabled(false);
                        break;
                    }
                    case 2: {
                        readButton.setVisibility(View.VISIBLE);
                        freeDownloadButton.setVisibility(View.GONE);
                        break;
                    }
                    default: {
                        readButton.setVisibility(View.GONE);
                        freeDownloadButton.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            case 2: // 已经购买
                // Bought: the buy button stays visible but becomes a centered purchased label in
                // the description color, without its icon.
                buyButton.setText("已购买");
                buyButton.setTextColor(getResources().getColor(R.color.medtime_desc));
                buyButton.setCompoundDrawables(null, null, null, null);
                buyButton.setCompoundDrawablePadding(0);
                buyButton.setGravity(Gravity.CENTER);
                buyButton.setVisibility(View.VISIBLE);
                previewDownloadButton.setVisibility(View.GONE);
                previewReadButton.setVisibility(View.GONE);
                freeDownloadButton.setVisibility(View.GONE);

                switch (bookStatus) {
                    case 1: {
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setText("正在下载...");
                        downloadButton.setEnabled(false);
                        break;
                    }
                    case 2: {
                        readButton.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        break;
                    }
                    default: {
                        readButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            // bindBook only assigns 0, 1 or 2, so this branch changes nothing.
            default:
                break;
        }
    }

    /**
     * 购买书籍
     */
    private void buy() {
        // Without a login, a login starts with the buying prompt and no order is created.
        if (!LoginUtil.isLoggedIn(this)) {
            loginFromSource(getString(R.string.login_to_buy));
        } else {
            // The 10 * 60 * 1000 bound treats the value as milliseconds. A value of 0, or above
            // 600000, allows a new order; 1 to 600000 only shows the in-progress toast. Example:
            // 120000 ms after an earlier attempt, the toast appears and no order is requested.
            Long status = MyApplication.purchaseTimer.getElapsed(bookId);
            if (status == 0 || status > 10 * 60 * 1000) {
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                // Payment needs the WeChat app installed; this case returns before the Umeng buy
                // event is sent.
                if (!api.isWXAppInstalled()) { // 微信没有安装
                    ToastUtil.showToast(R.string.book_detail_buy_install_weixin);
                    EventLogger.logBuyError(this, bookId, bookTitle, "没有安装微信");
                    return;
                }
                // 检查版本支不支持支付功能
                boolean isPaySupported = api.getWXAppSupportAPI() >=
                        Build.PAY_SUPPORTED_SDK_INT;
                // A WeChat version below the SDK's payment level gets an update toast, and no
                // order is requested.
                if (!isPaySupported) { // 版本不支持
                    ToastUtil.showToast(R.string.book_detail_buy_update_weixin);
                    EventLogger.logBuyError(this, bookId, bookTitle, "当前版本微信不支持支付");
                } else {
                    requestWeixinPrepay(bookId);
                }

                // Sent whenever the time window allowed an order, including when the version check
                // failed.
                HashMap<String, String> map = new HashMap<>();
                map.put("title", bookTitle);
                MobclickAgent.onEvent(this, "event_book_buy", map);
            } else if (status > 0 && status <= 10 * 60 * 1000) {
                ToastUtil.showToast(R.string.book_buy_info_process);
            }
        }
        // Logged on every tap, even before login or inside the ten-minute window.
        EventLogger.logPageEvent(this, "app_p_book_introduce", "app_e_book_buy", bookId, bookTitle);
    }

    /**
     * 向服务器请求微信prepay id
     *
     * @param bookId 书籍id
     */
    private void requestWeixinPrepay(final String bookId) {
        // Reuses the existing dialog object if there is one, only changing its message and showing
        // it again.
        if (progressDialog == null) {
            progressDialog = ProgressDialogUtil.showLoadingDialogWithMessage(this, getString(
                    R.string.book_detail_buy_init_weixin));
        } else {
            progressDialog.setMessage(getString(R.string.book_detail_buy_init_weixin));
            progressDialog.show();
        }
        // Not cancelable, so the user cannot dismiss it while the order is being created.
        progressDialog.setCancelable(false);
        BookApi.getService(this)
               .createWeixinOrder(bookId, "YOUR_WECHAT_APP_ID")
               .enqueue(new Callback<WeixinPrepayResponse>() {
                   @Override
                   public void onResponse(
                           Call<WeixinPrepayResponse> call,
                           Response<WeixinPrepayResponse> response
                   ) {
                       // The response may arrive after the activity started finishing, so the
                       // dialog is dismissed only while the activity is still running.
                       if (!isFinishing() && progressDialog != null) {
                           progressDialog.dismiss();
                       }
                       if (response.isSuccessful()) {
                           final WeixinPrepayResponse prepayResponse = response.body();
                           if (prepayResponse != null) {
                               if (prepayResponse.success) {
                                   // A successful order carries the fields that sendPayRequest
                                   // copies into a WeChat PayReq.
                                   sendPayRequest(prepayResponse.appRequest);
                               } else {
                                   // 出错之后输出日志
                                   if (prepayResponse.idxyer_error == 609) {
                                       // Error 609 shows the already-paid toast, and an expired
                                       // token starts a new login. Every unsuccessful order is
                                       // logged with its error code.
                                       ToastUtil.showToast("已经支付");
                                   } else if (prepayResponse.tokenExpire()) {
                                       BookDetailActivity.this.startLogin();
                                   }
                                   EventLogger.logBuyError(BookDetailActivity.this, bookId,
                                           bookTitle, "生成微信订单时，出现错误，错误码："
                                                   + prepayResponse.idxyer_error);
                               }
                           }
                       }
                   }

                   @Override
                   public void onFailure(Call<WeixinPrepayResponse> call, Throwable t) {
                       if (!isFinishing() && progressDialog != null) {
                           progressDialog.dismiss();
                       }
                       // Network failures show no toast; they are only logged.
                       EventLogger.logBuyError(BookDetailActivity.this, bookId, bookTitle,
                               "生成微信订单时，出现网络错误");
                   }
               });
    }

    /**
     * 吊起微信支付
     *
     * @param weixinBean 微信赋值model
     */
    private void sendPayRequest(WeixinBean weixinBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Nothing is sent when app registration fails or the server returned no request body.
        if (api.registerApp("YOUR_WECHAT_APP_ID") && weixinBean != null) {
            PayReq request = new PayReq();
            request.appId = weixinBean.appid;
            request.partnerId = weixinBean.partnerid;
            request.prepayId = weixinBean.prepayid;
            request.nonceStr = weixinBean.noncestr;
            request.timeStamp = weixinBean.timestamp;
            request.packageValue = weixinBean.packageValue;
            request.sign = weixinBean.sign;
            // sendReq hands the request to the WeChat app and returns at once; this method reads
            // no payment result, and only the WxPayEvent subscriber below reacts to one.
            api.sendReq(request);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        int id = item.getItemId();
        if (id == R.id.action_share) {
            // Share type 5 is the same value that onEvent(ShareEvent) filters on, so this page
            // handles only the results of this share.
            String url = getString(R.string.app_book_url, bookId);
            ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(
                    5,
                    bookTitle,
                    description,
                    url,
                    coverUrl,
                    0
            );
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(shareDialog, "shareDialog");
            // commitAllowingStateLoss avoids the exception that commit throws after the state has
            // been saved; in that case the dialog may not survive a restore.
            transaction.commitAllowingStateLoss();
            EventLogger.logPageEvent(this, "app_p_book_introduce", "app_e_click_book_share", bookId, bookTitle);
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    @Subscribe(sticky = true)
    public void onEvent(ShareEvent event) {
        // Sticky, so a result posted while the page was stopped arrives when onStart registers
        // again. Action 10 shows success and reports the share task, 11 shows cancel, 12 shows
        // failure, and any other action only clears the event.
        if (event != null && event.shareType == 5) {
            switch (event.action) {
                case 10: {
                    ToastUtil.showToast(R.string.share_success);
                    reportShareResult();
                }
                break;

                case 11: {
                    ToastUtil.showToast(R.string.share_cancel);
                }
                break;

                case 12: {
                    ToastUtil.showToast(R.string.share_failed);
                }
                break;
            }
            // Removing the sticky event stops it from being delivered again at the next
            // registration.
            EventBus.getDefault().removeStickyEvent(event);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both subscribers receive events only between onStart and onStop; sticky events posted in
        // between are delivered on the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void reportShareResult() {
        // Reports task 10 after a successful share. The server message is shown unless it is the
        // task-completed text, and network failures are ignored.
        BookApi.getService(this)
               .finishTask(10)
               .enqueue(new Callback<CMSBaseMessage>() {
                   @Override
                   public void onResponse(
                           Call<CMSBaseMessage> call,
                           Response<CMSBaseMessage> response
                   ) {
                       if (response.isSuccessful()) {
                           CMSBaseMessage body = response.body();
                           if (body != null && body.success) {
                               if (!TextUtils.equals(body.message, "任务已完成")) {
                                   ToastUtil.showToast(body.message);
                               }
                           }
                       }
                   }

                   @Override
                   public void onFailure(Call<CMSBaseMessage> call, Throwable t) {
                   }
               });
    }

    @Override
    protected void onLoggedIn() {
        // After a login only the detail is requested again; related books are not reloaded.
        loadBookDetail(bookId);
    }

    /**
     * Sticky, so a payment result posted while the page was stopped reaches it after onStart.
     * errCode 0 shows success and reloads the detail, which sets priceType to 2 once the server
     * reports the purchase; -2 and -1 show cancel and failure toasts and log the reason.
     */
    @Subscribe(sticky = true)
    public void onEvent(WxPayEvent event) {
        if (event != null && event.resp != null) {
            switch (event.resp.errCode) {
                case 0: {
                    ToastUtil.showToast(R.string.book_buy_success);
                    loadBookDetail(bookId);
                    EventLogger.logPageEvent(this, "app_p_book_introduce", "app_e_book_buy_success", bookId, bookTitle);
                    // A stored record for type 0, the unbought price type, adds the extra pre-buy
                    // event.
                    if (BookStatusDao.hasRecordOfType(this, bookId, 0)) {
                        EventLogger.logPageEvent(this, "app_p_book_detail", "app_e_click_pre_buy", bookId, bookTitle);
                    }
                }
                break;

                case -2: {
                    ToastUtil.showToast(R.string.book_buy_cancel);
                    EventLogger.logBuyError(this, bookId, bookTitle, "取消微信支付");
                }
                break;

                case -1: {
                    ToastUtil.showToast(R.string.book_buy_fail);
                    EventLogger.logBuyError(this, bookId, bookTitle, "微信支付失败：" + event.resp.errStr);
                }
                break;
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * 设置Button上的价格
     *
     * @param textView 控件
     * @param price    价格
     */
    private void setPriceText(TextView textView, Long price, Long originPrice) {
        // A zero price replaces any existing text with the free label; otherwise text is appended,
        // which is why bindBook clears the button first.
        if (price == 0) {
            // 免费
            textView.setText(R.string.book_detail_free_with_label);
        } else {
            textView.append(getString(R.string.book_detail_price));
            textView.append(PriceFormatter.format(price));
            // A discounted price adds the original price in full-width parentheses. Example: for
            // price 1500 and original 3000 the span is "（" + format(3000) + "）"; the strikethrough
            // covers index 1 to length - 1, so the brackets are not struck, while the C01_33 color
            // covers the whole span.
            if (price < originPrice) {
                int originColor = ContextCompat.getColor(this, R.color.C01_33);
                String originStr = "（" + PriceFormatter.format(originPrice) + "）";
                SpannableString spannableStr = new SpannableString(originStr);
                spannableStr.setSpan(
                        new StrikethroughSpan(),
                        1,
                        spannableStr.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                spannableStr.setSpan(
                        new ForegroundColorSpan(originColor),
                        0,
                        spannableStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                textView.append(spannableStr);
            }
        }
    }

    /**
     * 检查可不可以下载
     */
    private void checkAndDownload(
            final String bookId,
            final String title, final int downloadType
    ) {
        // On Wi-Fi the download starts at once; otherwise a file-size warning appears, and only
        // its confirm button starts the download, while cancel does nothing.
        if (NetworkUtil.isWifiConnected(this)) {
            startDownload(bookId, title, downloadType);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.book_download_file_big);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(bookId, title, downloadType);
                }
            });
            builder.show();
        }
    }

    private void startDownload(final String bookId, final String title, final int downloadType) {
        // Disables the tapped button with the downloading label straight away, before any progress
        // arrives: 0 is the preview, 1 the free and 2 the bought download.
        switch (downloadType) {
            case 0: {
                previewDownloadButton.setText("正在下载...");
                previewDownloadButton.setEnabled(false);
                break;
            }
            case 1: {
                freeDownloadButton.setText("正在下载...");
                freeDownloadButton.setEnabled(false);
                break;
            }
            case 2: {
                downloadButton.setText("正在下载...");
                downloadButton.setEnabled(false);
                break;
            }
        }
        // The cache download uses the title and cover stored in fields; the title argument is used
        // only by the page events below.
        BookCacheHelper.download(this, bookId, downloadType, bookTitle, coverUrl);
        HashMap<String, String> map = new HashMap<>();
        map.put("title", bookTitle);
        // Labels the Umeng event as a preview, free or bought download, matching the download
        // type.
        switch (downloadType) {
            case 0: {
                map.put("type", "试读图书下载");
            }
            break;

            case 1: {
                map.put("type", "免费图书下载");
            }
            break;

            case 2: {
                map.put("type", "已购图书下载");
            }
            break;
        }
        MobclickAgent.onEvent(this, "event_book_download", map);
        // Preview downloads and full downloads (free or bought) get separate page events.
        if (downloadType == 0) {
            EventLogger.logPageEvent(this, "app_p_book_introduce", "app_e_pre_book_download",
                    bookId, title);
        } else {
            EventLogger.logPageEvent(this, "app_p_book_introduce", "app_e_all_book_download",
                    bookId, title);
        }
    }

    /**
     * Sends a Umeng event with the book title as its only attribute.
     */
    private void logBookEvent(String event, String bookName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", bookName);
        MobclickAgent.onEvent(this, event, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so that the monitor stops calling into this destroyed page.
        BookActionManager.DownloadMonitorHolder.getInstance().removeListener(downloadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each resume and removed only in onDestroy.
        BookActionManager.DownloadMonitorHolder.getInstance().addListener(downloadListener);
        // On the first resume the detail request has not answered yet, so bookTitle is still null
        // here.
        StatisticsUtil.logEventWithType(this, "app_p_book_introduce", PageNameUtil.buildParams("", bookId, bookTitle));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page record under the same page name that onResume logs.
        LogUtils.onPageEnd(this, "app_p_book_introduce");
    }

    /**
     * Receives download callbacks by download type. onStart is empty, so the bar appears only at
     * the first progress report.
     */
    final BookActionListener downloadListener = new BookActionListener() {
        @Override
        public void onStart(int downloadType) {

        }

        @Override
        public void onProgress(int downloadType, int progress) {
            // Shows the bar and writes the progress into the stored book status.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setCurrentProgress(progress);
            BookStatusDao.updateProgress(BookDetailActivity.this, progress, 1, downloadType);
        }

        @Override
        public void onSuccess(int downloadType) {
            // Marks the type as downloaded, then updateButtons re-reads the stored record to
            // choose the buttons.
            BookCacheHelper.markDownloaded(BookDetailActivity.this, downloadType);
            updateButtons();
        }

        @Override
        public void onError(int downloadType) {
            // Hides the bar, stores state 0 for the type and resets all three download buttons,
            // not only the failed one, to their idle label and enabled state; updateButtons then
            // decides which of them to show.
            progressBar.setVisibility(View.GONE);
            BookStatusDao.updateState(BookDetailActivity.this, 0, downloadType);
            previewDownloadButton.setText(R.string.book_btn_preview_download);
            previewDownloadButton.setEnabled(true);
            freeDownloadButton.setText(R.string.book_btn_free_download);
            freeDownloadButton.setEnabled(true);
            downloadButton.setText(R.string.book_btn_download);
            downloadButton.setEnabled(true);
            updateButtons();
        }
    };
}
