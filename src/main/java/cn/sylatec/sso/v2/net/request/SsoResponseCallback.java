package cn.sylatec.sso.v2.net.request;

import retrofit2.Response;

/**
 * Answer of a phone-login task, on the main thread: onSuccess with the HTTP answer (successful
 * or not), onFailure when the server could not be reached, onError when its answer could not be
 * read.
 */
public interface SsoResponseCallback<T> {

    void onSuccess(Response<T> response);

    void onError();

    void onFailure();
}
