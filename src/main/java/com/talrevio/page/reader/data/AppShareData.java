/*
 * Plain public-field holder for app share titles, descriptions, link, logo path and code.
 */
package com.talrevio.page.reader.data;

public class AppShareData {
    public String hytitle;
    public String hydes;
    public String url;
    public String pyqdes;
    public String logopath;
    public String code;
}
