/* Stand-in for the outside com.tt.android library (no registry serves it): carries out a POST over HttpURLConnection. */
package com.tt.android.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class TTHttpPostCommand {
    private final Handler mainHandler;

    private TTHttpPostCommand(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static TTHttpPostCommand getInstance(Context context) {
        return new TTHttpPostCommand(context);
    }

    /** Runs r on the main thread of the context. */
    void post(Runnable r) {
        mainHandler.post(r);
    }

    /** POSTs the request and returns the body of a 2xx answer; anything else is an IOException. */
    String execute(TTHttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (request.getNtype() == TTHttpRequest.FILE) {
                writeFiles(conn, request.getParam_file());
            } else {
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(String.valueOf(request.getJson()).getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    /** multipart/form-data: one part per file, named by its key, with the file's name. */
    private static void writeFiles(HttpURLConnection conn, Map<String, File> files) throws IOException {
        String boundary = "TT" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(0);
        OutputStream out = conn.getOutputStream();
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(e.getValue());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
