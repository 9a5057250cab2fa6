/*
 * Four page orientations: portrait, landscape and the reversed form of each.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

public enum PageOrientation {
    PORTRAIT,
    LANDSCAPE,
    REVERSE_PORTRAIT,
    REVERSE_LANDSCAPE;
}
