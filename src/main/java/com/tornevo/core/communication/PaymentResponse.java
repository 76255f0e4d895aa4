/*
 * One reply shape for the purchase, lead, checksum and PayTM calls. Gson fills the fields by name,
 * and any that are absent stay null or 0.
 */
package com.tornevo.core.communication;

/** The server's answer to a purchase, a lead, a PayTM checksum or a PayTM transaction. */
public class PaymentResponse {
    private String status;
    private int orderId;
    private String checksum;

    public String getStatus() {
        return status;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getChecksum() {
        return checksum;
    }
}
