/*
 * Enumerates interpolation modes as plain ints and registers each one by name through
 * Enum.register when the class initializes. The modes are single choices, not bits, so the class
 * uses SimpleEnum.
 */
package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * interpolation modes
 */
final class InterpolationMode extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Default mode
     */
    public static final int DEFAULT = 0; // Default
    /**
     * Low quality mode
     */
    public static final int LOW = 1; // Low
    /**
     * High quality mode
     */
    public static final int HIGH = 2; // High
    /**
     * Bilinear interpolation
     */
    public static final int BILINEAR = 3; // Bilinear
    /**
     * Bicubic interpolation
     */
    public static final int BICUBIC = 4; // Bicubic
    /**
     * Point sampling
     */
    public static final int NEAREST_NEIGHBOR = 5; // NearestNeighbor
    /**
     * High quality bilinear interpolation
     */
    public static final int HIGH_QUALITY_BILINEAR = 6; // HighQualityBilinear
    /**
     * High quality bicubic interpolation
     */
    public static final int HIGH_QUALITY_BICUBIC = 7; // HighQualityBicubic

    /**
     * Invalid interpolation mode
     */
    public static final int INVALID = -1; // InterpolationModeInvalid

    static {
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private InterpolationMode() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(InterpolationMode.class, Integer.class);

            // Valid modes run from 0 to 7 with no gaps. They overlap as bits (BILINEAR, 3, equals
            // LOW | HIGH), so two modes cannot be combined into one value.
            this.addConstant("Default", DEFAULT);
            this.addConstant("Low", LOW);
            this.addConstant("High", HIGH);
            this.addConstant("Bilinear", BILINEAR);
            this.addConstant("Bicubic", BICUBIC);
            this.addConstant("NearestNeighbor", NEAREST_NEIGHBOR);
            this.addConstant("HighQualityBilinear", HIGH_QUALITY_BILINEAR);
            this.addConstant("HighQualityBicubic", HIGH_QUALITY_BICUBIC);
            // INVALID, -1, sits outside the 0 to 7 range. It is registered alongside the real
            // modes, so it is a named value of this enum rather than an absent one.
            this.addConstant("Invalid", INVALID);
        }
    }
}
