package com.cmcm.game.center.model;

import java.io.Serializable;

//用于序列化的对象
public class SerializableOrder implements Serializable {
    
    /**
     * Transaction ID
     */
    private long transactionId;
    
    /**
     * Receipt transaction-receipt
     */
    private String receipt;
    
    /***
     * 获得交易id
     * @return
     */
    public long getTransactionId() {
        // No serialVersionUID is declared, so Java derives one from the class shape. Changing the
        // fields changes it and breaks reading older serialized forms.
        return transactionId;
    }

    /***
     * 设置交易id
     * @param transactionId
     */
    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /***
     * 设置交易收据
     * @param receipt
     */
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /***
     * 获得交易收据
     * @return 
     */
    public String getReceipt() {
        // May be null; OrderDao stores it as-is.
        return receipt;
    }
}
