// Stand-in for the Meizu push SDK (not served by any registry): written from the app's calls only.
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

/**
 * A notification message: title, content and the web URL it opens.
 */
public class MessageV3 implements Serializable {

    private final String title;
    private final String content;
    private final String webUrl;

    public MessageV3(String title, String content, String webUrl) {
        this.title = title;
        this.content = content;
        this.webUrl = webUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
