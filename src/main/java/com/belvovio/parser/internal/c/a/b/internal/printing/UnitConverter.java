/*
 * Converts lengths between the four PrintUnit units. The double overload does the arithmetic with
 * a switch on the source unit and an inner switch on the target unit. The int overload rounds that
 * result. The Margins, point, rectangle and size overloads call convert on each component and
 * build a new object. Any unit code outside the four throws NotImplementedException2.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Size2;

/**
 * Implements unit conversion.
 */
public final class UnitConverter
{
    private UnitConverter()
    {
    }

    @SuppressWarnings("MagicConstant")
    public static double convert(double value, int oldUnitId, int newUnitId)
    {
        // The factors treat one display unit as ten thousandths of an inch. For example, 100
        // display units become 100 × 25.4 = 2540 hundredths of a millimetre.
        switch (oldUnitId)
        {
            case PrintUnit.DISPLAY:
            {
                switch (newUnitId)
                {
                    case PrintUnit.DISPLAY:
                        return value;
                    case PrintUnit.THOUSANDTHS_OF_AN_INCH:
                        return value * 10.0;
                    case PrintUnit.HUNDREDTHS_OF_A_MILLIMETER:
                        return value * 25.4;
                    case PrintUnit.TENTHS_OF_A_MILLIMETER:
                        return value * 2.54;
                }
                // This break is reached only when newUnitId is not one of the four codes, and it
                // leads to the throw below.
                break;
            }
            case PrintUnit.THOUSANDTHS_OF_AN_INCH:
            {
                switch (newUnitId)
                {
                    case PrintUnit.DISPLAY:
                        return (value/10.0);
                    case PrintUnit.THOUSANDTHS_OF_AN_INCH:
                        return value;
                    case PrintUnit.HUNDREDTHS_OF_A_MILLIMETER:
                        // One thousandth of an inch is 0.0254 mm, which is 2.54 hundredths of a
                        // millimetre.
                        return (value * 2.540);
                    case PrintUnit.TENTHS_OF_A_MILLIMETER:
                        return (value * 0.254);
                }
                break;
            }
            case PrintUnit.HUNDREDTHS_OF_A_MILLIMETER:
            {
                switch (newUnitId)
                {
                    case PrintUnit.DISPLAY:
                        // For example, 2540 hundredths of a millimetre divided by 25.4 gives 100
                        // display units.
                        return value / 25.4;
                    case PrintUnit.THOUSANDTHS_OF_AN_INCH:
                        return (value / 2.54);
                    case PrintUnit.HUNDREDTHS_OF_A_MILLIMETER:
                        return value;
                    case PrintUnit.TENTHS_OF_A_MILLIMETER:
                        // value * 0.01 [mm] = value * 0.1 [0.1 mm]
                        return (value / 10.0);
                }
                break;
            }
            case PrintUnit.TENTHS_OF_A_MILLIMETER:
            {
                switch (newUnitId)
                {
                    case PrintUnit.DISPLAY:
                        return value / 2.54;
                    case PrintUnit.THOUSANDTHS_OF_AN_INCH:
                        // For example, 254 tenths of a millimetre (25.4 mm) divided by 0.254 gives
                        // 1000 thousandths of an inch.
                        return (value / 0.254);
                    case PrintUnit.HUNDREDTHS_OF_A_MILLIMETER:
                        // value * 0.1 [mm] = value * 0.01 [cm] = value * 10 [0.01 mm]
                        return (value * 10.0);
                    case PrintUnit.TENTHS_OF_A_MILLIMETER:
                        return value;
                }
                break;
            }
        }

        // Reached when oldUnitId is none of the four codes, or when an inner switch breaks on an
        // unknown target.
        throw new NotImplementedException2();
    }

    public static int convert(int value, int oldUnitId, int newUnitId)
    {
        // The double result is rounded with MathUtil.round and cast to int. For example, 3 display
        // units give 7.62 tenths of a millimetre, which becomes 8.
        return (int)MathUtil.round(convert((double) value, oldUnitId, newUnitId));
    }

    public static Margins convert(Margins margins, int oldUnitId, int newUnitId)
    {
        // Each side is converted on its own and passed to Margins in the order left, right, top,
        // bottom.
        return new Margins(
                convert(margins.getLeft(), oldUnitId, newUnitId),
                convert(margins.getRight(), oldUnitId, newUnitId),
                convert(margins.getTop(), oldUnitId, newUnitId),
                convert(margins.getBottom(), oldUnitId, newUnitId)
        );
    }

    public static IntPoint convert(IntPoint point, int oldUnitId, int newUnitId)
    {
        return new IntPoint(
                convert(point.getX(), oldUnitId, newUnitId),
                convert(point.getY(), oldUnitId, newUnitId)
        );
    }

    public static Rectangle2 convert(Rectangle2 rect, int oldUnitId, int newUnitId)
    {
        return new Rectangle2(
                convert(rect.getX(), oldUnitId, newUnitId),
                convert(rect.getY(), oldUnitId, newUnitId),
                convert(rect.getWidth(), oldUnitId, newUnitId),
                convert(rect.getHeight(), oldUnitId, newUnitId)
        );
    }

    public static Size2 convert(Size2 size, int oldUnitId, int newUnitId)
    {
        return new Size2(
                convert(size.getWidth(), oldUnitId, newUnitId),
                convert(size.getHeight(), oldUnitId, newUnitId)
        );
    }
}
