package com.talrevio.page.home.mine.holder;

import android.view.View;

/**
 * A book the user can share to earn coupons: shown and opened like a free-zone book.
 */
public class ShareableBookItemHolder extends TokenFreeZoneItemHolder {

    /**
     * Views, layout ids and the click come from TokenFreeZoneItemHolder.
     */
    public ShareableBookItemHolder(View itemView) {
        super(itemView);
    }
}
