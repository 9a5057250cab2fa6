/*
 * Packs and unpacks CMYK colors held in one int, with cyan in the top byte down to black in the
 * low byte, and converts between that form and RGB. One group of methods uses plain integer
 * arithmetic. Another runs each color through a ColorTransform built from two ColorProfiles, by
 * default the CMYK and RGB profiles from DefaultColorProfiles. Array and range variants repeat the
 * single-value formula per element, and the byte variants write four bytes per color in C, M, Y, K
 * order.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.imaging.engine.core.internal.drawing.Color;
import com.belvovio.parser.internal.imaging.engine.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.engine.core.internal.profiles.ColorProfile;
import com.belvovio.parser.internal.imaging.engine.core.internal.runtime.TypeConverter;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.system.MathUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.transform.ColorTransform;

public class ColorConverter {

    /**
     * Reads the top byte of a packed CMYK int; the mask drops the sign bits that the arithmetic
     * shift copies in.
     */
    public static int getCyan(int argb) {
        return (argb >> 24) & 0xFF;
    }

    public static int getMagenta(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int getYellow(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int getBlack(int argb) {
        return (argb & 0xFF);
    }

    /**
     * Each component must pass checkComponent before packing; a cyan of 200 lands in the top byte,
     * so the packed result can be negative.
     */
    public static int fromCmyk(int cyan, int magenta, int yellow, int black) {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");
        return (cyan << 24) | (magenta << 16) | (yellow << 8) | black;
    }

    private static void checkComponent(int component, String name) {
        // Masking leaves the value unchanged only when it already lies in 0..255, so -1 or 256
        // throws ArgumentOutOfRangeException carrying the component name.
        if ((component & 0xFF) != component)
            throw new ArgumentOutOfRangeException(name);
    }

    public static int[] rgbToCmyk(int[] argbs) {
        int[] cmyks = new int[argbs.length];
        for (int i = 0; i < argbs.length; i++) {
            // Alpha is ignored; only the low three bytes are read.
            int b = argbs[i] & 255;
            int g = (argbs[i] >> 8) & 255;
            int r = (argbs[i] >> 16) & 255;
            // k is 255 minus the brightest RGB channel, so the brightest channel gets no ink and
            // the others scale by 255/(255-k). For r=255, g=128, b=0: k=0, giving C=0, M=127,
            // Y=255.
            int k = MathUtils.min(MathUtils.min((255 - b), (255 - g)), (255 - r));
            // Pure black gives k=255, which would make the divisor zero, so that branch stores
            // only K with C, M and Y left at zero.
            if (255 > k) {
                cmyks[i] = (((((255 - k) - r) * 255) / (255 - k)) << 24) |
                        (((((255 - k) - g) * 255) / (255 - k)) << 16) | (((((255 - k) - b) * 255) / (255 - k)) << 8) | k;
            } else {
                cmyks[i] = k;
            }
        }
        return cmyks;
    }

    public static byte[] rgbToCmykBytes(int[] argbs, int index, int count) {
        // The shift binds after the subtraction, so this is four bytes per color over a range
        // clamped to the array end: length 10, index 8, count 5 gives 2 colors and 8 bytes.
        byte[] cmyks = new byte[MathUtils.min(index + count, argbs.length) - index << 2];
        int i = 0;
        // k1 walks the source range while i advances four output bytes per color from zero.
        for (int k1 = index; k1 < MathUtils.min(index + count, argbs.length); k1++) {
            int b = argbs[k1] & 255;
            int g = (argbs[k1] >> 8) & 255;
            int r = (argbs[k1] >> 16) & 255;
            int k = MathUtils.min(MathUtils.min((255 - b), (255 - g)), (255 - r));
            if (255 > k) {
                cmyks[i++] = (byte)(((((255 - k) - r) * 255) / (255 - k)) & 255);
                cmyks[i++] = (byte)(((((255 - k) - g) * 255) / (255 - k)) & 255);
                cmyks[i++] = (byte)(((((255 - k) - b) * 255) / (255 - k)) & 255);
                cmyks[i++] = (byte)(k & 255);
            } else {
                cmyks[i++] = 0;
                cmyks[i++] = 0;
                cmyks[i++] = 0;
                cmyks[i++] = (byte)(k & 255);
            }
        }
        return cmyks;
    }

    /**
     * Same formula as the array form for one color; RGB black 0x000000 returns 0x000000FF, with
     * only K set.
     */
    public static int rgbToCmyk(int argb) {
        int b = argb & 255;
        int g = (argb >> 8) & 255;
        int r = (argb >> 16) & 255;
        int k = MathUtils.min(MathUtils.min((255 - b), (255 - g)), (255 - r));
        if (255 > k) {
            return (((((255 - k) - r) * 255) / (255 - k)) << 24) |
                    (((((255 - k) - g) * 255) / (255 - k)) << 16) | (((((255 - k) - b) * 255) / (255 - k)) << 8) | k;
        } else {
            return k;
        }
    }

    public static int rgbToCmyk(Color color) {
        return rgbToCmyk(color.toArgb());
    }

    /**
     * Each Color is first turned into its ARGB int, then the same inline formula applies.
     */
    public static int[] rgbToCmyk(Color[] colors) {
        int[] cmyks = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            int argb = colors[i].toArgb();
            int b = argb & 255;
            int g = (argb >> 8) & 255;
            int r = (argb >> 16) & 255;
            int k = MathUtils.min(MathUtils.min((255 - b), (255 - g)), (255 - r));
            if (255 > k) {
                cmyks[i] = (((((255 - k) - r) * 255) / (255 - k)) << 24) |
                        (((((255 - k) - g) * 255) / (255 - k)) << 16) | (((((255 - k) - b) * 255) / (255 - k)) << 8) | k;
            } else {
                cmyks[i] = k;
            }
        }
        return cmyks;
    }

    public static Color[] cmykToDrawingColors(int[] cmyks) {
        // Elements are default colors that the results get copied into
        Color[] drawingColors = (Color[]) ArrayUtils.toJavaArray(
                ArrayUtils.createInstance(TypeConverter.getType(Color.class), cmyks.length));
        for (int i = 0; i < cmyks.length; i++) {
            int cmyk = cmyks[i];
            int cyan = (cmyk >> 24) & 0xFF;
            int magenta = (cmyk >> 16) & 0xFF;
            int yellow = (cmyk >> 8) & 0xFF;
            int black = (cmyk) & 0xFF;
            // Each RGB channel is (255-ink)*(255-K)/255 with integer division, and alpha is forced
            // opaque; C=255 with M, Y and K zero gives 0xFF00FFFF.
            int rgb = 0xFF000000 |
                    (int) (((255 - cyan) * (255 - black) / 255) << 16) |
                    (int) (((255 - magenta) * (255 - black) / 255) << 8) |
                    (int) ((255 - yellow) * (255 - black) / 255);
            // copyTo fills the preallocated element rather than storing the new Color in the
            // array.
            Color.fromArgb(rgb).copyTo(drawingColors[i]);
        }
        return drawingColors;
    }

    public static Color cmykToDrawingColor(int cmyk) {
        int cyan = (cmyk >> 24) & 0xFF;
        int magenta = (cmyk >> 16) & 0xFF;
        int yellow = (cmyk >> 8) & 0xFF;
        int black = (cmyk) & 0xFF;
        // Same per-channel formula as cmykToDrawingColors, for a single color.
        int rgb = 0xFF000000 |
                (int) (((255 - cyan) * (255 - black) / 255) << 16) |
                (int) (((255 - magenta) * (255 - black) / 255) << 8) |
                (int) ((255 - yellow) * (255 - black) / 255);
        return Color.fromArgb(rgb);
    }

    public static int[] cmykToRgb(int[] cmyks) {
        int[] rgbs = new int[cmyks.length];
        for (int i = 0; i < cmyks.length; i++) {
            int cmyk = cmyks[i];
            int cyan = (cmyk >> 24) & 0xFF;
            int magenta = (cmyk >> 16) & 0xFF;
            int yellow = (cmyk >> 8) & 0xFF;
            int black = (cmyk) & 0xFF;
            // Same formula as the Color variants, but the opaque ARGB int is stored directly.
            rgbs[i] = 0xFF000000 |
                    (int) (((255 - cyan) * (255 - black) / 255) << 16) |
                    (int) (((255 - magenta) * (255 - black) / 255) << 8) |
                    (int) ((255 - yellow) * (255 - black) / 255);
        }
        return rgbs;
    }

    public static Color[] iccToDrawingColors(int[] cmyks) {
        // Converts through the default CMYK input and RGB output profiles instead of the
        // arithmetic formula.
        return transformToDrawingColors(cmyks, DefaultColorProfiles.cmyk().getProfile(), DefaultColorProfiles.rgb().getProfile());
    }

    public static Color[] transformToDrawingColors(int[] cmyks, ColorProfile inputProfile, ColorProfile outputProfile) {
        // One transform is built per call and reused for every element; the rgb and cmyk buffers
        // are overwritten on each pass.
        ColorTransform t = new ColorTransform(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        // Elements are default colors that the results get copied into
        Color[] drawingColors = (Color[]) ArrayUtils.toJavaArray(
                ArrayUtils.createInstance(TypeConverter.getType(Color.class), cmyks.length));
        for (int i = 0; i < cmyks.length; i++) {
            int argb = cmyks[i];
            // Each channel is normalised to 0..1 for the transform, so 255 becomes 1.0 and 51
            // becomes 0.2.
            cmyk[0] = ((argb >> 24) & 255) / 255.0;
            cmyk[1] = ((argb >> 16) & 255) / 255.0;
            cmyk[2] = ((argb >> 8) & 255) / 255.0;
            cmyk[3] = (argb & 255) / 255.0;
            t.transform(cmyk, rgb);
            // Results are scaled back by 255, converted with TypeConverter.toByte, and masked with
            // 0xFF so the signed byte fills its 8 bits as unsigned; alpha is forced opaque.
            int rgb0 = 0xFF000000
                    | ((TypeConverter.toByte(Double.valueOf(rgb[0] * 255.0), 14) & 0xFF) << 16)
                    | ((TypeConverter.toByte(Double.valueOf(rgb[1] * 255.0), 14) & 0xFF) << 8)
                    | ((TypeConverter.toByte(Double.valueOf(rgb[2] * 255.0), 14) & 0xFF));
            Color.fromArgb(rgb0).copyTo(drawingColors[i]);
        }
        return drawingColors;
    }

    public static Color iccToDrawingColor(int cmyk) {
        return transformToDrawingColor(cmyk, DefaultColorProfiles.cmyk().getProfile(), DefaultColorProfiles.rgb().getProfile());
    }

    /**
     * Builds its own ColorTransform on every call, while transformToDrawingColors shares one
     * transform across an array.
     */
    public static Color transformToDrawingColor(int cmyk, ColorProfile inputProfile, ColorProfile outputProfile) {
        ColorTransform t = new ColorTransform(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] cmykDbl = new double[4];
        cmykDbl[0] = ((cmyk >> 24) & 255) / 255.0;
        cmykDbl[1] = ((cmyk >> 16) & 255) / 255.0;
        cmykDbl[2] = ((cmyk >> 8) & 255) / 255.0;
        cmykDbl[3] = (cmyk & 255) / 255.0;
        t.transform(cmykDbl, rgb);
        int rgb0 = 0xFF000000
                | ((TypeConverter.toByte(Double.valueOf(rgb[0] * 255.0), 14) & 0xFF) << 16)
                | ((TypeConverter.toByte(Double.valueOf(rgb[1] * 255.0), 14) & 0xFF) << 8)
                | ((TypeConverter.toByte(Double.valueOf(rgb[2] * 255.0), 14) & 0xFF));
        return Color.fromArgb(rgb0);
    }

    /**
     * Although named for ARGB, each packed result is CMYK in the same layout as fromCmyk, and the
     * Color's alpha is never read.
     */
    public static int[] transformToArgb(Color[] drawingColors, ColorProfile inputProfile, ColorProfile outputProfile) {
        ColorTransform t = new ColorTransform(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        int[] cmyks = new int[drawingColors.length];
        for (int i = 0; i < drawingColors.length; i++) {
            int argb = drawingColors[i].toArgb();
            rgb[0] = ((argb >> 16) & 255) / 255.0;
            rgb[1] = ((argb >> 8) & 255) / 255.0;
            rgb[2] = (argb & 255) / 255.0;
            // The profiles set the direction: three RGB inputs produce four CMYK outputs here.
            t.transform(rgb, cmyk);
            cmyks[i] = (((TypeConverter.toByte(Double.valueOf(cmyk[0] * 255.0), 14) & 0xFF) << 24)
                    | ((TypeConverter.toByte(Double.valueOf(cmyk[1] * 255.0), 14) & 0xFF) << 16)
                    | ((TypeConverter.toByte(Double.valueOf(cmyk[2] * 255.0), 14) & 0xFF) << 8)
                    | (TypeConverter.toByte(Double.valueOf(cmyk[3] * 255.0), 14) & 0xFF));
        }
        return cmyks;
    }

    public static byte[] transformToBytes(int[] argb, int index, int count, ColorProfile inputProfile, ColorProfile outputProfile) {
        ColorTransform t = new ColorTransform(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        // Sized like rgbToCmykBytes: four bytes per color over the range clamped to the array end.
        byte[] cmykBts = new byte[MathUtils.min(index + count, argb.length) - index << 2];
        int i = 0;
        for (int k1 = index; k1 < MathUtils.min(index + count, argb.length); k1++) {
            rgb[0] = ((argb[k1] >> 16) & 255) / 255.0;
            rgb[1] = ((argb[k1] >> 8) & 255) / 255.0;
            rgb[2] = (argb[k1] & 255) / 255.0;
            t.transform(rgb, cmyk);
            // Bytes are stored unmasked, so channel values above 127 read back as negative Java
            // bytes.
            cmykBts[i++] = TypeConverter.toByte(Double.valueOf(cmyk[0] * 255.0), 14);
            cmykBts[i++] = TypeConverter.toByte(Double.valueOf(cmyk[1] * 255.0), 14);
            cmykBts[i++] = TypeConverter.toByte(Double.valueOf(cmyk[2] * 255.0), 14);
            cmykBts[i++] = TypeConverter.toByte(Double.valueOf(cmyk[3] * 255.0), 14);
        }
        return cmykBts;
    }

    public static int[] toCmykArgb(Color[] drawingColors) {
        // Uses the default RGB-to-CMYK direction, the reverse of iccToDrawingColors.
        return transformToArgb(drawingColors, DefaultColorProfiles.rgb().getProfile(), DefaultColorProfiles.cmyk().getProfile());
    }

    public static int toCmykArgb(Color drawingColor) {
        return transformToCmykArgb(drawingColor.copy(), DefaultColorProfiles.rgb().getProfile(), DefaultColorProfiles.cmyk().getProfile());
    }

    /**
     * Single-color counterpart of transformToArgb, producing the same packed CMYK layout.
     */
    public static int transformToCmykArgb(Color drawingColor, ColorProfile inputProfile, ColorProfile outputProfile) {
        ColorTransform t = new ColorTransform(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        int argb = drawingColor.toArgb();
        rgb[0] = ((argb >> 16) & 255) / 255.0;
        rgb[1] = ((argb >> 8) & 255) / 255.0;
        rgb[2] = (argb & 255) / 255.0;
        t.transform(rgb, cmyk);
        // Same scaling and masking as transformToArgb, with cyan ending in the top byte.
        int cmykArgb = (((TypeConverter.toByte(Double.valueOf(cmyk[0] * 255.0), 14) & 0xFF) << 24)
                | ((TypeConverter.toByte(Double.valueOf(cmyk[1] * 255.0), 14) & 0xFF) << 16)
                | ((TypeConverter.toByte(Double.valueOf(cmyk[2] * 255.0), 14) & 0xFF) << 8)
                | (TypeConverter.toByte(Double.valueOf(cmyk[3] * 255.0), 14) & 0xFF));
        return cmykArgb;
    }
}
