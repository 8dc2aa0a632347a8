/*
 * Keeps just the resultStatus entry of a payment result map; a null map leaves it null, and
 * getResultStatus then returns null.
 */
package com.talrevio.framework.pay;

import java.util.Map;

/**
 * Alipay's result map; resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
