/*
 * Shows one article whose id comes from the "extra_int_id" extra. A row already in the local
 * magazine provider is bound at once; otherwise the article is fetched from the server, stored,
 * re-read and bound the same way. Binding also asks for the article's detail by its pm id, and the
 * raw answer is kept in responseJson. The download icon parses that answer to choose between
 * sending a full-text request, reporting its state, or opening and downloading the PDF. The
 * favourite icon changes the server first and then mirrors the result in the local favourite table
 * under type 2. A font dialog sets the description's text size.
 */
package cn.sylatec.medtime.activity.magzine;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sylatec.common.component.DialogHelper;
import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.activity.PDFViewActivity;
import cn.sylatec.medtime.article.comment.FontSizeDialog;
import cn.sylatec.medtime.activity.fragment.MessageDialogFragment;
import cn.sylatec.medtime.network.JsonGetRequest;
import cn.sylatec.medtime.network.NetworkErrorToast;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.model.ErrorResponse;
import cn.sylatec.medtime.model.HttpStatus;
import cn.sylatec.medtime.model.MagazineBean;
import cn.sylatec.medtime.model.PubmdResponse;
import cn.sylatec.medtime.provider.favorite.FavoriteCursor;
import cn.sylatec.medtime.provider.favorite.FavoriteQuery;
import cn.sylatec.medtime.provider.favorite.FavoriteWriter;
import cn.sylatec.medtime.provider.magazine.MagazineCursor;
import cn.sylatec.medtime.provider.magazine.MagazineQuery;
import cn.sylatec.medtime.provider.magazine.MagazineValues;
import cn.sylatec.medtime.util.ApiUrls;
import cn.sylatec.medtime.util.AppPreferences;
import cn.sylatec.medtime.util.NetworkUtil;
import cn.sylatec.medtime.util.ToastUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.HashMap;

public class MagazineDetailActivity extends BaseActivity {

    /**
     * showNext moves to the switcher's second child once an article is bound. Both bind paths call
     * it exactly once, right before bindMagazine.
     */
    ViewSwitcher switcher;
    private TextView titleView;
    private TextView authorView;
    private TextView descView;
    TextView statusView;
    /**
     * Taken from the extras, or 0 when there are none. It is used as the local row id, the
     * favourite item id, and the PDF file's base name.
     */
    int magazineId;
    Button actionButton;
    ProgressBar progressBar;
    private String magazineTitle;
    /**
     * Null until the detail answer arrives, and replaced by each later detail answer;
     * onDownloadClick does nothing while it is empty.
     */
    String responseJson;
    ImageView favoriteIcon;

    /**
     * The pm id read from the local row. Both the detail request and the full-text request are
     * keyed by it, not by magazineId.
     */
    private int articleId;

    /**
     * The projection for every magazine query here, covering the columns bindMagazine reads.
     */
    String[] columns = new String[] { 
    		"title", 
    		"author", 
    		"desc", 
    		"pm_id" };

    private void saveMagazine(MagazineBean magazine) {
        MagazineValues writer = new MagazineValues();
        writer.putAuthor(magazine.author);
        writer.putDescription(magazine.description);
        writer.putPmId(magazine.pmid);
        // The row is stored under this screen's magazineId, not an id from the bean. That is what
        // lets FetchSuccessListener find it again with the same id query.
        writer.putMagazineId(magazineId);
        writer.putTitle(magazine.title);
        writer.insert(getContentResolver());
    }

    private void bindMagazine(MagazineCursor cursor) {
        magazineTitle = cursor.getTitle();
        titleView.setText(magazineTitle);

        articleId = cursor.getPmId();

        // The detail request starts as soon as the pm id is known, so responseJson is usually
        // filled before the user taps download.
        requestDetail(articleId);

        authorView.setText(cursor.getAuthor());
        String description = cursor.getDescription();
        // The description is rendered as HTML. A null or empty one shows fixed placeholder text
        // instead.
        if(!TextUtils.isEmpty(description)) {
            descView.setText(Html.fromHtml(description));
        }else {
            descView.setText("暂无摘要");
        }

        applyFontSize();

        // Type 2 marks these article favourites in the local table. The same type is used when
        // querying, adding and removing, and the icon's selected state reflects whether a row
        // exists.
        FavoriteCursor favs = new FavoriteQuery().type(2).and()
                .itemId(magazineId)
                .query(getContentResolver());
        favoriteIcon.setSelected(favs.getCount() > 0);
        favs.close();
        // bindMagazine closes the cursor it was given, so callers must not use it afterwards.
        cursor.close();
    }

    private void requestDetail(int pmId) {
        String url = ApiUrls.getPubmedUrl(pmId);
        JsonGetRequest request = new JsonGetRequest(0, url, new DetailSuccessListener(this), new DetailErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    final void fetchMagazine() {
        String url = ApiUrls.getMagazineUrl(magazineId);
        JsonGetRequest request = new JsonGetRequest(0, url, new FetchSuccessListener(this), new FetchErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    final void showMessage(String message) {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(message);
        dialog.show(getSupportFragmentManager(), null);
    }

    private void initButtons() {
        favoriteIcon = (ImageView) findViewById(R.id.fav_icon);
        favoriteIcon.setOnClickListener(new FavoriteIconClickListener(this));

        ImageView downloadIcon = (ImageView) findViewById(R.id.download_icon);
        downloadIcon.setOnClickListener(new SecondIconClickListener(this));

        ImageView settingsIcon = (ImageView) findViewById(R.id.settings_icon);
        settingsIcon.setOnClickListener(new ThirdIconClickListener(this));
    }

    private void openOrDownloadPdf(String url) {
        MyApplication app = MyApplication.getInstance();
        // The PDF is named after the article id in the app's download folder. For example, id 42
        // gives <downloadDir>/42.pdf, the same name that downloadPdf writes, so a finished
        // download is opened directly next time.
        final String pdfFile = app.getDownloadDir() + File.separator + String.valueOf(magazineId) + ".pdf";
        File f = new File(pdfFile);
        if(f.exists()) {
            openPdfViewer(pdfFile);
        }else if(NetworkUtil.isWifiConnected(this)){
            downloadPdf(url);
        }else {
            MessageDialogFragment  dialog = MessageDialogFragment.newInstance(R.string.network_warning_download_pdf);
            dialog.setListener(new DownloadChoiceListener(this, url));
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * 用于切换收藏状态
     */
    final void toggleFavorite() {
        MyApplication app = MyApplication.getInstance();

        //检查是否已登录
        if(app.isLoggedIn()) {
            FavoriteCursor favs = new FavoriteQuery().type(2).and()
                    .itemId(magazineId)
                    .query(getContentResolver());
            if (favs.getCount() > 0) {
                removeFavorite();
            } else {
                addFavorite();
            }
            favs.close();

            // The analytics event is sent for both adding and removing, before the server has
            // answered.
            HashMap<String, String> params = new HashMap<>();
            params.put("title", magazineTitle);
            com.umeng.analytics.MobclickAgent.onEvent(this, "event_magazine_favorite", params);

        }else {
            ToastUtil.showToast(getString(R.string.require_login));
        }
    }

    final void openPdfViewer(String fileName) {
        Intent intent = new Intent(this, PDFViewActivity.class);
        intent.putExtra("pdf_path", fileName);
        startActivity(intent);
    }

    private void addFavorite() {
        String url = ApiUrls.getFavoriteUrl();
        FavoriteRequest request = new FavoriteRequest(this,
                2,
                url,
                new AddFavoriteSuccessListener(this),
                new AddFavoriteErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    final void downloadPdf(String url) {
        // An empty or null URL is ignored, and no dialog or message is shown.
        if(!TextUtils.isEmpty(url)) {
            String fileName = String.valueOf(magazineId) + ".pdf";
            new PdfDownloadTask(this, new DialogHelper(this, "dialog"), fileName).execute(url);
        }
    }

    private void removeFavorite() {
        String url = ApiUrls.getFavoriteDeleteUrl(2, magazineId);
        // Removal carries the type and id in the URL itself, while adding sends them as request
        // parameters.
        JsonGetRequest request = new JsonGetRequest(3, url, new RemoveFavoriteSuccessListener(this), new RemoveFavoriteErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Builds the path in the same folder openOrDownloadPdf checks.
     */
    final boolean pdfExists(String fileName) {
        MyApplication app = MyApplication.getInstance();
        File f = new File(app.getDownloadDir() + File.separator + fileName);
        return f.exists();
    }

    final void onDownloadClick() {
        // The stored answer is parsed twice: first only for its success flag, then as the full
        // detail response or as an error message.
        if(!TextUtils.isEmpty(responseJson)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            HttpStatus status = gson.fromJson(responseJson, HttpStatus.class);
            if(status.success) {
                PubmdResponse response = gson.fromJson(responseJson, PubmdResponse.class);
                if(response != null && response.message != null) {
                    // An isappeal of 0 means no full-text request exists yet, so one is submitted.
                    // An isappeal of 1 defers to state: "0" and "-1" show fixed messages, "1" and
                    // "5" show the pending dialog, and "2" and "3" open or download the PDF from
                    // message.download. Any other value does nothing.
                    switch (response.message.isappeal) {
                        case 0:
                            submitAppeal();
                            break;
                        case 1:
                            switch(response.message.state) {
                                case "0":
                                    showMessage("该求助已过期或被取消");
                                    break;
                                case "-1":
                                    showMessage("该求助为违规求助");
                                    break;
                                case "1":
                                case "5":
                                    showAppealingDialog();
                                    break;
                                case "2":
                                case "3":
                                    openOrDownloadPdf(response.message.download);
                                    break;
                            }

                            break;
                    }
                }

            }else {
                ErrorResponse error = gson.fromJson(responseJson, ErrorResponse.class);
                showMessage(error.message);
            }

            // This analytics event is logged on every tap that has a stored answer, whichever
            // branch ran.
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("title", magazineTitle);
            com.umeng.analytics.MobclickAgent.onEvent(this, "event_magazine_download", properties);
        }
    }

    /**
     * 提交求助请求
     */
    private void submitAppeal() {
        // The same progress dialog is handed to both listeners, and whichever one runs dismisses
        // it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.appeal_progress_label));
        dialog.show();
        String url = ApiUrls.getAppealUrl(articleId);
        JsonGetRequest request = new JsonGetRequest(0, url, new AppealSuccessListener(this, dialog), new AppealErrorListener(this, dialog));
        RequestManager.getInstance(this).add(request);
    }

    private void showAppealingDialog() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(R.string.appealing_message_label);
        dialog.show(getSupportFragmentManager(), null);
    }

    final void showDownloadDialog() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(R.string.download_dialog_message);
        dialog.show(getSupportFragmentManager(), null);
    }

    final void showFontDialog() {
        FontSizeDialog dialog = FontSizeDialog.newInstance(MyApplication.settings.getFontSize());
        dialog.setSeekListener(new FontSizeListener(this));
        dialog.show(getSupportFragmentManager(), "fontDialog");

        com.umeng.analytics.MobclickAgent.onEvent(this, "event_magazine_change_font_size");
    }

    final void applyFontSize() {
        // Levels 0, 1 and 2 give 17, 21 and 25 sp, with 8 px extra line spacing and a 1.1
        // multiplier. Any other stored level leaves the current size as it is.
        switch (MyApplication.settings.getFontSize()) {
            case 0:
                descView.setLineSpacing(8, 1.1f);
                descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                break;
            case 1:
                descView.setLineSpacing(8, 1.1f);
                descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                break;
            case 2:
                descView.setLineSpacing(8, 1.1f);
                descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle falls back to id 0, which then goes through the normal local
        // lookup and fetch.
        magazineId = extras != null ? extras.getInt("extra_int_id", 0) : 0;

        switcher = (ViewSwitcher) findViewById(R.id.detail_view_switcher);
        titleView = (TextView) findViewById(R.id.title);
        authorView = (TextView) findViewById(R.id.author);
        descView = (TextView) findViewById(R.id.description);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        statusView = (TextView) findViewById(R.id.status_message);
        actionButton = (Button) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(new ActionClickListener(this));

        initButtons();

        MagazineQuery query = new MagazineQuery();
        query.id(magazineId);
        MagazineCursor magazine = query.query(getContentResolver(), columns);
        // If no local row exists, the cursor is closed and the article is fetched. The progress
        // bar and status text stay on the first view for the fetch listeners to update.
        if (magazine.moveToFirst()) {
            switcher.showNext();
            bindMagazine(magazine);
        }else {
            magazine.close();
            fetchMagazine();
        }
    }

    /**
     * Keeps the full-text answer for the download icon.
     */
    static class DetailSuccessListener implements Response.Listener<String> {
        private final MagazineDetailActivity activity;

        DetailSuccessListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            // Only the raw string is kept; it is parsed when the download icon is tapped.
            activity.responseJson = json;
        }
    }

    static class DetailErrorListener extends NetworkErrorToast {
        DetailErrorListener(MagazineDetailActivity activity) {
        }
    }

    /**
     * Stores the fetched article, then shows it as a local one is shown.
     */
    static class FetchSuccessListener implements Response.Listener<String> {
        private final MagazineDetailActivity activity;

        FetchSuccessListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            activity.progressBar.setVisibility(View.GONE);
            // A failed answer shows the server's message in the status text and stays on the
            // loading view, where the action button can retry.
            if (!HttpStatus.parseJson(json).success) {
                activity.statusView.setText(ErrorResponse.parseJson(json).message);
                return;
            }
            // Only the answer's "message" object is read as the article. It is stored and then
            // re-read through the provider, so fetched and local articles are bound from the same
            // kind of cursor.
            activity.saveMagazine(new Gson().fromJson(new JsonParser().parse(json).getAsJsonObject().get("message"), MagazineBean.class));
            // If the insert produced no readable row, the cursor is closed and the screen stays on
            // the loading view.
            MagazineCursor magazine = new MagazineQuery().id(activity.magazineId).query(activity.getContentResolver(), activity.columns);
            if (magazine.moveToFirst()) {
                activity.switcher.showNext();
                activity.bindMagazine(magazine);
            } else {
                magazine.close();
            }
        }
    }

    static class FetchErrorListener implements Response.ErrorListener {
        private final MagazineDetailActivity activity;

        FetchErrorListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.progressBar.setVisibility(View.GONE);
            // A network failure leaves the retry button as the way forward.
            activity.statusView.setText(R.string.network_error);
        }
    }

    /**
     * Tries the fetch again after a failure.
     */
    static class ActionClickListener implements View.OnClickListener {
        private final MagazineDetailActivity activity;

        ActionClickListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The progress bar is shown and the old status text cleared before the fetch is sent
            // again.
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.statusView.setText(null);
            activity.fetchMagazine();
        }
    }

    static class FavoriteIconClickListener implements View.OnClickListener {
        private final MagazineDetailActivity activity;

        FavoriteIconClickListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.toggleFavorite();
        }
    }

    /**
     * The download icon.
     */
    static class SecondIconClickListener implements View.OnClickListener {
        private final MagazineDetailActivity activity;

        SecondIconClickListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onDownloadClick();
        }
    }

    /**
     * The settings icon: the font size.
     */
    static class ThirdIconClickListener implements View.OnClickListener {
        private final MagazineDetailActivity activity;

        ThirdIconClickListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showFontDialog();
        }
    }

    static class FontSizeListener implements OnSeekChangeListener {
        private final MagazineDetailActivity activity;

        FontSizeListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSeeking(SeekParams seekParams) {
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            // The seek bar's position is saved as the new font level, and applyFontSize then reads
            // the level back from the app settings.
            AppPreferences.setFontSize(seekBar.getProgress());
            activity.applyFontSize();
        }
    }

    /**
     * The user's yes to downloading the PDF off Wi-Fi.
     */
    static class DownloadChoiceListener implements DialogInterface.OnClickListener {
        private final MagazineDetailActivity activity;
        private final String url;

        DownloadChoiceListener(MagazineDetailActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.downloadPdf(url);
        }
    }

    /**
     * Posts the favourite: its type and the article's id.
     */
    static class FavoriteRequest extends JsonGetRequest {
        private final MagazineDetailActivity activity;
        private final int type;

        FavoriteRequest(MagazineDetailActivity activity, int type, String url, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
            // The request method is passed as 1, whereas the other requests here pass 0, or 3 for
            // removal.
            super(1, url, listener, errorListener);
            this.activity = activity;
            this.type = type;
        }

        @Override
        protected Map<String, String> getParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(type));
            params.put("id", String.valueOf(activity.magazineId));
            return params;
        }
    }

    static class AddFavoriteSuccessListener implements Response.Listener<String> {
        private final MagazineDetailActivity activity;

        AddFavoriteSuccessListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            // The local favourite row is written only after the server reports success, so the
            // table and icon follow the server's state.
            if (HttpStatus.parseJson(json).success) {
                FavoriteWriter writer = new FavoriteWriter();
                writer.putType(2);
                writer.putItemId(activity.magazineId);
                writer.insert(activity.getContentResolver());
                activity.favoriteIcon.setSelected(true);
            }
        }
    }

    static class AddFavoriteErrorListener extends NetworkErrorToast {
        AddFavoriteErrorListener(MagazineDetailActivity activity) {
        }
    }

    static class RemoveFavoriteSuccessListener implements Response.Listener<String> {
        private final MagazineDetailActivity activity;

        RemoveFavoriteSuccessListener(MagazineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            if (HttpStatus.parseJson(json).success) {
                // Deletes every local row with type 2 and this id, then clears the icon.
                new FavoriteQuery().type(2).and().itemId(activity.magazineId).delete(activity.getContentResolver());
                activity.favoriteIcon.setSelected(false);
            }
        }
    }

    static class RemoveFavoriteErrorListener extends NetworkErrorToast {
        RemoveFavoriteErrorListener(MagazineDetailActivity activity) {
        }
    }

    /**
     * The full-text request is in: its answer is read again, so the next tap sees it pending.
     */
    static class AppealSuccessListener implements Response.Listener<String> {
        private final MagazineDetailActivity activity;
        private final ProgressDialog dialog;

        AppealSuccessListener(MagazineDetailActivity activity, ProgressDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onResponse(String json) {
            // The dialog is dismissed first, on both the success and the failure path.
            dialog.dismiss();
            if (HttpStatus.parseJson(json).success) {
                activity.showAppealingDialog();
                // Asking for the detail again replaces responseJson with the answer that reflects
                // the new request.
                activity.requestDetail(activity.articleId);
            } else {
                activity.showMessage(ErrorResponse.parseJson(json).message);
            }
        }
    }

    static class AppealErrorListener implements Response.ErrorListener {
        private final ProgressDialog dialog;

        AppealErrorListener(MagazineDetailActivity activity, ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dialog.dismiss();
            ToastUtil.showToast(R.string.network_error);
        }
    }

    /**
     * Downloads the PDF into the download folder under the given name, then opens it.
     */
    static class PdfDownloadTask extends AsyncTask<String, Void, String> {
        private final MagazineDetailActivity activity;
        private final DialogHelper dialogHelper;
        private final String fileName;

        PdfDownloadTask(MagazineDetailActivity activity, DialogHelper dialogHelper, String fileName) {
            this.activity = activity;
            this.dialogHelper = dialogHelper;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            dialogHelper.showProgress(activity.getString(R.string.download_dialog_message));
        }

        @Override
        protected String doInBackground(String... urls) {
            // The file lands in the same download folder and name that openOrDownloadPdf and
            // pdfExists check. mkdirs creates the folder if it is missing.
            File file = new File(MyApplication.getInstance().getDownloadDir(), fileName);
            file.getParentFile().mkdirs();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Both streams are closed by try-with-resources, and the body is copied in 8 KB
                // chunks until read returns -1.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file.getPath();
            } catch (Exception e) {
                // Any failure deletes the partial file, so a later exists check won't open a
                // broken PDF. A null result tells onPostExecute that the download failed.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // The progress dialog is closed before either outcome is shown.
            dialogHelper.dismiss();
            if (path != null) {
                activity.openPdfViewer(path);
            } else {
                ToastUtil.showToast(R.string.network_error);
            }
        }
    }
}
