/*
 * Holds one process-wide Locale override; getCulture returns it when set and the JVM default
 * otherwise, and clearCulture restores that fallback.
 */
package com.belvovio.parser.internal.barcode.core;

public class CultureContext {
    private static  java.util.Locale culture = null;

    public static void setCulture(java.util.Locale value) {
        culture = value;
    }

    public static  java.util.Locale getCulture() {
        return (culture != null) ? culture : java.util.Locale.getDefault();
    }
    
    public static void clearCulture() {
        culture = null;
    }
}
