/*
 * Runtime class marker telling InjectorManager to register the object as a bus listener.
 */
package com.talrevio.framework.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectNEvent {
	public enum Channel {
		/**
		 * Chooses where the channel id comes from when the listener is attached and detached.
		 */
		Broadcast, Self, Activity
	}

	Channel channel();
}
