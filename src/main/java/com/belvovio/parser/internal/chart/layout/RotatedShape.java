/*
 * Builds a clip path from the shape geometry's size: a rectangle at the base point is added, then
 * that same rectangle object is offset by a fraction of its width and height and added again.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.compat.system.drawing.drawing2d.GraphicsPath2;

class RotatedShape extends ShapeBase
{
	RotatedShape(ChartSpace chartSpace, float x, float y, ChartOptions options)
	{
		super(chartSpace, x, y, options);
	}
	
	@Override
	GraphicsPath2 createClip(RectangleF2 rect)
	{
		float x = this.baseX;
		float y = this.baseY;
		float w = shape.getGeometry().getWidth();
		float h = shape.getGeometry().getHeight();
			
		float norm = 0.25f;
		if (shape.geometry.adjustments.size() > 0)
		{
			// The first adjustment value divided by 21600 sets the fraction; for example, 5400
			// gives 0.25.
			norm = com.belvovio.parser.internal.chart.layout.compat.system.NumberConverter.toFloat(Integer.valueOf(((ShapeAdjustment)shape.geometry.adjustments.get(0)).getValue())) / 21600.0f;
		}
		
		GraphicsPath2 path = new GraphicsPath2();
		RectangleF2 r1 = new RectangleF2(x, y, w, h);
		path.add(r1);
		r1.offset(-w * norm, -h * norm);
		path.add(r1);

		return path;
	}
}
