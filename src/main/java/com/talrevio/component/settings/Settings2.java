/*
 * Holds one shared, mutable static string, empty at start.
 */
package com.talrevio.component.settings;

public class Settings2 {

    public static String content = "";

}
