package com.talrevio.data.vo;

/**
 * Wrapper around the Register payload. data may be null.
 */
public class Register extends BaseVo {

    private RegisterData data;

    /**
     * May be null; check it before reading the payload.
     */
    public RegisterData getData() {
        return data;
    }

    public void setData(RegisterData data) {
        this.data = data;
    }
}
