package cn.sylatec.medtime.network;

import android.content.Context;
import android.util.Log;

import cn.sylatec.medtime.domain.model.base.BaseResponse;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.ToastUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The transformers that every RxJava 1 request of the app is composed with. Each one subscribes
 * on the io scheduler and delivers on the main thread, so subscribers may touch views. Those
 * with error handling swallow failures: they go to the ErrorCallback (a null one reports nowhere)
 * and the subscriber sees nothing, so a plain subscribe(Action1) never meets onError.
 */
public class RxTransformers {

    /**
     * Code 0 of BaseResponse means success.
     */
    private static final int CODE_SUCCESS = 0;

    /**
     * IoToMain, nothing else.
     */
    public static <T> Observable.Transformer<T, T> schedulersTransformer() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps the BaseResponse. Only a response with code 0 reaches the subscriber, after the
     * server's score toast if it sent one. A nonzero code goes to callback.onServerError and a
     * failed request to callback.onNetworkError; both end the stream without an item. The context
     * is the caller's screen; the toasts use the application's.
     */
    public static <T extends BaseResponse> Observable.Transformer<T, T> withErrorHandling(
            final Context context, final ErrorCallback callback) {
        return observable -> observable.compose(RxTransformers.<T>schedulersTransformer())
                .onErrorResumeNext(throwable -> {
                    // Runs on the main thread, after observeOn, so the callback may show toasts.
                    Logger.logMessage(Log.getStackTraceString(throwable));
                    if (callback != null) {
                        callback.onNetworkError(throwable);
                    }
                    return Observable.empty();
                })
                .filter(response -> {
                    if (response == null) {
                        return false;
                    }
                    if (response.code == CODE_SUCCESS) {
                        if (response.toast != null) {
                            ToastUtil.showScoreToast(response.toast.description, response.toast.title);
                        }
                        return true;
                    }
                    if (callback != null) {
                        callback.onServerError(response.code, response.msg);
                    }
                    return false;
                });
    }

    /**
     * withErrorHandling with the DefaultErrorCallback's toasts.
     */
    public static <T extends BaseResponse> Observable.Transformer<T, T> withDefaultErrorHandling(
            Context context) {
        return withErrorHandling(context, new DefaultErrorCallback());
    }

    /**
     * withErrorHandling, then the response's data: BaseResponse<T> becomes T.
     */
    public static <T> Observable.Transformer<BaseResponse<T>, T> unwrapResponse(
            final Context context, final ErrorCallback callback) {
        return observable -> observable
                .compose(RxTransformers.<BaseResponse<T>>withErrorHandling(context, callback))
                .map(response -> response.data);
    }

    /**
     * unwrapResponse with the DefaultErrorCallback's toasts.
     */
    public static <T> Observable.Transformer<BaseResponse<T>, T> unwrapResponseDefault(
            Context context) {
        return unwrapResponse(context, new DefaultErrorCallback());
    }

    /**
     * IoToMain, and null items are dropped. Errors still reach the subscriber.
     */
    public static <T> Observable.Transformer<T, T> nonNullFilter() {
        return observable -> observable.compose(RxTransformers.<T>schedulersTransformer())
                .filter(item -> item != null);
    }
}
