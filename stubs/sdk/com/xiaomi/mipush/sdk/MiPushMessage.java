// Stand-in for the Xiaomi push SDK (not served by any registry): written from the app's calls only.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A pushed message: the topic or alias it was sent to and its extra key/values (e.g. "url").
 */
public class MiPushMessage implements Serializable {

    /**
     * No setters here, so these stay null; real messages carry them.
     */
    private String topic;
    private String alias;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public MiPushMessage setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        return this;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", alias=" + alias + ", extra=" + extra + "}";
    }
}
