/*
 * Builds surface-chart triangles for the given slot width and attaches each one, in order, to the
 * first data point of the last series in the chart view.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ParagraphFiller
{
	static void appendWrappedText(ChartView cx, float slotWidth)
	{
		List list = cx.getAllSeries();
		SurfaceChartBuilder builder = new SurfaceChartBuilder(cx);
		// Precondition: the view has at least one series, and the last series has at least one
		// point. All the triangles go onto that single point.
		ChartDataPoint point = (ChartDataPoint) ((ChartSeries) list.get_Item(list.size() - 1)).getPoints().get_Item(0);
		Iterator iterator = builder.buildTriangles(slotWidth).iterator();
		try
		{
			while (iterator.hasNext())
			{
				FrameRenderer item = (FrameRenderer) iterator.next();
				point.add(item);
			}
		}
		finally
		{
			// The iterator is disposed even when adding a triangle throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}
}
