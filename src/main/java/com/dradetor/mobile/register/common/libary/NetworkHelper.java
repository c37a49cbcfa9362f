/*
 * Sends HTTP requests and returns their result as a TaskReturn. get and post encode the parameters
 * the same way and share the same connection setup. A 15 second timeout applies to both connecting
 * and reading. read collects the code and the body, then disconnects. Any IOException, including
 * timeouts, becomes code -1.
 */
package com.dradetor.mobile.register.common.libary;

import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls: get (params as a query) and post (params as a UTF-8 form). Call them off the
 * main thread. They never throw: a failed request returns code -1 with the error's message.
 */
public class NetworkHelper {

    public static TaskReturn get(TaskParams taskParams) {
        try {
            String urlString = taskParams.getUrlString();
            String query = encode(taskParams.getParams());
            if (query.length() > 0) {
                urlString += (urlString.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = open(urlString);
            return read(connection);
        } catch (IOException e) {
            return new TaskReturn(-1, e.toString());
        }
    }

    public static TaskReturn post(TaskParams taskParams) {
        try {
            // Encoding happens before connecting, so a parameter that cannot be encoded fails
            // without opening a connection.
            byte[] body = encode(taskParams.getParams()).getBytes("UTF-8");
            HttpURLConnection connection = open(taskParams.getUrlString());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return read(connection);
        } catch (IOException e) {
            return new TaskReturn(-1, e.toString());
        }
    }

    private static HttpURLConnection open(String urlString) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        // Each of connect and read may wait up to 15 seconds, so a slow server can keep the worker
        // thread for about 30 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    /**
     * Reads the code and the whole body as UTF-8 (the error body for codes of 400 and up).
     */
    private static TaskReturn read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // For codes of 400 and up getInputStream would throw, so the error stream is read to
            // keep the server's message.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getErrorStream can return null when there is no error body; the body is then "".
            if (in != null) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                in.close();
            }
            return new TaskReturn(code, body.toString("UTF-8"));
        } finally {
            // Runs on success and on failure, so each call frees its connection.
            connection.disconnect();
        }
    }

    private static String encode(HashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes between entries only: {a:"1", b:"x y"} gives "a=1&b=x+y".
                // HashMap order is not fixed, so the order of pairs can vary.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
