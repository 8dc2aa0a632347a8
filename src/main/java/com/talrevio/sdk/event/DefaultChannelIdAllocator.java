/*
 * Issues channel IDs from a counter offset by 0x2000 and returns a fixed broadcast ID of 0x1000.
 */
package com.talrevio.sdk.event;

import com.talrevio.sdk.log.Logger;

public class DefaultChannelIdAllocator implements ChannelIdAllocator {

    private int nextId = 0;

    @Override
    public int generateChannelID() {
        // The check runs before the increment, so the first ID is 0x2001; from the 4096th call on
        // it logs an error but still returns an ID.
        if (nextId++ >= 4095) {
            Logger.e("NChannelIDProvider", "generateChannelID(): channel count too much" + nextId);
        }
        return 0x2000 + nextId;
    }

    @Override
    public int getBroadcastChannelID() {
        return 0X1000;
    }

}
