/*
 * Background service that keeps the day's step count in the static StepConfig.stepCount and stores
 * it per user and date through StepDbManager. A time receiver registered in onCreate saves the
 * count on each minute tick, reloads and zeroes it when the date changes, and re-runs step
 * initialisation shortly after the screen turns off. The today field doubles as a guard: while it
 * is empty, onStartCommand loads the stored count, and loadStepCount and saveStepCount both set
 * it. onDestroy starts the service again.
 */
package cn.sylatec.library.step.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import cn.sylatec.library.step.config.StepConfig;
import cn.sylatec.library.step.db.StepDbManager;
import cn.sylatec.library.step.listener.StepCountListener;
import cn.sylatec.library.step.model.StepRecord;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StepService extends Service implements
        StepCountListener {
    /**
     * 当日日期
     */
    private String today = "";
    /**
     * 广播接收对象
     */
    private BroadcastReceiver timeReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerTimeReceiver();
        initSteps();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("".equals(today)) {
            loadStepCount();
        }
        // START_STICKY asks the system to recreate the service after it is killed. The first start
        // command of this instance loads today's count from the database.
        return START_STICKY;
    }

    /**
     * 注册时间广播接收
     */
    private void registerTimeReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // 初始化步数
                            initSteps();
                        }
                    };
                    // The Handler is created on the thread running onReceive; initialisation runs
                    // 500 ms after screen-off instead of inside onReceive itself.
                    new Handler().postDelayed(runnable, 500);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    // Fires when the clock reads 00:00 or the stored date differs from the current
                    // one; e.g. if today was set on the previous day, the first tick of the new
                    // day loads that day's record (0 if none), then resets and publishes 0, which
                    // the save below writes out.
                    if ("00:00".equals(new SimpleDateFormat("HH:mm").format(new Date())) || !today.equals(getToday())) {
                        loadStepCount();
                        resetStepCount();
                        updateStep(StepConfig.stepCount);
                    }
                    // Runs on every tick, so the stored record trails the live count by at most
                    // one tick.
                    saveStepCount();
                }
            }
        };
        registerReceiver(timeReceiver, filter);
    }

    /**
     * 初始化步数
     */
    private void initSteps() {
        StepInitializer initializer = new StepInitializer(this, this);
        // StepRestorer is tried only when StepInitializer.start returns false; both are
        // constructed with this service for both arguments.
        boolean initialized = initializer.start();
        if (!initialized) {
            StepRestorer restorer = new StepRestorer(this, this);
            if (restorer.start()) {
            }
        }
    }

    @Override
    public void updateStep(int step) {
        StepConfig.stepCount = step;
    }

    /**
     * 从数据库载入当日步数,仅有一条记录时采用,无记录时从零开始
     */
    private void loadStepCount() {
        today = getToday();
        String user = LoginUtil.getUsername(this);
        List<StepRecord> records = StepDbManager.getInstance(this).query(user, today);
        // No record sets the count to 0 and exactly one record adopts its step value; with two or
        // more records the current count is left unchanged.
        if (records.size() == 0 || records.isEmpty()) {
            StepConfig.stepCount = 0;
        } else if (records.size() == 1) {
            StepConfig.stepCount = records.get(0).step;
        }
    }

    /**
     * 获取今天的日期
     *
     * @return
     */
    private String getToday() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 保存本地
     */
    private void saveStepCount() {
        int step = StepConfig.stepCount;
        today = getToday();
        String user = LoginUtil.getUsername(this);
        // Same lookup as loadStepCount: insert a new record when none exists for this user and
        // date, update it when exactly one exists, and write nothing otherwise.
        List<StepRecord> records = StepDbManager.getInstance(this).query(user, today);
        if (records.size() == 0 || records.isEmpty()) {
            StepRecord record = new StepRecord();
            record.date = today;
            record.userId = user;
            record.step = step;
            StepDbManager.getInstance(this).insert(record);
        } else if (records.size() == 1) {
            StepRecord record = records.get(0);
            record.step = step;
            StepDbManager.getInstance(this).update(record);
        }
    }

    /**
     * 重置步数
     */
    private void resetStepCount() {
        StepConfig.stepCount = 0;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        unregisterReceiver(timeReceiver);
        //重启服务
        Intent intent = new Intent(this, StepService.class);
        // Requests a new start of this service after its receiver is unregistered, so a later
        // instance registers its own receiver in onCreate.
        startService(intent);
        super.onDestroy();
    }
}
