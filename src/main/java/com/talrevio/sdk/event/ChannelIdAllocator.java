/*
 * Supplies channel IDs: one fixed broadcast ID and newly generated per-use IDs.
 */
package com.talrevio.sdk.event;

public interface ChannelIdAllocator {

    int getBroadcastChannelID();

    int generateChannelID();

}
