/*
 * Holds constants and conversions between inches and meters; PIXELS_PER_METER equals 96 DPI
 * divided by 0.0254.
 */
package com.belvovio.parser.internal.imaging;

class UnitConverter {
    public static final double DPI = 96.0;
    public static final double METERS_PER_INCH = 0.0254;
    public static final double PIXELS_PER_METER = 3779.527559055118;

    public static double inchesToMeters(double inch) {
        return inch * METERS_PER_INCH;
    }

    public static double metersToInches(double meter) {
        return meter / METERS_PER_INCH;
    }
}
