/*
 * Six ways an area can be filled, from solid black or white to user-defined or current.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

public enum FillPattern {
    SOLID_BLACK,
    SOLID_WHITE,
    SHADING,
    CROSS_HATCH,
    USER_DEFINED,
    CURRENT;
}
