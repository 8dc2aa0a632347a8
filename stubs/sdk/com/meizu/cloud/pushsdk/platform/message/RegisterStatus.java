// Stand-in for the Meizu push SDK (not served by any registry): written from the app's calls only.
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

/**
 * The answer to a registration: the device's push id.
 */
public class RegisterStatus implements Serializable {

    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
