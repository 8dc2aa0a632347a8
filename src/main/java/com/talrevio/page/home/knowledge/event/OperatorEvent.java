/*
 * Event holding a list index, an op code string and a success flag that starts false.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;

public class OperatorEvent extends NEvent {

    public int index;
    public boolean success = false;

    public String op;

    /**
     * Maps op "1" and "2" to their fixed labels; any other value, null included, gives an empty
     * string, because the literal is the receiver of equals.
     */
    public String getTipsOp() {
        if ("1".equals(op)) {
            return "点赞";
        } else if ("2".equals(op)) {
            return "收藏";
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "OperatorEvent{" +
                "index=" + index +
                ", success=" + success +
                ", op='" + op + '\'' +
                '}';
    }
}
