/*
 * Applies a 3x3 matrix, optionally followed by an offset, to a three-component point in place.
 * Both the inputs and the results are clamped with IccSignatures.clampUnit.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.clut;

import com.belvovio.parser.internal.imaging.core.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;

public class ColorMatrix {

    private float[] values;

    /**
     * The array is stored rather than copied, so later changes by the caller alter the transform.
     * Its rows are values[0..2], values[3..5] and values[6..8].
     */
    public ColorMatrix(float[] values) {
        if (values.length == 12 || values.length == 9)
            this.values = values;
        else
            throw new ArgumentException("Matrix can have 12 or 9 elements only");
    }

    public final void transformPoints(float[] points) {
        float x = IccSignatures.clampUnit(points[0]);
        float y = IccSignatures.clampUnit(points[1]);
        float z = IccSignatures.clampUnit(points[2]);

        // Row-major product; the identity matrix returns a point such as (0.2, 0.5, 0.9)
        // unchanged.
        float resX = x * values[0] + y * values[1] + z * values[2];
        float resY = x * values[3] + y * values[4] + z * values[5];
        float resZ = x * values[6] + y * values[7] + z * values[8];

        // A 12-element matrix carries an additional offset vector.
        if (values.length == 12) {
            resX += values[9];
            resY += values[10];
            resZ += values[11];
        }

        points[0] = IccSignatures.clampUnit(resX);
        points[1] = IccSignatures.clampUnit(resY);
        points[2] = IccSignatures.clampUnit(resZ);
    }

}
