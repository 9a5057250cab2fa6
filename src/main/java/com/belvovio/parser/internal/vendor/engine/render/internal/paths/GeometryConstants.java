package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

/**
 * Defines the epsilon and limit constants for geometry calculations
 */
public class GeometryConstants {
    /**
     * These are fixed tolerances: 1e-6 and 1e-5.
     */
    public static final float SMALL_EPSILON = 0.000001f;
    public static final float EPSILON = 0.00001f;
    /**
     * Fixed limit of 1e5.
     */
    public static final float LARGE_LIMIT = 100000;
}
