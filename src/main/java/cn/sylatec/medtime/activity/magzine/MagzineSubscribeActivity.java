/*
 * Shows magazines the user can subscribe to and sends the chosen subscriptions to the server. On
 * creation it joins the subscribed tag ids from the content provider, reads the subscribed
 * magazine ids, and requests one page of magazines behind a progress dialog that cannot be
 * cancelled. When the page arrives, each magazine becomes a SortModel grouped by the first letter
 * of its pinyin, the adapter is built over the shared sortModels list, and the list is sorted and
 * filtered by the search text. Side bar touches scroll to a section, and tapping a row fetches
 * that magazine's detail and opens its latest issue. Once the adapter reports a change through
 * markChanged, leaving asks whether to save, and saving sends the subscribed ids read from the
 * provider. The static nested listeners each hold the activity and work directly on its
 * package-private fields.
 */
package cn.sylatec.medtime.activity.magzine;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.adapter.OnSubscribeChangeListener;
import cn.sylatec.medtime.adapter.SortModelAdapter;
import cn.sylatec.medtime.component.LetterTouchListener;
import cn.sylatec.medtime.component.SideBar;
import cn.sylatec.medtime.model.DepartBean;
import cn.sylatec.medtime.model.HttpStatus;
import cn.sylatec.medtime.model.MagazineBean;
import cn.sylatec.medtime.model.MagazineListResponse;
import cn.sylatec.medtime.model.SortModel;
import cn.sylatec.medtime.network.JsonGetRequest;
import cn.sylatec.medtime.network.NetworkErrorToast;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.provider.magazine.MagazineQuery;
import cn.sylatec.medtime.provider.magazine.MagazineCursor;
import cn.sylatec.medtime.provider.tag.TagCursor;
import cn.sylatec.medtime.provider.tag.TagQueryBuilder;
import cn.sylatec.medtime.util.ApiUrls;
import cn.sylatec.medtime.util.PinyinHelper;
import cn.sylatec.medtime.util.SortLetterComparator;
import cn.sylatec.medtime.util.ProgressDialogUtil;
import cn.sylatec.medtime.util.ToastUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 添加杂志订阅
 */
public class MagzineSubscribeActivity extends BaseActivity implements OnSubscribeChangeListener {

    /**
     * Its text drives filterSortModels, both on the IME search action and after every key release.
     */
    private EditText searchInput;
    ListView listView;
    private SideBar sideBar;
    private TextView letterHint;

    /**
     * Stays null until the first magazine list response. The side bar listener, the update
     * receiver and the department listener check for null before using it.
     */
    SortModelAdapter adapter;
    SortLetterComparator comparator;
    /**
     * Master list of rows that the adapter is first built over. Department sections are appended
     * to it, and filterSortModels sorts it in place when the search box is empty.
     */
    List<SortModel> sortModels;
    List<MagazineBean> magazines;
    List<DepartBean> departments;
    /**
     * Set once the magazine list is shown, so the search listeners never call filterSortModels
     * while the adapter is still null.
     */
    boolean isLoaded = false;
    /**
     * Comma-joined ids of subscribed tags, built in initViews; for tags 3 and 7 it holds "3,7".
     */
    String tagIds;
    /**
     * Snapshot of subscribed magazine ids from the provider, taken in initViews and taken again
     * whenever the update broadcast arrives.
     */
    List<Integer> subscribedIds;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only reach the activity
     * while it is in the foreground.
     */
    private BroadcastReceiver updateReceiver = new SubscribeUpdateReceiver(this);

    AdapterView.OnItemClickListener itemClickListener = new MagazineItemClickListener(this);

    private LetterTouchListener letterTouchListener = new LetterChangedListener(this);

    /**
     * 为ListView填充数据
     * 
     * @param magazines
     */
    private List<SortModel> toSortModels(List<MagazineBean> magazines) {
        // Returns null rather than an empty list when there are no magazines. Every row gets the
        // same "hot" sort letter, so they all fall into one section.
        List<SortModel> models = null;
        if (magazines != null && magazines.size() > 0) {
            models = new ArrayList<SortModel>();
            int size = magazines.size();
            for (int i = 0; i < size; i++) {
                MagazineBean mb = magazines.get(i);
                if (mb != null) {
                    SortModel model = new SortModel();
                    model.id = String.valueOf(mb.id);
                    model.name = mb.title;
                    model.sortLetter = getString(R.string.sort_hot);
                    model.spell = PinyinHelper.toPinyin(mb.title);
                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * Appends to result instead of returning a new list. Each row's section letter is the
     * upper-cased first character of the title's pinyin, or "#" when that character is not A to Z.
     * A pinyin starting with "lin" goes under "L", and one starting with "3" goes under "#".
     * substring(0, 1) needs toPinyin to return at least one character.
     */
    private void fillSortModels(List<SortModel> result, List<MagazineBean> magazines) {
        if (magazines != null && magazines.size() > 0) {
            int size = magazines.size();
            for (int i = 0; i < size; i++) {
                MagazineBean mb = magazines.get(i);
                if (mb != null) {
                    SortModel model = new SortModel();
                    model.id = String.valueOf(mb.id);
                    model.name = mb.title;
                    String pinyin = PinyinHelper.toPinyin(magazines.get(i).title);
                    String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        model.sortLetter = sortString.toUpperCase();
                    } else {
                        model.sortLetter = "#";
                    }
                    model.spell = pinyin;
                    result.add(model);
                }
            }
        }
    }

    /**
     * Uses the department name as the section letter, so each department forms its own section.
     * Magazines are sorted inside a department, while departments keep the order the server sent.
     * Returns null when there are no departments. The comparator must already be set by initViews.
     */
    private List<SortModel> departmentsToSortModels(List<DepartBean> departments) {
        List<SortModel> models = null;
        if (departments != null && departments.size() > 0) {
            models = new ArrayList<SortModel>();
            int size = departments.size();
            for (int i = 0; i < size; i++) {
                DepartBean db = departments.get(i);
                if (db != null) {
                    String departmentName = db.department.name;
                    List<MagazineBean> magazineList = db.list;
                    if (magazineList != null && magazineList.size() > 0) {
                        List<SortModel> tempModels = new ArrayList<SortModel>();
                        int len = magazineList.size();
                        for (int j = 0; j < len; j++) {
                            MagazineBean mb = magazineList.get(j);
                            SortModel model = new SortModel();
                            model.id = String.valueOf(mb.id);
                            model.name = mb.title;
                            model.sortLetter = departmentName;
                            model.spell = PinyinHelper.toPinyin(mb.title);
                            tempModels.add(model);
                        }
                        // Sorting each department's list separately keeps rows from different
                        // departments from mixing.
                        Collections.sort(tempModels, comparator);
                        models.addAll(tempModels);
                    }
                }
            }
        }
        return models;
    }

    /**
     * The dialog is stored in the progressDialog field, and both MagazineListListener and
     * MagazineListErrorListener dismiss it. Method 0 is GET in Volley's Request.Method.
     */
    private void requestMagazines(int offset, int length) {
        progressDialog = ProgressDialogUtil.showLoadingDialog(this);
        progressDialog.setCancelable(false);
        String url = ApiUrls.getPagedMagazineUrl(offset, length);
        JsonGetRequest request = new JsonGetRequest(0, url,
                new MagazineListListener(this), new MagazineListErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    private void submitSubscribe(List<Integer> magazineIds) {
        // SubscribeListener or SubscribeErrorListener dismisses this dialog when the request ends.
        progressDialog = ProgressDialogUtil.showLoadingDialogWithMessage(this, getString(R.string.loading_submit));
        String url = ApiUrls.subscribeUrl();
        // 2: PUT
        SubscribeRequest request = new SubscribeRequest(this, 2, url,
                new SubscribeListener(this), new SubscribeErrorListener(this), magazineIds);
        RequestManager.getInstance(this).add(request);
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.filter_edit);
        listView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        letterHint = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(letterHint);
        // comparator and sortModels have to exist before requestMagazines, because the response
        // listener fills sortModels and sorts it with comparator.
        comparator = new SortLetterComparator();
        sortModels = new ArrayList<SortModel>();

        listView.setOnItemClickListener(itemClickListener);
        TagCursor tc = new TagQueryBuilder().subscribed(true).query(getContentResolver(),
                new String[] {
                    "tag_id"
                });
        // The delimiter is empty before the first id and a comma afterwards, so the string has no
        // leading comma.
        String delimeter = "";
        StringBuffer sb = new StringBuffer();
        while (tc.moveToNext()) {
            sb.append(delimeter).append(tc.getTagId());
            delimeter = ",";
        }
        tc.close();
        tagIds = sb.toString();

        searchInput.setOnEditorActionListener(new SearchActionListener(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));

        sideBar.setOnTouchingLetterChangedListener(letterTouchListener);

        // Asks for one page of 10 magazines, starting at offset 1.
        requestMagazines(1, 10);
        subscribedIds = getSubscribedIds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magzine_subscribe);
        initViews();
    }

    final void submitSelected() {
        // Reads the ids fresh from the provider rather than using the subscribedIds snapshot, so
        // any changes written to the provider since the snapshot are included.
        List<Integer> selectedIds = getSubscribedIds();
        if (selectedIds != null && selectedIds.size() > 0) {
            submitSubscribe(selectedIds);
        } else {
            ToastUtil.showToast(getString(R.string.none_selected_magazine));
        }
    }

    /**
     * Returns an empty list, not null, when no magazine is marked subscribed.
     */
    final List<Integer> getSubscribedIds() {

        List<Integer> selectedIds = new ArrayList<Integer>();
        MagazineCursor cursor = new MagazineQuery().subscribed(true).query(
                getContentResolver(),
                new String[] {
                    "magazine_id"
                });
        while (cursor.moveToNext()) {
            selectedIds.add(cursor.getMagazineId());
        }
        cursor.close();

        return selectedIds;
    }

    final void filterSortModels() {

        // Matches when the lower-cased name contains the query, or when the name's pinyin starts
        // with it. A query of "lin" therefore finds titles whose pinyin begins with "lin". Needs
        // adapter to be non-null.
        String editTemp = searchInput.getText().toString();
        List<SortModel> mSortModels = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(editTemp)) {
            // For an empty query this is the master list itself, so the sort below reorders
            // sortModels in place.
            mSortModels = sortModels;
        } else {
            mSortModels.clear();
            for (SortModel select : sortModels) {
                String name = select.name.toLowerCase(Locale.CHINA);
                if (name.contains(editTemp.toLowerCase(Locale.CHINA))
                        || PinyinHelper.toPinyin(name).startsWith(
                                editTemp.toLowerCase(Locale.CHINA))) {
                    mSortModels.add(select);
                }
            }
        }
        Collections.sort(mSortModels, comparator);
        adapter.updateListView(mSortModels);
    }

    private void confirmExit() {
        // This flag is set only through markChanged. Choosing save goes through submitSelected,
        // and the activity finishes only when the server reports success.
        if (subscriptionChanged) {
            final AlertDialog.Builder dialogAB = new AlertDialog.Builder(this);
            dialogAB.setTitle(getString(R.string.dialog_title));
            dialogAB.setIcon(android.R.drawable.ic_dialog_alert);
            dialogAB.setMessage(getString(R.string.unsaved_subscription));
            dialogAB.setPositiveButton(getString(R.string.edit_save),
                    new SaveClickListener(this)).setNegativeButton(getString(R.string.cancel),
                    new CancelClickListener(this)).show();
        } else {
            finish();
            overridePendingTransition(R.anim.alpha_none, R.anim.slide_left_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of the back key triggers confirmExit, so the dialog opens once per
        // press. Returning true stops the default back behaviour.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();// 友好提示
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magazine_subscribe_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the home button and the submit action are consumed here. Any other item goes to the
        // superclass.
        boolean consume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.menu_action_submit:
                submitSelected();
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }
        return consume;
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_update_magazine_subscribe");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    /**
     * Sends no progress dialog. Its response appends department sections after the rows already
     * shown.
     */
    protected void requestDepartments(int offset, int pageSize) {
        String url = ApiUrls.departmentListUrl(offset, pageSize);
        JsonGetRequest request = new JsonGetRequest(0, url,
                new DepartmentListListener(this), new DepartmentListErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Set through the OnSubscribeChangeListener callback; the adapter receives the activity as
     * that listener.
     */
    boolean subscriptionChanged = false;

    @Override
    public void markChanged() {
        subscriptionChanged = true;
    }

    protected void requestMagazineDetail(String id) {
        String url = ApiUrls.magazineDetailUrl(id);
        JsonGetRequest request = new JsonGetRequest(0, url,
                new MagazineDetailListener(this), new MagazineDetailErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    /**
     * On success it shows a toast and finishes. On an expired token it starts login. Any other
     * failure leaves the activity open with no message.
     */
    protected void handleSubmitResult(String data) {
        HttpStatus status = new com.google.gson.Gson().fromJson(data, HttpStatus.class);
        if (status.success) {
            ToastUtil.showToast(getString(R.string.subscribe_success));
            finish();
        } else {
            if (status.tokenExpire()) {
                startLogin();
            }
        }
    }

    /**
     * The "message" of a successful answer, or null.
     */
    static JsonElement message(String json) {
        // Parses the text twice: first for the success flag, then as a JSON object to take its
        // "message" member.
        return HttpStatus.parseJson(json).success ? new JsonParser().parse(json).getAsJsonObject().get("message") : null;
    }

    /**
     * The magazines are in: they are listed by the first letter of their pinyin.
     */
    static class MagazineListListener implements Response.Listener<String> {
        private final MagzineSubscribeActivity activity;

        MagazineListListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            // The dialog is dismissed first, so it also closes when the response reports failure.
            activity.progressDialog.dismiss();
            MagazineListResponse response = new Gson().fromJson(json, MagazineListResponse.class);
            if (!response.success || response.message == null) {
                return;
            }
            activity.magazines = response.message.list;
            // Rows are appended to the shared sortModels list that the new adapter is then built
            // over.
            activity.fillSortModels(activity.sortModels, activity.magazines);
            activity.isLoaded = true;
            activity.adapter = new SortModelAdapter(activity, activity.sortModels, activity);
            activity.listView.setAdapter(activity.adapter);
            // Sorts the rows and applies any search text already typed while the list was loading.
            activity.filterSortModels();
        }
    }

    static class MagazineListErrorListener implements Response.ErrorListener {
        private final MagzineSubscribeActivity activity;

        MagazineListErrorListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.progressDialog.dismiss();
            ToastUtil.showToast(R.string.network_error);
        }
    }

    /**
     * Adds a section per department after the magazines shown.
     */
    static class DepartmentListListener implements Response.Listener<String> {
        private final MagzineSubscribeActivity activity;

        DepartmentListListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            JsonElement message = message(json);
            // A department response that arrives before the adapter exists is dropped.
            if (message != null && activity.adapter != null) {
                activity.departments = new Gson().fromJson(message, new TypeToken<List<DepartBean>>() {
                }.getType());
                List<SortModel> models = activity.departmentsToSortModels(activity.departments);
                if (models != null) {
                    activity.sortModels.addAll(models);
                    activity.adapter.updateListView(activity.sortModels);
                }
            }
        }
    }

    static class DepartmentListErrorListener extends NetworkErrorToast {
        DepartmentListErrorListener(MagzineSubscribeActivity activity) {
        }
    }

    /**
     * A tapped magazine is looked up for its latest issue.
     */
    static class MagazineItemClickListener implements AdapterView.OnItemClickListener {
        private final MagzineSubscribeActivity activity;

        MagazineItemClickListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is the magazine id as a string, set when the rows were built.
            activity.requestMagazineDetail(((SortModel) parent.getItemAtPosition(position)).id);
        }
    }

    /**
     * Opens the latest issue's articles.
     */
    static class MagazineDetailListener implements Response.Listener<String> {
        private final MagzineSubscribeActivity activity;

        MagazineDetailListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            JsonElement message = message(json);
            if (message == null) {
                return;
            }
            MagazineBean magazine = new Gson().fromJson(message, MagazineBean.class);
            // Falls back to the magazine itself for year, vol and issue when the detail has no
            // latestJournal.
            MagazineBean latest = magazine.latestJournal != null ? magazine.latestJournal : magazine;
            Intent intent = new Intent(activity, MagazineArticleListActivity.class);
            intent.putExtra("code", magazine.code);
            intent.putExtra("year", latest.year);
            intent.putExtra("vol", latest.vol);
            intent.putExtra("issue", latest.issue);
            intent.putExtra("title", magazine.title);
            activity.startActivity(intent);
        }
    }

    static class MagazineDetailErrorListener extends NetworkErrorToast {
        MagazineDetailErrorListener(MagzineSubscribeActivity activity) {
        }
    }

    static class LetterChangedListener implements LetterTouchListener {
        private final MagzineSubscribeActivity activity;

        LetterChangedListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTouchingLetterChanged(String letter) {
            // Scrolls to the position the adapter gives for the letter's first character. -1, or
            // having no adapter yet, leaves the list where it is.
            int position = activity.adapter == null ? -1 : activity.adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                activity.listView.setSelection(position);
            }
        }
    }

    static class SearchActionListener implements TextView.OnEditorActionListener {
        private final MagzineSubscribeActivity activity;

        SearchActionListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consumes only the search action. Other editor actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && activity.isLoaded) {
                activity.filterSortModels();
                return true;
            }
            return false;
        }
    }

    static class SearchKeyListener implements View.OnKeyListener {
        private final MagzineSubscribeActivity activity;

        SearchKeyListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returns false so the key still reaches the EditText. Filtering runs on key release,
            // after the text has changed.
            if (event.getAction() == KeyEvent.ACTION_UP && activity.isLoaded) {
                activity.filterSortModels();
            }
            return false;
        }
    }

    /**
     * The sync has marked the subscribed magazines: the boxes show them.
     */
    static class SubscribeUpdateReceiver extends BroadcastReceiver {
        private final MagzineSubscribeActivity activity;

        SubscribeUpdateReceiver(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilding the snapshot and notifying the adapter makes the rows redraw with the new
            // provider state.
            activity.subscribedIds = activity.getSubscribedIds();
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the ids of the magazines subscribed to, comma separated, as "ids".
     */
    static class SubscribeRequest extends JsonGetRequest {
        private final List<Integer> magazineIds;

        SubscribeRequest(MagzineSubscribeActivity activity, int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, List<Integer> magazineIds) {
            super(method, url, listener, errorListener);
            this.magazineIds = magazineIds;
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            // The list [3, 7] is sent as ids=3,7.
            params.put("ids", TextUtils.join(",", magazineIds));
            return params;
        }
    }

    static class SubscribeListener implements Response.Listener<String> {
        private final MagzineSubscribeActivity activity;

        SubscribeListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String json) {
            // The dialog is dismissed before the result is handled, since handleSubmitResult may
            // finish the activity.
            activity.progressDialog.dismiss();
            activity.handleSubmitResult(json);
        }
    }

    static class SubscribeErrorListener implements Response.ErrorListener {
        private final MagzineSubscribeActivity activity;

        SubscribeErrorListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.progressDialog.dismiss();
            ToastUtil.showToast(R.string.network_error);
        }
    }

    static class SaveClickListener implements DialogInterface.OnClickListener {
        private final MagzineSubscribeActivity activity;

        SaveClickListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Submits the selection. The activity stays open if nothing is selected or the server
            // rejects the request.
            activity.submitSelected();
        }
    }

    /**
     * Leaves without sending the changes.
     */
    static class CancelClickListener implements DialogInterface.OnClickListener {
        private final MagzineSubscribeActivity activity;

        CancelClickListener(MagzineSubscribeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Uses the same exit animation as confirmExit does when nothing has changed.
            activity.finish();
            activity.overridePendingTransition(R.anim.alpha_none, R.anim.slide_left_out);
        }
    }
}
