/*
 * Receives a discount check's verdict through one of two calls.
 */
package com.zalrilin.qile.listener;

public interface PreventDiscountListener {

    void allow();

    void prevent();
}
