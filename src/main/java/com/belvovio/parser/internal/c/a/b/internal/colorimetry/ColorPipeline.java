/*
 * Declares a conversion that fills two float arrays and exposes a white point.
 */
package com.belvovio.parser.internal.c.a.b.internal.colorimetry;

public interface ColorPipeline {
    void convert(float[] color, float[] temp);

    float[] getWhitePoint();
}
