/*
 * Extends BaseVo with one data field holding a ResetPwdData.
 */
package com.talrevio.data.vo;

public class ResetPwd extends BaseVo {
    private ResetPwdData data;

    public ResetPwdData getData() {
        return data;
    }

    public void setData(ResetPwdData data) {
        this.data = data;
    }
}
