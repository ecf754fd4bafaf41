/* Stand-in for the outside com.tt.android library (no registry serves it): the outcome of an asynchronous request. */
package com.tt.android.http;

/** Called on the main thread. */
public interface TTRequestCallBack<T> {
    /** HTTP 2xx; result is the response body. */
    void onReqSuccess(T result);

    /** No answer or an answer other than 2xx. */
    void onReqFailed(String errorMsg);
}
