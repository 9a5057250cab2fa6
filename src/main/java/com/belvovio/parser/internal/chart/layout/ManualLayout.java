/*
 * Holds one chart element's layout attributes as raw strings and copies them onto titles, the plot
 * area, legends, data labels and display unit labels. Each apply method parses values with
 * UnitUtil.parseDouble and rounds by adding 0.5 before the int cast, so 0.25 gives 1000 and 0.1234
 * gives 494. A negative such as -0.1 truncates toward zero to -399. For each target, the mode
 * strings decide which values are applied and whether edge flags are set.
 */
package com.belvovio.parser.internal.chart.layout;

/// <summary>
/// Manual layout of a chart element; fractional values are scaled to 4000 units.
/// </summary>
class ManualLayout
{
	/// <summary>
	/// Default ctor
	/// </summary>
	ManualLayout()
	{
	}

	/// <summary>
	/// Only validate xVal and yVal
	/// </summary>
	/// <returns></returns>
	boolean isValid()
	{
		// Null coordinates pass, width and height are never checked, and a value that parses to a
		// negative number fails.
		if (xValue != null)
		{
			double x = UnitUtil.parseDouble(xValue);
			if (x < 0)
			{
				return false;
			}
		}
		if (yValue != null)
		{
			double y = UnitUtil.parseDouble(yValue);
			if (y < 0)
			{
				return false;
			}
		}
		return true;
	}

	void applyToTitle(Chart chart, Title title)
	{
		if ("inner".equals(layoutTarget))
		{
			title.setInnerMode(true);
		}

		// When both modes are factor or unset, values are applied with the edge flags cleared;
		// when both are edge, auto layout is turned off and the edge flags are set; a mix of modes
		// applies nothing beyond the inner-mode flag.
		if ((xMode == null || "factor".equals(xMode)) && (yMode == null || "factor".equals(yMode)))
		{
			if (xValue != null)
			{
				title.setX((int)((UnitUtil.parseDouble(xValue) * 4000.0) + 0.5));
				title.setAutoX(false);
				title.setEdgeX(false);
			}
			if (yValue != null)
			{
				title.setY((int)((UnitUtil.parseDouble(yValue) * 4000.0) + 0.5));
				title.setAutoY(false);
				title.setEdgeY(false);
			}
		}
		else if ("edge".equals(xMode) && "edge".equals(yMode))
		{
			title.setAutoLayout(false);
			if (xValue != null)
			{
				title.setX((int)((UnitUtil.parseDouble(xValue) * 4000.0) + 0.5));
				title.setAutoX(false);
				title.setEdgeX(true);
			}
			if (yValue != null)
			{
				title.setY((int)((UnitUtil.parseDouble(yValue) * 4000.0) + 0.5));
				title.setAutoY(false);
				title.setEdgeY(true);
			}
		}
	}

	void applyToPlotArea(Chart chart)
	{
		PlotArea plotArea = chart.getPlotArea();

		// Outside inner mode the regular position and size setters are used; in inner mode the
		// inner fields and setters take the values, while the auto and edge flags are set the same
		// way.
		if (!"inner".equals(layoutTarget))
		{
			// Position is applied only in edge mode, and size only in factor mode or when no mode
			// is given.
			if ("edge".equals(xMode) && xValue != null)
			{
				plotArea.setX((int)((UnitUtil.parseDouble(xValue) * 4000.0) + 0.5));
				plotArea.setAutoX(false);
				plotArea.setEdgeX(true);
			}
			if ("edge".equals(yMode) && yValue != null)
			{
				plotArea.setY((int)((UnitUtil.parseDouble(yValue) * 4000.0) + 0.5));
				plotArea.setAutoY(false);
				plotArea.setEdgeY(true);
			}
			if ((widthMode == null || "factor".equals(widthMode)) && widthValue != null)
			{
				plotArea.setWidth((int)((UnitUtil.parseDouble(widthValue) * 4000.0) + 0.5));
				plotArea.setAutoWidth(false);
			}
			if ((heightMode == null || "factor".equals(heightMode)) && heightValue != null)
			{
				plotArea.setHeight((int)((UnitUtil.parseDouble(heightValue) * 4000.0) + 0.5));
				plotArea.setAutoHeight(false);
			}
		}
		else
		{
			// inner mode
			if ("edge".equals(xMode) && xValue != null)
			{
				plotArea.innerX = (int)((UnitUtil.parseDouble(xValue) * 4000.0) + 0.5);
				plotArea.setAutoX(false);
				plotArea.setEdgeX(true);
			}
			if ("edge".equals(yMode) && yValue != null)
			{
				plotArea.innerY = (int)((UnitUtil.parseDouble(yValue) * 4000.0) + 0.5);
				plotArea.setAutoY(false);
				plotArea.setEdgeY(true);
			}
			if ((widthMode == null || "factor".equals(widthMode)) && widthValue != null)
			{
				plotArea.setInnerWidth((int)((UnitUtil.parseDouble(widthValue) * 4000.0) + 0.5));
				plotArea.setAutoWidth(false);
			}
			if ((heightMode == null || "factor".equals(heightMode)) && heightValue != null)
			{
				plotArea.setInnerHeight((int)((UnitUtil.parseDouble(heightValue) * 4000.0) + 0.5));
				plotArea.setAutoHeight(false);
			}
		}

		// Whatever values were applied, bits 0x18 are always OR-ed into the chart's title model
		// byte.
		chart.setChartTitleModel(
			(byte)(
				(int)(chart.getChartTitleModel() & 0xFF) |
				0x18));
	}

	void applyToLegend(Chart chart, Legend legend)
	{
		if ("inner".equals(layoutTarget))
		{
			legend.setInnerMode(true);
		}

		if ("edge".equals(xMode) && xValue != null)
		{
			legend.setX((int)((UnitUtil.parseDouble(xValue) * 4000.0) + 0.5));
			legend.setAutoX(false);
			legend.setEdgeX(true);
		}
		if ("edge".equals(yMode) && yValue != null)
		{
			legend.setY((int)((UnitUtil.parseDouble(yValue) * 4000.0) + 0.5));
			legend.setAutoY(false);
			legend.setEdgeY(true);
		}
		if ((widthMode == null || "factor".equals(widthMode)) && widthValue != null)
		{
			legend.setWidth((int)((UnitUtil.parseDouble(widthValue) * 4000.0) + 0.5));
			legend.setAutoWidth(false);
		}
		else if ("edge".equals(widthMode) && widthValue != null)
		{
			// An edge width is read as a right boundary, so the X already set is subtracted: X 0.1
			// and width 0.6 give 2400 - 400 = 2000; the X branch above must run first for this to
			// be relative to the new X.
			legend.setWidth((int)((UnitUtil.parseDouble(widthValue) * 4000.0) + 0.5) - legend.getX());
			legend.setAutoWidth(false);
		}
		if ((heightMode == null || "factor".equals(heightMode)) && heightValue != null)
		{
			legend.setHeight((int)((UnitUtil.parseDouble(heightValue) * 4000.0) + 0.5));
			legend.setAutoHeight(false);
		}
		else if ("edge".equals(heightMode) && heightValue != null)
		{
			legend.setHeight((int)((UnitUtil.parseDouble(heightValue) * 4000.0) + 0.5) - legend.getY());
			legend.setAutoHeight(false);
		}
	}

	void applyToDataLabels(Chart chart, DataLabels dataLabels)
	{
		// Any mode, or none, is accepted here, with the edge flag recording whether it was edge;
		// the version is set only when a coordinate is applied.
		if ((xMode == null || "factor".equals(xMode) || "edge".equals(xMode)) && xValue != null)
		{
			dataLabels.setX((int)((UnitUtil.parseDouble(xValue) * 4000.0) + 0.5));
			dataLabels.setEdgeX("edge".equals(xMode));
			dataLabels.setVersion(0x7D7);
		}
		if ((yMode == null || "factor".equals(yMode) || "edge".equals(yMode)) && yValue != null)
		{
			// The literal "-" leaves Y untouched and skips the parse.
			if ("-".equals(yValue))
			{
			}
			else
			{
				dataLabels.setY((int)((UnitUtil.parseDouble(yValue) * 4000.0) + 0.5));
				dataLabels.setEdgeY("edge".equals(yMode));
				dataLabels.setVersion(0x7D7);
			}
		}

		// The flags are set even when no coordinate was applied.
		dataLabels.setFlags(0x09);
	}

	void applyDataLabelSize(Chart chart, DataLabels dataLabel)
	{
		// Modes are ignored here; any width or height that is present is applied and turns off
		// auto size.
		if (widthValue != null)
		{
			dataLabel.setWidth((int)((UnitUtil.parseDouble(widthValue) * 4000.0) + 0.5));
			dataLabel.setAutoSize(false);
			dataLabel.setManualWidth(true);
		}
		if (heightValue != null)
		{
			dataLabel.setHeight((int)((UnitUtil.parseDouble(heightValue) * 4000.0) + 0.5));
			dataLabel.setAutoSize(false);
			dataLabel.setManualHeight(true);
		}
	}

	void applyToDisplayUnitLabel(Chart chart, DisplayUnitLabel dispUnitLbl)
	{
		if ("inner".equals(layoutTarget))
		{
			dispUnitLbl.setInnerMode(true);
		}

		// Only edge-mode coordinates are applied; factor values are ignored for this label.
		if ("edge".equals(xMode) && xValue != null)
		{
			dispUnitLbl.setX((int)((UnitUtil.parseDouble(xValue) * 4000.0) + 0.5));
			dispUnitLbl.setAutoX(false);
			dispUnitLbl.setEdgeX(true);
		}
		if ("edge".equals(yMode) && yValue != null)
		{
			dispUnitLbl.setY((int)((UnitUtil.parseDouble(yValue) * 4000.0) + 0.5));
			dispUnitLbl.setAutoY(false);
			dispUnitLbl.setEdgeY(true);
		}
	}

	String layoutTarget;
	String xMode;
	String yMode;
	String widthMode;
	String heightMode;
	String xValue;
	String yValue;
	String widthValue;
	String heightValue;
}
