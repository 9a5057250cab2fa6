/*
 * Maps a font size to a scaled value: scaleFontSize picks a multiplier by size band and passes it
 * to interpolate with a reference value of 0.27 at size 48.
 */
package com.belvovio.parser.internal.drawing5;

class ColorPalette2 {
    // Halves (or doubles) the reference size step by step while dividing (or multiplying) the value
    // by the multiplier, then interpolates linearly within the last step.
    public static float interpolate(float x, float referenceValue, float referenceSize, float multiplier) {
        float y = referenceValue;
        float x1 = referenceSize;

        // When x equals referenceSize, neither branch runs and referenceValue is returned
        // unchanged.
        if (x < x1) {
            float yy = y;
            while (true) {
                y /= multiplier;
                x1 /= 2f;

                if (x1 <= x) {
                    y += (x - x1)*((yy - y)/x1);

                    break;
                }

                yy = y;
            }
        } else if (x > x1) {
            float xx = y;
            float yy = x1;

            while (true) {
                xx = y;
                yy = x1;

                y *= multiplier;
                x1 *= 2f;

                if (x1 >= x) {
                    y = xx + ((x - yy)*((y - xx)/(x1 - yy)));

                    break;
                }
            }
        }

        return y;
    }

    public static float scaleFontSize(float fontSize, float pointMultiplier) {
        // Sizes above 96 match no band below and keep this default.
        float coef = 1.6f;

        if (fontSize < 24) {
            coef = 1.7f;
        } else if ((fontSize >= 24) && (fontSize <= 48)) {
            coef = 1.6f;
        } else if ((fontSize > 48) && (fontSize <= 96)) {
            coef = 1.55f;
        }

        // For size 12 the multiplier is 1.7: interpolate divides 0.27 to about 0.1588 at 24, then
        // to about 0.0934 at 12, where x1 equals x so nothing is added, and that result is
        // multiplied by pointMultiplier.
        return interpolate(fontSize, 27f/100f, 48f, coef)*pointMultiplier;
    }
}
