/*
 * Runs a per-second countdown on RxJava, delivering values on the Android main thread. The
 * returned Subscription lets the caller stop it by unsubscribing.
 */
package cn.sylatec.medtime.util;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

public class CountdownUtil {

    /**
     * 每秒发布一次剩余秒数（从 total 开始递减），持续 total 秒，在主线程回调
     *
     * @param total      总秒数
     * @param subscriber 订阅者
     */
    public static Subscription startCountdown(final long total, Subscriber subscriber) {
        return Observable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .take(total, TimeUnit.SECONDS)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        // The ticks count 0, 1, 2 …, so the subscriber sees total, total-1, …
                        // until the total-second window closes.
                        return total - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
