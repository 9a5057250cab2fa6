/*
 * Static helpers for converting measurements between unit codes at a given resolution and for
 * turning float points into integer points, point records and bounding rectangles. convert routes
 * a pair of differing codes through toPoints and then fromPoints, each a switch on the same codes,
 * where an unlisted code leaves the value unchanged. The array helpers keep input order and
 * length, and the two bounds methods reduce a point array to its enclosing rectangle.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.lib.render.core.internal.emf.IntPointRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.RectRecord;
import com.belvovio.parser.internal.lib.render.core.internal.emf.ShortPointRecord;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class UnitConverter
{

    public static int toMillimetres(double value, double resolution)
    {
        // For example 96 at resolution 96 gives 96/96*25.4 = 25.4, which rounds to 25.
        return TypeUtils.castToInt(MathUtil.round(((value) / resolution) * 25.4), 14);
    }

    public static int toMillimetresScaled(double scale, double resolution, double value)
    {
        // For example value 192, resolution 96 and scale 50 give 192/96*50/10 = 10.
        return TypeUtils.castToInt(MathUtil.round(((((value) / resolution) * scale) / 10)), 14);
    }

    public static double convert(double value, double resolution, int srcUnit, int dstUnit)
    {
        // Equal codes return the value untouched, so no floating-point round trip happens; e.g. 12
        // from unit 3 to unit 6 at 96 becomes 12*96/72 = 16, then 16*25.4/96 ≈ 4.233.
        return srcUnit == dstUnit ? value : fromPoints(toPoints(value, resolution, srcUnit), resolution, dstUnit);
    }

    public static double toPoints(double value, double resolution, int unit)
    {
        // Each listed code multiplies by resolution and divides by its own constant; fromPoints
        // applies the inverse, so a listed code converts back to the starting value up to
        // rounding.
        switch (unit)
        {
            default:
                return value;
            case 6:
                return value * resolution / 25.4;
            case 1:
                return value * resolution / 75;
            case 4:
                return value * resolution;
            case 3:
                return value * resolution / 72;
            case 5:
                return value * resolution / 300;
        }
    }

    public static double fromPoints(double value, double resolution, int unit)
    {
        switch (unit)
        {
            default:
                return value;
            case 6:
                return value * 25.4 / resolution;
            case 1:
                return value * 75 / resolution;
            case 4:
                return value / resolution;
            case 3:
                return value * 72 / resolution;
            case 5:
                return value * 300 / resolution;
        }
    }

    public static IntPoint[] toIntPointArray(PointF2[] in)
    {
        IntPoint[] out = (IntPoint[])(ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.typeOf(IntPoint.class), in.length)));

        for (int i = 0; i < in.length; ++i)
        {
            // Each converted point is written into the existing element of out with copyTo rather
            // than assigned.
            IntPoint.fromFloor(in[i].copy()).copyTo(out[i]);
        }
        return out;
    }

    public static IntPointRecord[] toIntPointRecordArray(PointF2[] in)
    {
        // Converts in two passes, first to IntPoint and then to records.
        return toIntPointRecordArrayFromIntPoints(toIntPointArray(in));
    }

    public static IntPointRecord[] toIntPointRecordArrayFromIntPoints(IntPoint[] in)
    {
        IntPointRecord[] out = new IntPointRecord[in.length];

        for (int i = 0; i < in.length; ++i)
        {
            out[i] = new IntPointRecord(in[i].copy());
        }
        return out;
    }

    public static ShortPointRecord[] toShortPointRecordArray(IntPoint[] in)
    {
        ShortPointRecord[] out = new ShortPointRecord[in.length];

        for (int i = 0; i < in.length; ++i)
        {
            out[i] = new ShortPointRecord(in[i].copy());
        }
        return out;
    }

    public static RectRecord boundsOf(IntPointRecord[] in)
    {
        // An empty array yields a default RectRecord; a null array throws on in.length.
        if (in.length <= 0)
        {
            return new RectRecord();
        }
        // Seeding from the first point needs no sentinel values; e.g. points (h 3, v 5) and (h -1,
        // v 8) give left -1, top 5, right 3, bottom 8, and a single point gives a zero-size
        // rectangle.
        int t = in[0].vertical;
        int l = in[0].horizontal;

        int b = in[0].vertical;
        int r = in[0].horizontal;
        for (int i = 1; i < in.length; ++i)
        {
            IntPointRecord p = in[i];

            t = MathUtil.min(t, p.vertical);
            l = MathUtil.min(l, p.horizontal);
            b = MathUtil.max(b, p.vertical);
            r = MathUtil.max(r, p.horizontal);
        }
        return new RectRecord(l, t, r, b);
    }

    public static RectRecord boundsOfShortPoints(ShortPointRecord[] in)
    {
        if (in.length <= 0)
        {
            return new RectRecord();
        }
        // Same min/max reduction as boundsOf, over ShortPointRecord fields.
        int t = in[0].vertical;
        int l = in[0].horizontal;

        int b = in[0].vertical;
        int r = in[0].horizontal;
        for (int i = 1; i < in.length; ++i)
        {
            ShortPointRecord p = in[i];

            t = MathUtil.min(t, p.vertical);
            l = MathUtil.min(l, p.horizontal);
            b = MathUtil.max(b, p.vertical);
            r = MathUtil.max(r, p.horizontal);
        }
        return new RectRecord(l, t, r, b);
    }

}
