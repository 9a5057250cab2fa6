package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/// <summary>
/// Utility class for converting values between various measurements.
/// </summary>
public class UnitConverter
{
	/// <summary>
	/// Upper clamp for fixed-point conversion.
	/// </summary>
	public static final double MAX_FIXED_VALUE = 32767.99998474121;

	/// <summary>
	/// Lower clamp for fixed-point conversion.
	/// </summary>
	public static final double MIN_FIXED_VALUE = -32768.99998474121;

	// Number of millimeters per inch.
	public static final double MM_PER_INCH = 25.4;

	/// <summary>
	/// Number of points (1/72 of an inch) per inch.
	/// </summary>
	private static final double POINTS_PER_INCH = 72;

	/// <summary>
	/// Number of points (1/72 of an inch) per hundredth of an inch.
	/// </summary>
	public static final float POINTS_PER_HUNDREDTH_INCH = 0.71999997F;

	/// <summary>
	/// Number of points (1/72 of an inch) per milliinch.
	/// </summary>
	public static final float POINTS_PER_MILLIINCH = 0.072000004F;

	// Number of points per millimeter.
	private static final double POINTS_PER_MM = 2.834645669291339;

	// Number of points per tenth of a millimeter.
	public static final float POINTS_PER_TENTH_MM = 0.28346458F;

	// Number of points per hundredth of a millimeter.
	public static final float POINTS_PER_HUNDREDTH_MM = 0.028346457F;

	// Number of points per thousandth of a millimeter.
	public static final float POINTS_PER_THOUSANDTH_MM = 0.0028346458F;

	// Number of points per centimeter.
	private static final double POINTS_PER_CM = 28.34645669291339;

	// Number of points per pica.
	private static final double POINTS_PER_PICA = 12;

	// Number of twips (twentieth of a point) per point.
	public static final double TWIPS_PER_POINT = 20;

	// Number of twips per inch.
	private static final double TWIPS_PER_INCH = POINTS_PER_INCH * TWIPS_PER_POINT;

	// Number of twips per millimeter.
	private static final double TWIPS_PER_MM = 56.69291338582678;

	// Number of twips per pica.
	private static final double TWIPS_PER_PICA = POINTS_PER_PICA * TWIPS_PER_POINT;
    
    
	/// <summary>
	/// Number of points per twip.
	/// </summary>
	public static final double POINTS_PER_TWIP = 1.0 / 20.0;


	// Extent - English Metric Units
	//
	// One point = 12700 EMUs (914400 EMUs per inch).

	/// <summary>
	/// Number of EMUs per point.
	/// </summary>
	public static final double EMU_PER_POINT = 12700;

	/// <summary>
	/// Number of EMUs per inch.
	/// </summary>
	private static final double EMU_PER_INCH = POINTS_PER_INCH * EMU_PER_POINT;

	// Number of EMUs per millimeter.
	private static final double EMU_PER_MM = 36000.00000000001;

	// Number of EMUs per twip.
	private static final double EMU_PER_TWIP = EMU_PER_INCH / TWIPS_PER_INCH;

	// Constant value: 1000
	public static final int THOUSAND = 1000;
	/**
	 * 72 points per inch times 1000 gives 72000, the divisor twipsToPixelsRounded uses.
	 */
	private static final int DEFAULT_DPI_TWIPS = TypeUtils.castToInt(THOUSAND * POINTS_PER_INCH, 14);
	// Number of thousandths of a point per twip.
	public static final int TWIP_SCALE = TypeUtils.castToInt(50.0, 14);
	private static final int FONT_SCALE = 500;

	public static final double DPI_FACTOR = 1584.0;

	public static final int DPI_FACTOR_FIXED = 1584000;

	/// <summary>
	/// The number of angle units per degree.
	/// </summary>
	public static final double ANGLE_UNITS_PER_DEGREE = 60000;


	/// <summary>
	/// Converts point to pixels.
	/// </summary>
	/// <param name="value">The value in points.</param>
	/// <param name="resolution">The resolution.</param>
	/// <returns>The value in pixels.</returns>
	public static double pointsToPixels(final double value, final double resolution)
	{
		return (value / POINTS_PER_INCH) * resolution;
	}

	/// <summary>
	/// Converts point to pixels rounded to nearest whole.
	/// </summary>
	/// <param name="value">The point value.</param>
	/// <param name="resolution">The resolution.</param>
	/// <returns>The value in pixels.</returns>
	public static int pointsToPixelsRounded(final double value,
		final double resolution)
	{
		// Rounds only after the full conversion, so no rounding error builds up between steps.
		return SegmentList.roundToInt(pointsToPixels(value, resolution));
	}

	/// <summary>
	/// Converts point values to pixels with rounding.
	/// </summary>
	/// <param name="value">The value.</param>
	/// <param name="resolution">The resolution.</param>
	/// <returns>The value.</returns>
	public static int pointsToPixelsPrecise(double value, double resolution)
	{
		// The result is never below 1, so a tiny or zero size still maps to one pixel.
		value = MathUtil.round(pointsToPixels(value, resolution));
		return MathUtil.max(
			TypeUtils.castToInt(Double.valueOf(value), 14), 1);
	}

	/// <summary>
	/// Micro Conversion: scale * resolution
	/// </summary>
	/// <param name="value">SizeF</param>
	/// <param name="scale">Scale</param>
	/// <param name="resolution">Resolution</param>
	/// <returns>Size</returns>
	public static Size2 sizeToPixels(final SizeF2 value, final float scale,
		final double resolution)
	{
		// Scale and resolution must both be positive; otherwise an ArgumentOutOfRangeException2 is
		// thrown before any conversion.
		if (scale <= 0)
			throw new ArgumentOutOfRangeException2("scale");
		if (resolution <= 0)
			throw new ArgumentOutOfRangeException2("dpi");
		return new Size2(
			pointsToPixelsRounded(value.getWidth() * scale, resolution),
			pointsToPixelsRounded(value.getHeight() * scale, resolution));
	}

	/// <summary>
	/// Converts point to thousandth millimeter.
	/// </summary>
	/// <param name="value">The point value.</param>
	/// <returns>The value in thousandth millimeter.</returns>
	public static double pointsToThousandthMm(final double value)
	{
		// Dividing by points per micrometre gives micrometres. Example: 1 point is about 352.78.
		return value / POINTS_PER_THOUSANDTH_MM;
	}

	/// <summary>
	/// Converts point to thousandth millimeter.
	/// </summary>
	/// <param name="points">The point value.</param>
	/// <returns>The value in thousandth millimeter.</returns>
	public static int pointsToThousandthMmRounded(final double points)
	{
		return SegmentList.roundToInt(pointsToThousandthMm(points));
	}

	/// <summary>
	/// Converts pixel to point.
	/// </summary>
	/// <param name="pixels">The pixel value.</param>
	/// <param name="resolution">The resolution.</param>
	/// <returns>The value in points.</returns>
	public static double pixelsToPoints(final double pixels, final double resolution)
	{
		return ((pixels / resolution) * POINTS_PER_INCH);
	}

	/// <summary>
	/// Converts a ratio to twips.
	/// </summary>
	/// <param name="value">Original value.</param>
	/// <param name="factor">Factor.</param>
	/// <returns>Value in twips.</returns>
	public static int ratioToTwips(final double value, final double factor)
	{
		// value / factor is taken as inches. Example: 300 with factor 600 is half an inch, which
		// is 720 twips.
		return SegmentList.roundToInt((value / factor) * TWIPS_PER_INCH);
	}

	/// <summary>
	/// Scales the value from the template to the provided target size.
	/// </summary>
	/// <param name="value">Original value.</param>
	/// <param name="templateSize">Template size.</param>
	/// <param name="targetSize">Target size.</param>
	/// <returns>Scaled value.</returns>
	public static int scaleValueRounded(final double value,
		final double templateSize, final double targetSize)
	{
		// templateSize must not be zero; the product is formed before the division.
		return SegmentList.roundToInt(value * targetSize / templateSize);
	}

	/// <summary>
	/// Converts inches to points.
	/// </summary>
	/// <param name="inches">The amount in inches.</param>
	/// <returns>The value in points.</returns>
	public static double inchesToPoints(final double inches)
	{
		return inches * POINTS_PER_INCH;
	}

	/// <summary>
	/// Converts point to inches.
	/// </summary>
	/// <param name="points">The point value.</param>
	/// <returns>The value in inches.</returns>
	public static double pointsToInches(final double points)
	{
		return points / POINTS_PER_INCH;
	}

	/// <summary>
	/// Converts mm to point .
	/// </summary>
	/// <param name="millimeters">The millimeter value.</param>
	/// <returns>The value in point.</returns>
	public static double mmToPoints(final double millimeters)
	{
		return millimeters * POINTS_PER_MM;
	}

	/// <summary>
	/// Converts millimeters to twips.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The converted value.</returns>
	public static int mmToTwipsRounded(final double value)
	{
		return SegmentList.roundToInt(value * TWIPS_PER_MM);
	}

	/// <summary>
	/// Converts centimeters to points.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The converted value.</returns>
	public static double cmToPoints(final double value)
	{
		return value * POINTS_PER_CM;
	}

	/// <summary>
	/// Converts pica to points.
	/// </summary>
	/// <param name="points">The pica value.</param>
	/// <returns>The value in points.</returns>
	public static double picasToPoints(final double points)
	{
		return points * POINTS_PER_PICA;
	}

	/// <summary>
	/// Converts 1/100 pica to Twentieth of a point.
	/// </summary>
	/// <param name="hundredthPicas">Value in 1/100 pica.</param>
	/// <returns>Value in Twentieth of a point.</returns>
	public static int hundredthPicaToTwips(final int hundredthPicas)
	{
		// One pica is 240 twips, so 100 hundredth picas, one pica, gives 240.
		return SegmentList.roundToInt(hundredthPicas * TWIPS_PER_PICA / 100);
	}

	/// <summary>
	/// Converts point to pica.
	/// </summary>
	/// <param name="points">The point value.</param>
	/// <returns>The value in pica.</returns>
	public static double pointsToPicas(final double points)
	{
		return points / POINTS_PER_PICA;
	}

	/// <summary>
	/// Converts a float point number to int 0.5 point increments.
	/// </summary>
	/// <param name="points">The float points.</param>
	/// <returns>Int 0.5 point units.</returns>
	public static int toHalfPointsRounded(final double points)
	{
		return SegmentList.roundToInt(points * 2);
	}

	/// <summary>
	/// Converts a int point 0.5 point units to float points.
	/// </summary>
	/// <param name="halfPoints">The half points value.</param>
	/// <returns>Float points.</returns>
	public static double halfPointsToPoints(final int halfPoints)
	{
		return halfPoints / 2.0;
	}

	/// <summary>
	/// Converts a float point number to int 0.125 point increments.
	/// </summary>
	/// <param name="points">The float points.</param>
	/// <returns>Int one eighth point units.</returns>
	public static int toEighthPointsRounded(final double points)
	{
		return SegmentList.roundToInt(points * 8);
	}

	/// <summary>
	/// Converts a int point one eighth point units to float points.
	/// </summary>
	/// <param name="eighthPoints">The eighthPoints value.</param>
	/// <returns>Float points.</returns>
	public static double eighthPointsToPoints(final int eighthPoints)
	{
		return eighthPoints / 8.0;
	}

	/// <summary>
	/// Scales an int by 2.5 and returns an int.
	/// </summary>
	/// <param name="value">Value to scale.</param>
	/// <returns>Scaled value by 2.5.</returns>
	public static int scaleIntBy2_5Rounded(final int value)
	{
		return SegmentList.roundToInt(value * 2.5);
	}

	/// <summary>
	/// Converts double value to int, from point to twip.
	/// </summary>
	/// <param name="points">Points.</param>
	/// <returns>Rounded value to int from double.</returns>
	public static int pointsToTwipsRounded(final double points)
	{
		return SegmentList.roundToInt(points * TWIPS_PER_POINT);
	}

	/// <summary>
	/// Converts a value in Twentieth of a point to points.
	/// </summary>
	/// <param name="twips">Value in Twentieth of a point.</param>
	/// <returns>Value in point.</returns>
	public static double twipsToPoints(final int twips)
	{
		return twips / TWIPS_PER_POINT;
	}

	/// <summary>
	/// Converts a value in Twentieth of a point to exact points value.
	/// </summary>
	/// <param name="twips">Value in Twentieth of a point.</param>
	/// <returns>Value in point.</returns>
	public static double twipsToPointsExact(final double twips)
	{
		return twips / TWIPS_PER_POINT;
	}

	/// <summary>
	/// Converts twips to millimeters.
	/// </summary>
	/// <param name="points">
	/// The value to convert. Must be int.
	/// </param>
	/// <returns>The converted value.</returns>
	public static double twipsToMm(final int points)
	{
		return points / TWIPS_PER_MM;
	}

	/// <summary>
	/// Converts a value in Twentieth of a point to pica.
	/// </summary>
	/// <param name="twips">
	/// Value in Twentieth of a point. Must be int.
	/// </param>
	/// <returns>Value in pica.</returns>
	public static double twipsToPicas(final int twips)
	{
		return twips / TWIPS_PER_PICA;
	}

	/// <summary>
	/// Converts inches to Twentieth of a point.
	/// </summary>
	/// <param name="inches">The inches value. Must be float.</param>
	/// <returns>Value in Twentieth of a point.</returns>
	public static int inchesToTwipsRounded(final double inches)
	{
		return SegmentList.roundToInt(inches * TWIPS_PER_INCH);
	}

	/// <summary>
	/// Converts EMUs to twips.
	/// </summary>
	/// <param name="emu">The EMU value.</param>
	/// <returns>Converted value to Twentieth of a point (point/20).</returns>
	public static int emuToTwipsRounded(final int emu)
	{
		// EMU_PER_TWIP is 914400 / 1440 = 635. Example: 12700 EMU, one point, gives 20 twips.
		return SegmentList.roundToInt(emu / EMU_PER_TWIP);
	}

	public static int twipsToEmuRounded(final int twips)
	{
		return SegmentList.roundToInt(twips * EMU_PER_TWIP);
	}

	public static int pointsToEmuRounded(final double points)
	{
		return SegmentList.roundToInt(points * EMU_PER_POINT);
	}

	/// <summary>
	/// Converts a size and offset from points to EMUs (English Metric Units).
	/// </summary>
	/// <param name="input">Size in points.</param>
	/// <returns>Converted size in EMUs.</returns>
	public static Extent extentToEmu(final Extent input)
	{
		// Takes the left, top, right and bottom edges and rebuilds from bounds, so width and
		// height follow from the rounded edges.
		return Extent.fromBounds(pointsToEmuRounded(input.getLeft()),
			pointsToEmuRounded(input.getTop()),
			pointsToEmuRounded(input.getRight()),
			pointsToEmuRounded(input.getBottom()));
	}

	/// <summary>
	/// Converts EMUs to points.
	/// </summary>
	/// <param name="emu">EMU value.</param>
	/// <returns>Converted value.</returns>
	public static double emuToPoints(final int emu)
	{
		return emu / EMU_PER_POINT;
	}

	public static double emuToPointsExact(final double emu)
	{
		return emu / EMU_PER_POINT;
	}

	/// <summary>
	/// Converts a size and offset from EMUs (English Metric Units) to points.
	/// </summary>
	/// <param name="input">Size in EMUs.</param>
	/// <returns>Converted size in points.</returns>
	public static Extent extentToPoints(final Extent input)
	{
		// Unlike extentToEmu, this converts width and height directly and keeps fractions as
		// float.
		return new Extent((float) emuToPointsExact(input.getLeft()),
			(float) emuToPointsExact(input.getTop()),
			(float) emuToPointsExact(input.getWidth()),
			(float) emuToPointsExact(input.getHeight()));
	}

	/// <summary>
	/// Converts a size and offset from pixels to EMUs (English Metric Units).
	/// </summary>
	/// <param name="pixels">Size in pixels.</param>
	/// <param name="resolution">Resolution.</param>
	/// <returns>Converted size in EMUs.</returns>
	public static double pixelsToEmu(final int pixels, final double resolution)
	{
		// The EMU result is rounded to a whole number even though the return type is double.
		return pointsToEmuRounded(pixelsToPoints(pixels, resolution));
	}

	/// <summary>
	/// Converts a size and offset from EMUs (English Metric Units) to 
	/// pixels.
	/// </summary>
	/// <param name="input">Size in EMUs.</param>
	/// <param name="resolution">Resolution.</param>
	/// <returns>Converted size in pixels.</returns>
	public static Extent extentToPixels(final Extent input,
		final double resolution)
	{
		// Each edge is cut to an int before scaling, so fractional points are lost before the
		// pixel conversion.
		return Extent.fromBounds(
			(float) pointsToPixels(TypeUtils.castToInt(Float.valueOf(input.getLeft()), 13), resolution),
			(float) pointsToPixels(TypeUtils.castToInt(Float.valueOf(input.getTop()), 13), resolution),
			(float) pointsToPixels(TypeUtils.castToInt(Float.valueOf(input.getRight()), 13), resolution),
			(float) pointsToPixels(TypeUtils.castToInt(Float.valueOf(input.getBottom()), 13), resolution));
	}

	/// <summary>
	/// Converts EMUs to inches.
	/// </summary>
	/// <param name="emu">Cordinate in EMUs.</param>
	/// <returns>Converted cordinate in inches.</returns>
	public static double emuToInches(final int emu)
	{
		return emu / EMU_PER_INCH;
	}

	/// <summary>
	/// Converts EMUs to millimeters.
	/// </summary>
	/// <param name="value">Value in EMUs.</param>
	/// <returns>Value in millimeters.</returns>
	public static double emuToMm(final int value)
	{
		return value / EMU_PER_MM;
	}

	/// <summary>
	/// Twips size in non Point (72dpi etc) resolutions.
	/// </summary>
	/// <param name="twips">Twips size.</param>
	/// <param name="resolution">Resolution.</param>
	/// <returns>Converted value in int.</returns>
	public static int twipsToPixelsRounded(final double twips,
		final double resolution)
	{
		// The value is in thousandths of a point. Example: 72000 at 96 dpi gives 96.
		return SegmentList.roundToInt((twips * resolution) / DEFAULT_DPI_TWIPS);
	}

	/// <summary>
	/// Twips to pixel 96 dpi.
	/// </summary>
	/// <param name="value">Twips.</param>
	/// <returns>Value in pixels at 96 DPI.</returns>
	public static int twipsToPixels96(final int value)
	{
		return twipsToPixelsRounded(value, 96);
	}

	/// <summary>
	/// Converts a float number to thousandths.
	/// </summary>
	/// <param name="value">Number to convert.</param>
	/// <returns>Thousandths of the provided number.</returns>
	public static int toThousandthsRounded(final double value)
	{
		return SegmentList.roundToInt(value * THOUSAND);
	}

	/// <summary>
	/// Converts an integer in thousandths to a float.
	/// </summary>
	/// <param name="value">Thousandth value.</param>
	/// <returns>Float number.</returns>
	public static float thousandthsToFloat(final int value)
	{
		return value / 1000.0F;
	}

	/// <summary>
	/// Scale a twentieth of a point value up to thousandths of a point.
	/// </summary>
	/// <param name="value">Value in twentieth of a point.</param>
	/// <returns>Value in thousandths of a point.</returns>
	public static int intToTwipScale(final int value)
	{
		// TWIP_SCALE is 50 because one twip is 50 thousandths of a point. Example: 20 twips gives
		// 1000.
		return value * TWIP_SCALE;
	}

	/// <summary>
	/// Scale a thousandth of a point value down to twentieth of a point.
	/// </summary>
	/// <param name="value">
	/// Values in thousandths of a point. Must be int.
	/// </param>
	/// <returns>Value in twentieth of a point.</returns>
	public static int scaledToInt(final int value)
	{
		// Integer division drops the remainder toward zero, so values that are not multiples of 50
		// lose precision.
		return value / TWIP_SCALE;
	}

	/// <summary>
	/// Converts a float scale value to an integer scaled value.
	/// </summary>
	/// <param name="value">Value to convert.</param>
	/// <returns>Scaled value.</returns>
	public static int toFontScaleRounded(final double value)
	{
		// FONT_SCALE is 500. Example: 1.5 becomes 750; fontScaleToFloat turns it back.
		return SegmentList.roundToInt(value * FONT_SCALE);
	}

	/// <summary>
	/// Converts a int scale value to a float scale value.
	/// </summary>
	/// <param name="value">Int scale value.</param>
	/// <returns>Float scale value.</returns>
	public static float fontScaleToFloat(final int value)
	{
		return value / 500.0F;
	}

	/// <summary>
	/// Converts a RECT value to an Extent value.
	/// </summary>
	/// <param name="rect">Rectangle.</param>
	/// <returns>Extent.</returns>
	public static Extent rectangleToExtent(final Rectangle2 rect)
	{
		// Rectangle2 fields are taken as thousandths; extentToRectangle does the reverse.
		return new Extent(thousandthsToFloat(rect.getX()),
			thousandthsToFloat(rect.getY()), thousandthsToFloat(rect.getWidth()),
			thousandthsToFloat(rect.getHeight()));
	}

	/// <summary>
	/// Converts a int point to a float point.
	/// </summary>
	/// <param name="point">Point.</param>
	/// <returns>Corresponding point.</returns>
	public static PointF2 intPointToPointF(final IntPoint point)
	{
		return new PointF2(thousandthsToFloat(point.getX()),
			thousandthsToFloat(point.getY()));
	}

	/// <summary>
	/// Converts a int size to a float size.
	/// </summary>
	/// <param name="size">Size.</param>
	/// <returns>Corresponding size.</returns>
	public static SizeF2 size2ToSizeF(final Size2 size)
	{
		return new SizeF2(thousandthsToFloat(size.getWidth()),
			thousandthsToFloat(size.getHeight()));
	}

	/// <summary>
	/// Converts an extent to a rectangle.
	/// </summary>
	/// <param name="extent">Extent.</param>
	/// <returns>Corresponding rectangle.</returns>
	public static Rectangle2 extentToRectangle(final Extent extent)
	{
		return new Rectangle2(toThousandthsRounded(extent.getX()),
			toThousandthsRounded(extent.getY()),
			toThousandthsRounded(extent.getWidth()),
			toThousandthsRounded(extent.getHeight()));
	}

	/// <summary>
	/// Converts a float point to a int point.
	/// </summary>
	/// <param name="point">Float point.</param>
	/// <returns>Integer point.</returns>
	public static IntPoint pointFToIntPoint(final PointF2 point)
	{
		return new IntPoint(toThousandthsRounded(point.getX()),
			toThousandthsRounded(point.getY()));
	}

	/// <summary>
	/// Converts thousandth picas to points.
	/// </summary>
	/// <param name="value">Value in thousandth picas.</param>
	/// <returns>Value in points.</returns>
	public static float thousandthPicasToFloat(final int value)
	{
		// Divides by 1000 to get picas and then multiplies by 12, so the result is in points
		// as the summary says.
		return value / 1000.0F * 12.0F;
	}

	/// <summary>
	/// Converts a 16.16 fixed-point value to double.
	/// </summary>
	public static double fixedToDouble(final int value)
	{
		// 16.16 fixed point. Example: 0x00018000 is 98304, which gives 1.5.
		return value / 65536.0;
	}

	/// <summary>
	/// Converts a float value to fixed format.
	/// </summary>
	/// <param name="value">The value.</param>
	/// <returns>The converted value.</returns>
	/// <remarks>
	/// Values that are beyond the supported range will be clamped 
	/// to the minimum and maximum values.
	/// </remarks>
	public static int doubleToFixed(double value)
	{
		// Clamped to the 16.16 range before scaling, so out-of-range values saturate instead of
		// overflowing.
		if (value > MAX_FIXED_VALUE)
			value = MAX_FIXED_VALUE;
		else if (value < MIN_FIXED_VALUE)
			value = MIN_FIXED_VALUE;
		// Example: 1.5 times 65536 gives 98304.
		return SegmentList.roundToInt(value * 65536);
	}

	/// <summary>
	/// Converts degrees to angle units.
	/// </summary>
	/// <param name="degrees">Angle in degrees.</param>
	/// <returns>Returns an angle in angle units.</returns>
	public static double degreesToAngleUnits(final double degrees)
	{
		return degrees * ANGLE_UNITS_PER_DEGREE;
	}

	/// <summary>
	/// Converts angle units to degrees.
	/// </summary>
	/// <param name="angle">Angle in angle units.</param>
	/// <returns>Returns an angle in degrees.</returns>
	public static double angleUnitsToDegrees(final double angle)
	{
		return angle / ANGLE_UNITS_PER_DEGREE;
	}
}
