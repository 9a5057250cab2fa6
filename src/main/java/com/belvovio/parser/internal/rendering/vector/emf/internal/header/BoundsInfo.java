/*
 * A plain holder for a short origin and an int extent, with two byte state constants.
 */
package com.belvovio.parser.internal.rendering.vector.emf.internal.header;

public class BoundsInfo {
    public static byte stateOff = 0;
    public static byte stateOn = 1;

    public short originX;
    public short originY;
    public int extentX;
    public int extentY;
}
