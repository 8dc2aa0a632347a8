/*
 * Event built in one step from two string ids and a list position, each kept in a public field.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;

public class ShareClickEvent extends NEvent {

    public String lkid;
    public String bookid;
    public int position;

    public ShareClickEvent(String lkid,String bookid,int position){
        this.lkid = lkid;
        this.bookid = bookid;
        this.position = position;
    }
}
