package com.belvovio.parser.internal.c.a.b.internal.ffh;

/**
 * Defines a method for locating an in-gamut color which has the same hue as the
 * current color.
 *
 */
public interface GamutMapper
{
    /**
     * Compresses an out-of-gamut color to an in-gamut color which has the same hue.
     *
     * @param color The out-of-gamut color to be converted to an in-gamut
     * color.
     * @param gamutTask An in-gamut task to check if specified color is in
     * gamut.
     * @param gamutMappingContext The context of the gamut mapping.
     */
    void mapToGamut(float[] color, GamutTask gamutTask, GamutMappingContext gamutMappingContext);
}
