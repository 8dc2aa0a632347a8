/*
 * Event type with no data, identified only by its class.
 */
package com.talrevio.page;

import com.talrevio.framework.NEvent;

public class Mark extends NEvent {
	public Mark(){
		
	}
}
