/*
 * Holds one color adjustment, an integer type code plus a float parameter, and applies it to the
 * red, green, blue and alpha channels of a RenderContext3. The parameter is clamped when the
 * object is built, using the per-type range in PARAMETER_RANGES; types whose range is {0, 0} take
 * no parameter, so their stored parameter is always 0. apply switches on the type. The cases blend
 * or scale in linear light, complement, invert, grayscale, set, offset or scale alpha, work on
 * hue, saturation or luminance through HSL, set, offset or scale a single channel, or encode and
 * decode gamma. Helper methods take channels as one-element arrays so they can write results back
 * in place.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.GammaCorrection;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

public class ColorOperation implements IColorOperation {
    /**
     * Any int is accepted. PARAMETER_RANGES has 28 rows, for types 0 to 27; a type outside that
     * range gets the range {0, 0}, and apply leaves the context unchanged for it.
     */
    private int operationType;
    private float parameter;

    // Allowed {min, max} of the parameter, indexed by operation type.
    private static final float[][] PARAMETER_RANGES = new float[][]{
            new float[]{0, 1}, new float[]{0, 1}, new float[]{0, 0}, new float[]{0, 0}, new float[]{0, 0}, new float[]{0, 1},
            new float[]{-1, 1}, new float[]{0, 2.1474838E06F}, new float[]{0, 360}, new float[]{-360, 360},
            new float[]{0, 2.1474838E06F}, new float[]{0, 1}, new float[]{-1, 1}, new float[]{0, 2.1474838E06F},
            new float[]{0, 1}, new float[]{-1, 1}, new float[]{0, 2.1474838E06F}, new float[]{0, 1}, new float[]{-1, 1},
            new float[]{0, 2.1474838E06F}, new float[]{0, 1}, new float[]{-1, 1}, new float[]{0, 2.1474838E06F},
            new float[]{0, 1}, new float[]{-1, 1}, new float[]{0, 2.1474838E06F}, new float[]{0, 0}, new float[]{0, 0}
    };

    /**
     * Calls setOperation with a parameter of 0, which is then clamped to the type's range.
     */
    public ColorOperation(int type) {
        setOperation(type, 0.0F);
    }

    public ColorOperation(int type, float parameter) {
        setOperation(type, parameter);
    }

    /**
     * Example: type 9 with 400 is clamped to 360, and type 2 with 0.5 becomes 0 because its range
     * is {0, 0}. A NaN parameter fails both comparisons and is stored unchanged.
     */
    private void setOperation(int type, float parameter) {
        this.operationType = type;

        float parameterMin = 0.0F, parameterMax = 0.0F;
        // getLength(0) is the row count of the table, so this check keeps the lookup inside its
        // bounds.
        if ((this.operationType >= 0) && (this.operationType < ArrayHelper2.wrap(PARAMETER_RANGES, 2).getLength(0))) {
            parameterMin = PARAMETER_RANGES[this.operationType][0];
            parameterMax = PARAMETER_RANGES[this.operationType][1];
        }
        if (parameter < parameterMin) {
            parameter = parameterMin;
        }
        if (parameter > parameterMax) {
            parameter = parameterMax;
        }
        this.parameter = parameter;
    }

    @Override
    public final int getOperationType() {
        return operationType;
    }

    @Override
    public final float getParameter() {
        return parameter;
    }

    final void apply(RenderContext3 context) {
        switch (operationType) {
            // Each channel is moved into linear light, blended toward 1 by the parameter and moved
            // back to sRGB. Example: parameter 0.5 and red 0 give 0 * 0.5 + 0.5 = 0.5 in linear
            // light, which is about 0.735 in sRGB.
            case 0: {
                float f = 1f - parameter;
                context.red = toSrgb(toLinear(context.red) * parameter + f);
                context.green = toSrgb(toLinear(context.green) * parameter + f);
                context.blue = toSrgb(toLinear(context.blue) * parameter + f);
                break;
            }
            // Scales each channel in linear light, so a parameter of 0 gives black and 1 leaves
            // the color unchanged.
            case 1:
                context.red = toSrgb(toLinear(context.red) * parameter);
                context.green = toSrgb(toLinear(context.green) * parameter);
                context.blue = toSrgb(toLinear(context.blue) * parameter);
                break;
            case 2: {
                float[] r = new float[]{context.red};
                float[] g = new float[]{context.green};
                float[] b = new float[]{context.blue};
                complementToMax(r, g, b);
                context.red = r[0];
                context.green = g[0];
                context.blue = b[0];
                break;
            }
            case 3: {
                float[] r = new float[]{context.red};
                float[] g = new float[]{context.green};
                float[] b = new float[]{context.blue};
                invert(r, g, b);
                context.red = r[0];
                context.green = g[0];
                context.blue = b[0];
                break;
            }
            case 4: {
                // A weighted gray: the weights 163, 547 and 54 add up to 764, so white (1, 1, 1)
                // becomes 764/765, about 0.9987.
                float f = (context.red * 163.0F + context.green * 547.0F + context.blue * 54.0F) / 765.0F;
                context.red = f;
                context.green = f;
                context.blue = f;
                break;
            }
            case 5:
                // Replaces alpha outright; the parameter was already clamped to [0, 1].
                context.alpha = this.parameter;
                break;
            case 6:
                // The offset result is clamped, so alpha 0.8 plus 0.5 becomes 1.
                context.alpha = RenderContext3.clamp(context.alpha + this.parameter, 0f, 1f);
                break;
            case 7:
                context.alpha = RenderContext3.clamp(context.alpha * this.parameter, 0f, 1f);
                break;
            case 8: {
                // rgbToHsl writes through the arrays, and r, g and b are then reused to hold hue,
                // saturation and lightness. Here the parameter, from 0 to 360, replaces the hue.
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                context.setHsl(this.parameter, g, b);
                break;
            }
            case 9: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                // Java's % keeps the sign of the dividend. Example: hue 20 plus -50 gives -30 %
                // 360 = -30, and adding 360 gives 330.
                r = (r + parameter) % 360.0f;
                if (r < 0.0f) {
                    r += 360.0f;
                }

                context.setHsl(r, g, b);
                break;
            }
            case 10: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                // Scales the hue, then wraps it into [0, 360) the same way as the hue offset.
                r = (r * this.parameter) % 360.0f;
                if (r < 0.0f) {
                    r += 360.0f;
                }

                context.setHsl(r, g, b);
                break;
            }
            case 11: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                context.setHsl(r, this.parameter, b);
                break;
            }
            case 12: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                // The gray test reads the channels before setHsl changes them: all three must be
                // equal and strictly between 0 and 1.
                boolean gray = (0.0f < context.red) && (context.red < 1.0f) &&
                        (context.red == context.green) && (context.red == context.blue);

                context.setHsl(r, g + parameter, b);

                // For such a gray input with a nonzero offset, blue is forced to 0 after the HSL
                // conversion.
                if (parameter != 0.0f && gray) {
                    context.blue = 0.0f;
                }
                break;
            }

            case 13: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                context.setHsl(r, g * this.parameter, b);
                break;
            }
            case 14: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                // Replaces the lightness with the parameter and keeps hue and saturation.
                context.setHsl(r, g, this.parameter);
                break;
            }
            case 15: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                context.setHsl(r, g, b + parameter);
                break;
            }
            case 16: {
                float r = 0, g = 0, b = 0;
                float[] h = new float[]{r}, s = new float[]{g}, l = new float[]{b};
                ColorFormat.rgbToHsl(context.red, context.green, context.blue, h, s, l);
                r = h[0];
                g = s[0];
                b = l[0];

                context.setHsl(r, g, b * this.parameter);
                break;
            }
            case 17:
                // Replaces red with the parameter, already clamped to [0, 1]; types 20 and 23 do
                // the same for green and blue.
                context.red = this.parameter;
                break;
            case 18:
                // Example: red 0.7 plus 0.5 is clamped to 1.
                context.red = RenderContext3.clamp(context.red + this.parameter, 0.0f, 1.0f);
                break;
            case 19:
                context.red = RenderContext3.clamp(context.red * this.parameter, 0.0f, 1.0f);
                break;
            case 20:
                context.green = this.parameter;
                break;
            case 21:
                context.green = RenderContext3.clamp(context.green + this.parameter, 0.0f, 1.0f);
                break;
            case 22:
                context.green = RenderContext3.clamp(context.green * this.parameter, 0.0f, 1.0f);
                break;
            case 23:
                context.blue = this.parameter;
                break;
            case 24:
                context.blue = RenderContext3.clamp(context.blue + this.parameter, 0.0f, 1.0f);
                break;
            case 25:
                context.blue = RenderContext3.clamp(context.blue * this.parameter, 0.0f, 1.0f);
                break;
            case 26: {
                float[] r = new float[]{context.red};
                float[] g = new float[]{context.green};
                float[] b = new float[]{context.blue};
                // The arrays let GammaCorrection change all three channels in place.
                GammaCorrection.encodeGamma(r, g, b);
                context.red = r[0];
                context.green = g[0];
                context.blue = b[0];
                break;
            }
            case 27: {
                float[] r = new float[]{context.red};
                float[] g = new float[]{context.green};
                float[] b = new float[]{context.blue};
                GammaCorrection.decodeGamma(r, g, b);
                context.red = r[0];
                context.green = g[0];
                context.blue = b[0];
                break;
            }
        }
    }

    /**
     * Subtracts each channel from the largest one. Example: (0.2, 0.5, 0.9) becomes (0.7, 0.4, 0).
     */
    static void complementToMax(float[] refR, float[] refG, float[] refB) {
        float max = MathHelper.max(refR[0], MathHelper.max(refG[0], refB[0]));
        refR[0] = max - refR[0];
        refG[0] = max - refG[0];
        refB[0] = max - refB[0];
    }

    /**
     * Reflects each channel about 1, so 0.25 becomes 0.75.
     */
    static void invert(float[] refR, float[] refG, float[] refB) {
        refR[0] = 1.0F - refR[0];
        refG[0] = 1.0F - refG[0];
        refB[0] = 1.0F - refB[0];
    }

    /**
     * Standard sRGB decoding: a linear segment up to 0.04045, then a 2.4 power curve. Example: 0.5
     * gives about 0.214.
     */
    static float toLinear(float x) {
        if (x <= 0.04045F)
            x = x / 12.92F;
        else
            x = (float) (MathHelper.pow((x + 0.055) / 1.055, 2.4));

        return x;
    }

    /**
     * The inverse of toLinear: a linear segment up to 0.0031308, then a 1/2.4 power curve.
     * Example: 0.214 gives about 0.5.
     */
    static float toSrgb(float x) {
        if (x <= 0.0031308)
            x = x * 12.92F;
        else
            x = (float) (1.055 * MathHelper.pow(x, 1 / 2.4) - 0.055);

        return x;
    }

    @Override
    public boolean equals(Object obj) {
        ColorOperation that = ObjectCasts.castTo(obj, ColorOperation.class);
        if (that == null) {
            // For an object that is not a ColorOperation, this falls back to Object's identity
            // test, which yields false.
            return super.equals(obj);
        }
        // Parameters are compared only for types that take one. Two type 3 operations are always
        // equal, while two type 9 operations must also have the same offset.
        return (getOperationType() == that.getOperationType())
                && ((!hasParameterRange()) || (getParameter() == that.getParameter()));
    }

    @Override
    public int hashCode() {
        throw new NotImplementedException();
    }

    /**
     * Returns true only when the type's min and max differ; types with range {0, 0} and unknown
     * types return false.
     */
    private boolean hasParameterRange() {
        float parameterMin = 0.0F;
        float parameterMax = 0.0F;
        if ((this.operationType >= 0) && (this.operationType < ArrayHelper2.wrap(PARAMETER_RANGES, 2).getLength(0))) {
            parameterMin = PARAMETER_RANGES[this.operationType][0];
            parameterMax = PARAMETER_RANGES[this.operationType][1];
        }

        return parameterMin != parameterMax;
    }

    /**
     * Types 5 to 7 are the cases in apply that set, offset or scale alpha.
     */
    final boolean isClampOperation() {
        return (getOperationType() >= 5) && (getOperationType() <= 7);
    }
}
