/*
 * Sends the backend requests over HttpURLConnection and returns each response body as a UTF-8
 * string. Both request methods get their connection from open, which sets the timeouts, and end in
 * read, which drains the body and disconnects. getParamUrl builds the GET URL beforehand. Error
 * statuses do not throw: their body comes back like any other, so callers must judge the text.
 */
package com.zenrania.educationapp.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP for the backend calls: GET with a query string, POST with an HttpEntity body.
 */
public class WebUtil {
    /**
     * The 30 000 ms limit is used for connecting and again for reading, so a stalled server fails
     * a call with a SocketTimeoutException.
     */
    private static final int TIMEOUT = 30000;

    /**
     * @return the url with the parameters appended as an encoded query string; a null value is sent empty
     */
    public static String getParamUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String sendGetRequest(String url) throws Exception {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("GET");
        return read(connection);
    }

    /**
     * @param contentType the body's type, or null for the entity's own type
     * @param entity      the body, or null for an empty one
     */
    public static String sendPostRequest(String url, String contentType, HttpEntity entity) throws Exception {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // An explicit contentType wins over the entity's own. With neither, no Content-Type header
        // is sent.
        Header entityType = entity == null ? null : entity.getContentType();
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        } else if (entityType != null) {
            connection.setRequestProperty("Content-Type", entityType.getValue());
        }
        // The output stream is opened and closed even for a null entity, so the POST goes out with
        // an empty body before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            if (entity != null) {
                entity.writeTo(out);
            }
        }
        return read(connection);
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Codes of 400 and above are read from the error stream, which may be null. The loop's
        // null check then yields an empty string.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
