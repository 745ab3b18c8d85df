package cn.sylatec.medtime.network;

/**
 * Where RxTransformers reports a request that gave no usable answer.
 */
public interface ErrorCallback {

    /**
     * The server answered with a nonzero code; message is its msg.
     */
    void onServerError(int code, String message);

    /**
     * The request failed before an answer could be read: no connection, an HTTP error status or a
     * body that could not be parsed.
     */
    void onNetworkError(Throwable throwable);
}
