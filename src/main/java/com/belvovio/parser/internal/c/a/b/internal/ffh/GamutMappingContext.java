package com.belvovio.parser.internal.c.a.b.internal.ffh;

/**
 * Defines data and methods used for out-of-gamut color mapping.
 *
 */
public interface GamutMappingContext
{
    /**
     * Determines if the specified color is inside the gamut.
     *
     * @param color The color to check.
     * @return <b>true</b> if the color is in the gamut.
     */
    boolean isInGamut(float[] color);

    /**
     * Clip out-of-gamut color for drawing on the specified color space.
     *
     * @param color The color to clip.
     * @param gamutTask An instance of a gamut task to check if the specified
     * color is in the gamut.
     */
    void clipToGamut(float[] color, GamutTask gamutTask);

    /**
     * Calculates the loci position on the color system with the same hue as it.
     *
     * @param targetLightness The out-of-gamut lightness.
     * @param a The out-of-gamut a color coordinate.
     * @return The loci position.
     */
    float solveCoordinate(float targetLightness, float a);

    /**
     * Calculates the maximum chroma of the gamut at the specified hue.
     *
     * @param hue The hue to calculate.
     * @return The maximum chroma at the hue.
     */
    float getMaxChroma(float hue);

    /**
     * Gets a gamut's minimum value of the lightness.
     *
     * @return The minimum value of the lightness.
     */
    float getMinLightness();

    /**
     * Gets a gamut's maximum value of the lightness.
     *
     * @return The maximum value of the lightness.
     */
    float getMaxLightness();

    /**
     * Gets an auxiliary parameter - a lower boundary of the color coordinate
     * range.
     *
     * @return The lower boundary of the color coordinate range.
     */
    float getRangeMin();

    /**
     * Gets an auxiliary parameter - an upper boundary of the color coordinate
     * range.
     *
     * @return The upper boundary of the color coordinate range.
     */
    float getRangeMax();
}
