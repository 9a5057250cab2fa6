package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.common.graphics.core.internal.lang.CastUtils;
import com.belvovio.parser.internal.common.graphics.core.internal.runtime.StringHelper;
import com.belvovio.parser.internal.common.graphics.core.internal.runtime.TypeUtils;

/**
 * Represents a color model used to store color information per pixel of an image.
 */
public class ColorModel2 {
    /**
     * [8,8,8,8] - 32bpp
     */
    private final static ColorModel2 bgra32 = new ColorModel2(new int[]
            {8, 8, 8, 8}, 1, "Rgb32Bpp");
    /**
     * [8,8,8,8] - 32bpp CMYK
     */
    private final static ColorModel2 cmyk32 = new ColorModel2(new int[]
            {8, 8, 8, 8}, 4, "CMYK");
    private final static ColorModel2 bgr24 = new ColorModel2(new int[]
            {8, 8, 8}, 1, "Rgb24Bpp");
    private final static ColorModel2 rgb555 = new ColorModel2(new int[]
            {5, 5, 5, 1}, 1, "Rgb16Bpp555");
    private final static ColorModel2 rgb565 = new ColorModel2(new int[]
            {5, 6, 5}, 1, "Rgb16Bpp565");
    private final static ColorModel2 indexed8 = new ColorModel2(new int[]
            {8}, 1, "RgbIndexed8Bpp");
    private final static ColorModel2 indexed4 = new ColorModel2(new int[]
            {4}, 1, "RgbIndexed4Bpp");
    private final static ColorModel2 indexed2 = new ColorModel2(new int[]
            {2}, 1, "RgbIndexed2Bpp");
    private final static ColorModel2 indexed1 = new ColorModel2(new int[]
            {1}, 1, "RgbIndexed1Bpp");
    /**
     * [8,8,8] Y  Cb Cr
     */
    private final static ColorModel2 yCbCr = new ColorModel2(new int[]
            {8, 8, 8}, 3, "YCbCr");
    private final static ColorModel2 grayscale = new ColorModel2(new int[]
            {8}, 0, "Grayscale");
    /**
     * [8,8,8,8] Y  Cb Cr K
     */
    private final static ColorModel2 yccK = new ColorModel2(new int[]
            {8, 8, 8, 8}, 5, "YCCK");
    /**
     * [8,8,8,8]  R  G  B  Alpha
     */
    private final static ColorModel2 rgba32 = new ColorModel2(new int[]
            {8, 8, 8, 8}, 2, "RGBA32Bpp");
    /**
     * [8,8,8] - 24bpp
     */
    private final static ColorModel2 rgb24 = new ColorModel2(new int[]
            {8, 8, 8}, 2, "RGB24Bpp");
    /**
     * [8,8] - 16bpp Y ALPHA
     */
    private final static ColorModel2 grayscaleAlpha = new ColorModel2(new int[]
            {8, 8}, 0, "GrayscaleAlpha16Bpp");
    private final int[] channelBits;
    private final int colorType;
    private final String name;
    private int bitsPerPixel;
    private String description;

    /**
     * Initializes a new instance of the {@link ColorModel2} class.
     *
     * @param channelBits Array of bits per every color channel.
     * @param colorType   Color space.
     * @param name        Color space name.
     */
    public ColorModel2(int[] channelBits, int colorType, String name) {
        // The array is kept by reference, so a caller that changes it afterwards changes the
        // channel count but not the bits per pixel or the description, which are computed only
        // here.
        this.channelBits = channelBits;
        this.colorType = colorType;
        this.name = name;
        this.bitsPerPixel = 0;
        // The description doubles as the identity key: equals, hashCode and toString all use it,
        // so two models with the same name and channel bits compare equal even if their color
        // types differ. Example: {5, 6, 5} named "Rgb16Bpp565" gives "Rgb16Bpp565, used channels:
        // 5,6,5" and 16 bits per pixel.
        this.description = StringHelper.concat(new String[]{name, ", used channels: "});
        for (int i = 0; i < channelBits.length; i++) {
            bitsPerPixel += channelBits[i];
            description = StringHelper.append(description, channelBits[i]);
            // The comma goes only between channels, so a single channel such as {8} ends in "8"
            // with no trailing separator.
            if (i < channelBits.length - 1) {
                description = StringHelper.append(description, ',');
            }
        }
    }

    public static ColorModel2 getBgra32() {
        return bgra32;
    }

    public static ColorModel2 getCmyk32() {
        return cmyk32;
    }

    /**
     * Unlike getCmyk32, this returns a new model with five 8-bit channels, 40 bits per pixel. It
     * shares the name "CMYK" but its description differs, so it never equals cmyk32.
     */
    public static ColorModel2 createCmyk() {
        return new ColorModel2(new int[]
                {8, 8, 8, 8, 8}, 4, "CMYK");
    }

    public static ColorModel2 getBgr24() {
        return bgr24;
    }

    public static ColorModel2 getRgb555() {
        return rgb555;
    }

    public static ColorModel2 getRgb565() {
        return rgb565;
    }

    public static ColorModel2 getIndexed8() {
        return indexed8;
    }

    public static ColorModel2 getIndexed4() {
        return indexed4;
    }

    public static ColorModel2 getIndexed2() {
        return indexed2;
    }

    public static ColorModel2 getIndexed1() {
        return indexed1;
    }

    public static ColorModel2 getYCbCr() {
        return yCbCr;
    }

    public static ColorModel2 getGrayscale() {
        return grayscale;
    }

    public static ColorModel2 getYccK() {
        return yccK;
    }

    public static ColorModel2 getRgba32() {
        return rgba32;
    }

    public static ColorModel2 getRgb24() {
        return rgb24;
    }

    public static ColorModel2 getGrayscaleAlpha() {
        return grayscaleAlpha;
    }

    /**
     * Gets the color space.
     *
     * @return The color space
     */
    public final int getColorType() {
        return colorType;
    }

    /**
     * Gets number of bits per pixel.
     *
     * @return  number of bits per pixel
     */
    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Gets number of color and data channels.
     *
     * @return the number of channels
     */
    public final int getChannelCount() {
        return channelBits.length;
    }

    /**
     * Gets number of bits per every color channel.
     *
     * @return the number of bits
     */
    public final int[] getChannelBits() {
        // A copy is returned so callers cannot change the channel bits the description was built
        // from.
        int[] res = new int[channelBits.length];
        System.arraycopy(channelBits, 0, res, 0, channelBits.length);
        return res;
    }

    /**
     * Gets the color space name.
     *
     * @return the color space name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Creates grayscale color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forGrayscale(int bpc) {
        // At 8 bits the shared static instance is returned; any other depth gets a new instance
        // that is equal to others of the same depth but is not the same reference.
        if (bpc == 8) {
            return grayscale;
        }
        return new ColorModel2(new int[]
                {bpc}, 0, "Grayscale");
    }

    /**
     * Creates grayscale with alpha color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forGrayscaleAlpha(int bpc) {
        if (bpc == 8) {
            return grayscaleAlpha;
        }
        return new ColorModel2(new int[]
                {bpc, bpc}, 0, "GrayscaleAlpha");
    }

    /**
     * Creates RGB color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forRgb(int bpc) {
        if (bpc == 8) {
            return rgb24;
        }
        // The name here is "RGB", not "RGB24Bpp", so forRgb(16) can never equal rgb24 even where
        // the channel bits would match.
        return new ColorModel2(new int[]
                {bpc, bpc, bpc}, 2, "RGB");
    }

    /**
     * Creates RGB with alpha color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forRgba(int bpc) {
        if (bpc == 8) {
            return rgba32;
        }
        return new ColorModel2(new int[]
                {bpc, bpc, bpc, bpc}, 2, "RGBA");
    }

    /**
     * Creates BGRA color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forBgra(int bpc) {
        if (bpc == 8) {
            return bgra32;
        }
        return new ColorModel2(new int[]
                {bpc, bpc, bpc, bpc}, 1, "BGRA");
    }

    /**
     * Creates BGR color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forBgr(int bpc) {
        if (bpc == 8) {
            return bgr24;
        }
        return new ColorModel2(new int[]
                {bpc, bpc, bpc}, 1, "BGR");
    }

    /**
     * Creates YCbCr color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forYCbCr(int bpc) {
        if (bpc == 8) {
            return yCbCr;
        }
        return new ColorModel2(new int[]
                {bpc, bpc, bpc}, 3, "YCbCr");
    }

    /**
     * Creates CMYK color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forCmyk(int bpc) {
        if (bpc == 8) {
            return cmyk32;
        }
        return new ColorModel2(new int[]{bpc, bpc, bpc, bpc}, 4, "CMYK");
    }

    /**
     * Creates YCCK color model.
     *
     * @param bpc Bits per channel.
     * @return Color model instance.
     */
    public static ColorModel2 forYcck(int bpc) {
        if (bpc == 8) {
            return yccK;
        }
        return new ColorModel2(new int[]{bpc, bpc, bpc, bpc}, 5, "YCCK");
    }

    /// <summary>
    /// Indicates whether two ColorModel2 instances are not equivalent.
    /// </summary>
    /// <param name="first">The first instance to compare.</param>
    /// <param name="second">The second instance to compare.</param>
    /// <returns>True if the two instances are not equivalent, otherwise false.</returns>
    public static boolean notEqual(ColorModel2 first, ColorModel2 second) {
        return !equal(first, second);
    }

    /// <summary>
    /// Indicates whether two ColorModel2 instances are equivalent.
    /// </summary>
    /// <param name="first">The first instance to compare.</param>
    /// <param name="second">The second instance to compare.</param>
    /// <returns>True if the two instances are equivalent, otherwise false.</returns>
    public static boolean equal(ColorModel2 first, ColorModel2 second) {
        boolean result = false;
        // Null-safe: two nulls are equal, and exactly one null is unequal.
        if (!TypeUtils.referenceEquals(first, null) && !TypeUtils.referenceEquals(second, null)) {
            result = StringHelper.areEqual(first.description, second.description);
        } else if (TypeUtils.referenceEquals(first, null) && TypeUtils.referenceEquals(second, null)) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean equals(Object second) {
        boolean result = false;
        // A null or non-ColorModel2 argument yields false, never an exception.
        if (CastUtils.is(second, ColorModel2.class)) {
            result = StringHelper.areEqual(((ColorModel2) second).description, this.description);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
