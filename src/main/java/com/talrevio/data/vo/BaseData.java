package com.talrevio.data.vo;

/**
 * Base of the response payloads: the result code ("0000" on success) and its description.
 */
public class BaseData {

    private String code;
    private String desc;

    /**
     * A string compared as "0000", so leading zeros matter.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
