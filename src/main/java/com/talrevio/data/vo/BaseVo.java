package com.talrevio.data.vo;

/**
 * Base of the response wrappers: the envelope's result code and the api name it answers.
 */
public class BaseVo {

    private String ret;
    private String api;

    /**
     * The envelope's result code, separate from the code of the BaseData payload.
     */
    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
