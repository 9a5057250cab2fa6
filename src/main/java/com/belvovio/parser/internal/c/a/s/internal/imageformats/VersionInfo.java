/*
 * Holds two static flags, both initially false, and returns a fixed version string.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class VersionInfo {
    static boolean evaluation = false;
    static boolean licensed = false;

    public static String getVersion() {
        return "Aspose.Slides for Java 23.3";
    }
}
