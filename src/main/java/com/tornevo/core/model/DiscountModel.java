/*
 * The server's answer to a coupon: the percentage taken off.
 */
package com.tornevo.core.model;

public class DiscountModel {
    private int percentOff;

    public int getPercentOff() {
        return percentOff;
    }
}
