package com.talrevio.framework;

/**
 * Description: event bus event base class
 */
public abstract class NEvent {

}
