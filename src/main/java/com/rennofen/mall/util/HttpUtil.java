/*
 * Every public request method ends in send, which queues one job on a single daemon thread. In
 * that job, exchange rewrites the URL with redirect, percent-encodes it with encode, and writes a
 * form or file body when one is given. It then reads the whole reply as UTF-8 text. That text, or
 * "" after an IOException, is posted to the main looper for the callback. The push service helpers
 * only start or stop PushMsgService and send no request.
 */
package com.rennofen.mall.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.service.PushMsgService;

/**
 * Talks to the shop server. Requests run one after another on a background thread, so replies
 * arrive in the order the requests were made; each reply is handed to the caller's callback on the
 * main thread. A failed request hands over "" (which fails JsonUtil.isCodeOk).
 * <p>
 * When the system property mall.server is set (e.g. http://127.0.0.1:8080), it replaces the
 * scheme, host and port of every URL requested.
 */
public class HttpUtil {

    /**
     * Used for both the connect and the read timeout, in milliseconds. A server silent for 15 s
     * raises an IOException, so the callback gets "".
     */
    private static final int TIMEOUT = 15000;

    /**
     * Separates the multipart parts. writeFile uses it both in the Content-Type header and around
     * the file bytes, so the two must agree.
     */
    private static final String BOUNDARY = "----MallFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Upper-case hex digits for the %XX escapes written by encode.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * A single thread means requests never run in parallel, so a slow request holds up every later
     * one. Because it is a daemon, the thread never keeps the process from exiting.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpUtil");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** GET. */
    public static void httpGet(String url, HttpCallback2 callback) {
        send(url, null, null, callback);
    }

    /** POST of a UTF-8 form. */
    public static void httpPost(String url, Map<String, String> params, HttpCallback2 callback) {
        // The params map becomes the body. A null map sends a plain GET instead.
        send(url, params, null, callback);
    }

    /** POST of a multipart form holding the file as field "file". */
    public static void uploadFile(String url, String filePath, HttpCallback2 callback) {
        // The file is only read when the job runs, so it must still exist at that point.
        send(url, null, filePath, callback);
    }

    /** GET. */
    public static void request(String url, HttpCallback2 listener) {
        httpGet(url, listener);
    }

    /** POST of a UTF-8 form. */
    public static void requestWithParams(String url, Map<String, String> params, HttpCallback2 listener) {
        httpPost(url, params, listener);
    }

    /** Starts the chat push service. */
    public static void startPushService(Context context) {
        context.startService(new Intent(context, PushMsgService.class));
    }

    /** Stops the chat push service. */
    public static void stopPushService(Context context) {
        context.stopService(new Intent(context, PushMsgService.class));
    }

    /** After a login: starts the chat push service again (logging out stops it). */
    public static void afterLogin(Context context) {
        startPushService(context);
    }

    private static void send(final String url, final Map<String, String> params, final String filePath,
            final HttpCallback2 callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = exchange(url, params, filePath);
                } catch (IOException e) {
                    LogUtil.logError("HttpUtil " + url + ": " + e);
                    // Only an IOException is turned into "". The error is logged with its URL.
                    response = "";
                }
                final String result = response;
                // Each reply gets a new Handler on the main looper. The callback therefore always
                // runs on the main thread, while the network thread moves on to the next request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    private static String exchange(String url, Map<String, String> params, String filePath) throws IOException {
        // redirect runs before encode, so the replaced server text is encoded too. Errors from
        // building the URL or opening the connection go up to send.
        HttpURLConnection connection = (HttpURLConnection) new URL(encode(redirect(url))).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // params wins when both a map and a file are given. With neither, no body is written
            // and HttpURLConnection sends a GET.
            if (params != null) {
                writeForm(connection, params);
            } else if (filePath != null) {
                writeFile(connection, new File(filePath));
            }
            // getInputStream throws an IOException for an HTTP error status, so a 404 or 500 reply
            // also ends as "".
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            // disconnect runs on both success and failure.
            connection.disconnect();
        }
    }

    /** Puts mall.server, when set, in place of the URL's scheme, host and port. */
    private static String redirect(String url) {
        String server = System.getProperty("mall.server");
        // A URL without "://" is returned unchanged.
        int hostStart = url.indexOf("://");
        if (server == null || server.isEmpty() || hostStart < 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // The path starts at the first slash after the host. A URL without one becomes the server
        // text alone.
        int pathStart = url.indexOf('/', hostStart + 3);
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    /**
     * Percent-encodes (as UTF-8) what may not stand in a URL as it is: the app builds query
     * strings from raw text such as Chinese search keywords.
     */
    private static String encode(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // & 0xff turns the signed byte into 0 to 255, so every byte of a non-ASCII character
            // is 0x80 or above.
            int c = b & 0xff;
            // Escapes control characters, space, DEL, every byte of a non-ASCII character, and the
            // listed punctuation. '%', '?', '&', '=' and '/' pass through, so text that is already
            // escaped and the query layout stay as they are. Example: a space becomes %20.
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                // c >> 4 and c & 0xf pick the high and low hex digits, so byte 0xE4 gives "%E4".
                out.append('%').append(HEX[c >> 4]).append(HEX[c & 0xf]);
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }

    private static void writeForm(HttpURLConnection connection, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty field.
            String value = param.getValue() == null ? "" : param.getValue();
            // URLEncoder writes a space as '+'. The map's iteration order decides the field order.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        // The output flag and the POST method are set before getOutputStream opens the body.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    private static void writeFile(HttpURLConnection connection, File file) throws IOException {
        String head = "--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        // The closing boundary ends with "--", which marks that no further part follows.
        String tail = "\r\n--" + BOUNDARY + "--\r\n";
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = connection.getOutputStream();
        out.write(head.getBytes(StandardCharsets.UTF_8));
        // The whole file is read into memory first, and readAll closes the file stream.
        out.write(readAll(new FileInputStream(file)));
        out.write(tail.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /** Reads the stream to its end and closes it. */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. Only the n bytes actually read are copied
            // each time.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
