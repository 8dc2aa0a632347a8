package com.talrevio.data.vo;

/**
 * Wrapper around the Login payload. data may be null.
 */
public class Login extends BaseVo {

    private LoginData data;

    /**
     * May be null; check it before reading the payload.
     */
    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
