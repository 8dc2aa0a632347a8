package com.talrevio.data.vo;

/**
 * Wrapper around the SendSMS payload. data may be null.
 */
public class SendSMS extends BaseVo {

    private SendSMSData data;

    /**
     * May be null; check it before reading the payload.
     */
    public SendSMSData getData() {
        return data;
    }

    public void setData(SendSMSData data) {
        this.data = data;
    }
}
