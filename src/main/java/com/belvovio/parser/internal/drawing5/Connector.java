/*
 * Lays out a chart data label as a node in the shape tree: the label painter is always a child,
 * and when the label format asks for a legend key, a key shape is added before it. onLayout
 * measures the painter and the key to size this node, and turns the label's stored position
 * fractions into pixel offsets. onArrange then centres the key and the text inside that size.
 * transformPoint and transformPointWithOffset use the size and offsets to place the node within a
 * rectangle, and getGeometry gives its outline as a polygon. onDetached writes the final position
 * and size back to the data label, relative to the plot bounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 Object which represents data label position on chart feature layout.
*/
class Connector extends ShapeTreeNode
{
	@Override
	public boolean isVisible2()
	{
		return chartItem.getDataLabel().isVisible();
	}
	
	/**
	 * Rebuilds the outline of the painter's callout shape around the given point. It does nothing
	 * unless the painter has a callout shape and a shape type can be found.
	 */
	public final void applyCalloutGeometry(PointF2 point)
	{
		if (getLabelLayout().getCalloutShape() == null)
		{
			return;
		}

		DataLabel label = getChart().getDataLabel().getLabel();
		int calloutShapeType = -1;
		// The label's own callout wins when the label is shown as a callout and that callout has a
		// shape type. Otherwise the defaults of the owning label collection are tried, and -1
		// means that no type was found.
		if (label.getDataLabelFormat().getShowLabelAsDataCallout() && label.getCallout() != null && label.getCallout().getShapeType() != -1)
		{
			calloutShapeType = label.getCallout().getShapeType();
		}
		else
		{
			DataLabelCollection labels = (DataLabelCollection)label.getOwner().getLabels();
			if (labels.getDefaultDataLabelFormat().getShowLabelAsDataCallout() && labels.getDataCallout() != null && labels.getDataCallout().getShapeType() != -1)
			{
				calloutShapeType = ((DataLabelCollection)label.getOwner().getLabels()).getDataCallout().getShapeType();
			}
		}

		if (calloutShapeType == -1)
		{
			return;
		}

		// Only type 117 has a path builder here; any other type leaves the callout shape's
		// existing geometry unchanged.
		switch (calloutShapeType)
		{
			case (117):
				GeometryPath calloutPath = CalloutPathBuilder.createCalloutPath(getLabelLayout().getCalloutShape().getWidth(), getLabelLayout().getCalloutShape().getHeight(), point.copy());
				
				getLabelLayout().getCalloutShape().setGeometryPath(calloutPath);
				break;
		}
	}
	
	@Override
	protected void onDetached()
	{
		// Positions are stored relative to the top-left of the plot bounds, so a node at absolute
		// x 250 with plot bounds starting at x 50 records an actual x of 200. Hidden labels keep
		// their previous values.
		if (isVisible2())
		{
			DataLabel label = getChart().getDataLabel().getLabel();
			label.setActualX(getAbsoluteX() - getChart().getSeriesContext().getPlotLayout().getPlotBounds().getX());
			label.setActualY(getAbsoluteY() - getChart().getSeriesContext().getPlotLayout().getPlotBounds().getY());

			label.setActualWidth(getWidth28());
			label.setActualHeight(getHeight20());
		}
	}

	public final boolean isTransparent()
	{
		// A legend key makes the label count as opaque whatever its fill, so getGeometry then uses
		// the 12-point box outline.
		if (hasLegendKey())
		{
			return false;
		}

		byte fillType = chartItem.getDataLabel().getFormat().getFillFormat().getFillType();
		byte labelFillType = chartItem.getDataLabel().getFill().getFillType();
		// Fill types -1 and 0 are both treated as no fill. The label is transparent only when the
		// format fill and the label's own fill both have one of these values.
		return (fillType == -1 || fillType == 0) &&
            (labelFillType == -1 || labelFillType == 0);
	}
	
	public int isEffectivelyVisible()
	{
		return getChart().getDataLabel().getEffectiveVisibility();
	}

	@Override
	public int getPriority()
	{
		return 4;
	}

	/**
	 * Horizontal pixel offset from the default position. onLayout sets it from the label's stored
	 * x fraction, and transformPointWithOffset adds it; zero means no shift.
	 */
	private float offsetX2;
	public final float getOffsetX2()
	{
		return offsetX2;
	}

	public final void setOffsetX2(float value)
	{
		offsetX2 = value;
	}

	private float offsetY2;
	public float getOffsetY3()
	{
		return offsetY2;
	}

	public void setOffsetY2(float value)
	{
		offsetY2 = value;
	}

	/**
	 Sets the visibility of data label.
	*/
	public final void setVisible2(boolean value)
	{
		labelLayout.setVisible(value);
	}

	private final ChartDataPoint chartItem;
	final ChartDataPoint getChart()
	{
		return chartItem;
	}
	private final DataLabelPainter labelLayout;
	final DataLabelPainter getLabelLayout()
	{
		return labelLayout;
	}

	final RectangleF2[] getLayoutArray()
	{
		return labelLayout.getLayoutRects();
	}

	public Connector(ChartDataPoint chart, DataLabelPainter chartLabelLayout)
	{
		labelLayout = chartLabelLayout;
		chartItem = chart;
		// With a single series in the parent series group the key is a marker, otherwise it is a
		// line series renderer. The key is added as a child before the label painter.
		if (hasLegendKey())
		{
			if (chart.getSeriesContext().getChartSeries().getParentSeriesGroup().getSeries().size() == 1)
			{
				legendKey = new LegendMarker(chart);
			}
			else
			{
				legendKey = new LineSeriesRenderer(chart.getSeriesContext());
			}

			addChild(legendKey);
		}
		addChild(labelLayout);
		// Makes the painter's visibility match the data label's visibility.
		setVisible2(isVisible2());
	}

	public final SizeF2 getBounds16()
	{
		// Fractions stored on the data label scale the nearest group's size: a group of 400 by 300
		// with fractions 0.5 and 0.2 gives 200 by 60.
		float plotX = getNearestGroupAncestor().getWidth28();
		float plotY = getNearestGroupAncestor().getHeight20();

		float xFraction = markClean().getWidth();
		float yFraction = markClean().getHeight();

		// Without stored fractions, fall back to the size of the plot area
		if (FloatHelper.isNaN(xFraction) || FloatHelper.isNaN(yFraction))
		{
			// Compact labels without stored fractions get 0.199 of the group width, so a width of
			// 500 becomes 99.5; the height stays at the full group height.
			if (chartItem.getDataLabel().isCompact())
			{
				plotX *= (float)0.199;
			}

			return new SizeF2(plotX, plotY);
		}

		return new SizeF2(plotX * xFraction, plotY * yFraction);
	}

	public final Polygon getGeometry()
	{
		// Transparent labels take their outline from the painter's layout rectangles, and opaque
		// ones use the box outline from createDefaultGeometry. Either polygon is moved so that its
		// centre sits on this node's centre.
		if (isTransparent())
		{
			Polygon poly = new Polygon(labelLayout.getLayoutRects());
			poly.moveCenterTo(getCenter().copy());

			return poly;
		}

		return createDefaultGeometry();
	}
	public final Polygon createDefaultGeometry()
	{
		// The points list, in order, the top edge at quarters, the right midpoint, the
		// bottom-right corner, the bottom quarter points, the bottom-left corner and the left
		// midpoint. For a 100 by 40 box, the top points are at x 0, 25, 50, 75 and 100.
		PointF2[] points = new PointF2[12];
		points[0] = new PointF2(0, 0);
		points[1] = new PointF2((float)getWidth28() * (float)0.25, 0);
		points[2] = new PointF2((float)getWidth28() * (float)0.50, 0);
		points[3] = new PointF2((float)getWidth28() * (float)0.75, 0);
		points[4] = new PointF2(getWidth28(), 0);
		points[5] = new PointF2(getWidth28(), (float)getHeight20() / (float)2);
		points[6] = new PointF2(getWidth28(), getHeight20());
		points[7] = new PointF2((float)getWidth28() * (float)0.25, getHeight20());
		points[8] = new PointF2((float)getWidth28() * (float)0.50, getHeight20());
		points[9] = new PointF2((float)getWidth28() * (float)0.75, getHeight20());
		points[10] = new PointF2(0, getHeight20());
		points[11] = new PointF2(0, (float)getHeight20() / (float)2);

		Polygon poly = new Polygon(points);
		poly.moveCenterTo(getCenter().copy());

		return poly;
	}

	/**
	 * The edge helpers return two-point segments in absolute coordinates. getCenterLine runs
	 * vertically through the middle of the node, from its top to its bottom.
	 */
	public final PointF2[] getTopEdge()
	{
		return new PointF2[] { new PointF2(getAbsoluteX(), getAbsoluteY()), new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY()) };
	}

	public final PointF2[] getBottomEdge()
	{
		return new PointF2[] { new PointF2(getAbsoluteX(), getAbsoluteY() + getHeight20()), new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY() + getHeight20()) };
	}

	public final PointF2[] getCenterLine()
	{
		return new PointF2[] {
			new PointF2(getAbsoluteX() + getWidth28() / 2f, getAbsoluteY()),
			new PointF2(getAbsoluteX() + getWidth28() / 2f, getAbsoluteY() + getHeight20()) };
	}

	public final PointF2 transformPoint(PointF2 position, RectangleF2 rect)
	{
		// The position is taken as the desired centre, so half the node size is subtracted to get
		// the top-left: a 60 by 20 node at (100, 50) starts at (70, 40).
		PointF2 centeredPosition = GeometryHelper2.offsetPoint(position.copy(), -getWidth28() / 2, -getHeight20() / 2).copy();

		return transformPointWithOffset(centeredPosition.copy(), rect.copy());
	}

	public final PointF2 transformPointWithOffset(PointF2 position, RectangleF2 rect)
	{
		PointF2 newPoint = GeometryHelper2.translateInRect(position.copy(), getWidth28(), getHeight20(), rect.copy()).copy();
		// With no offsets the first placement is final. Otherwise the offsets are added, and the
		// shifted point goes through translateInRect again with the same size and rectangle.
		if (offsetX2 == 0 && offsetY2 == 0)
		{
			return newPoint;
		}

		newPoint.setX(newPoint.getX() + offsetX2);
		newPoint.setY(newPoint.getY() + offsetY2);

		return GeometryHelper2.translateInRect(newPoint.copy(), getWidth28(), getHeight20(), rect.copy());
	}

	@Override
	protected void onLayout(SizeF2 arg)
	{
		// The painter must be measured first, because its width, its height and its text block's
		// font size feed every step below.
		labelLayout.measure(arg);

		if (hasLegendKey())
		{
			int keyType = legendKey.getKeyType();
			// The key height is a third of the label font size, rounded to a whole number, so
			// 18-point text gives a 6 by 6 key when the key type is 0. Other types take their
			// width from symbolWidthFor.
			float labelFontSize = (float)MathHelper.round((double)(getLabelLayout().getTextBlock().getFontSize() / 3f), 0);
			if (keyType == 0)
			{
				legendKey.measure(new SizeF2(labelFontSize, labelFontSize));
			}
			else
			{
				legendKey.measure(new SizeF2(AbstractLegendEntry.symbolWidthFor(keyType), labelFontSize));
			}
		}

		float newWidth = labelLayout.getWidth28();
		if (hasLegendKey())
		{
			newWidth += legendKey.getWidth28();
			if (legendKey.getKeyType() == 0)
			{
				// Type 0 keys reserve 8 extra units of width, matching the 8 that onArrange adds
				// before the key.
				newWidth += 8;
			}
		}

		setWidth(newWidth);
		setHeight(labelLayout.getHeight20());
		// Labels moved from their default position store x and y as fractions of the nearest
		// group's size; with a group 400 wide, an x of 0.1 gives an offset of 40.
		if (!chartItem.getDataLabel().isDefaultPosition())
		{
			offsetX2 = markClean().getX() * getNearestGroupAncestor().getWidth28();
			offsetY2 = markClean().getY() * getNearestGroupAncestor().getHeight20();
		}
	}

	@Override
	protected void copyLayoutFrom(SizeF2 arg)
	{
	}

	@Override
	protected void onArrange(SizeF2 childSize)
	{
		// xOffset adds up the content width (8 for a type 0 key, the key width plus a gap of 2,
		// and the label width) so the content can be centred. A node 100 wide with content 60 wide
		// starts at x 20.
		float xOffset = 0;
		if (hasLegendKey())
		{
			if (legendKey.getKeyType() == 0)
			{
				xOffset += 8;
			}

			xOffset += legendKey.getWidth28() + 2;
		}

		xOffset += labelLayout.getWidth28();

		labelLayout.setTop((getHeight20() / 2) - labelLayout.getHeight20() / 2);

		float x = getWidth28() / 2 - xOffset / 2;

		if (hasLegendKey())
		{
			if (legendKey.getKeyType() == 0)
			{
				x += 8;
			}

			// The key's vertical centre is set to half the label font size rather than to the
			// middle of the node, and the key sits 6 units to the right of x.
			legendKey.setTop((float)(labelLayout.getTextBlock().getFontSize() / 2.0 - legendKey.getHeight20() / 2.0));
			legendKey.setLeft(x + (float)6);
			legendKey.updateLayout();

			// x then moves past the key and the spacing that spacingFor gives for its type and
			// font size, so the label starts after the key.
			x += legendKey.getWidth28() + AbstractLegendEntry.spacingFor(legendKey.getKeyType(), labelLayout.getTextBlock().getFontSize());
		}

		labelLayout.setLeft(x);
		labelLayout.updateLayout();
	}

	private DataLabel markClean()
	{
		return chartItem.getDataLabel().getLabel();
	}

	private boolean hasLegendKey()
	{
		return chartItem.getDataLabel().getLabel().getDataLabelFormat().getShowLegendKey();
	}

	private ChartSeriesShape legendKey;
}
