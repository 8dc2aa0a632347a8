package com.talrevio.data.vo;

/**
 * Reply to an SMS-code check: the ukey the password reset sends back.
 */
public class VerifySmsCodeData extends BaseData {

    private String ukey;

    /**
     * Sent back unchanged with the password reset that follows the check.
     */
    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }
}
