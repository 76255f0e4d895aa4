/*
 * One purchase's user, item, transaction id, item type and amount, the same values postPurchase
 * sends as form fields. They are set once, in the constructor.
 */
package com.tornevo.core.model;

public class PurchaseModel {
    private final int userId;
    private final int itemId;
    private final String transactionId;
    private final int itemType;
    private final String amount;

    public PurchaseModel(int userId, int itemId, String transactionId, int itemType, String amount) {
        this.userId = userId;
        this.itemId = itemId;
        this.transactionId = transactionId;
        this.itemType = itemType;
        this.amount = amount;
    }
}
