package com.talrevio.page.home.mine.data;

/**
 * The signed order string handed to the payment SDK.
 */
public class OrderInfoData {
    /**
     * Passed on unchanged, since any change invalidates the signature.
     */
    public String orderStr;
}
