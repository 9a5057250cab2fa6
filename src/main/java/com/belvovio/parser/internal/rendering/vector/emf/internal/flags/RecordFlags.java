/*
 * Holds public static int flag values, each a single power of two. pathFlag and extFlag share the
 * value 4096.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.flags;

public class RecordFlags {
    public static int fillFlag = 2;
    public static int strokeFlag = 4;
    public static int textFlag = 16;
    public static int clipFlag = 128;
    public static int stretchFlag = 256;
    public static int maskFlag = 512;
    public static int paletteFlag = 1024;
    public static int alphaFlag = 2048;
    public static int pathFlag = 4096;
    public static int brushFlag = 8192;
    public static int extFlag = 4096;
}
