/*
 * Turns a named drawing gradient style from the presentation's gradient table into GradientFormat
 * settings. applyGradient looks up the gradient and an optional colour style. It then sets the
 * shape, the stops, the linear angle, the scaled flag and the direction, in that order. An empty
 * effect name, or one not found in the table, leaves the format untouched. A null format throws
 * ArgumentNullException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.presentation.slides.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.presentation.slides.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawGradientStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawShapeProperties;
import com.belvovio.parser.internal.presentation.slides.core.ms.System.MathHelper;
import com.belvovio.parser.internal.presentation.slides.core.ms.System.StringHelper;

/**
 * Applies named gradient styles to a gradient format.
 */
/* package */ class GradientFormatter
{
	public static void applyGradient(GradientFormat gradientFormat, String effectRef, String colorRef, SlideStyleIndex styleIndex)
	{
		if (gradientFormat == null)
		{
			throw new ArgumentNullException("gradientFormat");
		}

		if (!CssValueHelper.hasValue(effectRef))
		{
			return;
		}

		if (!styleIndex.getPresentation().getGradients().containsKey(effectRef))
		{
			return;
		}

		DrawGradientStyle grad = (DrawGradientStyle) styleIndex.getPresentation().getGradients().get_Item(effectRef);

		// The colour style is optional. Its start and end values, when present, replace the
		// gradient's own intensities.
		DrawShapeProperties colStyle = StringHelper.isNullOrEmpty(colorRef) ? null :
			(DrawShapeProperties) styleIndex.getPresentation().getColorStyles().get_Item(colorRef);

		applyGradientShape(grad.getStyle(), gradientFormat);  // set shape according to gradient style
		applyGradientStops(grad, colStyle, gradientFormat);
		// The parsed angle (default 0) is divided by 10, then 270 is subtracted and the absolute
		// value taken. For example, 900 gives 90 - 270 = -180, so the result is 180.
		gradientFormat.setLinearGradientAngle(MathHelper.abs(CssValueHelper.parseAngle(
			grad.getAngle(), 0) / 10 - 270));
		gradientFormat.setLinearGradientScaled((byte)1);
		applyGradientDirection(grad, gradientFormat);
	}

	private static void applyGradientShape(int gradientStyle, GradientFormat gradientFormat)
	{
		boolean containsValue = AlignmentMapping.gradientShapes.containsKey(gradientStyle);
		if (!containsValue)
		{
			// A style value with no entry in the gradient shape map is rejected.
			throw new ArgumentOutOfRangeException();
		}

		gradientFormat.setGradientShape(AlignmentMapping.gradientShapes.get_Item(gradientStyle).byteValue());
	}

	private static void applyGradientStops(
		DrawGradientStyle gradient, DrawShapeProperties colorStyles, GradientFormat format)
	{
		// Border
		int gradientBorder = 0;
		if (!StringHelper.isNullOrEmpty(gradient.getBorder()))
		{
			gradientBorder = CssValueHelper.parseInt(gradient.getBorder());
		}

		// Color
		Color2 startColor = CssValueHelper.parseColorOrDefault(gradient.getStartColor()).copy();
		Color2 endColor = CssValueHelper.parseColorOrDefault(gradient.getEndColor()).copy();

		String startTint = gradient.getStartIntensity();
		String endTint = gradient.getEndIntensity();
		if (colorStyles != null && CssValueHelper.hasValue(colorStyles.getStart()))
		{
			startTint = colorStyles.getStart();
		}

		if (colorStyles != null && CssValueHelper.hasValue(colorStyles.getEnd()))
		{
			endTint = colorStyles.getEnd();
		}

		// Intensities parse as percentages defaulting to 100. Only values from 0 to 99 are applied
		// as opacity; 100 or out-of-range values leave the colour unchanged.
		int startPer = CssValueHelper.parsePercent(startTint, 100);
		if (startPer < 100 && startPer >= 0)
		{
			CssValueHelper.applyOpacity(startColor.copy(), startPer).copyTo(startColor);
		}

		int endPer = CssValueHelper.parsePercent(endTint, 100);
		if (endPer < 100 && endPer >= 0)
		{
			CssValueHelper.applyOpacity(endColor.copy(), endPer).copyTo(endColor);
		}

		float gradientPos;
		// Style 2 builds three symmetric stops: end colour, start colour in the middle, end
		// colour. For example, border 20 gives a band of 0.2 and stops at 0.1, 0.5 and 0.9.
		if (gradient.getStyle() == 2)
		{
			float band = gradientBorder / (float)100;
			((GradientStopCollection) format.getGradientStops()).addStop(band / 2.0f, endColor.copy());
			((GradientStopCollection) format.getGradientStops()).addStop(0.5f, startColor.copy());
			((GradientStopCollection) format.getGradientStops()).addStop(1.0f - band / 2.0f, endColor.copy());
		}
		else
		{
			// Other styles use two stops: end colour at 0 and start colour at 1 minus border/100.
			// For example, border 20 places the start colour at 0.8.
			gradientPos = 1 - gradientBorder / (float)100;
			((GradientStopCollection) format.getGradientStops()).addStop(0.0f, endColor.copy());
			((GradientStopCollection) format.getGradientStops()).addStop(gradientPos, startColor.copy());
		}
	}

	private static void applyGradientDirection(DrawGradientStyle gradient, GradientFormat format)
	{
		int cx = CssValueHelper.parseInt(gradient.getCx());
		int cy = CssValueHelper.parseInt(gradient.getCy());
		// Centre values of 100 and 100 leave the direction unset.
		if (cx == 100 && cy == 100)
		{
			return;
		}

		// The checks are not exclusive, so a later match overwrites an earlier one. For example,
		// cx 70 and cy 50 sets 4, then 1, and ends at 3. Some pairs match nothing, such as cx 30
		// with cy 50, and leave the direction as it was.
		if (cx >= 40 && cy <= 60)
		{
			format.setGradientDirection(4);
		}

		if (cx < 40 && cy < 50)
		{
			format.setGradientDirection(0);
		}

		if (cx < 40 && cy > 50)
		{
			format.setGradientDirection(2);
		}

		if (cx > 60 && cy <= 50)
		{
			format.setGradientDirection(1);
		}

		if (cx > 60 && cy >= 50)
		{
			format.setGradientDirection(3);
		}
	}

}
