/*
 * Measures how long a recording has really played and fires TimePointListener for each entry of
 * durationEvent once that much watching has built up. Time is kept as watchedMs plus the span
 * since resumedAt, so pause and stop bank the running span and resume restarts it. A main-thread
 * tick checks the points once a second while playing. buildSignedParams packs the watched time and
 * a digest of the play id, event id, position and timestamp into the report map.
 */
package cn.sylatec.medtime.broadcast.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;

import okio.ByteString;

/**
 * 回放的观看计时：累计真正播放的时长（暂停、停止时不计），每累计到 durationEvent 中的一个时间点（秒）
 * 就回调 TimePointListener，由页面上报观看记录。上报的参数由 buildSignedParams 生成。
 */
public class WatchTimer {

    private static final long TICK_MS = 1000;

    private final String playId;
    private final String seriesId;
    private final List<Integer> durationEvent;
    private final TimePointListener listener;
    /**
     * Bound to the main looper, so ticks and every onTimePoint callback run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean started;
    private boolean paused;
    /**
     * 本次开始或继续以前累计的观看时长（毫秒）
     */
    private long watchedMs;
    /**
     * 本次开始或继续的时刻
     */
    private long resumedAt;
    /**
     * 下一个要到达的时间点在 durationEvent 中的位置
     */
    private int nextPoint;
    /**
     * 最近到达的时间点，还没有到达过时为 0
     */
    private int currentEventId;

    /**
     * Re-posts itself each second; pause and stop remove it, and start or resume post it again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            checkTimePoints();
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * @param playId        课程（或系列中的一节）的 id
     * @param seriesId      所属系列的 id，不是系列时为 null
     * @param durationEvent 上报的时间点（观看秒数），按从小到大
     * @param listener      到达时间点时回调
     */
    public WatchTimer(String playId, String seriesId, List<Integer> durationEvent, TimePointListener listener) {
        this.playId = playId;
        this.seriesId = seriesId;
        this.durationEvent = durationEvent;
        this.listener = listener;
    }

    /**
     * 只用来生成上报参数的计时器
     */
    public WatchTimer(String playId, String seriesId) {
        this(playId, seriesId, null, null);
    }

    /**
     * The started check keeps a second start from posting a parallel tick chain. watchedMs and
     * nextPoint are not reset, so stop followed by start keeps adding to the same total and never
     * repeats a point already fired.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        paused = false;
        resumedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, TICK_MS);
    }

    /**
     * Banks the running span only if it was counting; a paused timer already banked its time in
     * pause.
     */
    public void stop() {
        if (started && !paused) {
            watchedMs += SystemClock.elapsedRealtime() - resumedAt;
        }
        started = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (started && !paused) {
            watchedMs += SystemClock.elapsedRealtime() - resumedAt;
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            resumedAt = SystemClock.elapsedRealtime();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public int getCurrentEventId() {
        return currentEventId;
    }

    /**
     * 累计观看的秒数
     */
    private long getWatchedSeconds() {
        // Example: watchedMs 3000 with 2500 ms since resumedAt gives 5500 ms, which is 5 seconds
        // after integer division.
        long ms = watchedMs;
        if (started && !paused) {
            ms += SystemClock.elapsedRealtime() - resumedAt;
        }
        return ms / 1000;
    }

    private void checkTimePoints() {
        if (durationEvent == null) {
            return;
        }
        long watched = getWatchedSeconds();
        // Several points can fire in one tick. With points 5 and 10 and 12 seconds watched, both
        // fire in order, leaving currentEventId at 10. A null entry stops the scan there for good,
        // since nextPoint never passes it.
        while (nextPoint < durationEvent.size() && durationEvent.get(nextPoint) != null
                && watched >= durationEvent.get(nextPoint)) {
            currentEventId = durationEvent.get(nextPoint);
            nextPoint++;
            if (listener != null) {
                listener.onTimePoint(currentEventId);
            }
        }
    }

    /**
     * 观看记录的上报参数
     *
     * @param position 当前播放到的位置（秒）
     * @param eventId  到达的时间点
     */
    public HashMap<String, Object> buildSignedParams(long position, int eventId) {
        HashMap<String, Object> params = new HashMap<>();
        if (seriesId != null) {
            params.put("series_id", seriesId);
        }
        // Timestamp is in whole seconds, and the same string goes into both the map and the signed
        // text.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("time", position);
        params.put("event_id", eventId);
        params.put("watch_time", getWatchedSeconds());
        params.put("timestamp", timestamp);
        // Hex MD5 of "playId:eventId:position:timestamp". With play id p1, event 10, position 30,
        // the signed text is p1:10:30 followed by a colon and the timestamp.
        params.put("sign", ByteString.encodeUtf8(playId + ":" + eventId + ":" + position + ":" + timestamp).md5().hex());
        return params;
    }

    public interface TimePointListener {
        /**
         * @param id 到达的时间点（观看秒数）
         */
        void onTimePoint(int id);
    }
}
