/*
 * Request named updateHuaweiAppToken that carries a Huawei push token as hwtoken; the setter
 * returns this so calls can chain.
 */
package com.talrevio.component.receiver;

import com.talrevio.services.request.ApiRequest;

/**
 * 上传华为appToken的api
 */
public class UpdateHuaweiTokenApi extends ApiRequest {

    public UpdateHuaweiTokenApi() {
        apiName="updateHuaweiAppToken";
    }

    public UpdateHuaweiTokenApi setHuaWeiToken(String token){
        setParams("hwtoken",token);

        return this;
    }
}
