package com.belvovio.parser.internal.c.a.i;

import com.belvovio.parser.internal.external.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.external.graphics.imaging.internal.icc.DefaultProfileLoader;
import com.belvovio.parser.internal.external.graphics.imaging.internal.color.ColorTransformPipeline;
import com.belvovio.parser.internal.external.graphics.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.external.graphics.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.external.graphics.imaging.system.io.Stream;

import java.io.InputStream;

/// Represents helpful methods for creating 32-bit CMYK colors.
/// <remarks>
/// 32-bit CMYK color is an integer value where each color (cyan, magenta,
/// yellow, black) is represented as a byte (0...255).
/// Cyan is stored in the top 8 bits, magenta is stored in the next 8 bits,
/// yellow is stored in the third 8 bits and black is stored in the bottom 8 bits.
/// </remarks>
public final class CmykColorHelper {
    /**
     * The class only holds static helpers and is never meant to be instantiated.
     */
    private CmykColorHelper() {
    }

    /// Returns an integer value of cyan color component in the specified int value.
    public static int getC(int cmyk) {
        // The mask is needed because the right shift is arithmetic and would otherwise carry the
        // sign bit into the result when cyan is 128 or more.
        return (cmyk >> 24) & 0xFF;
    }

    /// Returns an integer value of magenta color component in the specified int value.
    public static int getM(int cmyk) {
        return (cmyk >> 16) & 0xFF;
    }

    /// Returns an integer value of yellow color component in the specified int value.
    public static int getY(int cmyk) {
        return (cmyk >> 8) & 0xFF;
    }

    /// Returns an integer value of black color component in the specified int value.
    public static int getK(int cmyk) {
        return cmyk & 0xFF;
    }


    /// Create a CMYK int value from color components.
    public static int fromComponents(int cyan, int magenta, int yellow, int black) {
        validateComponent(cyan, "cyan");
        validateComponent(magenta, "magenta");
        validateComponent(yellow, "yellow");
        validateComponent(black, "black");
        // This packs the components as C in bits 24..31, M in 16..23, Y in 8..15 and K in 0..7. It
        // is the layout the get methods and toArgb decode.
        return (cyan << 24) | (magenta << 16) | (yellow << 8) | black;
    }

    private static void validateComponent(int component, String name) {
        // A value passes only if it fits in an unsigned byte (0..255). Negative values and values
        // of 256 or more are rejected with the name of the component.
        if ((component & 0xFF) != component)
            throw new ArgumentOutOfRangeException(name);
    }


    /// Convert an array of 32-bit ARGB colors (<see cref="Color"/> values) to CMYK color representation (as int array where each element is a 32-bit CMYK color).
    public static int[] toCmyk(int[] argb) {
        int[] cmyk = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            // Only the low 24 bits are read, so the alpha byte has no effect on the result.
            int b = argb[i] & 0xFF;
            int g = (argb[i] >> 8) & 0xFF;
            int r = (argb[i] >> 16) & 0xFF;

            // Black is the smallest inverted channel, which is the same as 255 minus the brightest
            // of r, g and b. White (255, 255, 255) gives k = 0, and pure black gives k = 255.
            int k = MathHelper.min(MathHelper.min(255 - b, 255 - g), 255 - r);

            // When k is 255 the color is pure black and 255 - k is zero, so this branch is what
            // prevents a division by zero. In that case cyan, magenta and yellow are left at zero
            // and only the black byte is set.
            if (k < 255) {
                // Every component is in 0..255, so shifting cyan into the top byte can set the
                // sign bit. The packed value is therefore negative whenever cyan is 128 or more.
                // The components are read back with a shift followed by a mask, which still
                // recovers them correctly.
                cmyk[i] = (((255 * ((255 - k) - r) / (255 - k)) << 24)
                        | ((255 * ((255 - k) - g) / (255 - k)) << 16)
                        | ((255 * ((255 - k) - b) / (255 - k)) << 8)
                        | k);
            } else {
                cmyk[i] = k;
            }
        }

        return cmyk;
    }

    /**
     * Convert a range of pixels in an array of 32-bit ARGB colors (<see cref="Color"/> values) to CMYK color representation as a byte array where each pixel is represented by 4 bytes in CMYK format.
     */
    public static byte[] toCmykBytes(int[] argb, int index, int count) {
        // The end of the range is clamped to the array length, so a count that runs past the end
        // converts only the pixels that remain. A negative index, or a count that makes upper
        // smaller than index, is not checked here and fails when the array is sized or read.
        int upper = MathHelper.min(index + count, argb.length);
        // The output holds four bytes per pixel in C, M, Y, K order, with no alpha.
        byte[] cmyk = new byte[(upper - index) * 4];
        int p = 0;
        for (int i = index; i < upper; i++) {
            int b = argb[i] & 0xFF;
            int g = (argb[i] >> 8) & 0xFF;
            int r = (argb[i] >> 16) & 0xFF;

            int k = MathHelper.min(MathHelper.min(255 - b, 255 - g), 255 - r);

            if (k < 255) {
                // Each byte is ((255 - k) - channel) * 255 / (255 - k). Because k is the smallest
                // of the three inverted channels, the numerator is never negative. The result is
                // at most 255, so the narrowing cast keeps the value exactly. For example, r=200,
                // g=100, b=50 gives k=55 and a divisor of 200, so c = 0, m = 100*255/200 = 127 and
                // y = 150*255/200 = 191.
                cmyk[p++] = (byte) (255 * ((255 - k) - r) / (255 - k));
                cmyk[p++] = (byte) (255 * ((255 - k) - g) / (255 - k));
                cmyk[p++] = (byte) (255 * ((255 - k) - b) / (255 - k));
                cmyk[p++] = (byte) k;
            } else {
                cmyk[p++] = 0;
                cmyk[p++] = 0;
                cmyk[p++] = 0;
                cmyk[p++] = (byte) k;
            }
        }

        return cmyk;
    }

    /**
     * Convert a single 32-bit ARGB int value (<see cref="Color"/> value) to CMYK color representation as a 32-bit int value.
     */
    public static int toCmyk(int argb) {
        int b = argb & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int r = (argb >> 16) & 0xFF;

        int k = MathHelper.min(MathHelper.min(255 - b, 255 - g), 255 - r);

        if (k < 255) {
            return (((255 * ((255 - k) - r) / (255 - k)) << 24)
                    | ((255 * ((255 - k) - g) / (255 - k)) << 16)
                    | ((255 * ((255 - k) - b) / (255 - k)) << 8)
                    | k);
        }

        return k;
    }

    /**
     * Convert a single <see cref="Color"/> value to CMYK color representation as a 32-bit int value.
     */
    public static int toCmyk(Color argb) {
        return toCmyk(argb.toArgb());
    }

    /**
     * Convert an array of <see cref="Color"/> values to CMYK color representation (as int array where each element is a 32-bit CMYK color).
     */
    public static int[] toCmyk(Color[] argb) {
        int[] cmyk = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int argbColor = argb[i].toArgb();
            int b = argbColor & 0xFF;
            int g = (argbColor >> 8) & 0xFF;
            int r = (argbColor >> 16) & 0xFF;

            int k = MathHelper.min(MathHelper.min(255 - b, 255 - g), 255 - r);

            if (k < 255) {
                cmyk[i] = (((255 * ((255 - k) - r) / (255 - k)) << 24)
                        | ((255 * ((255 - k) - g) / (255 - k)) << 16)
                        | ((255 * ((255 - k) - b) / (255 - k)) << 8)
                        | k);
            } else {
                cmyk[i] = k;
            }
        }

        return cmyk;
    }


    /// Convert an array of 32-bit CMYK colors to normal 32-bit ARGB <see cref="Color"/> values.
    public static Color[] toArgb(int[] cmyk) {
        Color[] argb = new Color[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            int c = (cmyk[i] >> 24) & 0xFF;
            int m = (cmyk[i] >> 16) & 0xFF;
            int y = (cmyk[i] >> 8) & 0xFF;
            int k = cmyk[i] & 0xFF;

            // Each channel is (255 - ink) * (255 - k) / 255 using integer division, so rounding is
            // always downward. For example, c=0 and k=55 give a red of 255*200/255 = 200. The
            // output is always fully opaque. Because shift binds tighter than OR, each product is
            // placed in its own byte.
            argb[i] = Color.fromArgb(0xFF000000 | ((255 - c) * (255 - k) / 255 << 16) | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255);
        }

        return argb;
    }

    /**
     * Convert a single 32-bit CMYK color to normal 32-bit ARGB <see cref="Color"/> value.
     */
    public static Color toArgb(int cmyk) {
        int c = (cmyk >> 24) & 0xFF;
        int m = (cmyk >> 16) & 0xFF;
        int y = (cmyk >> 8) & 0xFF;
        int k = cmyk & 0xFF;

        return Color.fromArgb(0xFF000000 | ((255 - c) * (255 - k) / 255 << 16) | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255);
    }

    /**
     * Convert an array of 32-bit CMYK colors to normal 32-bit ARGB color values (as int array where each element is a 32-bit ARGB color).
     */
    public static int[] toArgb32(int[] cmyk) {
        int[] argb = new int[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            int c = (cmyk[i] >> 24) & 0xFF;
            int m = (cmyk[i] >> 16) & 0xFF;
            int y = (cmyk[i] >> 8) & 0xFF;
            int k = cmyk[i] & 0xFF;

            // This uses the same formula as toArgb, but returns raw ARGB ints and never creates
            // Color objects.
            argb[i] = 0xFF000000 | ((255 - c) * (255 - k) / 255 << 16) | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255;
        }

        return argb;
    }

    /**
     * Convert an array of 32-bit CMYK colors to normal 32-bit ARGB <see cref="Color"/> values using embedded ICC profiles for color transformations.
     */
    public static Color[] toArgbIcc(int[] cmyk) {
        // Both default profile streams are fetched on every call, so each conversion works from
        // fresh streams.
        return toArgbIcc_internalized(cmyk, DefaultProfileLoader.getCmykProfile().getStream(), DefaultProfileLoader.getRgbProfile().getStream());
    }

    /**
     * Convert an array of 32-bit CMYK colors to normal 32-bit ARGB <see cref="Color"/> values using provided ICC profiles for color transformations.
     */
    public static Color[] toArgbIcc(int[] cmyk, InputStream sourceProfile, InputStream targetProfile) {
        return toArgbIcc_internalized(cmyk,
                Stream.fromJava(sourceProfile),
                Stream.fromJava(targetProfile)
        );
    }

    /**
     * A new transform pipeline is built on every call, and its buffers are reused for each pixel.
     * Each channel is scaled to the 0..1 range before conversion.
     */
    static Color[] toArgbIcc_internalized(int[] cmyk, Stream sourceProfile, Stream targetProfile) {
        ColorTransformPipeline transformer = new ColorTransformPipeline(sourceProfile, targetProfile);
        double[] dest = new double[3];
        double[] cmykBuffer = new double[4];

        Color[] bmData = new Color[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            int color = cmyk[i];
            cmykBuffer[0] = ((color >> 24) & 0xFF) / 255.0;
            cmykBuffer[1] = ((color >> 16) & 0xFF) / 255.0;
            cmykBuffer[2] = ((color >> 8) & 0xFF) / 255.0;
            cmykBuffer[3] = ((color) & 0xFF) / 255.0;
            transformer.convert(cmykBuffer, dest);

            // Each channel is scaled back to 0..255 and narrowed through TypeUtils.toByte, then
            // masked so the sign of the byte cannot spread into the higher bits. Alpha is always
            // set to 255.
            bmData[i] = Color.fromArgb(
                    0xFF000000
                            | ((TypeUtils.toByte(dest[0] * 255) & 0xFF) << 16)
                            | ((TypeUtils.toByte(dest[1] * 255) & 0xFF) << 8)
                            | ((TypeUtils.toByte(dest[2] * 255) & 0xFF))
            );
        }
        return bmData;
    }


    /**
     * Convert a single 32-bit CMYK color to normal 32-bit ARGB <see cref="Color"/> values using embedded ICC profiles for color transformations.
     */
    public static Color toArgbIcc(int cmyk) {
        return toArgbIcc_internalized(cmyk, DefaultProfileLoader.getCmykProfile().getStream(), DefaultProfileLoader.getRgbProfile().getStream());
    }

    /**
     * Convert a single 32-bit CMYK colors to normal 32-bit ARGB <see cref="Color"/> values using provided ICC profiles for color transformations.
     */
    public static Color toArgbIcc(int cmyk, InputStream sourceProfile, InputStream targetProfile) {
        return toArgbIcc_internalized(cmyk,
                Stream.fromJava(sourceProfile),
                Stream.fromJava(targetProfile)
        );
    }

    static Color toArgbIcc_internalized(int cmyk, Stream sourceProfile, Stream targetProfile) {
        ColorTransformPipeline transformer = new ColorTransformPipeline(sourceProfile, targetProfile);
        double[] dest = new double[3];
        double[] cmykBuffer = new double[4];

        cmykBuffer[0] = ((cmyk >> 24) & 0xFF) / 255.0;
        cmykBuffer[1] = ((cmyk >> 16) & 0xFF) / 255.0;
        cmykBuffer[2] = ((cmyk >> 8) & 0xFF) / 255.0;
        cmykBuffer[3] = ((cmyk) & 0xFF) / 255.0;
        transformer.convert(cmykBuffer, dest);

        return Color.fromArgb(
                0xFF000000
                        | ((TypeUtils.toByte(dest[0] * 255) & 0xFF) << 16)
                        | ((TypeUtils.toByte(dest[1] * 255) & 0xFF) << 8)
                        | ((TypeUtils.toByte(dest[2] * 255) & 0xFF))
        );
    }


    /**
     * Convert an array of 32-bit ARGB <see cref="Color"/> values to CMYK values using ICC profiles for color transformations.
     */
    public static int[] toCmykIcc(Color[] pixels, InputStream rgbProfile, InputStream cmykProfile) {
        return toCmykIcc_internalized(pixels, Stream.fromJava(rgbProfile), Stream.fromJava(cmykProfile));
    }

    static int[] toCmykIcc_internalized(Color[] pixels, Stream rgbProfile, Stream cmykProfile) {
        ColorTransformPipeline transformer = new ColorTransformPipeline(rgbProfile, cmykProfile);
        double[] dest = new double[3];
        double[] cmykBuffer = new double[4];

        int[] bmData = new int[pixels.length];

        for (int i = 0; i < pixels.length; i++) {
            Color color = pixels[i];
            int c = color.toArgb();

            // Alpha is dropped. Only the red, green and blue channels, scaled to 0..1, are passed
            // to the pipeline, and its four CMYK outputs are written to cmykBuffer.
            dest[0] = ((c >> 16) & 0xFF) / 255.0;
            dest[1] = ((c >> 8) & 0xFF) / 255.0;
            dest[2] = ((c) & 0xFF) / 255.0;
            transformer.convert(dest, cmykBuffer);

            // The outputs are packed in the same C, M, Y, K byte order that fromComponents uses.
            bmData[i] = ((TypeUtils.toByte(cmykBuffer[0] * 255) & 0xFF) << 24
                    | ((TypeUtils.toByte(cmykBuffer[1] * 255) & 0xFF) << 16)
                    | ((TypeUtils.toByte(cmykBuffer[2] * 255) & 0xFF) << 8)
                    | ((TypeUtils.toByte(cmykBuffer[3] * 255) & 0xFF)));
        }

        return bmData;
    }

    /**
     * Convert a range of pixels in an array of 32-bit ARGB <see cref="Color"/> values to CMYK color representation as a byte array where each pixel is represented by 4 bytes in CMYK format using ICC profiles for color transformations.
     */
    public static byte[] toCmykIccBytes(int[] pixels, int index, int count, InputStream rgbProfile, InputStream cmykProfile) {
        return toCmykIccBytes(pixels, index, count, Stream.fromJava(rgbProfile), Stream.fromJava(cmykProfile));
    }

    public static byte[] toCmykIccBytes(
            int[] pixels,
            int index,
            int count,
            Stream rgbProfile, Stream cmykProfile
    ) {
        ColorTransformPipeline transformer = new ColorTransformPipeline(rgbProfile, cmykProfile);
        double[] dest = new double[3];
        double[] cmykBuffer = new double[4];

        // The range is clamped in the same way as toCmykBytes, so output length is four bytes for
        // each pixel that actually exists in the range.
        int upper = MathHelper.min(index + count, pixels.length);
        byte[] bmData = new byte[(upper - index) * 4];

        int p = 0;
        for (int i = index; i < upper; i++) {

            dest[0] = ((pixels[i] >> 16) & 0xFF) / 255.0;
            dest[1] = ((pixels[i] >> 8) & 0xFF) / 255.0;
            dest[2] = ((pixels[i]) & 0xFF) / 255.0;
            transformer.convert(dest, cmykBuffer);

            // These bytes are stored without masking, so values above 127 become negative Java
            // bytes while keeping the same unsigned bit pattern.
            bmData[p++] = TypeUtils.toByte(cmykBuffer[0] * 255);
            bmData[p++] = TypeUtils.toByte(cmykBuffer[1] * 255);
            bmData[p++] = TypeUtils.toByte(cmykBuffer[2] * 255);
            bmData[p++] = TypeUtils.toByte(cmykBuffer[3] * 255);
        }

        return bmData;
    }

    /**
     * Convert an array of 32-bit ARGB <see cref="Color"/> values to CMYK values using embedded ICC profiles for color transformations.
     */
    public static int[] toCmykIcc(Color[] pixels) {
        return toCmykIcc_internalized(pixels, DefaultProfileLoader.getRgbProfile().getStream(), DefaultProfileLoader.getCmykProfile().getStream());
    }

    /**
     * Convert a single 32-bit ARGB <see cref="Color"/> value to CMYK value using embedded ICC profiles for color transformations.
     */
    public static int toCmykIcc(Color pixel) {
        return toCmykIcc_internalized(pixel, DefaultProfileLoader.getRgbProfile().getStream(), DefaultProfileLoader.getCmykProfile().getStream());
    }

    /**
     * Convert a single 32-bit ARGB <see cref="Color"/> value to CMYK value using provided ICC profiles for color transformations.
     */
    public static int toCmykIcc(Color pixel, InputStream rgbProfile, InputStream cmykProfile) {
        return toCmykIcc_internalized(pixel, Stream.fromJava(rgbProfile), Stream.fromJava(cmykProfile));
    }

    static int toCmykIcc_internalized(Color pixel, Stream rgbProfile, Stream cmykProfile) {
        ColorTransformPipeline transformer = new ColorTransformPipeline(rgbProfile, cmykProfile);
        double[] dest = new double[3];
        double[] cmykBuffer = new double[4];

        int c = pixel.toArgb();
        dest[0] = ((c >> 16) & 0xFF) / 255.0;
        dest[1] = ((c >> 8) & 0xFF) / 255.0;
        dest[2] = ((c) & 0xFF) / 255.0;
        transformer.convert(dest, cmykBuffer);

        return ((TypeUtils.toByte(cmykBuffer[0] * 255) & 0xFF) << 24
                | ((TypeUtils.toByte(cmykBuffer[1] * 255) & 0xFF) << 16)
                | ((TypeUtils.toByte(cmykBuffer[2] * 255) & 0xFF) << 8)
                | (TypeUtils.toByte(cmykBuffer[3] * 255) & 0xFF));
    }

}
