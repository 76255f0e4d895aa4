/*
 * Implemented by a series screen's host to buy an item.
 */
package com.tornevo.core.listener;

public interface TestSeriesListener {
    /**
     * Buys an item: mode 0 pays through Razorpay, mode 1 through PayTM.
     */
    void startTransaction(int id, int itemType, String title, String price, int mode);
}
