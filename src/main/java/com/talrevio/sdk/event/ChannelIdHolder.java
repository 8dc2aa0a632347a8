/*
 * Exposes the channel ID that an implementing object is bound to.
 */
package com.talrevio.sdk.event;

public interface ChannelIdHolder {

     int getChannelID();
}
