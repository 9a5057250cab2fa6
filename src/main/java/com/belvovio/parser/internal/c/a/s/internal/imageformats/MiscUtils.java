/*
 * Static helpers for the image-format code, with no mutable shared state and no required call
 * order. They compare floats, doubles and arrays while treating NaN and null specially, and clamp
 * values. They pack colors and date ticks to and from longs, copy boxed lists into primitive
 * arrays and convert point arrays. They read and write zero-terminated strings, filter control
 * characters and build file URIs from local paths, using a percent-encoding table built when the
 * class loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.PathInfo;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.exceptions.ApplicationException;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class MiscUtils {
    /**
     * Computed once when the class loads; read only through isNotOpenJdk8.
     */
    private static final boolean isOpenJdk8 = detectOpenJdk8();
    /**
     * Indexed by ASCII code 0..127; the true entries (space, #, %, &, [, ], ^, `, {, } and DEL)
     * are percent-encoded by toFileUri.
     */
    private static final boolean[] uriUnsafeChars = createFlagArray(0x80, 32, 35, 37, 38, 91, 93, 94, 96, 123, 125, 127);

    /**
     * Both slash directions, handed to replaceSeparators in encodePath.
     */
    private static final char[] separators = { 0x002F /* / */, 0x005C /* \ */ };

    /**
     * Unlike ==, treats two NaNs as equal; two infinities match only with the same sign, and
     * finite values fall through to ==, so 0.0f and -0.0f count as the same.
     */
    public static boolean sameFloat(float a, float b) {
        boolean u = FloatHelper.isNaN(a);
        if (u != FloatHelper.isNaN(b))
            return false;
        else if (u)
            return true;
        else {
            boolean inf = FloatHelper.isInfinite(a);
            if (inf != FloatHelper.isInfinite(b))
                return false;
            else if (inf)
                return a < 0 == b < 0;
            else
                return a == b;
        }
    }

    /**
     * Same rules as sameFloat, applied to doubles.
     */
    public static boolean sameDouble(double a, double b) {
        boolean u = DoubleHelper.isNaN(a);
        if (u != DoubleHelper.isNaN(b))
            return false;
        else if (u)
            return true;
        else {
            boolean inf = DoubleHelper.isInfinite(a);
            if (inf != DoubleHelper.isInfinite(b))
                return false;
            else if (inf)
                return a < 0 == b < 0;
            else
                return a == b;
        }
    }

    /**
     * Null matches only null; otherwise the result is u.equals(v).
     */
    public static boolean sameObject(Object u, Object v) {
        if (u == null)
            return v == null;
        else
            return u.equals(v);
    }

    /**
     * Null arrays match only each other and lengths must agree; then each pair goes through
     * sameFloat, so NaN at the same index does not break equality.
     */
    public static boolean sameFloats(float[] a, float[] b) {
        if (a == null)
            return b == null;
        else if (b == null)
            return false;
        else if (a.length != b.length)
            return false;

        boolean result = true;
        for (int i = 0; i < a.length; i++) {
            if (!sameFloat(a[i], b[i])) {
                result = false;
                break;
            }
        }

        return result;
    }


    /**
     * Element-wise sameObject after the same null and length checks as sameFloats.
     */
    public static <T> boolean sameArray(T[] a, T[] b) {
        if (a == null)
            return b == null;
        else if (b == null)
            return false;
        else if (a.length != b.length)
            return false;

        for (int i = 0; i < a.length; i++)
            if (!sameObject(a[i], b[i]))
                return false;

        return true;
    }

    /**
     * The lower bound is checked first, so if min exceeds max any value below min yields min.
     * Example: clampInt(15, 0, 10) gives 10, clampInt(-3, 0, 10) gives 0.
     */
    public static int clampInt(int value, int min, int max) {
        if (value < min) value = min;
        else if (value > max) value = max;

        return value;
    }

    public static float clampFloat(float value, float min, float max) {
        if (value < min) value = min;
        else if (value > max) value = max;

        return value;
    }

    public static double clampDouble(double value, double min, double max) {
        if (value < min) value = min;
        else if (value > max) value = max;

        return value;
    }

    // Low byte is red, then green, then blue
    public static Color2 toColor(long rgb) {
        // Only the low 24 bits are read: 0x332211 gives red 0x11, green 0x22, blue 0x33, and any
        // higher bits are dropped.
        return Color2.fromRgb(
                (int) (rgb & 0xFFFFFFFFL & 0xFF),
                (int) ((rgb & 0xFFFFFFFFL) >> 8 & 0xFF),
                (int) ((rgb & 0xFFFFFFFFL) >> 16 & 0xFF));
    }

    public static int toUnsignedInt(int value) {
        return value >= 0 ? value : 0x10000 + value;
    }

    public static int toUnsignedShort(short value) {
        return value >= 0 ? value : 0x10000 + value;
    }

    /**
     * Same byte order as toColor, with the alpha passed through as given.
     */
    public static Color2 toColorWithAlpha(int a, long rgb) {
        return Color2.fromArgb(
                a,
                (int) (rgb & 0xFFFFFFFFL & 0xFF),
                (int) ((rgb & 0xFFFFFFFFL) >> 8 & 0xFF),
                (int) ((rgb & 0xFFFFFFFFL) >> 16 & 0xFF));
    }

    /**
     * Puts red in bits 16..23, green in 8..15 and blue in 0..7, the reverse byte order of toColor;
     * R=0x11, G=0x22, B=0x33 gives 0x112233.
     */
    public static long toPackedLong(Color2 color) {
        return
                (((color.getR() & 0xFF) << 16 | (color.getG() & 0xFF) << 8) & 0xFFFFFFFFL | color.getB() & 0xFF) & 0xFFFFFFFFL;
    }

    // Swaps the high and low 32-bit halves of the ticks
    public static long toSwappedLong(DateTime2 value) {
        // Example: ticks 0x0000000100000002 become 0x0000000200000001; masking after the
        // arithmetic shift stops the sign bit of the high half from spreading.
        long ticks = value.getTicks();
        return
                (ticks & 0xFFFFFFFFL) << 32 | ticks >> 32 & 0xFFFFFFFFL;
    }

    /**
     * Applies the same half swap as toSwappedLong, so fromSwappedLong(toSwappedLong(d)) restores
     * the original ticks.
     */
    public static DateTime2 fromSwappedLong(long value) {
        return DateTime2.fromTicks(
                (value & 0xFFFFFFFFL) << 32 | value >> 32 & 0xFFFFFFFFL);
    }

    /**
     * Returns the index of the first item the predicate accepts, or -1 for a null or empty array
     * or when nothing matches.
     */
    public static <T> int indexOfMatch(T[] items, Predicate2<T> predicate) {
        if ((items == null) || ((items != null) && (items.length == 0)))
            return -1;

        for (int i = 0; i < items.length; i++)
            if (predicate.invoke(items[i]))
                return i;

        return -1;
    }

    public static void fillBytes(byte[] buf, byte value) {
        for (int i = 0; i < buf.length; i++)
            buf[i] = value;
    }

    public static void fillLongs(long[] buf, long value) {
        for (int i = 0; i < buf.length; i++)
            buf[i] = value;
    }

    public static String toFileUri(String path) {
        try {
            PathInfo info = new PathInfo(path);
            if (!info.isLocal())
                return info.getOriginal();

            TextBuilder2 sb = new TextBuilder2("file:///");

            String localPath = info.getPath();

            // Percent-encode the unsafe ASCII characters
            for (int i = 0; i < localPath.length(); i++) {
                char ch = localPath.charAt(i);
                // The ch < 128 test also keeps the lookup inside the table; non-ASCII characters
                // are copied as they are.
                if (ch < 128 && uriUnsafeChars[ch]) {
                    // Two-digit hex escape, so a space (32) becomes %20.
                    sb.append(StringHelper.format("%{0:x2}", new Object[] { Long.valueOf(ch) }));
                } else {
                    sb.append(ch);
                }
            }

            String result = sb.toString();
            // A local path that already starts with a slash yields four slashes after the prefix;
            // on Mac these collapse to three.
            if (PathHelper.isMac && result.contains("////"))
                result = result.replace("////", "///");

            return result;
        } catch(RuntimeException e) {
            // Ignored
            ignoreException(e);
            return path;
        }
    }

    /**
     * Converts each bitmap and disposes its source in the finally block even when conversion
     * throws; the exception then propagates and later bitmaps are left undisposed.
     */
    public static BufferedImage[] toBufferedImages(Bitmap2[] array) {
        BufferedImage[] result = new BufferedImage[array.length];
        for (int i = 0; i < array.length; i++)
            try {
                result[i] = Bitmap2.toBufferedImage(array[i]);
            } finally {
                if (array[i] != null)
                    array[i].dispose();
            }

        return result;
    }

    /**
     * Returns a table of the given size with only the listed indices set; an index outside the
     * size throws.
     */
    private static boolean[] createFlagArray(int size, int... trueIndices) {
        boolean[] flags = new boolean[size];
        for (int i = 0; i < trueIndices.length; i++)
            flags[trueIndices[i]] = true;

        return flags;
    }

    // Number of set bits in the low 32 bits
    public static long bitCount(long i) {
        // Parallel bit count: pairs of bits are summed into 2-bit fields, then 4-bit fields, then
        // per-byte totals; the multiply adds all four byte totals into the top byte, which the
        // shift by 24 extracts. Example: 0xFF gives 8.
        i = (i & 0xFFFFFFFFL) - ((i & 0xFFFFFFFFL) >> 1 & 0x55555555L) & 0xFFFFFFFFL;
        i = (i & 0x33333333L) + ((i & 0xFFFFFFFFL) >> 2 & 0x33333333L) & 0xFFFFFFFFL;
        i = (i & 0xFFFFFFFFL) + ((i & 0xFFFFFFFFL) >> 4) & 0x0f0f0f0fL;

        return (i * 0x01010101L & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL;
    }

    /**
     * Each item must be a Long or the cast throws; values keep only their low 32 bits.
     */
    public static int[] toIntArrayFromLongs(ArrayHelper2 list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = ((Long) list.get_Item(i)).intValue();

        return array;
    }

    /**
     * Unboxing throws if the list holds a null element, and the same holds for the sibling list
     * conversions below.
     */
    public static char[] toCharArray(List<Character> list) {
        char[] array = new char[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get_Item(i);

        return array;
    }

    public static byte[] toByteArray(List<Byte> list) {
        byte[] array = new byte[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get_Item(i);

        return array;
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get_Item(i);

        return array;
    }

    public static double[] toDoubleArray(List<Double> list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get_Item(i);

        return array;
    }

    /**
     * Boxes each byte into a new array of the same length.
     */
    public static Byte[] toByteObjectArray(byte[] array) {
        Byte[] result = new Byte[array.length];
        for (int i = 0; i < result.length; i++)
            result[i] = array[i];

        return result;
    }

    public static float[] toFloatArray(List<Float> list) {
        float[] array = new float[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get_Item(i);

        return array;
    }

    public static long[] toLongArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = list.get_Item(i);

        return array;
    }

    /**
     * A null input yields an empty array, not null; each point goes through PointF2.fromPoint.
     */
    public static PointF2[] toPointF2Array(Point2D.Float[] array) {
        if (array != null) {
            PointF2[] result = new PointF2[array.length];
            for (int i = 0; i < array.length; i++) {
                result[i] = PointF2.fromPoint(array[i]);
            }

            return result;
        } else {
            return new PointF2[0];
        }
    }

    /**
     * Mirror of toPointF2Array, also mapping null to an empty array.
     */
    public static Point2D.Float[] toPoint2DArray(PointF2[] array) {
        if (array != null) {
            Point2D.Float[] result = new Point2D.Float[array.length];
            for (int i = 0; i < array.length; i++)
                result[i] = PointF2.toPoint(array[i]);

            return result;
        } else {
            return new Point2D.Float[0];
        }
    }

    /**
     * Reads bytes up to a zero byte, which is consumed but not appended; each byte maps to the
     * char with the same unsigned value 0..255.
     */
    public static String readNullTerminatedString(StreamReader2 reader) {
        TextBuilder2 sb = new TextBuilder2();

        byte cur = reader.readByte();
        while ((cur & 0xFF) != 0) {
            sb.append((char)(cur & 0xFF));
            cur = reader.readByte();
        }

        return sb.toString();
    }

    /**
     * Writes each char through writeChar, then one zero byte as the terminator that
     * readNullTerminatedString stops on.
     */
    public static void writeNullTerminatedString(StreamWriter2 writer, String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            writer.writeChar(ch);
        }

        writer.writeByte((byte)0x00);
    }

    /**
     * Null or empty input is returned as is; otherwise every char that CharHelper.isControl
     * accepts is dropped.
     */
    public static String removeControlChars(String str) {
        if (StringHelper.isNullOrEmpty(str))
            return str;

        TextBuilder2 sb = new TextBuilder2();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (!CharHelper.isControl(ch))
                sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * False for null or empty input; true as soon as one control char is found.
     */
    public static boolean hasControlChars(String str) {
        if (StringHelper.isNullOrEmpty(str))
            return false;

        for (int i = 0; i < str.length(); i++)
            if (CharHelper.isControl(str.charAt(i)))
                return true;

        return false;
    }

    /**
     * When the condition is false, throws ApplicationException whose message follows a fixed first
     * line.
     */
    public static void debugAssert(boolean condition, String message) {
        if (!condition)
            throw new ApplicationException(StringHelper.concat(new String[] { "Debug assertion failed.\n", message }));
    }

    /**
     * Does nothing; called where an exception is swallowed.
     */
    public static void ignoreException(Throwable e)
    {
    }

    public static boolean isNotOpenJdk8()
    {
        if(isOpenJdk8)
            return false;
        return true;
    }

    /**
     * True only on Mac with a java.version starting "1.8." and a VM name starting "Open"; any
     * exception, such as a null property being dereferenced, yields false.
     */
    private static boolean detectOpenJdk8()
    {
        try
        {
            String javaVersion = System.getProperty("java.version");
            String vmName = System.getProperty("java.vm.name");

            return PathHelper.isMac && javaVersion.startsWith("1.8.") && vmName.startsWith("Open");
        }
        catch (Exception e)
        {
            ignoreException(e);
            return false;
        }
    }

    /**
     * Fills every slot with a new Nullable2, so callers never get a null element; the raw array is
     * cast to the generic type, hence the suppressed warning.
     */
    @SuppressWarnings("unchecked")
    public static <T> Nullable2<T>[] newGenericArray(Class<T> clazz, int size)
    {
        Nullable2[] array = new Nullable2[size];
        for(int i = 0; i < array.length; i++)
        {
            array[i] = new Nullable2<>();
        }

        return (Nullable2<T>[]) array;
    }

    /**
     * Swaps index 0 of the two arrays; an empty array throws.
     */
    public static <T> void swapFirstElement(T[] u, T[] v)
    {
        T t = u[0];
        u[0] = v[0];
        v[0] = t;
    }

    /**
     * Like swapFirstElement, but each first slot receives the result of copy() on the other's
     * color; a null first element throws.
     */
    public static void swapFirstColor(Color2[] u, Color2[] v)
    {
        Color2 t = u[0].copy();
        u[0] = v[0].copy();
        v[0] = t;
    }

    /**
     * Converts the path with PathUtil.toUriPath, then passes both separators to
     * StringHelper.replaceSeparators.
     */
    public static String encodePath(String path)
    {
        return StringHelper.replaceSeparators(PathUtil.toUriPath(path), separators);
    }

    /**
     * Only the space character is targeted; tabs and other whitespace are left alone.
     */
    public static String replaceSpacesWithUnderscores(String str)
    {
        return StringHelper.replace(str, " ", "_");
    }
}
