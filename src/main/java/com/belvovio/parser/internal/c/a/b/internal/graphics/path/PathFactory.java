/*
 * Chooses a builder by cap style. It returns DirectPathBuilder when both the start and end styles
 * pass isSupportedStyle, and otherwise FilterParams, which keeps the collecting behaviour of
 * AbstractPathBuilder.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics.path;

public class PathFactory {
    public static PathBuilder create(float width, com.belvovio.parser.internal.engine.shared.core.internal.geometry.WorkerRange drawTarget, int startStyle, int endStyle, int joinStyle) {
        if (isSupported(startStyle, endStyle))
            return new DirectPathBuilder(width, drawTarget,startStyle,endStyle, joinStyle);
        return new FilterParams(width, drawTarget,startStyle,endStyle, joinStyle);
    }

    public static boolean isSupported(int startStyle, int endStyle) {
        // Both ends must qualify; one unsupported style sends the whole path to FilterParams.
        return isSupportedStyle(startStyle) && isSupportedStyle(endStyle);
    }

    // styles that DirectPathBuilder can draw
    public static boolean isSupportedStyle(int endStyle) {
        return endStyle == 16 || endStyle == 0 || endStyle == 1 || endStyle == 2 || endStyle == 3;
    }
}
