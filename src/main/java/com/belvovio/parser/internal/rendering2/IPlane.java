package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.FillBrush;

/// <summary>
/// Represents plane in the chart.
/// </summary>
interface IPlane
{
	/// <summary>
	/// Gets X,Y coordinates of chart element point.
	/// </summary>
	long getPointPosition(PathPoint point);

	/// <summary>
	/// Calculates offset of the specified point.
	/// </summary>
	double getOffset(DataPoint point, boolean inPixel);

	/// <summary>
	/// Sets rotation of the plane.
	/// </summary>
	void setRotation(double rotationX, double rotationY);

	/// <summary>
	/// Gets z index of series.
	/// </summary>
	long getZIndex();

	/// <summary>
	/// Sets z index of series.
	/// </summary>
	void setZIndex(long value);

	/// <summary>
	/// Gets view of chart element related to this plane.
	/// </summary>
	ChartView getView();

	/// <summary>
	/// Returns the appropriate border element.
	/// </summary>
	BorderElement getBorderElement() throws Exception;

	/// <summary>
	/// Returns the appropriate fill according to the type set.
	/// </summary>
	/// <param name = "canvas">canvas instance</param>
	FillBrush getFill(FillFormat format, Canvas canvas) throws Exception;

	/// <summary>
	/// Gets width of grid.
	/// </summary>
	double getGridWidth();

	/// <summary>
	/// Gets height of grid.
	/// </summary>
	double getGridHeight();

	/// <summary>
	/// Checks for multilevel axes.
	/// </summary>
	boolean hasMultilevelAxes();
}
