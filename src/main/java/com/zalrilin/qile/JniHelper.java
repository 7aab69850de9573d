/*
 * Shares one static int field that callers assign and read directly.
 */
package com.zalrilin.qile;

public class JniHelper {

    // 游戏引擎写入的运行资源版本
    public static int static_runningVersion;
}
