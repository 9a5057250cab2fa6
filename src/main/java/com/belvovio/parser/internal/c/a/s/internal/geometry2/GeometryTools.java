package com.belvovio.parser.internal.c.a.s.internal.geometry2;

/**
 * Tools
 */
public final class GeometryTools {
}
