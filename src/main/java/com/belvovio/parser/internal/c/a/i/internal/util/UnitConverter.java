/*
 * Static conversions between typographic and device units, mostly passing through points. The
 * units covered are pixels at a given resolution, twips, EMUs, millimetres, inches, picas,
 * thousandths of an inch and 16.16 fixed-point values. Constants are derived from one another
 * where possible, and integer results go through LengthRounder.round. The rectangle, point and
 * size helpers convert each coordinate separately with the scalar methods.
 */
package com.belvovio.parser.internal.c.a.i.internal.util;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.Size2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.internal.lang.MathHelper;

public class UnitConverter
{
	/**
	 * These are the clamp bounds for doubleToFixed16. 32767.99998474121 is 32768 minus 1/65536, so
	 * the upper bound times 65536 is 2147483647, the largest int.
	 */
	public static final double MAX_FIXED_16_16 = 32767.99998474121d;
	public static final double MIN_FIXED_16_16 = -32768.99998474121d;
	public static final double MM_PER_INCH = 25.4d;
	private static final double POINTS_PER_INCH = 72d;
	public static final float POINTS_PER_HUNDREDTH_INCH = 0.71999997F;
	public static final float POINTS_PER_THOUSANDTH_INCH = 0.072000004F;
	/**
	 * Equals 72 / 25.4.
	 */
	private static final double POINTS_PER_MM = 2.834645669291339d;
	public static final float POINTS_PER_TENTH_MM = 0.28346458F;
	public static final float POINTS_PER_HUNDREDTH_MM = 0.028346457F;
	public static final float POINTS_PER_THOUSANDTH_MM = 0.0028346458F;
	private static final double POINTS_PER_CM = 28.34645669291339d;
	private static final double POINTS_PER_PICA = 12d;
	public static final double TWIPS_PER_POINT = 20d;
	/**
	 * Evaluates to 1440.
	 */
	private static final double TWIPS_PER_INCH = UnitConverter.TWIPS_PER_POINT * UnitConverter.POINTS_PER_INCH;
	/**
	 * Equals 1440 / 25.4.
	 */
	private static final double TWIPS_PER_MM = 56.69291338582678d;
	private static final double ISO_UNITS_PER_INCH = 240d;
	public static final double POINTS_PER_TWIP = 1 / UnitConverter.TWIPS_PER_POINT;
	public static final double EMUS_PER_POINT = 12700d;
	/**
	 * Evaluates to 914400.
	 */
	private static final double EMUS_PER_INCH = UnitConverter.POINTS_PER_INCH * UnitConverter.EMUS_PER_POINT;
	private static final double ANGLE_DIVISOR_36000 = 36000.00000000001d;
	/**
	 * Evaluates to 635, so 12700 EMUs are 20 twips.
	 */
	private static final double EMUS_PER_TWIP = UnitConverter.EMUS_PER_POINT / UnitConverter.TWIPS_PER_POINT;
	public static final int MILLI_FACTOR = 1000;
	/**
	 * 72000 as an int, used as the divisor in scaleToDeviceUnits.
	 */
	private static final int PIXEL_SCALE_BASE = TypeUtils.toInt32(72000.0d);
	public static final int SCALE_FACTOR = TypeUtils.toInt32(50.0d);
	/**
	 * Evaluates to 500.
	 */
	private static final int HALF_KILO_FACTOR = UnitConverter.MILLI_FACTOR / 2;
	public static final double PIXEL_BASE_1584 = 1584.0d;
	public static final int PIXEL_BASE_1584000 = 1584000;
	public static final double ANGLE_UNITS_PER_DEGREE = 60000.0d;

	/**
	 * Converts to inches, then multiplies by the resolution: 36 pt at 96 gives 36 / 72 * 96 = 48.
	 */
	public static double pointsToPixels(double pt, double resolution)
	{
		return pt / UnitConverter.POINTS_PER_INCH * resolution;
	}

	public static int pointsToPixelsInt(double pt, double resolution)
	{
		return LengthRounder.round(UnitConverter.pointsToPixels(pt, resolution));
	}

	public static int pointsToPixelsAligned(double pt, double resolution)
	{
		// Rounds up rather than to nearest and never returns less than 1, so 0.5 pt at 96 (0.667)
		// and even 0 pt both give 1.
		return MathHelper.max(TypeUtils.toInt32(MathHelper.ceiling(UnitConverter.pointsToPixels(pt, resolution))), 1);
	}

	public static Size2 sizeToPixels(SizeF2 size, float scale, double resolution)
	{
		// Both checks run before any conversion, and the resolution error is reported under the
		// name "dpi". Width and height are each scaled and rounded separately, so 72 by 36 pt at
		// scale 2 and resolution 96 gives 192 by 96.
		if (scale <= 0)
		{
			throw new ArgumentOutOfRangeException("scale");
		}
		if (resolution <= 0)
		{
			throw new ArgumentOutOfRangeException("dpi");
		}
		return new Size2(UnitConverter.pointsToPixelsInt(size.getWidth() * scale, resolution),
						 UnitConverter.pointsToPixelsInt(size.getHeight() * scale, resolution));
	}

	public static double pointsToHundredthsMm(double points)
	{
		// Divides by the points-per-hundredth-mm constant, so 1 pt gives about 35.3.
		return points / UnitConverter.POINTS_PER_HUNDREDTH_MM;
	}

	public static int pointsToHundredthsMmInt(double points)
	{
		return LengthRounder.round(UnitConverter.pointsToHundredthsMm(points));
	}

	public static double unitsToPoints(double unit, double resolution)
	{
		// Inverse of pointsToPixels: 96 units at resolution 96 give 72 pt.
		return unit / resolution * UnitConverter.POINTS_PER_INCH;
	}

	public static int unitsToTwips(double unit, double resolution)
	{
		// 96 units at 96 are one inch, which is 1440 twips.
		return LengthRounder.round(unit / resolution * UnitConverter.TWIPS_PER_INCH);
	}

	public static int scaleToInt(double value, double baseValue, double target)
	{
		// Divides by baseValue after multiplying, so a zero baseValue yields an infinite or NaN
		// quotient before rounding.
		return LengthRounder.round(value * target / baseValue);
	}

	public static double inchesToPoints(double inches)
	{
		return inches * UnitConverter.POINTS_PER_INCH;
	}

	public static double pointsToInches(double points)
	{
		return points / UnitConverter.POINTS_PER_INCH;
	}

	public static double mmToPoints(double mm)
	{
		return mm * UnitConverter.POINTS_PER_MM;
	}

	public static int mmToTwips(double mm)
	{
		return LengthRounder.round(mm * UnitConverter.TWIPS_PER_MM);
	}

	public static double cmToPoints(double cm)
	{
		return cm * UnitConverter.POINTS_PER_CM;
	}

	public static double picasToPoints(double picas)
	{
		return picas * UnitConverter.POINTS_PER_PICA;
	}

	public static int percentToUnits(int percent)
	{
		// A percent of 50 gives 50 * 240 / 100 = 120.
		return LengthRounder.round(percent * UnitConverter.ISO_UNITS_PER_INCH / 100.0);
	}

	public static double pointsToPicas(double points)
	{
		return points / UnitConverter.POINTS_PER_PICA;
	}

	public static int pointsToHalfPoints(double points)
	{
		return LengthRounder.round(points * 2.0);
	}

	public static double halfPointsToPoints(int val)
	{
		// Reduces to val / 2, so 25 gives 12.5.
		return 1 / (double)1.0f / 2 * val;
	}

	public static int pointsToEighths(double points)
	{
		return LengthRounder.round(points * 8.0);
	}

	public static double eighthsToPoints(int val)
	{
		// Reduces to val / 8, so 12 gives 1.5.
		return 1 / (double)1.0f / 8 * val;
	}

	public static int toFiftieths(int value)
	{
		// A value of 4 gives 10.
		return LengthRounder.round(value * 2.5);
	}

	public static int pointsToTwips(double points)
	{
		return LengthRounder.round(UnitConverter.TWIPS_PER_POINT * points);
	}

	public static double twipsToPoints(int twips)
	{
		// Dividing by a double constant keeps the fraction: 30 twips give 1.5, not 1.
		return twips / UnitConverter.TWIPS_PER_POINT;
	}

	public static double twipsDoubleToPoints(double twips)
	{
		return twips / UnitConverter.TWIPS_PER_POINT;
	}

	public static double twipsToMm(int twips)
	{
		return twips / UnitConverter.TWIPS_PER_MM;
	}

	public static double isoUnitsToInches(int isoUnits)
	{
		return isoUnits / UnitConverter.ISO_UNITS_PER_INCH;
	}

	public static int inchesToTwips(double inches)
	{
		return LengthRounder.round(UnitConverter.TWIPS_PER_INCH * inches);
	}

	public static int emusToTwips(int emuValue)
	{
		// Divides by 635, so 12700 EMUs give 20 twips.
		return LengthRounder.round(emuValue / EMUS_PER_TWIP);
	}

	public static int twipsToEmus(int twipsValue)
	{
		return LengthRounder.round(EMUS_PER_TWIP * twipsValue);
	}

	public static int pointsToEmus(double pt)
	{
		return LengthRounder.round(UnitConverter.EMUS_PER_POINT * pt);
	}

	public static RectangleF2 rectangleToEmus(RectangleF2 value)
	{
		// Each edge is converted and rounded on its own, then widened back to float for fromLTRB,
		// so the result holds whole EMU values.
		return RectangleF2.fromLTRB(UnitConverter.pointsToEmus(value.getLeft()), UnitConverter.pointsToEmus(value.getTop()),
									UnitConverter.pointsToEmus(value.getRight()), UnitConverter.pointsToEmus(value.getBottom()));
	}

	public static double emusToPoints(int emuValue)
	{
		return emuValue / UnitConverter.EMUS_PER_POINT;
	}

	public static double emuDoubleToPoints(double emuValue)
	{
		return emuValue / UnitConverter.EMUS_PER_POINT;
	}

	public static RectangleF2 rectangleFromEmus(RectangleF2 value)
	{
		// Left, top, width and height are converted independently; the scale is linear, so a width
		// converts like any other length.
		return new RectangleF2((float)UnitConverter.emuDoubleToPoints(value.getLeft()), (float)emuDoubleToPoints(value.getTop()),
							   (float)emuDoubleToPoints(value.getWidth()), (float)emuDoubleToPoints(value.getHeight()));
	}

	public static double pixelsToEmus(int value, double resolution)
	{
		// Goes through points and rounds to a whole EMU, so 96 at 96 becomes 72 pt and then
		// 914400.
		return UnitConverter.pointsToEmus(UnitConverter.unitsToPoints(value, resolution));
	}

	public static RectangleF2 rectangleToPixels(RectangleF2 value, double resolution)
	{
		// Each edge passes through TypeUtils.toInt32 first, so only whole-number points are
		// scaled.
		return RectangleF2.fromLTRB(
				(float)UnitConverter.pointsToPixels(TypeUtils.toInt32(value.getLeft()), resolution),
				(float)UnitConverter.pointsToPixels(TypeUtils.toInt32(value.getTop()), resolution),
				(float)UnitConverter.pointsToPixels(TypeUtils.toInt32(value.getRight()), resolution),
				(float)UnitConverter.pointsToPixels(TypeUtils.toInt32(value.getBottom()), resolution));
	}

	public static double emusToInches(int emuValue)
	{
		// Divides by 914400, so 914400 EMUs are one inch.
		return emuValue / UnitConverter.EMUS_PER_INCH;
	}

	public static double angleUnitsToDegrees(int angleUnits)
	{
		return angleUnits / UnitConverter.ANGLE_DIVISOR_36000;
	}

	public static int scaleToDeviceUnits(double value, double resolution)
	{
		// resolution * value / 72000, value in thousandths of a point. For example, 72000 at 96
		// gives 96.
		return LengthRounder.round(resolution * value / UnitConverter.PIXEL_SCALE_BASE);
	}

	public static int twipsToPixelsAt96Dpi(int twips)
	{
		return UnitConverter.scaleToDeviceUnits(twips, 96.0);
	}

	public static int inchesToThousandths(double inches)
	{
		// 1.5 inches give 1500.
		return LengthRounder.round(inches * 1000.0);
	}

	public static float thousandthsToInches(int thousandths)
	{
		// Float division keeps the fraction, so 1500 gives 1.5.
		return thousandths / 1000.0f;
	}

	public static int applyScale(int value)
	{
		return value * UnitConverter.SCALE_FACTOR;
	}

	public static int removeScale(int value)
	{
		// Integer division truncates toward zero: 149 gives 2 and -149 gives -2.
		return value / UnitConverter.SCALE_FACTOR;
	}

	public static int toFiveHundredths(double inches)
	{
		// 1.5 inches give 750.
		return LengthRounder.round(inches * UnitConverter.HALF_KILO_FACTOR);
	}

	public static float fromFiveHundredths(int thousandths)
	{
		return thousandths / 500.0f;
	}

	public static RectangleF2 rectangleToInches(Rectangle2 bounds)
	{
		// Treats the integer rectangle's coordinates as thousandths of an inch;
		// rectangleToThousandths is the rounding inverse.
		return new RectangleF2(thousandthsToInches(bounds.getX()), thousandthsToInches(bounds.getY()), thousandthsToInches(bounds.getWidth()),
							   thousandthsToInches(bounds.getHeight()));
	}

	public static PointF2 pointToInches(Point2 value)
	{
		return new PointF2(UnitConverter.thousandthsToInches(value.getX()),
						   UnitConverter.thousandthsToInches(value.getY()));
	}

	public static Point2 pointToThousandths(PointF2 value)
	{
		return new Point2(UnitConverter.inchesToThousandths(value.getX()),
						  UnitConverter.inchesToThousandths(value.getY()));
	}

	public static SizeF2 sizeToInches(Size2 value)
	{
		return new SizeF2(UnitConverter.thousandthsToInches(value.getWidth()),
						  UnitConverter.thousandthsToInches(value.getHeight()));
	}

	public static Rectangle2 rectangleToThousandths(RectangleF2 value)
	{
		return new Rectangle2(UnitConverter.inchesToThousandths(value.getX()),
							  UnitConverter.inchesToThousandths(value.getY()),
							  UnitConverter.inchesToThousandths(value.getWidth()),
							  UnitConverter.inchesToThousandths(value.getHeight()));
	}

	public static float thousandthsToPicas(int thousandths)
	{
		// Divides by 1000, then by 12, so 6000 gives 0.5.
		return thousandths / 1000.0f / (float)UnitConverter.POINTS_PER_PICA;
	}

	public static double fixed16ToDouble(int value)
	{
		// This is 1 / 65536, one unit of the 16-bit fraction, so 98304 gives 1.5.
		final double val = 1.0d / (1 << 16);
		return (double)value * val;
	}

	public static int doubleToFixed16(double value)
	{
		if (value > UnitConverter.MAX_FIXED_16_16)
		{
			value = UnitConverter.MAX_FIXED_16_16;
		}
		else if (value < UnitConverter.MIN_FIXED_16_16)
		{
			value = UnitConverter.MIN_FIXED_16_16;
		}
		final double val = 1 << 16;
		// Values outside the bounds are clamped first, then scaled by 65536 and rounded, so 1.5
		// gives 98304.
		return LengthRounder.round(value * val);
	}

	public static double degreesToAngleUnits(double degree)
	{
		// Uses the same factor as ANGLE_UNITS_PER_DEGREE: 90 degrees give 5400000, and
		// angleUnitsToDegreesExact is the inverse.
		return degree * 60000.0;
	}

	public static double angleUnitsToDegreesExact(double angleUnits)
	{
		return angleUnits / 60000.0;
	}
}
