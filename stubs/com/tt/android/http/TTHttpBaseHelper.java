/* Stand-in for the outside com.tt.android library (no registry serves it): sends requests through the set command. */
package com.tt.android.http;

import android.os.AsyncTask;

import java.io.IOException;

public class TTHttpBaseHelper {
    private static final TTHttpBaseHelper INSTANCE = new TTHttpBaseHelper();

    private TTHttpPostCommand command;

    public static TTHttpBaseHelper getInstance() {
        return INSTANCE;
    }

    public void setTTHttpPostCommand(TTHttpPostCommand command) {
        this.command = command;
    }

    /** Sends the request on this thread and returns the response body. */
    public String doHttpPost(TTHttpRequest request) throws IOException {
        return command.execute(request);
    }

    /** Sends the request on a background thread (AsyncTask's pool); the callback runs on the main thread. */
    public <T> void doHttpPost(final TTHttpRequest request, final TTRequestCallBack<T> callBack) {
        final TTHttpPostCommand cmd = command;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = cmd.execute(request);
                    cmd.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onReqSuccess((T) body);
                        }
                    });
                } catch (final IOException e) {
                    cmd.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onReqFailed(e.getMessage() != null ? e.getMessage() : e.toString());
                        }
                    });
                }
            }
        });
    }
}
