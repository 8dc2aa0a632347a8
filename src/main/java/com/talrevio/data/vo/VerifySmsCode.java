/*
 * Extends BaseVo with one data field holding a VerifySmsCodeData.
 */
package com.talrevio.data.vo;

public class VerifySmsCode extends BaseVo {
    private VerifySmsCodeData data;

    public VerifySmsCodeData getData() {
        return data;
    }

    public void setData(VerifySmsCodeData data) {
        this.data = data;
    }
}
