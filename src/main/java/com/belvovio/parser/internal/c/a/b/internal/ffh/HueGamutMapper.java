package com.belvovio.parser.internal.c.a.b.internal.ffh;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.ooh.ColorSpaceConverter;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * Defines a method for locating an in-gamut color which has the same hue as the
 * current color.
 *
 */
public class HueGamutMapper implements GamutMapper
{
    public final void mapToGamut(float[] color, GamutTask gamutTask, GamutMappingContext gamutMappingContext)
    {
        if (gamutTask.isInGamut(color)) return;
        if (gamutMappingContext == null) throw new ArgumentNullException2("gamutMappingContext");

        // Convert to Lab to perform mapping on the gamut
        float[] labCoordinates = new float[3];
        System.arraycopy(color, 0, labCoordinates, 0, labCoordinates.length);

        ColorSpaceConverter.prepare(labCoordinates);
        labCoordinates = ColorSpaceConverter.toLab(labCoordinates);

        float L = labCoordinates[0];
        float a = labCoordinates[1];
        float b = labCoordinates[2];

        float maxA = gamutMappingContext.getMaxChroma(b);
        // The reference angle in degrees that the search tries to match; later angles are measured
        // from the same maxA origin.
        float H = (float)((MathUtil.atan2(a, maxA - L) * 180) / Math.PI);

        float z = 0.005F;

        float zMinA = -1, zMinL = -1, zMaxA = -1, zMaxL = -1;

        float prevL = maxA;
        float currentL = L;

        float currentA = gamutMappingContext.solveCoordinate(b, currentL);

        // A negative coordinate from solveCoordinate ends mapping and leaves color unchanged.
        if (currentA < 0) return;

        // Bisection: each step moves currentL half the distance to the previous point, toward the
        // side that fixes the angle's sign. The loop only ends once it has found points within z
        // on both sides of H.
        while (true)
        {
            // Calculate the hue at the current point
            double currentH = (float)MathUtil.atan2(currentA, maxA - currentL) * 180.0 / Math.PI;

            // Compare new hue to the Hue we started with
            if ((currentH - H) <= 0)
            {
                // We've gone too small
                if (MathUtil.abs(currentH - H) <= z)
                {
                    zMinA = currentA;
                    zMinL = currentL;

                    // Both bracketing points are known, so the search can stop.
                    if (zMaxA >= 0) break;
                }

                float oldL = currentL;

                // Otherwise work up towards the top
                currentL += (float)(MathUtil.abs(prevL - currentL) / 2.0);

                prevL = oldL;
            }
            else
            {
                // We've gone too big
                if (MathUtil.abs(currentH - H) <= z)
                {
                    zMaxA = currentA;
                    zMaxL = currentL;

                    // Stops only when a point below H was already recorded, since zMinA starts at
                    // -1.
                    if (zMinA >= 0) break;
                }

                float oldL = currentL;

                // Otherwise work down from the bottom
                currentL -= (float)(MathUtil.abs(prevL - currentL) / 2.0);

                prevL = oldL;
            }

            currentA = gamutMappingContext.solveCoordinate(b, currentL);
        }

        // Calculate quantities
        double tm = (maxA - L) / (0.0 - a);
        double Bm = L - tm * a;
        double aI = (zMaxL - zMinL) / (zMaxA - zMinA);
        double bI = zMinL - aI * zMinA;

        double newA = (bI - Bm) / (tm - aI);
        double newL = (tm * newA) + Bm;

        // The new L and a
        labCoordinates[0] = (float)newL;
        labCoordinates[1] = (float)newA;
        labCoordinates[2] = b;
        labCoordinates = ColorSpaceConverter.fromLab(labCoordinates);

        // Clip the converted color
        ColorSpaceConverter.clip(labCoordinates);

        // Writes the clipped result back into the caller's array, so the mapping works in place.
        System.arraycopy(labCoordinates, 0, color, 0, labCoordinates.length);
    }
}
