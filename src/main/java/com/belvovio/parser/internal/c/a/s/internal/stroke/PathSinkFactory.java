package com.belvovio.parser.internal.c.a.s.internal.stroke;

import com.belvovio.parser.internal.c.a.s.internal.geometry.PathBuilder;

/**
 * Factory creating PathSink depending on the cap styles
 */
public class PathSinkFactory
{
    public static PathSink create(float thickness, PathBuilder destination, int cap0, int cap1, int style)
    {
        // Simple caps on both ends use the direct sink; any other cap needs the shaped sink.
        if (isValidPair(cap0, cap1))
            return new DirectPathSink(thickness, destination, cap0, cap1, style);
        else
            return new ShapedPathSink(thickness, destination, cap0, cap1, style);
    }

    /**
     * Returns true when both cap styles are simple ones
     * @param startCap style of the starting item
     * @param endCap style of the ending item
     * @return true when both cap styles are simple ones
     */
    public static boolean isValidPair(int startCap, int endCap)
    {
        return isValidType(startCap) && isValidType(endCap);
    }

    public static boolean isValidType(int type)
    {
        // Only these five codes count as simple.
        return type == 16 || type == 0 || type == 1 || type == 2 || type == 3;
    }
}
