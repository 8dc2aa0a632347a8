/*
 * Two public static booleans, true and false, that any code can reassign.
 */
package com.talrevio.component.utils;

public class Flags {

    public static boolean enabled = true;

    public static boolean disabled = false;
}
