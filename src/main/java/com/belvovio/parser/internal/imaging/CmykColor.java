package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.imaging.engine.common.internal.color.ColorTransform;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.engine.common.internal.system.ObjectHelper;
import com.belvovio.parser.internal.imaging.engine.common.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Represents a compact CMYK color stored as four 8-bit components.
 */
@Marker
public class CmykColor extends TypedWrapper {
    /**
     * An empty color differs from black or white: known is false while packed is 0.
     */
    private static final CmykColor EMPTY = new CmykColor();
    private static final int CYAN_SHIFT = 24;
    private static final int MAGENTA_SHIFT = 16;
    private static final int YELLOW_SHIFT = 8;
    private static final int BLACK_SHIFT = 0;

    /**
     * Equality and hashing use known as well as packed, so an empty color never equals a known
     * zero color.
     */
    private boolean known;
    private long packed;

    public CmykColor() {
        known = false;
        packed = 0;
    }

    private CmykColor(long packed) {
        this.packed = packed;

        known = true;
    }

    /**
     * Returns an empty CMYK color value.
     *
     * @return an empty color value.
     */
    public static CmykColor getEmpty() {
        return EMPTY;
    }

    /**
     * Gets the cyan component.
     *
     * @return the cyan value.
     */
    public final byte getCyan() {
        // Each component takes one byte of packed; C=1, M=2, Y=3, K=4 packs to 0x01020304.
        return (byte) (packed >> CYAN_SHIFT & 0xFF);
    }

    /**
     * Gets the magenta component.
     *
     * @return the magenta value.
     */
    public final byte getMagenta() {
        return (byte) (packed >> MAGENTA_SHIFT & 0xFF);
    }

    /**
     * Gets the yellow component.
     *
     * @return the yellow value.
     */
    public final byte getYellow() {
        return (byte) (packed >> YELLOW_SHIFT & 0xFF);
    }

    /**
     * Gets the black component.
     *
     * @return the black value.
     */
    public final byte getBlack() {
        return (byte) (packed >> BLACK_SHIFT & 0xFF);
    }

    /**
     * Gets a value indicating whether this color is empty.
     *
     * @return {@code true} when the color is empty; otherwise, {@code false}.
     */
    public final boolean isEmpty() {
        // Only fromCmyk and the private constructor set known to true; the public constructor
        // leaves it false.
        return !known;
    }

    /**
     * Creates a CMYK color from component values.
     *
     * @param cyan    the cyan component.
     * @param magenta the magenta component.
     * @param yellow  the yellow component.
     * @param black   the black component.
     * @return the constructed color.
     */
    @Deprecated
    public static CmykColor fromCmyk(int cyan, int magenta, int yellow, int black) {
        // Each component must be in 0 to 255, otherwise an out-of-range exception is thrown.
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");

        return new CmykColor(packCmyk(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode() {
        return LongHelper.hashCodeOf(packed) ^ BoolHasher.hashCodeOf(known);
    }

    private static void checkComponent(int cmyk, String name) {
        if (cmyk < 0 || cmyk > 255) {
            throw new ArgumentOutOfRangeException2("name");
        }
    }

    private static long packCmyk(int cyan, int magenta, int yellow, int black) {
        // A cyan of 128 or more sets the int's sign bit; the mask keeps the packed value between 0
        // and 0xFFFFFFFF.
        int value = cyan << CYAN_SHIFT | magenta << MAGENTA_SHIFT | yellow << YELLOW_SHIFT | black << BLACK_SHIFT;

        return (TypeUtils.convertToLong(value, 9) & 0xFFFFFFFFL);
    }

    /**
     * Converts an RGB pixel array to CMYK values.
     *
     * @param rgb the RGB pixel values.
     * @return the calculated CMYK values.
     */
    @Deprecated
    public static CmykColor[] fromRgbArray(int[] rgb) {
        // Every entry receives a copy of its converted color, so each slot must already hold an
        // instance.
        CmykColor[] cmykArray = (CmykColor[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.toType(CmykColor.class), rgb.length));
        for (int i = 0; i < rgb.length; i++) {
            int blue = rgb[i] & 0xFF;
            int green = rgb[i] >> 8 & 0xFF;
            int red = rgb[i] >> 16 & 0xFF;
            // Black is 255 minus the largest channel; pure red 0xFF0000 gives K=0, C=0 and
            // M=Y=255.
            int black = MathUtil.min(MathUtil.min(255 - blue, 255 - green), 255 - red);
            // Black at 255 means an all-zero RGB, which would make the divisor zero, so only black
            // is stored.
            if (black < 255) {
                int cyan = 255 * (255 - red - black) / (255 - black);
                int magenta = 255 * (255 - green - black) / (255 - black);
                int yellow = 255 * (255 - blue - black) / (255 - black);
                fromCmyk(cyan, magenta, yellow, black).copyTo(cmykArray[i]);
            } else {
                fromCmyk(0, 0, 0, black).copyTo(cmykArray[i]);
            }
        }

        return cmykArray;
    }

    /**
     * Converts CMYK values to an RGB array.
     *
     * @param cmyk the CMYK values to convert.
     * @return an RGB representation of the input values.
     */
    @Deprecated
    public static DrawingColor[] toRgbArray(CmykColor[] cmyk) {
        DrawingColor[] rgbArray = (DrawingColor[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.toType(DrawingColor.class), cmyk.length));
        for (int i = 0; i < cmyk.length; i++) {
            // Each RGB channel is (255-ink)*(255-black)/255 with integer division; C=0 and K=128
            // give 127.
            DrawingColor.fromRgb((255 - (cmyk[i].getCyan() & 0xFF)) * (255 - (cmyk[i].getBlack() & 0xFF)) / 255, (255 - (cmyk[i].getMagenta() & 0xFF)) * (255 - (cmyk[i].getBlack() & 0xFF)) / 255, (255 - (cmyk[i].getYellow() & 0xFF)) * (255 - (cmyk[i].getBlack() & 0xFF)) / 255).copyTo(rgbArray[i]);
        }

        return rgbArray;
    }

    /**
     * Converts CMYK values to an ARGB array.
     *
     * @param cmyk the CMYK values to convert.
     * @return an ARGB representation of the input values.
     */
    @Deprecated
    public static int[] toArgbArray(CmykColor[] cmyk) {
        int[] argbArray = new int[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            // Alpha is always 255; the channels use the same formula as toRgb.
            argbArray[i] = 255 << 24
                    | (255 - (cmyk[i].getCyan() & 0xFF)) * (255 - (cmyk[i].getBlack() & 0xFF)) / 255 << 16
                    | (255 - (cmyk[i].getMagenta() & 0xFF)) * (255 - (cmyk[i].getBlack() & 0xFF)) / 255 << 8
                    | (255 - (cmyk[i].getYellow() & 0xFF)) * (255 - (cmyk[i].getBlack() & 0xFF)) / 255;
        }

        return argbArray;
    }

    /**
     * Converts an ARGB value to a CMYK color.
     *
     * @param rgb the ARGB value to convert.
     * @return a CMYK representation of the input value.
     */
    @Deprecated
    public static CmykColor fromRgb(int rgb) {
        int blue = rgb & 0xFF;
        int green = rgb >> 8 & 0xFF;
        int red = rgb >> 16 & 0xFF;
        int black = MathUtil.min(MathUtil.min(255 - blue, 255 - green), 255 - red);
        if (black < 255) {
            return fromCmyk(255 * (255 - red - black) / (255 - black), 255 * (255 - green - black) / (255 - black), 255 * (255 - blue - black) / (255 - black), black);
        }

        return fromCmyk(0, 0, 0, black);
    }

    /**
     * Converts a CMYK color to an RGB color.
     *
     * @param cmyk the CMYK color to convert.
     * @return an RGB representation of the input color.
     */
    @Deprecated
    public static DrawingColor toRgb(CmykColor cmyk) {
        return DrawingColor.fromRgb((255 - (cmyk.getCyan() & 0xFF)) * (255 - (cmyk.getBlack() & 0xFF)) / 255, (255 - (cmyk.getMagenta() & 0xFF)) * (255 - (cmyk.getBlack() & 0xFF)) / 255, (255 - (cmyk.getYellow() & 0xFF)) * (255 - (cmyk.getBlack() & 0xFF)) / 255);
    }

    /**
     * Converts CMYK values to an RGB array using built-in color profiles.
     *
     * @param cmyk the CMYK values to convert.
     * @return an array of RGB values calculated from the input values.
     */
    @Deprecated
    public static DrawingColor[] toRgbArrayDefault(CmykColor[] cmyk) {
        // A new SWOP and default profile stream is created for every call.
        return toRgbArrayWithProfiles(cmyk, IccProfiles.createSwopProfile().getStream(), IccProfiles.createDefaultProfile().getStream());
    }

    /**
     * Converts a CMYK color to an RGB color using built-in color profiles.
     *
     * @param cmyk the CMYK color to convert.
     * @return an RGB color corresponding to the input color value.
     */
    @Deprecated
    public static DrawingColor toRgbDefault(CmykColor cmyk) {
        return toRgbWithProfiles(cmyk.copy(), IccProfiles.createSwopProfile().getStream(), IccProfiles.createDefaultProfile().getStream());
    }

    /**
     * Converts CMYK values to an RGB array using specified color profiles.
     *
     * @param cmyk          the CMYK values to convert.
     * @param cmykProfile   an ICC color profile for the {@code cmyk} section.
     * @param targetProfile an ICC color profile for the resulting section.
     * @return an array of RGB {@code Color} values that correspond to the input value.
     */
    @Deprecated
    public static DrawingColor[] toRgbArrayWithProfiles(CmykColor[] cmyk, AbstractStream cmykProfile, AbstractStream targetProfile) {
        // The transform is built once for the whole array instead of once per color.
        ColorTransform transform = new ColorTransform(cmykProfile, targetProfile);
        double[] rgb = new double[3];
        double[] cmycm = new double[4];
        DrawingColor[] rgbArray = (DrawingColor[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.toType(DrawingColor.class), cmyk.length));
        for (int i = 0; i < cmyk.length; i++) {
            long packed = cmyk[i].getPacked();
            // Components are scaled to 0 to 1 for the transform; a byte of 255 becomes 1.0.
            cmycm[0] = (packed >> CYAN_SHIFT & 0xFF) / 255.0;
            cmycm[1] = (packed >> MAGENTA_SHIFT & 0xFF) / 255.0;
            cmycm[2] = (packed >> YELLOW_SHIFT & 0xFF) / 255.0;
            cmycm[3] = (packed & 0xFF) / 255.0;
            transform.convert(cmycm, rgb);
            // Each result is scaled back by 255 and masked to its low byte.
            DrawingColor.fromRgb(TypeUtils.convertToInt(Double.valueOf(rgb[0] * 255), 14) & 0xFF, TypeUtils.convertToInt(Double.valueOf(rgb[1] * 255), 14) & 0xFF, TypeUtils.convertToInt(
                            Double.valueOf(rgb[2] * 255), 14) & 0xFF).copyTo(rgbArray[i]);
        }

        return rgbArray;
    }

    /**
     * Converts a CMYK color to an RGB color using specified color profiles.
     *
     * @param cmyk          a CMYK color to convert to an RGB color.
     * @param cmykProfile   an ICC color profile for the {@code cmyk} section.
     * @param targetProfile an ICC color profile for the resulting section.
     * @return an RGB color corresponding to the input color.
     */
    @Deprecated
    public static DrawingColor toRgbWithProfiles(CmykColor cmyk,
                                                 AbstractStream cmykProfile, AbstractStream targetProfile) {
        ColorTransform transform = new ColorTransform(cmykProfile, targetProfile);
        double[] rgb = new double[3];
        double[] cmycm = new double[4];
        long packed = cmyk.getPacked();
        cmycm[0] = (packed >> CYAN_SHIFT & 0xFF) / 255.0;
        cmycm[1] = (packed >> MAGENTA_SHIFT & 0xFF) / 255.0;
        cmycm[2] = (packed >> YELLOW_SHIFT & 0xFF) / 255.0;
        cmycm[3] = (packed & 0xFF) / 255.0;
        transform.convert(cmycm, rgb);
        return DrawingColor.fromRgb(TypeUtils.convertToInt(Double.valueOf(rgb[0] * 255), 14) & 0xFF, TypeUtils.convertToInt(Double.valueOf(rgb[1] * 255), 14) & 0xFF, TypeUtils.convertToInt(Double.valueOf(rgb[2] * 255), 14) & 0xFF);
    }

    public final long getPacked() {
        return packed;
    }

    /**
     * Copies this color into the destination.
     *
     * @param dest the destination to receive the copied value.
     */
    public void copyTo(CmykColor dest) {
        // A null destination gets a local instance, so the copied value is not seen by the caller.
        if (dest == null) {
            dest = new CmykColor();
        }

        dest.known = known;
        dest.packed = packed;
    }

    /**
     * Creates a copy of this color value.
     *
     * @return a copy of this value.
     */
    public CmykColor copy() {
        CmykColor result = new CmykColor();
        copyTo(result);
        return result;
    }

    /**
     * Creates a copy of this color value.
     *
     * @return a copy of this value.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsValue(CmykColor value) {
        return value.known == known && value.packed == packed;
    }

    /**
     * Determines whether two objects represent the same value.
     *
     * @param object an object to compare with this object.
     * @return {@code true} if this object represents the same value; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object object) {
        // A null argument always compares unequal.
        if (ObjectHelper.isSameReference(null, object)) {
            return false;
        }

        if (ObjectHelper.isSameReference(this, object)) {
            return true;
        }

        if (!(object instanceof CmykColor)) {
            return false;
        }

        return equalsValue((CmykColor) object);
    }

    /**
     * Compares two values for equality.
     *
     * @param left  a left value.
     * @param right a right value.
     * @return {@code true} if the specified values are equal; otherwise, {@code false}.
     */
    public static boolean areEqual(CmykColor left, CmykColor right) {
        // A null left value throws instead of returning false.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((CmykColor) target);
    }
}
