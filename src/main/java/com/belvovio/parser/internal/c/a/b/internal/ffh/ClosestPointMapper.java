package com.belvovio.parser.internal.c.a.b.internal.ffh;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.ooh.ColorSpaceConverter;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * Defines a method for locating the closest in-gamut point on the color
 * coordinate system which has the same hue as the current color.
 *
 */
class ClosestPointMapper implements GamutMapper
{
    public final void mapToGamut(float[] color, GamutTask gamutTask, GamutMappingContext gamutMappingContext)
    {
        // An in-gamut color is left as it is, and then a null context is allowed.
        if (gamutTask.isInGamut(color)) return;
        if (gamutMappingContext == null) throw new ArgumentNullException2("gamutMappingContext");

        // Convert to Lab to perform mapping on the gamut
        float[] labCoordinates = new float[3];
        // Only the first three components are used, so color must hold at least three entries.
        System.arraycopy(color, 0, labCoordinates, 0, labCoordinates.length);
        
        ColorSpaceConverter.prepare(labCoordinates);
        labCoordinates = ColorSpaceConverter.toLab(labCoordinates);

        float L = labCoordinates[0];
        float a = labCoordinates[1];
        float b = labCoordinates[2];

        // Starts far above any possible distance, so the first sample always replaces it.
        float closestD = 7000F;
        float closestA = 7000F;
        float closestB = 7000F;
        float closestL = 7000F;

        final int N_INTERVALS = 5000;
        // Example: a range of -128 to 128 gives a step of 256 / 5000 = 0.0512 per sample.
        float interval = (gamutMappingContext.getRangeMax() - gamutMappingContext.getRangeMin()) / N_INTERVALS;
        
        // Sample over the coordinate range, keeping b constant
        float newA = gamutMappingContext.getRangeMin();
        // Samples run from getRangeMin up to one step below getRangeMax; the top of the range
        // itself is never tried.
        for (int i = 0; i < N_INTERVALS; i++)
        {
            float newB = gamutMappingContext.solveCoordinate(b, newA);

            // Pythagoras
            float d = (float)MathUtil.sqrt((newA - L) * (newA - L) + (newB - a) * (newB - a));

            // A strict less-than keeps the earliest sample when two distances tie.
            if (d < closestD)
            {
                closestD = d;
                closestA = newA;
                closestB = newB;
            }

            newA += interval;
        }

        // The new coordinates
        labCoordinates[0] = closestA;
        labCoordinates[1] = closestB;
        // The third Lab coordinate stays as converted; only the first two are replaced by the best
        // sample.
        labCoordinates[2] = b;
        labCoordinates = ColorSpaceConverter.fromLab(labCoordinates);

        // Clip the converted color
        ColorSpaceConverter.clip(labCoordinates);

        // Writes the result back into the caller's array, so the mapping works in place.
        System.arraycopy(labCoordinates, 0, color, 0, labCoordinates.length);
    }
}
