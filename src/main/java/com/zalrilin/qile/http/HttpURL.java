/*
 * Builds the request URLs once from BASE_URL; reassigning BASE_URL later leaves the others
 * unchanged.
 */
package com.zalrilin.qile.http;

public class HttpURL {

    public static String BASE_URL = "http://localhost:8080";

    // 渠道, 设备id, 用户类型
    public static String PREVENT_DISCOUNT_URL = BASE_URL + "/service/prevent_discount/%s/%s/%s";

    public static String USER_DATA_URL = BASE_URL + "/service/user_data";
}
