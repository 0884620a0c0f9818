/*
 * Plain holder of one order's transaction id and receipt text, with getters and setters; it has
 * the same fields as SerializableOrder but is not Serializable.
 */
package com.cmcm.game.center.model;

//用于记录每个订单与收据的实体
public class Order {
    /**
     * Transaction ID
     */
    private long transactionId;
    
    /**
     * Receipt transaction-receipt
     */
    private String receipt;

    public String getReceipt() {
        return receipt;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }
}
