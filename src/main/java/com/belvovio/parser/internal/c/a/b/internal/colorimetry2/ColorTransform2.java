/*
 * Converts three-component colour values in place between Lab, legacy-encoded Lab and XYZ, using
 * static helpers chained into pipelines such as denormalize, Lab to XYZ, encode and clamp. An
 * instance remembers which space the values are in now and whether that Lab data is
 * legacy-encoded. convert(float[], ColorTransform) moves values from that remembered space into
 * the transform's input space, then records the transform's output space, so successive transforms
 * chain. convert(float[], long) applies the same kind of move toward a target without updating the
 * state. setColorSpace seeds the state; until then the space is the unset signature, which matches
 * neither the XYZ nor the Lab checks.
 */
package com.belvovio.parser.internal.c.a.b.internal.colorimetry2;

import com.belvovio.parser.internal.c.a.b.internal.colors.ColorTransform;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class ColorTransform2 {
    // D50 reference white
    private static float[] d50White = new float[]{0.9642F, 1.0F, 0.8249F};
    /**
     * Together with colorSpace this is the state that convert reads and rewrites; it is set only
     * when the space counts as Lab and the legacy flag was given.
     */
    private boolean legacyLab = false;
    // Color space signatures: 0x4C616220 'Lab ', 0x58595A20 'XYZ ', 0x3F3F3F3F unset
    private long colorSpace = 1061109567L;

    public ColorTransform2() {
        legacyLab = false;
        colorSpace = 1061109567L;
    }

    public final void setColorSpace(long space, boolean legacy) {
        // The legacy flag is dropped for any space that ColorMath.isLab rejects.
        legacyLab = ColorMath.isLab(space) && legacy;
        colorSpace = space;
    }

    public final void convert(float[] values, ColorTransform transform) {
        long inputSpace = transform.getInputColorSpace();
        boolean legacy = transform.usesLegacyEncoding();
        // Only Lab input can be legacy-encoded; a legacy flag on any other input space is ignored
        // here.
        boolean inputLegacyLab = legacy && inputSpace == 1281450528L;
        boolean clampValues = true;
        // Current values are legacy Lab but the input wants something else, so they are rescaled
        // to plain Lab and, for XYZ input, converted on to XYZ.
        if (legacyLab && !inputLegacyLab) {
            legacyLabToLab(values, clampValues);
            if (inputSpace == 1482250784L) {
               convertLabToXyz(values, clampValues);
            }
        } else if (!legacyLab && inputLegacyLab) {
            // The input wants legacy Lab from non-legacy values: XYZ is first made Lab, then the
            // values are rescaled to the legacy encoding whatever the source was.
            if (colorSpace == 1482250784L) {
               convertXyzToLab(values, clampValues);
            }

            labToLegacyLab(values, clampValues);
        } else if (colorSpace != inputSpace) {
            // The legacy flags agree here, so only the XYZ/Lab pair is converted, in either
            // direction; other differing spaces are left as they are.
            if (colorSpace == 1482250784L && inputSpace == 1281450528L) {
               convertXyzToLab(values, clampValues);
            } else if (colorSpace == 1281450528L && inputSpace == 1482250784L) {
               convertLabToXyz(values, clampValues);
            }
        }

        // State moves to the transform's output so the next call starts from there; legacy now
        // follows the transform's flag, again only for Lab.
        colorSpace = transform.getOutputColorSpace();
        legacyLab = legacy && colorSpace == 1281450528L;
    }

    public final void convert(float[] values, long targetSpace) {
        boolean clampValues = true;
        // Legacy Lab is always unwrapped to plain Lab, even when the target is itself Lab; only an
        // XYZ target goes further.
        if (legacyLab) {
            legacyLabToLab(values, clampValues);
            if (targetSpace == 1482250784L) {
               convertLabToXyz(values, clampValues);
            }
        } else if (colorSpace != targetSpace) {
            if (colorSpace == 1482250784L && targetSpace == 1281450528L) {
               convertXyzToLab(values, clampValues);
            } else if (colorSpace == 1281450528L && targetSpace == 1482250784L) {
               convertLabToXyz(values, clampValues);
            }
        }

    }

    /**
     * Expects normalized Lab in values[0..2] and overwrites it with encoded XYZ relative to D50.
     */
    public static void convertLabToXyz(float[] values, boolean clampValues) {
       // Scales normalized Lab back to L 0..100 and a, b -128..127 before the formula is applied.
       denormalizeLab(values);
       labToXyz(values);
       encodeArray(values);
        if (clampValues) {
            ColorMath.clamp(values);
        }

    }

    public static void convertLabToXyz(float[] values, boolean clampValues, float[] white) {
       denormalizeLab(values);
       labToXyz(values, white);
       encodeArray(values);
        if (clampValues) {
            ColorMath.clamp(values);
        }

    }

    public static void convertXyzToLab(float[] values, boolean clampValues) {
        if (clampValues) {
            // The input is clamped before decoding, and the Lab result is clamped again after
            // normalizing.
            ColorMath.clamp(values);
        }

       // Worked example: the D50 white, encoded by multiplying by 32768/65535, decodes back to
       // 0.9642, 1.0, 0.8249, gives L 100, a 0, b 0, and normalizes to 1.0, about 0.502 and about
       // 0.502.
       decodeArray(values);
       xyzToLab(values);
       normalizeLab(values);
        if (clampValues) {
            ColorMath.clamp(values);
        }

    }

    /**
     * Same pipeline but relative to the given white; a null white falls back to D50 inside
     * xyzToLab.
     */
    public static void convertXyzToLab(float[] values, boolean clampValues, float[] white) {
        if (clampValues) {
            ColorMath.clamp(values);
        }

       decodeArray(values);
       xyzToLab(values, white);
       normalizeLab(values);
        if (clampValues) {
            ColorMath.clamp(values);
        }

    }

    public static void convertLegacyLabToXyz(float[] values, boolean clampValues, float[] white) {
        legacyLabToLab(values, clampValues);
        convertLabToXyz(values, clampValues, white);
    }

    /**
     * Legacy Lab is rescaled to plain Lab first, then follows the ordinary Lab-to-XYZ pipeline.
     */
    public static void convertLegacyLabToXyz(float[] values, boolean clampValues) {
        legacyLabToLab(values, clampValues);
        convertLabToXyz(values, clampValues);
    }

    public static void convertXyzToLegacyLab(float[] values, boolean clampValues, float[] white) {
        convertXyzToLab(values, clampValues, white);
        labToLegacyLab(values, clampValues);
    }

    public static void convertXyzToLegacyLab(float[] values, boolean clampValues) {
        convertXyzToLab(values, clampValues);
        labToLegacyLab(values, clampValues);
    }

    public static void legacyLabToLab(float[] values, boolean clampValues) {
        // Multiplying by 65535/65280 maps 65280/65535 (about 0.99611) to 1.0, stretching the
        // legacy range to the full one; labToLegacyLab applies the reverse factor.
        values[0] = values[0] * 65535.0F / 65280.0F;
        values[1] = values[1] * 65535.0F / 65280.0F;
        values[2] = values[2] * 65535.0F / 65280.0F;
        if (clampValues) {
            ColorMath.clamp(values);
        }

    }

    public static void labToLegacyLab(float[] values, boolean clampValues) {
        values[0] = values[0] * 65280.0F / 65535.0F;
        values[1] = values[1] * 65280.0F / 65535.0F;
        values[2] = values[2] * 65280.0F / 65535.0F;
    }

    public static void normalizeLab(float[] values) {
        values[0] /= 100.0F;
        // a and b are offset by 128 and divided by 255, so -128 maps to 0 and 127 maps to 1;
        // denormalizeLab undoes this.
        values[1] = (values[1] + 128.0F) / 255.0F;
        values[2] = (values[2] + 128.0F) / 255.0F;
    }

    public static void denormalizeLab(float[] values) {
        values[0] *= 100.0F;
        values[1] = values[1] * 255.0F - 128.0F;
        values[2] = values[2] * 255.0F - 128.0F;
    }

    public static float[] labToLch(float[] values) {
        // A new array is returned and the input is left unmodified.
        float[] result = new float[3];
        // Chroma is the length of the (a, b) vector; for example a 3, b 4 gives 5.
        float chroma = (float) MathUtil.sqrt((double)(values[1] * values[1] + values[2] * values[2]));

        // Hue is atan2(b, a) in degrees; if that gives -90 for a 0, b -10, the loop turns it into
        // 270.
        float hue;
        // shift negative angles into the positive range
        for(hue = (float) (MathUtil.atan2((double)values[2], (double)values[1]) * 180.0 / 3.141592653589793); hue < 0.0F; hue += 360.0F) {
            ;
        }

        result[0] = values[0];
        result[1] = chroma;
        result[2] = hue;
        return result;
    }

    public static float[] lchToLab(float[] values) {
        float[] result = new float[3];
        result[0] = values[0];
        // Reverses labToLch: a = C·cos(h) and b = C·sin(h), with h in degrees; C 10, h 270 gives a
        // near 0 and b -10.
        result[1] = (float) ((double)values[1] * MathUtil.cos((double)values[2] * 3.141592653589793 / 180.0));
        result[2] = (float) ((double)values[1] * MathUtil.sin((double)values[2] * 3.141592653589793 / 180.0));
        return result;
    }

    public static float encode(float value) {
        // Scales by 32768/65535, so 1.0 encodes to about 0.50001; decode applies the exact reverse
        // factor.
        return value * 32768.0F / 65535.0F;
    }

    public static float decode(float value) {
        return value * 65535.0F / 32768.0F;
    }

    public static void decodeArray(float[] values) {
        for(int i = 0; i < 3; ++i) {
            values[i] = decode(values[i]);
        }

    }

    public static void encodeArray(float[] values) {
        for(int i = 0; i < 3; ++i) {
            values[i] = encode(values[i]);
        }

    }

    public static void labToXyz(float[] values) {
        float fy = (values[0] + 16.0F) / 116.0F;
        // fy comes from L, and X and Z shift it by a/500 and -b/200; each is inverted and scaled
        // by the white, so L 100, a 0, b 0 returns the white point itself.
        values[0] = inverseLab(fy + values[1] / 500.0F) * d50White[0];
        values[1] = inverseLab(fy) * d50White[1];
        values[2] = inverseLab(fy - values[2] / 200.0F) * d50White[2];
    }

    public static void xyzToLab(float[] values) {
        float fx = forwardLab(values[0] / d50White[0]);
        float fy = forwardLab(values[1] / d50White[1]);
        float fz = forwardLab(values[2] / d50White[2]);
        values[0] = 116.0F * fy - 16.0F;
        values[1] = 500.0F * (fx - fy);
        values[2] = 200.0F * (fy - fz);
    }

    public static void labToXyz(float[] values, float[] white) {
        // A null white falls back to D50, so both overloads behave the same when no white is
        // given.
        if (white == null) {
            white = d50White;
        }

        float fy = (values[0] + 16.0F) / 116.0F;
        values[0] = inverseLab(fy + values[1] / 500.0F) * white[0];
        values[1] = inverseLab(fy) * white[1];
        values[2] = inverseLab(fy - values[2] / 200.0F) * white[2];
    }

    public static void xyzToLab(float[] values, float[] white) {
        if (white == null) {
            white = d50White;
        }

        float fx = forwardLab(values[0] / white[0]);
        float fy = forwardLab(values[1] / white[1]);
        float fz = forwardLab(values[2] / white[2]);
        values[0] = 116.0F * fy - 16.0F;
        values[1] = 500.0F * (fx - fy);
        values[2] = 200.0F * (fy - fz);
    }

    private static float forwardLab(float value) {
        // Takes the cube root above the threshold and uses a straight line below it; the threshold
        // is the cube of inverseLab's threshold, and the slope 7.787 is the reciprocal of
        // inverseLab's 0.1284, so inverseLab undoes each branch.
        return value > 0.008856451679 ? (float) MathUtil.pow((double)value, 0.3333333333333333) : (float)(7.787037037037037 * (double)value + 0.13793103448275862);
    }

    private static float inverseLab(float value) {
        // Cubes values above the threshold; below it, it reverses forwardLab's linear branch.
        return value > 0.20689655172413793 ? value * value * value : (float)(((double)value - 0.13793103448275862) * 0.128418459346);
    }
}
