/*
 * Supplies RxJava 2 building blocks that turn raw BaseResponse streams into data for the UI.
 * extractData composes errorHandler, which moves work to the io scheduler with delivery on the
 * main thread. errorHandler turns upstream errors into ErrorCallback parse or network reports
 * followed by an empty completion, and then keeps only non-null items whose code is 0. The
 * surviving responses are unwrapped to their data, so subscribers see either data or a quiet
 * completion, never onError from these upstream failures.
 */
package cn.sylatec.medtime.caring.c;

import android.util.Log;

import cn.sylatec.medtime.caring.model.base.BaseResponse;
import cn.sylatec.medtime.util.Logger;
import cn.sylatec.medtime.util.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.reactivestreams.Publisher;

public class RxUtils {

    /**
     * IoToMain
     */
    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> tFlowable) {
                // subscribeOn moves the subscription and upstream emission to the io pool;
                // observeOn delivers items and terminal events on the Android main thread.
                return tFlowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Code过滤器
     */
    public static <T> Predicate<T> codeFilter(final ErrorCallback callback) {
        return new Predicate<T>() {
            @Override
            public boolean test(T response) throws Exception {
                // Items that are not BaseResponse instances fall through and are dropped without
                // any callback.
                if (response instanceof BaseResponse) {
                    BaseResponse baseResponse = ((BaseResponse) response);
                    // Example: code 0 passes and may show a score toast from the response's toast
                    // description and title; code 401 calls onServerError(401, msg) and the item
                    // is dropped.
                    if (baseResponse.code == 0) {
                        if (baseResponse.toast != null) {
                            ToastUtil.showScoreToast(baseResponse.toast.description, baseResponse.toast.title);
                        }
                        return true;
                    } else {
                        if (callback != null) {
                            callback.onServerError(baseResponse.code, baseResponse.msg);
                        }
                    }
                }
                return false;
            }
        };
    }

    /**
     * 过滤 null 值
     */
    public static <T> Predicate<T> notNullFilter() {
        return new Predicate<T>() {
            @Override
            public boolean test(T response) throws Exception {
                return response != null;
            }
        };
    }

    /**
     * 上一步map时抛出的异常处理
     */
    public static <T> FlowableTransformer<T, T> errorHandler(
            final ErrorCallback callback) {
        // Because the filters sit after observeOn, codeFilter's toasts and onServerError calls
        // also run on the main thread.
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> tFlowable) {
                // The schedulers are applied before onErrorResumeNext, so the callbacks below run
                // on the main thread, where they show toasts.
                return tFlowable.compose(RxUtils.<T>ioToMainTransformer())
                        .onErrorResumeNext(new Function<Throwable, Publisher<T>>() {
                            @Override
                            public Publisher<T> apply(Throwable throwable) throws Exception {
                                // 非解析异常统一归为网络异常
                                Logger.logMessage(Log.getStackTraceString(throwable));
                                throwable.printStackTrace();
                                // Only com.google.gson.JsonParseException and JSONException count as parse errors.
                                // Every other throwable, HTTP error responses included, is
                                // reported as a network error.
                                if (throwable instanceof com.google.gson.JsonParseException || throwable instanceof JSONException) {
                                    if (callback != null) {
                                        callback.onParseError(throwable);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onNetError(throwable);
                                    }
                                }
                                // Replacing the error with an empty Flowable completes the stream
                                // normally, so the subscriber's onError is not reached for these
                                // failures.
                                return Flowable.empty();
                            }
                        })
                        .filter(RxUtils.<T>notNullFilter())
                        .filter(RxUtils.<T>codeFilter(callback));
            }
        };
    }

    /**
     * Turns a Flowable of BaseResponse into a Flowable of its data, reporting failures through
     * callback via errorHandler; with a null callback, failures are dropped silently.
     */
    public static <T> FlowableTransformer<BaseResponse<T>, T> extractData(final ErrorCallback callback) {
        return new FlowableTransformer<BaseResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<BaseResponse<T>> baseResponseFlowable) {
                // map runs only on responses that passed codeFilter and carry data, so data is
                // taken from code-0 responses only.
                return baseResponseFlowable.compose(RxUtils.<BaseResponse<T>>errorHandler(callback))
                        .filter(new Predicate<BaseResponse<T>>() {
                            @Override
                            public boolean test(BaseResponse<T> response) throws Exception {
                                // A code-0 response with null data is dropped here without any
                                // callback, so the stream may complete having emitted nothing.
                                return response.data != null;
                            }
                        })
                        .map(new Function<BaseResponse<T>, T>() {
                            @Override
                            public T apply(BaseResponse<T> response) throws Exception {
                                return response.data;
                            }
                        });
            }
        };
    }
}
