/*
 * Shows a prize's description, code and usage text for a date passed in the launching intent.
 * onCreate binds the three text views, rewrites the "date" extra as yyyy-MM-dd and hands it to
 * loadPrize. loadPrize queues a GET request unless the user is logged out, in which case it starts
 * login and closes this screen. Both response listeners hold the activity only weakly, so a
 * collected activity is skipped rather than updated.
 */
package cn.sylatec.medtime.activity.information;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.R;
import cn.sylatec.medtime.activity.BaseActivity;
import cn.sylatec.medtime.model.PrizeBean;
import cn.sylatec.medtime.model.PrizeResponse;
import cn.sylatec.medtime.network.GsonRequest;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.util.DateUtils;
import cn.sylatec.medtime.util.UrlBuilder;

/**
 * 奖品代码页面
 */
public class PrizeActivity extends BaseActivity {

    private TextView descriptionView;
    private TextView codeView;
    private TextView usageView;

    private void showPrize(PrizeBean prize) {
        descriptionView.setText(prize.description);
        codeView.setText(prize.code);
        usageView.setText(prize.usage);
    }

    private void loadPrize(String time) {
        // A logged-out user never reaches the network: the login screen opens and this one
        // finishes, so the request below is sent only with a session.
        if (!MyApplication.getInstance().isLoggedIn()) {
            startLogin();
            finish();
            return;
        }
        String url = UrlBuilder.buildPrizeUrl(time);
        // Method 0 is Volley's GET. Each listener wraps this activity in a weak reference, so the
        // queued request does not keep the screen alive.
        GsonRequest request = new GsonRequest(0, url,
                new PrizeSuccessListener(this),
                new PrizeErrorListener(this));
        RequestManager.getInstance(this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        descriptionView = ((TextView) findViewById(R.id.txt_prize_description));
        codeView = ((TextView) findViewById(R.id.txt_prize_code));
        usageView = ((TextView) findViewById(R.id.txt_prize_usage));
        String date = getIntent().getStringExtra("date");
        // Turns whatever format DateUtils.parse accepts into yyyy-MM-dd before it goes into the
        // prize URL.
        date = DateUtils.format(DateUtils.parse(date), "yyyy-MM-dd");
        loadPrize(date);
    }

    private static class PrizeSuccessListener implements Response.Listener<String> {

        private WeakReference<PrizeActivity> activityRef;

        public PrizeSuccessListener(PrizeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(String response) {
            // Returns quietly once the activity has been collected; otherwise the parsed message
            // fills the three views.
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().showPrize(PrizeResponse.parseJson(response).message);
        }
    }

    private static class PrizeErrorListener implements Response.ErrorListener {

        private WeakReference<PrizeActivity> activityRef;

        public PrizeErrorListener(PrizeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            PrizeActivity activity = activityRef.get();
            // A finishing activity also gets no toast, while the success path checks only for
            // collection.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Toast.makeText(activity, "Failed to load prize", Toast.LENGTH_SHORT).show();
        }
    }
}
