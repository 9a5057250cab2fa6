/*
 * Static conversions between typographic and screen units: points, pixels (96 dpi unless a dpi is
 * given), inches, centimeters, millimeters, picas, twips (20 per point), EMUs (12700 per point),
 * half and eighth points, integer thousandths, 65536-scaled fixed point and angle units of 60000
 * per degree. Integer results go through EmptyArrays.roundToInt. The rectangle helpers apply one
 * scalar conversion to each edge, or to position and size. Every field is a static final constant,
 * so calls need no order.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Size2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;

public class UnitConverter
{

    /**
     * These are the bounds that doubleToFixed16 clamps to before scaling by 65536; the upper one
     * times 65536 is 2147483647.
     */
    public static final double maxFixed16 = 32767.99998474121;
    public static final double minFixed16 = -32768.99998474121;
    public static final double millimetersPerInch = 25.4;
private static final double pointsPerInch = 72;
public static final float pointFactorTenth = 0.71999997f;
public static final float pointFactorHundredth = 0.072000004f;
    private static final double pointsPerMillimeter = 2.834645669291339;
    public static final float centimetersPerPointLow = 0.28346458f;
    public static final float centimetersPerPointMicro = 0.028346457f;
    public static final float centimetersPerPointNano = 0.0028346458f;
    private static final double pointsPerCentimeter = 28.34645669291339;
    private static final double pointsPerPica = 12;
    public static final double twipsPerPoint = 20;
    private static final double twipsPerInch = 1440;
    private static final double twipsPerMillimeter = 56.69291338582678;
private static final double percentScale = 240;
    public static final double tolerance = 0.05;
    public static final double emusPerPoint = 12700;
    private static final double emusPerInch = 914400;
    private static final double ooxmlUnits36000 = 36000.00000000001;
    /**
     * 12700 / 20 gives 635 EMUs per twip, used by emusToTwips and twipsToEmus.
     */
    private static final double emusPerTwip = emusPerPoint / twipsPerPoint;
    public static final int thousandthsFactor = 1000;
private static final int pointsTimes1000 = (int)(72 * thousandthsFactor);
    public static final int percentUnits = 50;
    /**
     * 50 * 10 gives 500, the scale for toHalfThousandths and halfThousandthsToFloat.
     */
    private static final int fiveHundredUnits = percentUnits * 10;
    public static final double units1584 = 1584;
    public static final int units1584000 = (int)(1584 * thousandthsFactor);
    public static final double angleUnitsPerDegree = 60000.0;

    private UnitConverter()
    {
    }

    public static double pointsToPixels(double points)
    {
        return pointsToPixelsAtDpi(points, 96);
    }
    public static double pointsToPixelsAtDpi(double points, double dpi)
    {
        // Points are 1/72 inch, so 12 pt at 96 dpi gives 16 px and 72 pt gives exactly dpi pixels.
        return (points / 72.0) * dpi;
    }
    public static int pointsToPixelInt(double points)
    {
        return EmptyArrays.roundToInt(pointsToPixels(points));
    }
    public static int pointsToPixelIntAtDpi(double points, double dpi)
    {
        return EmptyArrays.roundToInt(pointsToPixelsAtDpi(points, dpi));
    }
    public static int pointsToRoundedPixels(double points, double dpi)
    {
        // Unlike pointsToPixelIntAtDpi, this rounds with MathHelper.round and floors the result at
        // 1, so 0.3 pt at 96 dpi (0.4 px) still gives 1.
        return MathHelper.max((int)MathHelper.round(pointsToPixelsAtDpi(points, dpi)), 1);
    }
    /**
     * Scales point size by the scale factor while still rounding to the nearest
     * pixel value to ensure this works well in integer coordinate space at the
     * specified dpi.
     */
    public static Size2 scaleSizeToPixels(SizeF2 size, float scale, double dpi)
    {
        // A non-positive scale or dpi is rejected up front. Width and height are then scaled and
        // rounded separately, so 10 x 20 pt at scale 1.5 and 96 dpi gives 20 x 40 px.
        if (scale <= 0.0f)
        {
            throw new ArgumentException4("scale");
        }

        if (dpi <= 0)
        {
            throw new ArgumentException4("dpi");
        }

        return new Size2(pointsToPixelIntAtDpi(size.getWidth() * scale, dpi), pointsToPixelIntAtDpi(size.getHeight() * scale, dpi));
    }
    public static double pointsToCentimeterScale(double points)
    {
        // Dividing by centimetersPerPointNano turns 1 pt into about 352.78;
        // centimeterScaleToPoints multiplies back.
        return points / centimetersPerPointNano;
    }
    public static int pointsToCentimeterInt(double points)
    {
        return EmptyArrays.roundToInt(pointsToCentimeterScale(points));
    }
    public static double centimeterScaleToPoints(double centimeters)
    {
        return centimeters * centimetersPerPointNano;
    }
    public static double pixelsToPoints(double pixels)
    {
        return pixelsToPointsAtDpi(pixels, 96);
    }
    public static RectangleF2 rectToPixels(RectangleF2 rect)
    {
        // Each edge goes through pixelsToPoints at 96 dpi, so an edge at 96 comes out at 72.
        return RectangleF2.fromLTRB((float)pixelsToPoints(rect.getLeft()), (float)pixelsToPoints(rect.getTop()), (float)pixelsToPoints(rect.getRight()), (float)pixelsToPoints(rect.getBottom()));
    }
    public static double pixelsToPointsAtDpi(double pixels, double dpi)
    {
        return (pixels / dpi) * 72.0;
    }
    public static int pointsToTwipsAtDpi(double points, double dpi)
    {
        // Divides by dpi and then multiplies by 1440, so 96 at 96 dpi gives 1440.
        return EmptyArrays.roundToInt((points / dpi) * 1440.0);
    }
public static int proportionToInt(double value, double total, double factor)
{
    // Multiplies before dividing, so proportionToInt(1, 3, 300) gives 100; total must be non-zero
    // for a finite quotient.
    return EmptyArrays.roundToInt(value * factor / total);
}
    public static double inchesToPoints(double inches)
    {
        return inches * 72.0;
    }
    public static double pointsToInches(double points)
    {
        return points / 72.0;
    }
    public static double centimetersToPoints(double centimeters)
    {
        return centimeters * pointsPerCentimeter;
    }
    public static double pointsToCentimeters(double points)
    {
        return points / pointsPerCentimeter;
    }
    public static int millimetersToTwips(double millimeters)
    {
        // 25.4 mm gives 1440, since twipsPerMillimeter is 1440 / 25.4.
        return EmptyArrays.roundToInt(millimeters * twipsPerMillimeter);
    }
    public static int millimetersToPixelInt(double millimeters)
    {
        return EmptyArrays.roundToInt(millimetersToPixels(millimeters));
    }
    public static double millimetersToPixels(double millimeters)
    {
        // 25.4 mm gives 96 px.
        return millimeters * 96.0 / millimetersPerInch;
    }
    public static double inchesToPixels(double inches)
    {
        return inches * 96.0;
    }
    public static double centimetersToPointsExact(double centimeters)
    {
        return centimeters * pointsPerCentimeter;
    }
    public static double pointsToCentimetersExact(double points)
    {
        return points / pointsPerCentimeter;
    }
    public static double picasToPoints(double picas)
    {
        return picas * pointsPerPica;
    }
    public static int percentToTwips(int percent)
    {
        // Scales by percentScale over 100, so 50 gives 120.
        return EmptyArrays.roundToInt(percent * percentScale / 100.0);
    }
    public static double pointsToPicas(double points)
    {
        return points / pointsPerPica;
    }
    public static int pointsToHalfPoints(double points)
    {
        // 11.5 pt gives 23 half points; pointsToEighthPoints likewise turns 0.75 pt into 6.
        return EmptyArrays.roundToInt(points * 2.0);
    }
    public static double halfPointsToPoints(int halfPoints)
    {
        return halfPoints / 2.0;
    }
    public static int pointsToEighthPoints(double points)
    {
        return EmptyArrays.roundToInt(points * 8.0);
    }

    public static double eighthPointsToPoints(int eighthPoints)
    {
        return eighthPoints / 8.0;
    }
    public static int tenthPointsToTwips(int tenthPoints)
    {
        return EmptyArrays.roundToInt(tenthPoints * 2.5);
    }
    public static int pointsToTwips(double points)
    {
        return EmptyArrays.roundToInt(points * twipsPerPoint);
    }
    public static double twipsToPoints(int twips)
    {
        return twips / twipsPerPoint;
    }
    public static double twipsToPointsExact(double twips)
    {
        return twips / twipsPerPoint;
    }
    public static double twipsToMillimeters(int twips)
    {
        return twips / twipsPerMillimeter;
    }
public static double tenthPercentToUnits(int tenthPercent)
{
    // Uses double division by percentScale, so 120 gives 0.5 with no integer truncation.
    return tenthPercent / percentScale;
}
    public static int twipsToIntPoints(int twips)
    {
        // Twips become points and then rounded pixels at 96 dpi, so 1440 twips (72 pt) returns 96.
        return pointsToPixelInt(twipsToPoints(twips));
    }
    public static int inchesToTwips(double inches)
    {
        return EmptyArrays.roundToInt(inches * twipsPerInch);
    }
    public static int emusToTwips(int emus)
    {
        // Divides by 635 EMUs per twip, so 12700 EMUs give 20; twipsToEmus multiplies back,
        // turning 1 twip into 635.
        return EmptyArrays.roundToInt(emus / emusPerTwip);
    }
    public static int twipsToEmus(int twips)
    {
        return EmptyArrays.roundToInt(twips * emusPerTwip);
    }
    public static int pointsToEmus(double points)
    {
        return EmptyArrays.roundToInt(points * emusPerPoint);
    }

    public static RectangleF2 rectToEmus(RectangleF2 rect)
    {
        // Each edge is rounded to a whole EMU and widened back to float, so 1 pt becomes 12700.
        return RectangleF2.fromLTRB(pointsToEmus(rect.getLeft()), pointsToEmus(rect.getTop()), pointsToEmus(rect.getRight()), pointsToEmus(rect.getBottom()));
    }

    public static double emusToPoints(int emus)
    {
        return emus / emusPerPoint;
    }

    /**
     * Exact integer-independant version.
     */
    public static double emusToPointsExact(double emus)
    {
        return emus / emusPerPoint;
    }

    public static RectangleF2 rectFromEmus(RectangleF2 rect)
    {
        // Converts position and size rather than right and bottom; each is divided by 12700
        // without rounding.
        return new RectangleF2((float)emusToPointsExact(rect.getLeft()), (float)emusToPointsExact(rect.getTop()), (float)emusToPointsExact(rect.getWidth()), (float)emusToPointsExact(rect.getHeight()));
    }

    public static double twipsToEmusDouble(int twips)
    {
        // The int goes through pixelsToPoints at 96 dpi before pointsToEmus, so 96 gives 914400.
        return pointsToEmus(pixelsToPoints(twips));
    }

    public static double pixelsAtDpiToEmus(int pixels, double dpi)
    {
        // 300 px at 300 dpi is 72 pt, which gives 914400.
        return pointsToEmus(pixelsToPointsAtDpi(pixels, dpi));
    }

    public static RectangleF2 rectToEmusAtDpi(RectangleF2 rect, double dpi)
    {
        // Edges are cast to int first, so fractional pixels are dropped; 10.9 is treated as 10.
        return RectangleF2.fromLTRB((float)pixelsAtDpiToEmus((int)rect.getLeft(), dpi), (float)pixelsAtDpiToEmus((int)rect.getTop(), dpi), (float)pixelsAtDpiToEmus((int)rect.getRight(), dpi), (float)pixelsAtDpiToEmus((int)rect.getBottom(), dpi));
    }

    public static RectangleF2 rectToEmusDouble(RectangleF2 rect)
    {
        // Position and size are each truncated to int and then passed through twipsToEmusDouble.
        return new RectangleF2((float)twipsToEmusDouble((int)rect.getLeft()), (float)twipsToEmusDouble((int)rect.getTop()), (float)twipsToEmusDouble((int)rect.getWidth()), (float)twipsToEmusDouble((int)rect.getHeight()));
    }

    public static double emusToInches(int emus)
    {
        return emus / emusPerInch;
    }

    public static float emusToPixelsFloat(int emus)
    {
        // EMUs go to points and then to pixels at 96 dpi, so 9525 EMUs (0.75 pt) give 1.0.
        return (float)pointsToPixels(emus / emusPerPoint);
    }

    public static RectangleF2 rectEmusToPixels(RectangleF2 rect)
    {
        return RectangleF2.fromLTRB(emusToPixelsFloat((int)rect.getLeft()), emusToPixelsFloat((int)rect.getTop()), emusToPixelsFloat((int)rect.getRight()), emusToPixelsFloat((int)rect.getBottom()));
    }

    public static double emusToInchesExact(int emus)
    {
        // Divides by ooxmlUnits36000, so 36000 gives about 1.0.
        return emus / ooxmlUnits36000;
    }

public static int scaleToSixtieths(double value, double dpi)
{
    // Multiplies before dividing by 72000, so pixelsToTwipsInt(750) at dpi 96 gives 1.
    return EmptyArrays.roundToInt(dpi * value / pointsTimes1000);
}
public static int pixelsToTwipsInt(int value)
{
    return scaleToSixtieths(value, 96);
}
public static int toThousandths(double value)
{
    // Stores a value as rounded thousandths: 1.25 gives 1250, and thousandthsToFloat(1250) gives
    // 1.25 back. Values closer together than 0.001 can round to the same integer.
    return EmptyArrays.roundToInt(value * thousandthsFactor);
}

public static float thousandthsToFloat(int value)
{
    return value / (float)thousandthsFactor;
}
public static int percentUnitsFromInt(int value)
{
    return value * percentUnits;
}

public static int fiftiethsToInt(int value)
{
    // Integer division truncates toward zero, so 99 gives 1 and -99 gives -1; percentUnitsFromInt
    // multiplies by 50 without rounding.
    return value / percentUnits;
}
public static int toHalfThousandths(double value)
{
    // 0.5 gives 250, and halfThousandthsToFloat divides by 500 to get it back.
    return EmptyArrays.roundToInt(value * fiveHundredUnits);
}

public static float halfThousandthsToFloat(int value)
{
    return value / (float)fiveHundredUnits;
}
public static RectangleF2 boundsToRect(Rectangle2 rect)
{
    // The four integer fields are read as thousandths, which is the inverse of rectToIntBounds;
    // sizeToPoints and sizeToPointSize do the same for ErrorLogger and Size2.
    return new RectangleF2(thousandthsToFloat(rect.getX()), thousandthsToFloat(rect.getY()), thousandthsToFloat(rect.getWidth()), thousandthsToFloat(rect.getHeight()));
}

public static PointF2 sizeToPoints(ErrorLogger size)
{
    return new PointF2(thousandthsToFloat(size.getX()), thousandthsToFloat(size.getY()));
}

public static SizeF2 sizeToPointSize(Size2 size)
{
    return new SizeF2(thousandthsToFloat(size.getWidth()), thousandthsToFloat(size.getHeight()));
}

public static Rectangle2 rectToIntBounds(RectangleF2 rect)
{
    // Each float is rounded to thousandths, so a rectangle survives a round trip through
    // boundsToRect to within about 0.0005.
    return new Rectangle2(toThousandths(rect.getX()), toThousandths(rect.getY()), toThousandths(rect.getWidth()), toThousandths(rect.getHeight()));
}

public static ErrorLogger pointSizeToSize(PointF2 size)
{
    return new ErrorLogger(toThousandths(size.getX()), toThousandths(size.getY()));
}
public static float pointsToPixelsFloatTwips(int value)
{
    // Divides by 1000 and then by 12, so 12000 gives 1.0.
    return value / (float)thousandthsFactor / 12.0f;
}
    public static Color2 normalizeFlags(Color2 color)
    {
        // A normalized color is returned as the same instance; any other color is rebuilt from its
        // red, green and blue alone.
        if (color.isNormalized())
        {
            return color;
        }
        else
        {
            return new Color2(color.getRed(), color.getGreen(), color.getBlue());
        }
    }
    
public static double fixed16ToDouble(int value)
{
    return value / 65536.0;
}
public static int doubleToFixed16(double value)
{
    // Out-of-range values are clamped before scaling: 40000 becomes maxFixed16, whose product with
    // 65536 is 2147483647, and 1.5 gives 98304.
    if (value > maxFixed16)
    {
        value = maxFixed16;
    }
    else if (value < minFixed16)
    {
        value = minFixed16;
    }

    return EmptyArrays.roundToInt(value * 65536.0);
}
public static double angleUnitsToDegrees(double value)
{
    // Divides by 60000 and then applies AngleHelper.normalizeAngle, so 5400000 is 90 before that
    // step; the Raw variants skip the AngleHelper call.
    return AngleHelper.normalizeAngle(value / angleUnitsPerDegree);
}
public static double degreesToAngleUnits(double value)
{
    // AngleHelper.reduceAngle runs on the degrees before scaling by 60000.
    return AngleHelper.reduceAngle(value) * angleUnitsPerDegree;
}
public static double degreesToAngleUnitsRaw(double value)
{
    return value * angleUnitsPerDegree;
}
public static double angleUnitsToDegreesRaw(double value)
{
    return value / angleUnitsPerDegree;
}
}
