/*
 * Marker event with no payload; subscribers react to its type alone.
 */
package com.talrevio.event;

import com.talrevio.framework.NEvent;

public class FinishEvent extends NEvent {
}
