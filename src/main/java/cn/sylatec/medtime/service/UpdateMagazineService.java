/*
 * Refreshes the local magazine table from the server through two chained Volley requests.
 * onHandleIntent queues a request for the first page of up to 500 magazines and returns. The
 * success listener passes the body to saveMagazineList, which bulk-inserts each magazine as
 * unsubscribed and, if a user is logged in, queues the subscription request.
 * handleSubscribeResponse then marks that user's magazines as subscribed and sends a local
 * broadcast. The error listeners only log, so a failure at either step ends the chain.
 */
package cn.sylatec.medtime.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.model.HttpStatus;
import cn.sylatec.medtime.model.MagazineBean;
import cn.sylatec.medtime.model.MagazineListResponse;
import cn.sylatec.medtime.model.MagazineResponse;
import cn.sylatec.medtime.network.JsonGetRequest;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.provider.magazine.MagazineContract;
import cn.sylatec.medtime.provider.magazine.MagazineQuery;
import cn.sylatec.medtime.provider.magazine.MagazineValues;
import cn.sylatec.medtime.util.ApiUrls;
import cn.sylatec.medtime.util.PinyinHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

public class UpdateMagazineService extends IntentService {

    public UpdateMagazineService() {
        super("UpdateMagazineService");
    }

    /**
     * Builds the subscription request, whose success listener calls back into
     * handleSubscribeResponse.
     */
    private void requestMagazineList() {
        final String url = ApiUrls.getMagazineListUrl();
        JsonGetRequest request = new JsonGetRequest(Request.Method.GET, url,
                new SubscribeSuccessListener(this),
                new SubscribeErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    final void saveMagazineList(String jsonStr) {
        Gson gson = new Gson();
        // The body is parsed twice: first only for its success flag, then as the full list type.
        if (gson.fromJson(jsonStr, HttpStatus.class).success) {
            MagazineListResponse magazineListResponse = gson.fromJson(jsonStr, MagazineListResponse.class);
            if (magazineListResponse.message != null) {
                List<MagazineBean> magazines = magazineListResponse.message.list;
                if (magazines != null) {
                    // One ContentValues per magazine, so the whole page goes to the provider in a
                    // single bulkInsert.
                    ContentValues[] contentValues = new ContentValues[magazines.size()];
                    for (int i = 0; i < magazines.size(); i++) {
                        MagazineBean magazine = magazines.get(i);
                        MagazineValues values = new MagazineValues();
                        // The index letter is the first letter of the title's pinyin, upper-cased;
                        // anything outside A–Z becomes "#". For example, a title starting with a
                        // digit gives "#", and a title whose pinyin begins with "m" gives "M".
                        String title = PinyinHelper.toPinyin(magazines.get(i).title).substring(0, 1).toUpperCase(Locale.ENGLISH);
                        if (title.matches("[A-Z]")) {
                            title = title.toUpperCase();
                        } else {
                            title = "#";
                        }
                        values.putFirstLetter(title);
                        values.putImg(magazine.img);
                        // Every row starts unsubscribed; the subscription reply that follows sets
                        // the flag for the user's magazines.
                        values.putSubscribed(false);
                        values.putMagazineId(magazine.id);
                        values.putTitle(magazine.title);
                        values.putCode(magazine.code);
                        values.putYear(magazine.year);
                        values.putVol(magazine.vol);
                        values.putIssue(magazine.issue);
                        contentValues[i] = values.values();
                    }
                    getContentResolver().bulkInsert(MagazineContract.CONTENT_URI, contentValues);
                }
            }
        }

        // The subscription request is queued only after the insert, so its updates, which match
        // rows by magazine id, find the new rows.
        if (MyApplication.getInstance().isLoggedIn()) {
            requestMagazineList();
        }
    }


    protected void handleSubscribeResponse(String jsonString) {
        Gson gson = new Gson();
        if (gson.fromJson(jsonString, HttpStatus.class).success) {
            MagazineResponse response = gson.fromJson(jsonString, MagazineResponse.class);
            List<MagazineBean> list = response.message;
            if (list != null) {
                MagazineValues magazineValues = new MagazineValues();
                // The reset runs with no query, so it isn't narrowed to any magazine; the loop
                // then sets the flag only on the magazines in the reply.
                magazineValues.putSubscribed(false);
                magazineValues.update(getContentResolver(), null);
                for (MagazineBean journal : list) {
                    MagazineValues values = new MagazineValues();
                    values.putSubscribed(true);
                    values.putCode(journal.code);
                    // Year, volume and issue are overwritten only when the reply carries a latest
                    // issue.
                    if (journal.latestJournal != null) {
                        values.putYear(journal.latestJournal.year);
                        values.putVol(journal.latestJournal.vol);
                        values.putIssue(journal.latestJournal.issue);
                    }
                    values.update(getContentResolver(), new MagazineQuery().id(journal.id));
                }
                // Sent only when the reply held a list, so listeners are told after the flags have
                // changed.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_update_magazine_subscribe"));
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This thread's work ends once the request is queued; the rest happens in the listener
        // callbacks.
        final String url = ApiUrls.getPagedMagazineUrl(1, 500);
        JsonGetRequest request = new JsonGetRequest(Request.Method.GET, url,
                new MagazineListSuccessListener(this),
                new MagazineListErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Hands the page of all magazines to saveMagazineList.
     */
    static class MagazineListSuccessListener implements Response.Listener<String> {
        /**
         * Kept so the callback can reach the service's methods and content resolver.
         */
        private final UpdateMagazineService service;

        MagazineListSuccessListener(UpdateMagazineService service) {
            this.service = service;
        }

        @Override
        public void onResponse(String response) {
            service.saveMagazineList(response);
        }
    }

    /**
     * Takes the service only to match the success listener's shape; it just logs the error.
     */
    static class MagazineListErrorListener implements Response.ErrorListener {
        MagazineListErrorListener(UpdateMagazineService service) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w("UpdateMagazineService", "magazine list", error);
        }
    }

    /**
     * Hands the user's subscribed magazines to handleSubscribeResponse.
     */
    static class SubscribeSuccessListener implements Response.Listener<String> {
        private final UpdateMagazineService service;

        SubscribeSuccessListener(UpdateMagazineService service) {
            this.service = service;
        }

        @Override
        public void onResponse(String response) {
            service.handleSubscribeResponse(response);
        }
    }

    /**
     * On a failed subscription request it only logs, and the subscribed flags stay as
     * saveMagazineList left them.
     */
    static class SubscribeErrorListener implements Response.ErrorListener {
        SubscribeErrorListener(UpdateMagazineService service) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w("UpdateMagazineService", "subscribed magazines", error);
        }
    }
}
