package cn.sylatec.sso.v2.http.request;

/**
 * Answer of a request: onSuccess with the body of an HTTP success (null when the server sent
 * none), onFailure when the server could not be reached or answered an HTTP error. Both run on
 * the main thread.
 */
public interface RequestCallback<T> {

    void onSuccess(T bean);

    void onFailure();
}
