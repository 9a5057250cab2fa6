/*
 * Paints a rectangle with one corner cut off diagonally, plus a small triangle on the inner side
 * of that cut. The size of the cut comes from the first adjust value, or 0.17 when there is none,
 * times the shorter side. paintShape builds both polygons and fills them with one brush when a
 * fill is set. It outlines them when a line is set, renders text through the base class, and
 * restores the canvas state it saved at the start.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shapes.platform.core.AngleConverter;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.RectangleF2;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.paths.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.shapes.platform.core.drawing.paths.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

/**
 * 
 * Shape painter for arrow outline shapes.
 * 
 *
 */
class ArrowOutlineShape extends ShapeRenderer5
{
	/**
	 * Initializes a new instance of the <see cref="ArrowOutlineShape" /> class.
	 * 
	 * @param graphics The graphics.
	 * @param originX The origin X.
	 * @param originY The origin Y.
	 * @param shape The shape.
	 */
	ArrowOutlineShape(Canvas graphics, float originX, float originY, ShapeStyle3 shape) throws Exception {
		super(graphics, originX, originY, shape);
	}

	/**
	 * Paints the shape.
	 */
	@Override
	void paintShape() throws Exception
	{
		float x = this.originX;
			float y = this.originY;
		float w = shape.getSize().getWidth();
		float h = shape.getSize().getHeight();
		float f = 0;
		// The first adjust value is scaled by 1/100000, so 17000 gives 0.17; with no adjust list,
		// or an empty one, the factor defaults to 0.17.
		float adj = shape.getAdjustValues() != null ? (shape.getAdjustValues().values.size() > 0 ? (float) (AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / (float)100000) : 0.17F) : 0.17F;
    	 RectangleF2 rect = new RectangleF2(x, y, w, h);
		 Pen2 p = BorderGeometry.createPen(shape.getLine());
		float minSize = (w > h)? h:w;
		// The cut depth uses the shorter side: w=200 and h=100 with the default 0.17 give d=17, so
		// in case 1 the cut runs from (x+200, y+83) to (x+183, y+100) and the inner point lands at
		// (x+186.4, y+86.4).
		float d = adj * minSize;
		// State is saved before the rendering mode changes and restored only after the text is
		// drawn, so the mode also applies to the text and is undone afterwards.
		GraphicsState2 state = graphics.saveState();
		graphics.setRenderingMode(4,true);
		 PointF2[] pnts =new PointF2[5];
		 PointF2[]pnts2 = new PointF2[3];
		// Each case cuts a different corner: 1 bottom-right, 2 top-right, 3 top-left, 4
		// bottom-left. pnts2 holds the two cut points plus a point 0.8·d in from that corner on
		// both axes, which lies inside the five-point outline.
		switch (shape.shapeType)
		{
			case 1:
				PointF2 pnt1 =new PointF2(x, y);
				PointF2 pnt3 =new PointF2(x + w, y);
				PointF2 pnt4 =new PointF2(x + w, y + h - d);
				PointF2 pnt5 =new PointF2(x + w - d, y + h);
				PointF2 pnt6=new PointF2(x, y + h);
				PointF2 pnt7=new PointF2(x + w - d * 0.8F, y + h - d * 0.8F);
				pnts[0] = pnt1;
				pnts[1] = pnt3;
				pnts[2] = pnt4;
				pnts[3] = pnt5;
				pnts[4] = pnt6;
				
				pnts2[0] = pnt4;
				pnts2[1] = pnt5;
				pnts2[2] = pnt7;
				break;
			case 2:
				pnt1 = new PointF2(x, y);
				pnt3 = new PointF2(x + w - d, y);
				pnt4 = new PointF2(x + w, y + d);
				pnt5 = new PointF2(x + w, y + h);
				pnt6 = new PointF2(x, y + h);
				 pnt7 = new PointF2(x + w - d * 0.8F, y + d * 0.8F);
				pnts[0] = pnt1;
				pnts[1] = pnt3;
				pnts[2] = pnt4;
				pnts[3] = pnt5;
				pnts[4] = pnt6;
				
				pnts2[0] = pnt3;
				pnts2[1] = pnt4;
				pnts2[2] = pnt7;
				break;
			case 3:
				pnt1 = new PointF2(x + d, y);
				pnt3 = new PointF2(x + w, y);
				pnt4 = new PointF2(x + w, y + h);
				pnt5 = new PointF2(x, y + h);
				pnt6 = new PointF2(x, y + d);
				 pnt7 = new PointF2(x + d * 0.8F, y + d * 0.8F);
				pnts[0] = pnt1;
				pnts[1] = pnt3;
				pnts[2] = pnt4;
				pnts[3] = pnt5;
				pnts[4] = pnt6;
				
				pnts2[0] = pnt1;
				pnts2[1] = pnt6;
				pnts2[2] = pnt7;
				break;
			case 4:
				pnt1 = new PointF2(x, y);
				pnt3 = new PointF2(x + w, y);
				pnt4 = new PointF2(x + w, y + h);
				pnt5 = new PointF2(x + d, y + h);
				pnt6 = new PointF2(x, y + h - d);
				 pnt7 = new PointF2(x + d * 0.8F, y + h - d * 0.8F);
				pnts[0] = pnt1;
				pnts[1] = pnt3;
				pnts[2] = pnt4;
				pnts[3] = pnt5;
				pnts[4] = pnt6;
				
				pnts2[0] = pnt5;
				pnts2[1] = pnt6;
				pnts2[2] = pnt7;
				break;
		}
		if (!shape.getFill().isEmpty())
		{
			 GraphicsPath2 gp =new GraphicsPath2();
			 gp.addRectangle(rect);
			// The brush is built over the full bounding rectangle, not the cut polygon, so a
			// gradient spans the whole box; the triangle is filled with the same brush.
			Brush2 brush = BorderGeometry.createFillForShape(shape.getFill(), gp);
			graphics.fillPolygon(brush,pnts);
			graphics.fillPolygon(brush,pnts2);
			
		}
		// Fill and stroke are independent: each runs only when its part of the style is not empty.
		if (!shape.getLine().isEmpty())
		{
			graphics.drawPolygon(p,pnts);
			graphics.drawPolygon(p,pnts2);
		}

		super.renderText();
		graphics.restoreState(state);

	}
}
