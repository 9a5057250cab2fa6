/*
 * Holds one parsed path command: its index from PathDataParser's commandIndex and its numbers in
 * reading order. commandType defaults to 19, the index for an unknown letter.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/**
 * A single SVG path segment (command + numeric values).
 */
public class PathSegment
{
    public int commandType = 19;
    public List<Float> values = new List<Float>();
    public Dictionary<Integer, Float> indexedValues = new Dictionary<Integer, Float>();

    public PathSegment(int commandType, float... values)
    {
        this.commandType = commandType;
        this.values = new List<Float>(ArrayHelper2.asList(ArrayHelper2.box(values)));
    }

    /**
     * True for the uppercase commands; Z/z, which share index 2, and the unknown index 19 report
     * false with the lowercase ones.
     */
    public final boolean isAbsolute()
    {
        switch (commandType)
        {
            case 0: // M
            case 7: // V
            case 9: // C
            case 11: // S
            case 13: // Q
            case 3: // L
            case 5: // H
            case 15: // T
            case 17: // A
                return true;
            default:
                return false;
        }
    }
}
