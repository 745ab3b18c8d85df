/*
 * Runs a one-shot delay with RxJava and calls the listener on the Android main thread when it
 * elapses. The handle of the most recently started timer is kept in a static field so cancelTimer
 * can stop it. Starting another timer replaces that handle without disposing the earlier one, so
 * only the latest timer can be cancelled.
 */
package cn.sylatec.medtime.util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TimerUtil {

    private static Disposable disposable;

    public static void startTimer(long delay,OnTickListener onTickListener) {

        // Observable.timer emits the single value 0 after the delay and then completes, so onTick
        // is called once, with 0.
        Observable
                .timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    private Disposable own;

                    @Override
                    public void onSubscribe(Disposable d) {
                        own = d;
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long o) {
                        dispatchTick(o);
                    }

                    public void dispatchTick(Long o) {
                        if (onTickListener != null) {
                            onTickListener.onTick(o);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error releases the stored handle through cancelTimer; completion does so only
                        // while that handle is still this timer's.
                        cancelTimer();
                    }

                    @Override
                    public void onComplete() {
                        if (disposable == own) {
                            cancelTimer();
                        }
                    }
                });
    }

    public static void cancelTimer() {
        // Does nothing if no timer has started or the stored one is already disposed. The log line
        // is written only when a dispose actually happens.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            Logger.logMessage("====定时器取消======");
        }
    }

    public interface OnTickListener {
        void onTick(long time);
    }
}
