/*
 * Shows a step count that is read again from StepConfig.stepCount once a second while the fragment
 * is resumed, and on a tap lists seven days of stored counts for the signed-in user. The refresh
 * loop starts in onResume and is removed in onPause. The history panel is what canGoBack and
 * goBack test and hide, so the host can close it on back before leaving the screen.
 */
package cn.sylatec.medtime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.library.step.config.StepConfig;
import cn.sylatec.library.step.db.StepDbManager;
import cn.sylatec.library.step.model.StepRecord;
import cn.sylatec.medtime.R;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 我的步数: today's steps, kept up to date each second, and the steps of the last seven days kept
 * on the device, which back closes.
 */
public class StepFragment extends Fragment {

    private final Handler handler = new Handler();
    private TextView countView;
    private LinearLayout historyLayout;

    /**
     * Reposts itself one second later on each run, so the count keeps updating until the callback
     * is removed in onPause.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            countView.setText(String.valueOf(StepConfig.stepCount));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, container, false);
        countView = view.findViewById(R.id.tv_step_count);
        historyLayout = view.findViewById(R.id.ll_step_history);
        view.findViewById(R.id.tv_step_history).setOnClickListener(v -> showHistory());
        return view;
    }

    private void showHistory() {
        // Clears the old rows first, so tapping again rebuilds the list instead of adding seven
        // more rows.
        historyLayout.removeAllViews();
        String user = LoginUtil.getUsername(getContext());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar day = Calendar.getInstance();
        // Starts at today and steps back a day per pass: today plus the six days before it.
        for (int i = 0; i < 7; i++) {
            String date = format.format(day.getTime());
            List<StepRecord> records = StepDbManager.getInstance(getContext()).query(user, date);
            TextView row = new TextView(getContext());
            // Shows the first stored record's step for that date, or 0 when the user has no record
            // for that day.
            row.setText(getString(R.string.step_history_row, date, records.isEmpty() ? 0 : records.get(0).step));
            historyLayout.addView(row);
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        historyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Is false before onCreateView has run, since historyLayout is still null then.
     */
    public boolean canGoBack() {
        return historyLayout != null && historyLayout.getVisibility() == View.VISIBLE;
    }

    public void goBack() {
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the first refresh at once, so the count is current as soon as the screen shows.
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the loop would keep running and writing to the view while the screen is
        // paused.
        handler.removeCallbacks(refresh);
    }
}
