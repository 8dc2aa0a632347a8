/*
 * Fieldless event that ResonanceBookHolder posts with its position after opening the detail
 * screen.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;

public class ResonanceBookClickEvent extends NEvent {

}
