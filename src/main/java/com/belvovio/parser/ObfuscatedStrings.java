/*
 * Keeps one process-wide instance, which is null until setInstance replaces it, and returns fixed
 * product strings and a fixed byte array.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

class ObfuscatedStrings {
    private static ObfuscatedStrings instance;

    public static void setInstance(ObfuscatedStrings value) {
        instance = value;
    }

    public static ObfuscatedStrings getInstance() {
        return instance;
    }

    /**
     * The version is set once here; its setter is private, so it cannot change afterwards.
     */
    public ObfuscatedStrings() {
        this.setVersion("2024.03.25");
    }

    private String version;

    public final String getVersion() {
        return version;
    }

    private void setVersion(String value) {
        version = value;
    }

    public final String getProduct() {
        return StringExtensions.concat(new String[] { "BelvoVio.Parser for ", "Java" });
    }

    public final String getPlatform() {
        return "Java";
    }

    public final String getFamily() {
        return "BelvoVio.Parser Product Family";
    }

    /**
     * Each call builds a new array, so a caller that changes it does not affect later calls.
     */
    public final byte[] getKeyBytes() {
        return new byte[] { 106, 122, 46, 99, 108, 97, 122, 122 };
    }

}
