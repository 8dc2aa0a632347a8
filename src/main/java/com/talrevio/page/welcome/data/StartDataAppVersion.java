/*
 * Groups the app version fields nested inside StartData: content text, MD5 value, update type,
 * URL, version and OS type.
 */
package com.talrevio.page.welcome.data;

import com.talrevio.component.BaseComponent;

public class StartDataAppVersion extends BaseComponent {
    public String content;
    public String md5 ;
    public String updatetype ;
    public String url ;
    public String version;
    public String ostype;
}
