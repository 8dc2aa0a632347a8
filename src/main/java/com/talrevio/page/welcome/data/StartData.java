/*
 * Holds the start response fields, with the app version details kept in a nested object.
 */
package com.talrevio.page.welcome.data;

import com.talrevio.component.BaseComponent;

public class StartData extends BaseComponent {

    public String firstTxoneid;
    public String leadpic;
    public String locationLK;
    public String updateuserimgip;

    public StartDataAppVersion appVersion;
}
