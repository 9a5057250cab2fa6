package com.belvovio.parser.internal.vendor.imaging.engine.internal.xmpdimensions;

/**
 * Defines names for dimension structure.
 */
final class DimensionNames {
    /**
     * Name of structure
     */
    public static final String STRUCTURE_NAME = "stDim";
}
