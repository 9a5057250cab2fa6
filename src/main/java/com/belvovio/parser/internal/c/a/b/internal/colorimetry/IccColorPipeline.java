/*
 * Derives a reference point from an ICC profile and turns it into a per-channel scale and offset.
 * getWhitePoint first rejects absolute colorimetric intent and link or abstract profiles. When
 * settings are inverse, or the profile lacks a 'B2A0' tag or a gray, RGB or CMYK color space,
 * computeAbsolute maps a fixed device color through the profile. Otherwise computeSampled samples
 * a round-trip transform along the L axis and fits a quadratic to find where output lightness
 * reaches zero. toPcs and fromPcs move Lab values in and out of the profile's PCS encoding around
 * each transform. convert recomputes that point on every call and writes the derived scale into
 * color and the offset into temp.
 */
package com.belvovio.parser.internal.c.a.b.internal.colorimetry;

import com.belvovio.parser.internal.vendor.imaging.graphics.internal.colors.ColorTransform;
import com.belvovio.parser.internal.c.a.b.internal.colorimetry2.ColorTransform2;
import com.belvovio.parser.internal.vendor.imaging.graphics.internal.colorimetry2.IccTransform;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.InvalidDataException2;
import com.belvovio.parser.internal.c.a.b.internal.icc.IccProfile;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.colorimetry2.ColorMath;

public class IccColorPipeline implements ColorPipeline {

    /**
     * Source of the header fields (device class, color space, PCS) and tags that select every
     * branch below; never null after construction.
     */
    private final IccProfile profile;
    /**
     * Supplies the direction (isInverse), the rendering intent and the white point used for each
     * Lab/XYZ conversion; never null after construction.
     */
    private final ColorTransform settings;
    // constants for D50 illuminant white point
    private static final float WHITE_X = 0.9642f;
    private static final float WHITE_Y = 1.0f;
    private static final float WHITE_Z = 0.8249f;
    private static final float COEFF_A = 0.00336f;
    private static final float COEFF_B = 0.0034731f;
    private static final float COEFF_C = 0.00287f;

    /**
     * Both fields are assigned before the null checks, but a null argument still ends construction
     * with ArgumentNullException2, so no instance with a null field is returned.
     */
    public IccColorPipeline(IccProfile profile, ColorTransform settings) {

        this.profile = profile;
        this.settings = settings;

        if (this.profile == null) {
            throw new ArgumentNullException2("profile");
        }

        if (this.settings == null) {
            throw new ArgumentNullException2("form");
        }
    }

    /**
     * Ignores the incoming contents of color and temp and overwrites indices 0 to 2 of each, so
     * both need length at least 3. The Y component of the computed point sets one scale s for all
     * three channels. For example, Y = 0 with forward settings gives s ≈ 1.00349, and temp becomes
     * the D50 white times (1 - s), about -0.00336, -0.00349 and -0.00287, before encodeArray. With
     * inverse settings and Y = 1 the division yields infinity.
     */
    public final void convert(float[] color, float[] temp) {
        // Nothing is cached, so each convert call repeats the profile transforms and can throw the
        // same NotSupportedException2 or InvalidDataException2 as getWhitePoint.
        float[] whitePoint = getWhitePoint();
        if (this.settings.isInverse()) {
            color[0] = (float) (0.9965268999803811 / (1.0 - whitePoint[1]));
        } else {
            color[0] = (float) ((1.0 - whitePoint[1]) / 0.9965268999803811);
        }

        color[1] = color[0];
        color[2] = color[0];

        temp[0] = (float) ((WHITE_X) * (1.0 - color[0]));
        temp[1] = (float) ((WHITE_Y) * (1.0 - color[1]));
        temp[2] = (float) ((WHITE_Z) * (1.0 - color[2]));
        ColorTransform2.encodeArray(temp);
    }

    /**
     * The checks run before any transform is built, so unsupported intents or classes fail at
     * once. The fresh 3-element array filled by computeColor ends as the output of labToXyzWhite
     * on every path that returns.
     */
    public final float[] getWhitePoint() {
        // 3: absolute colorimetric intent
        if (this.settings.getRenderingIntent() == 3) {
            throw new NotSupportedException2("Black point compensation not supported for absolute colorimetric");
        }

        // abstract, devicelink profiles
        if (this.profile.getHeader().deviceClass == 0x6c696e6b || this.profile.getHeader().deviceClass == 0x61627374) {
            throw new NotSupportedException2("The LinkClass and AbstractClass profile classes are not supported");
        }

        final float[] color = new float[3];
        computeColor(color);
        return color;
    }

    /**
     * Converts a Lab color to the encoding of the profile's PCS (Lab or XYZ).
     */
    private void toPcs(float[] color) {
        // A PCS signature other than these two matches no case and leaves the array unchanged.
        switch ((int) this.profile.getHeader().pcs) {
            case 0x58595A20: // 'XYZ '
                ColorTransform2.labToXyzWhite(color, this.settings.getWhitePoint());
                ColorTransform2.encodeArray(color);
                break;
            case 0x4C616220: // 'Lab '
                ColorTransform2.packLab(color);
                break;
        }
    }

    /**
     * Converts a color encoded in the profile's PCS back to Lab.
     */
    private void fromPcs(float[] color) {
        // As in toPcs, an unrecognized PCS leaves the values as the transform produced them.
        switch ((int) this.profile.getHeader().pcs) {
            case 0x58595A20: // 'XYZ '
                ColorTransform2.decodeArray(color);
                ColorTransform2.xyzToLabWhite(color, this.settings.getWhitePoint());
                break;
            case 0x4C616220: // 'Lab '
                ColorTransform2.unpackLab(color);
                break;
        }
    }

    // Sum over the first size samples of colors^exp1 * values^exp2
    private float computeMoment(float[] colors, float[] values, int size, int exp1, int exp2) {
        float result = 0;
        // A zero exponent drops that factor entirely (x^0 taken as 1), so no pow call is made for
        // it. For example, colors {1,2} and values {3,4} with exponents 1 and 1 give 1*3 + 2*4 =
        // 11.
        if (exp1 != 0 && exp2 != 0) {
            for (int i = 0; i < size; ++i) {
                result += (float) (MathUtil.pow(colors[i], exp1)
                        * MathUtil.pow(values[i], exp2));
            }

        } else {
            if (exp1 != 0) {
                for (int i = 0; i < size; ++i) {
                    result += (float) MathUtil.pow(colors[i], exp1);
                }

            } else {
                if (exp2 != 0) {
                    for (int i = 0; i < size; ++i) {
                        result += (float) MathUtil.pow(values[i], exp2);
                    }

                } else {
                    // With both exponents zero, the sum of 1 over size samples is just the count.
                    result = (float) size;
                }
            }
        }

        return result;
    }

    // Least-squares fit of a quadratic to the samples; returns the root of the fitted curve
    private float solveBlackPoint(float[] colors, float[] values, int size) {
        float result = 0;
        // Fewer than four samples skip the fit and return 0, which computeSampled then uses as the
        // lightness.
        if (size > 3) {
            // The normal equations use indices 1 to 3 of a 4x4 array, and row and column 0 stay
            // zero. Entry [i][j] holds the sum of x^(i+j-2), so [1][1] is the sample count and
            // [3][3] the sum of x^4.
            double[][] matrix = new double[4][4];
            matrix[1][1] = size;
            matrix[1][2] = computeMoment(colors, values, size, 1, 0);
            matrix[1][3] = computeMoment(colors, values, size, 2, 0);
            matrix[2][1] = computeMoment(colors, values, size, 1, 0);
            matrix[2][2] = computeMoment(colors, values, size, 2, 0);
            matrix[2][3] = computeMoment(colors, values, size, 3, 0);
            matrix[3][1] = computeMoment(colors, values, size, 2, 0);
            matrix[3][2] = computeMoment(colors, values, size, 3, 0);
            matrix[3][3] = computeMoment(colors, values, size, 4, 0);

            double[][] m = ColorMath.invertMatrix(matrix);
            // Right-hand side: the sums of y, x*y and x^2*y over the samples.
            double[] temp = {computeMoment(colors, values, size, 0, 1),
                    computeMoment(colors, values, size, 1, 1),
                    computeMoment(colors, values, size, 2, 1)};
            // The inverse times the right-hand side gives the coefficients of y = a + b*x + c*x^2,
            // with a as the constant term.
            double a = m[1][1] * temp[0] + m[1][2] * temp[1] + m[1][3] * temp[2];
            double b = m[2][1] * temp[0] + m[2][2] * temp[1] + m[2][3] * temp[2];
            double c = m[3][1] * temp[0] + m[3][2] * temp[1] + m[3][3] * temp[2];
            // This is the '+' root of c*x^2 + b*x + a = 0, the luminance at which the fitted curve
            // reaches zero.
            // A zero quadratic coefficient falls back to the linear root; with no real root the
            // result stays 0.
            double d = b * b - 4 * c * a;
            // Example of the linear fallback: c = 0, b = 2, a = -10 gives -(-10)/2 = 5.
            if (c == 0) {
                if (b != 0) {
                    result = (float) (-a / b);
                }
            } else if (d >= 0) {
                result = (float) ((-1 * b + MathUtil.sqrt(d)) / (2 * c));
            }
        }

        return result;
    }

    /**
     * Builds a fresh single-profile transform on each call, so nothing carries over between the
     * two transforms in computeAbsolute. src is read and dest is written.
     */
    private void applyProfileTransform(float[] dest, float[] src, boolean inverse, int intent, long signature) {
        final IccTransform transform = new IccTransform(inverse, signature, 0x3F3F3F3FL);
        transform.addProfile(this.profile, intent, false, false);
        transform.apply(src, dest);
    }

    private void computeAbsolute(float[] colors) {
        // This 16-element default survives only when the color space matches none of the cases
        // below, and then an all-zero array goes to the transform.
        float[] temp = new float[16];
        // CMYK output (printer) profile
        if (this.profile.getHeader().colorSpace == 0x434D594B
                && this.profile.getHeader().deviceClass == 0x70727472) {
            // The direction of the PCS-to-device step depends on whether ColorMath treats the PCS
            // signature as forward.
            boolean inverse = !ColorMath.isForward(this.profile.getHeader().pcs);
            temp = new float[4];
            // The input is discarded: Lab 0, 0, 0 is sent through the printer profile with intent
            // 0. The device CMYK it yields in temp takes the place of the fixed values chosen in
            // the other branch.
            colors[2] = 0;
            colors[1] = 0;
            colors[0] = 0;

            toPcs(colors);
            applyProfileTransform(temp, colors, inverse, 0, this.profile.getHeader().pcs);
        } else {
            switch ((int) this.profile.getHeader().colorSpace) {
                case 0x47524159: { // 'GRAY'
                    temp = new float[1];
                    temp[0] = 0;
                    break;
                }
                case 0x52474220: { // 'RGB '
                    temp = new float[3];
                    temp[0] = 0;
                    temp[1] = 0;
                    temp[2] = 0;
                    break;
                }
                case 0x434D594B: { // 'CMYK'
                    temp = new float[4];
                    // Every channel counted for CMYK is set to 1, and the & 0xFF keeps only the
                    // low byte of the count.
                    int componentCount = ColorMath.getChannelCount(0x434D594BL) & 0xFF;
                    for (int i = 0; i < componentCount; i++) {
                        temp[i] = 1;
                    }

                    break;
                }
            }
        }

        // Second leg: device values go back to the PCS using the settings' intent and the color
        // space's direction, overwriting colors.
        applyProfileTransform(colors, temp, !ColorMath.isForward(this.profile.getHeader().colorSpace), this.settings.getRenderingIntent(),
                this.profile.getHeader().colorSpace);
        fromPcs(colors);

        // For CMYK the chroma is forced to 0, leaving a neutral gray at the measured lightness.
        if (this.profile.getHeader().colorSpace == 0x434D594B) {
            colors[1] = 0;
            colors[2] = 0;
        }

        // Lightness is capped at 50: a measured L of 62 becomes 50, while 12 stays 12.
        colors[0] = MathUtil.min(50, colors[0]);

        ColorTransform2.labToXyzWhite(colors, this.settings.getWhitePoint());
    }

    private void computeSampled(float[] colors) {
        int renderingIntent = this.settings.getRenderingIntent();
        float[] values = new float[3];
        float[] pcs = new float[3];

        // 'B2A0' tag present and a gray, RGB or CMYK color space
        if (this.profile.findTag(0x42324130) != null && (this.profile.getHeader().colorSpace == 0x47524159
                || this.profile.getHeader().colorSpace == 0x52474220
                || this.profile.getHeader().colorSpace == 0x434D594B)) {
            // computeSampled feeds this transform PCS-encoded Lab and decodes its output with
            // fromPcs, so each apply below reports which lightness comes back for a given input
            // lightness.
            final IccTransform transform = createTransform(renderingIntent);
            // wp keeps a = b = 0 for other intents. For relative colorimetric, its a and b come
            // from the computeAbsolute point converted back to Lab, so every probe below uses that
            // chroma.
            float[] wp = new float[]{0, 0, 0};
            // 1: relative colorimetric intent
            if (renderingIntent == 1) {
                computeAbsolute(wp);
                ColorTransform2.xyzToLabWhite(wp, this.settings.getWhitePoint());
            }

            pcs[0] = 0;
            pcs[1] = wp[1];
            pcs[2] = wp[2];
            toPcs(pcs);
            transform.apply(pcs, values);
            fromPcs(values);

            // bpx and bpy are the round-trip lightness for inputs L = 0 and L = 100, and they set
            // the span that later samples are normalized against.
            float bpx = values[0];
            pcs[0] = 100;
            pcs[1] = wp[1];
            pcs[2] = wp[2];
            toPcs(pcs);
            transform.apply(pcs, values);
            fromPcs(values);
            float bpy = values[0];

            boolean firstMethod = false;
            if (renderingIntent == 1) {
                computeAbsolute(wp);
                ColorTransform2.xyzToLabWhite(wp, this.settings.getWhitePoint());
                firstMethod = true;
                // The bound 100 + 0.1 lets sx reach exactly 100, so 101 inputs are checked. With
                // bpx = 2 and bpy = 98 the threshold is 2 + 0.2*96 = 21.2. An output of 25 for
                // input 30 exceeds it and differs by 5 > 4, which abandons this shortcut.
                for (float sx = 0; sx < 100 + 0.1; sx += 1) {
                    pcs[0] = sx;
                    pcs[1] = wp[1];
                    pcs[2] = wp[2];

                    toPcs(pcs);
                    transform.apply(pcs, values);
                    fromPcs(values);
                    float sy = values[0];
                    if (sy > bpx + 0.2 * (bpy - bpx) && MathUtil.abs(sy - sx) > 4) {
                        firstMethod = false;
                        break;
                    }

                }
            }

            // firstMethod is true only for relative colorimetric when no probe deviated, and then
            // the computeAbsolute point itself is returned.
            if (firstMethod) {
                colors[0] = wp[0];
                colors[1] = wp[1];
                colors[2] = wp[2];
                ColorTransform2.labToXyzWhite(colors, this.settings.getWhitePoint());
                return;
            }

            // Index i doubles as input lightness i, giving 101 samples at L = 0 to 100.
            float[] luminanceScale = new float[101];
            float[] sampleValue = new float[101];
            float valueMin = 0.03f;
            float valueMax = 0.25f;
            // Relative colorimetric moves the accepted band of normalized outputs to a wider,
            // higher range.
            if (renderingIntent == 1) {
                valueMin = 0.1f;
                valueMax = 0.5f;
            }

            for (int i = 0; i < luminanceScale.length; i++) {
                luminanceScale[i] = i;
                pcs[0] = luminanceScale[i];
                pcs[1] = wp[1];
                pcs[2] = wp[2];

                toPcs(pcs);
                transform.apply(pcs, values);
                fromPcs(values);

                // Example: with bpx = 2 and bpy = 98, an output of 10 maps to 8/96 ≈ 0.083, inside
                // the default band [0.03, 0.25). If bpy equals bpx the ratios become NaN or
                // infinite, and all of them fail the band test below.
                sampleValue[i] = (values[0] - bpx) / (bpy - bpx);
            }

            int rangeSize = 0;
            // Compacts the in-band pairs to the front in place. rangeSize never exceeds i, so no
            // unread entry is overwritten.
            for (int i = 0; i < sampleValue.length; i++) {
                if (sampleValue[i] >= valueMin && (sampleValue[i] < valueMax)) {
                    luminanceScale[rangeSize] = luminanceScale[i];
                    sampleValue[rangeSize] = sampleValue[i];
                    rangeSize++;
                }
            }

            if (rangeSize == 0) {
                throw new InvalidDataException2("There should be at least one point in range.");
            }

            // One to three in-band points make solveBlackPoint return 0.
            colors[0] = solveBlackPoint(luminanceScale, sampleValue, rangeSize);

            if (colors[0] < 0.0) {
                colors[0] = 0;
            }

            // The chroma from wp is kept, so only the lightness comes from the fit.
            colors[1] = wp[1];
            colors[2] = wp[2];

            ColorTransform2.labToXyzWhite(colors, this.settings.getWhitePoint());
        } else {
            // Profiles without 'B2A0', or with another color space, take the fixed-device-color
            // path instead.
            computeAbsolute(colors);
        }
    }

    private void computeColor(final float[] color) {

        // Inverse settings go straight to computeAbsolute. Otherwise computeSampled decides, and
        // it may end in computeAbsolute itself.
        if (this.settings.isInverse()) {
            computeAbsolute(color);
        } else {
            computeSampled(color);
        }

    }

    private IccTransform createTransform(int intent) {
        // A new transform is built for each computeSampled call and reused for every probe there.
        final IccTransform transform = new IccTransform(false, this.profile.getHeader().pcs,
                0x3F3F3F3FL);
        transform.addProfile(this.profile, intent, false, false);
        // The second stage always uses intent 1, whatever intent was requested.
        transform.addProfile(this.profile, 1,
                false, false);

        return transform;
    }
}
