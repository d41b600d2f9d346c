/*
 * Sends JSON bodies by POST and returns the response text. The four public entry points all call
 * send and behave identically whatever their names suggest. send keeps only the path and query of
 * the caller's URL and prefixes them with the host from the apartment.webhost system property.
 */
package com.gardanex.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 识别请求：POST JSON，返回应答正文。
 * 请求发往设置的主机（系统属性 apartment.webhost，默认本机），调用方URL中的主机只取其路径和参数。
 */
public final class HttpUtil {

    public static String post(String url, String body) {
        return send(url, body);
    }

    public static String postHttps(String url, String body) {
        return send(url, body);
    }

    public static String postSecure(String url, String body) {
        return send(url, body);
    }

    public static String postSsl(String url, String body) {
        return send(url, body);
    }

    /**
     * @return 应答正文，网络失败时为null
     */
    private static String send(String url, String body) {
        HttpURLConnection conn = null;
        try {
            // The property is read on every call, so changing it affects the next request without
            // restarting.
            String host = System.getProperty("apartment.webhost", "http://127.0.0.1:18080");
            // getFile yields the path plus query and drops the scheme, host, port and fragment,
            // e.g. a URL with path /ocr/idcard and query k=1 is sent to host + "/ocr/idcard?k=1";
            // a malformed url throws and ends as null below.
            conn = (HttpURLConnection) new URL(host + new URL(url).getFile()).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // A null body throws here and is turned into a null result by the catch.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Statuses of 400 and above read the error stream, so a server error body comes back
            // as an ordinary string, not null; null appears only when there is no body stream at
            // all.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            try {
                return new String(FileUtil.readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released in every case, after the response has been read.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
