package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

/**
 * The MetricsHelper describes the use of the color channels and the number
 * of bits per pixel.
 */
public class MetricsHelper {
    private final int colorType;
    private final int[] channelBits;
    private final int bitsPerPixel;
    /**
     * Not final because the constructor builds it up piece by piece. It is the only field used for
     * equality and hashing.
     */
    private String description;

    /**
     * Initializes a new instance of the {@link MetricsHelper} class.
     *
     * @param channelsUsed The channels used.
     * @param bppValue     The BPP value.
     * @param colorType    Type of the component.
     * @param descriptor   The short description.
     */
    private MetricsHelper(int[] channelsUsed, int bppValue, int colorType, String descriptor) {
        this.colorType = colorType;
        this.channelBits = channelsUsed;
        this.bitsPerPixel = bppValue;
        // The field is still null when read here, so the text starts from whatever StringUtils.m1
        // makes of a null prefix, followed by the descriptor and ", used channels: ".
        this.description = StringUtils.m1(description, StringUtils.m1(new String[]{descriptor, ", used channels: "}));

        for (int i = 0; i < this.channelBits.length; i++) {
            // Appends the channel bits with commas between them, e.g. "8,8,8".
            this.description = StringUtils.m2(this.description, this.channelBits[i]);
            if (i < this.channelBits.length - 1) {
                this.description = StringUtils.m2(this.description, ',');
            }
        }
    }

    /**
     * Rgb32 bits per pixel.
     */
    public static MetricsHelper rgb32Bpp() {
        // Uses the BGR color type; rgba32Bpp differs only in being RGB.
        return new MetricsHelper(new int[]{8, 8, 8, 8}, 32, ColorType2.BGR, "Rgb32Bpp");
    }

    /**
     * CMYK.
     */
    public static MetricsHelper cmyk() {
        return new MetricsHelper(new int[]{8, 8, 8, 8}, 32, ColorType2.CMYK, "CMYK");
    }

    /**
     * Rgb24 bits per pixel.
     */
    public static MetricsHelper bgr24Bpp() {
        return new MetricsHelper(new int[]{8, 8, 8}, 24, ColorType2.BGR, "Rgb24Bpp");
    }

    /**
     * Rgb16 bits per pixel.
     */
    public static MetricsHelper rgb16Bpp555() {
        // The 5-5-5-1 channel layout adds up to 16 bits.
        return new MetricsHelper(new int[]{5, 5, 5, 1}, 16, ColorType2.BGR, "Rgb16Bpp555");
    }

    /**
     * Rgb8 bits per pixel.
     */
    public static MetricsHelper rgbIndexed8Bpp() {
        // Indexed formats list one channel whose width equals the bits per pixel.
        return new MetricsHelper(new int[]{8}, 8, ColorType2.BGR, "RgbIndexed8Bpp");
    }

    /**
     * Rgb4 bits per pixel.
     */
    public static MetricsHelper rgbIndexed4Bpp() {
        return new MetricsHelper(new int[]{4}, 4, ColorType2.BGR, "RgbIndexed4Bpp");
    }

    /**
     * Rgb2 bits per pixel.
     */
    public static MetricsHelper rgbIndexed2Bpp() {
        return new MetricsHelper(new int[]{2}, 2, ColorType2.BGR, "RgbIndexed2Bpp");
    }

    /**
     * Rgb1 bits per pixel.
     */
    public static MetricsHelper rgbIndexed1Bpp() {
        return new MetricsHelper(new int[]{1}, 1, ColorType2.BGR, "RgbIndexed1Bpp");
    }

    /**
     * Gets the type of the component.
     *
     * @return The type of the component.
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Gets the component count.
     *
     * @return The component count.
     */
    public int getComponentCount() {
        return channelBits.length;
    }

    /**
     * Gets the channel bits array.
     *
     * @return Array with bit per channel value.
     */
    public int[] getChannelBits() {
        // Returns a copy so callers cannot change the stored channel bits.
        int[] toReturn = new int[this.channelBits.length];
        System.arraycopy(this.channelBits, 0, toReturn, 0, this.channelBits.length);
        return toReturn;
    }

    /**
     * YCbCr.
     */
    public static MetricsHelper ycbCr() {
        return new MetricsHelper(new int[]{8, 8, 8}, 24, ColorType2.YCBCR, "YCbCr");
    }

    /**
     * Grayscale.
     */
    public static MetricsHelper grayscale() {
        return new MetricsHelper(new int[]{8}, 8, ColorType2.GRAYSCALE, "Grayscale");
    }

    /**
     * Ycck.
     */
    public static MetricsHelper ycck() {
        return new MetricsHelper(new int[]{8, 8, 8, 8}, 32, ColorType2.YCCK, "YCCK");
    }

    /**
     * Rgba32 bits per pixel.
     */
    public static MetricsHelper rgba32Bpp() {
        return new MetricsHelper(new int[]{8, 8, 8, 8}, 32, ColorType2.RGB, "RGBA32Bpp");
    }

    /**
     * Rgb24 bits per pixel.
     */
    public static MetricsHelper rgb24Bpp() {
        return new MetricsHelper(new int[]{8, 8, 8}, 24, ColorType2.RGB, "RGB24Bpp");
    }

    /**
     * Grayscale 16 bits per pixel.
     */
    public static MetricsHelper grayscaleAlpha16Bpp() {
        return new MetricsHelper(new int[]{8, 8}, 16, ColorType2.GRAYSCALE, "GrayscaleAlpha16Bpp");
    }

    /**
     * Compares two <see cref="MetricsHelper" /> instances and return true if
     * they are different.
     *
     * @param aInfo The first instance of <see cref="MetricsHelper" />.
     * @param bInfo The second instance of <see cref="MetricsHelper" />.
     * @return Returns <c>true</c> if two <see cref="MetricsHelper" /> instances
     * are different; otherwise, <c>false</c>.
     */
    public static boolean isDifferent(MetricsHelper aInfo, MetricsHelper bInfo) {
        return !areEqual(aInfo, bInfo);
    }

    /**
     * Compares two <see cref="MetricsHelper" /> instances and return true if
     * they are equal.
     *
     * @param aInfo The first instance of <see cref="MetricsHelper" />.
     * @param bInfo The second instance of <see cref="MetricsHelper" />.
     * @return Returns <c>true</c> if two <see cref="MetricsHelper" /> instances
     * are equal; otherwise, <c>false</c>.
     */
    public static boolean areEqual(MetricsHelper aInfo, MetricsHelper bInfo) {
        boolean result = false;

        // Two non-null instances are equal when their descriptions match. Two nulls are equal, and
        // a single null is never equal to anything.
        if (!ObjectUtils.m2(aInfo, null) && !ObjectUtils.m2(bInfo, null)) {
            result = StringUtils.m5(aInfo.description, bInfo.description);
        } else if (ObjectUtils.m2(aInfo, null) && ObjectUtils.m2(bInfo, null)) {
            result = true;
        }

        return result;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     *
     * @param obj The object to compare with this instance.
     * @return <c>true</c> if the descriptions match; otherwise <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (TypeUtils.m2(obj, MetricsHelper.class)) {
            MetricsHelper info = (MetricsHelper) obj;
            result = StringUtils.m5(info.description, this.description);
        }

        return result;
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current <see cref="T:System.Object" />.
     */
    @Override
    public int hashCode() {
        // Hashes only the description, which keeps it consistent with equals.
        return this.description.hashCode();
    }

    /**
     * Gets the short description of channel bits.
     *
     * @return The short description of channel bits.
     */
    @Override
    public String toString() {
        return this.description;
    }
}
