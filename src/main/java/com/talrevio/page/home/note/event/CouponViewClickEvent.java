/*
 * Event posted when the coupon badge is tapped, carrying a flag set at construction.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;

public class CouponViewClickEvent extends NEvent {
    public boolean isCommentFlag = false;

    public CouponViewClickEvent(boolean isCommentFlag){
        this.isCommentFlag = isCommentFlag;
    }
}
