/*
 * Marker event with no fields of its own, so only its type carries meaning.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;

public class NotifyDataSetChangedEvent extends NEvent {

}
