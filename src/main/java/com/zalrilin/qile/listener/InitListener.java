/*
 * Success callback for platform init; GameActivity starts login from it.
 */
package com.zalrilin.qile.listener;

public interface InitListener {

    void initSuccess();
}
