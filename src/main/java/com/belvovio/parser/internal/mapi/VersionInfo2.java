/*
 * Builds the product version string by joining StringConstants3.combined and a fixed number with
 * one space.
 */
package com.belvovio.parser.internal.mapi;

/**
 * Holds the product version string.
 */
class VersionInfo2
{
    static boolean initialized = false;

    static boolean enabled = false;

    public static String getProductVersion()
    {
        return StringConstants3.combined + " " + "23.5";
    }
}
