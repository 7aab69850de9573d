/*
 * Sends one request with HttpURLConnection and returns the whole response body as a UTF-8 string.
 * httpGET reuses httpPost with no body. The context passed to the constructor is not kept.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class HttpManager {

    public HttpManager(Context context) {
    }

    public String httpGET(String url) {
        return httpPost(url, null, null);
    }

    // param 为 null 时是 GET; 请求失败返回 ""
    public String httpPost(String url, String param, String type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (param != null) {
                connection.setDoOutput(true);
                // type fills the media subtype, e.g. "json" gives application/json;charset=utf-8.
                connection.setRequestProperty("Content-Type", "application/" + type + ";charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(param.getBytes(StandardCharsets.UTF_8));
                }
            }
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // body; an empty body gives "".
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            LogUtil.i("HttpManager", "请求失败 " + url + " : " + e);
            return "";
        }
    }
}
