/*
 * Draws an arc preset shape by feeding one adjust value into a fixed preset definition of guide
 * formulas, connection sites, an arc and path data. The definition is turned into graphics paths
 * for the shape's box, and each path is filled and stroked. The first adjust value drives the
 * geometry, or 50000 when there is none. getInnerBounds reads the same value divided by 100000 to
 * shrink the text box, and buildPoints derives four reference points from a rectangle.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.render.layout.core.common.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

class ArcPresetShape
    extends ShapeRenderer5
{
	ArcPresetShape(Canvas canvas, float x, float y, final ShapeStyle3 shape) throws Exception
	{
        super(canvas, x, y, shape);
    }

    @Override
    void paintShape() throws Exception
	{
		// Takes the first adjust value only when the list exists and is non-empty; a missing list
		// and an empty one both fall back to 50000, which is the same 0.5 that getInnerBounds uses
		// once divided by 100000.
		final long value = (shape.getAdjustValues() != null ?
            (shape.getAdjustValues().values.size() > 0 ? com.belvovio.parser.internal.chart.render.layout.core.common.AngleConverter.toLong(shape.getAdjustValues().values.get(0)) : 50000L)
            : 50000L);
        // Preset geometry of the arc: adjust value, guide formulas, connection sites, arc and path data
        final PresetDefinition definition = new PresetDefinition(new AdjustValue[] { new AdjustValue("adj", value) },
            new Formula[] { new Formula("a", (byte)11, 0L, 27273042316901L, 87500L, false),
            new Formula("g0", (byte)0, -27273042329604L, -27273042329612L, 100000L, false),
            new Formula("g0w", (byte)0, -27273042329613L, -27273042329602L, -27273042329604L, false),
            new Formula("g1", (byte)1, -27273042329604L, 0L, -27273042329613L, false),
            new Formula("g2", (byte)0, -27273042329613L, -27273042329613L, -27273042329615L, false),
            new Formula("g3", (byte)0, -27273042329604L, -27273042329604L, -27273042329615L, false),
            new Formula("g4", (byte)0, -27273042329617L, 2L, 1L, false),
            new Formula("g5", (byte)1, -27273042329618L, 0L, -27273042329616L, false),
            new Formula("g6", (byte)1, -27273042329619L, 0L, -27273042329613L, false),
            new Formula("g6w", (byte)0, -27273042329620L, -27273042329602L, -27273042329604L, false),
            new Formula("g7", (byte)0, -27273042329619L, 1L, 2L, false),
            new Formula("g8", (byte)1, -27273042329622L, 0L, -27273042329613L, false),
            new Formula("dy1", (byte)0, -27273042329623L, -27273042329646L, -27273042329604L, false),
            new Formula("g10h", (byte)1, -27273042329607L, 0L, -27273042329624L, false),
            new Formula("g11h", (byte)1, -27273042329607L, -27273042329624L, 0L, false),
            new Formula("g12", (byte)0, -27273042329613L, 9598L, 32768L, false),
            new Formula("g12w", (byte)0, -27273042329627L, -27273042329602L, -27273042329604L, false),
            new Formula("g13", (byte)1, -27273042329604L, 0L, -27273042329627L, false),
            new Formula("q1", (byte)0, -27273042329604L, -27273042329604L, 1L, false),
            new Formula("q2", (byte)0, -27273042329629L, -27273042329629L, 1L, false),
            new Formula("q3", (byte)1, -27273042329630L, 0L, -27273042329631L, false),
            new Formula("q4", (byte)14, -27273042329632L, 0L, 0L, false),
            new Formula("dy4", (byte)0, -27273042329633L, -27273042329646L, -27273042329604L, false),
            new Formula("g15h", (byte)1, -27273042329607L, 0L, -27273042329634L, false),
            new Formula("g16h", (byte)1, -27273042329607L, -27273042329634L, 0L, false),
            new Formula("g17w", (byte)1, -27273042329621L, 0L, -27273042329614L, false),
            new Formula("g18w", (byte)0, -27273042329637L, 1L, 2L, false),
            new Formula("dx2p", (byte)1, -27273042329614L, -27273042329638L, -27273042329602L, false),
            new Formula("dx2", (byte)0, -27273042329639L, -1L, 1L, false),
            new Formula("dy2", (byte)0, -27273042329646L, -1L, 1L, false),
            new Formula("stAng1", (byte)5, -27273042329640L, -27273042329641L, 0L, false),
            new Formula("enAngp1", (byte)5, -27273042329640L, -27273042329646L, 0L, false),
            new Formula("enAng1", (byte)1, -27273042329643L, 0L, 21600000L, false),
            new Formula("swAng1", (byte)1, -27273042329644L, 0L, -27273042329642L, false),
            new Formula("hd2", (byte)0, -27273042329603L, 1L, 2L, true),
            new Formula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
            new Formula("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
            new Formula("cd4", (byte)0, -27273042329601L, 1L, 4L, true) },
            new ConnectionSite[] { new ConnectionSite(-27273042329610L, -27273042329609L, -27273042329647L),
            new ConnectionSite(-27273042329608L, -27273042329607L, -27273042329648L),
            new ConnectionSite(-27273042329610L, -27273042329611L, -27273042329649L),
            new ConnectionSite(-27273042329614L, -27273042329607L, 0L) },
            new PathArc[] { new PathArc(false, 27273042316901L, 0L, 87500L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
            -27273042329614L, -27273042329607L) },
            new PathData2[] { new PathData2(new byte[] { 1, 3, 3, 0 },
            new long[] { -27273042329610L, -27273042329611L, -27273042329602L, -27273042329646L, -27273042329649L,
            -27273042329648L, -27273042329638L, -27273042329624L, -27273042329642L, -27273042329645L }, 0L, 0L,
            (byte)1, true, true) }, new GuidePoint(-27273042329628L, -27273042329635L),
            new GuidePoint(-27273042329614L, -27273042329636L));
        definition.initialize(0);
        // Paths are laid out in a box at the renderer's origin, sized to the shape bounds; the x
        // and y of the shape bounds are not used here.
        final RectangleF2 rectangleF2 = new RectangleF2(this.originX, this.originY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        // The saved state lets the restore at the end undo the rendering hint and anything else
        // changed while drawing the paths and the text.
        final com.belvovio.parser.internal.chart.render.layout.core.common.graphics.drawing2d.GraphicsState2 save = graphics.save();
        graphics.setRenderingHint(4, true);
        // One pen serves every path; it is built from the line even when the line is empty, in
        // which case stroking below is skipped.
        final com.belvovio.parser.internal.emfplus.Pen2 pen = BorderGeometry.createPen(shape.getLine());
        final com.belvovio.parser.internal.chart.render.layout.core.common.graphics.drawing2d.GraphicsPath2[] array2 = definition.createPaths(rectangleF2.getX(), rectangleF2.getY(), rectangleF2.getWidth(), rectangleF2.getHeight());
        // With no paths there is nothing to draw, so the method returns before drawing any text.
        if (array2.length == 0)
        {
            return;
        }
        for (final com.belvovio.parser.internal.chart.render.layout.core.common.graphics.drawing2d.GraphicsPath2 graphicsPath2 : array2)
        {
            // For each path the fill comes before the stroke, so the outline is drawn over the
            // fill.
            if (!shape.getFill().isEmpty())
            {
                // A new brush is created for each path, with that path passed to createBrush.
                final com.belvovio.parser.internal.chart.render.layout.core.common.graphics.Brush2 brush = BorderGeometry.createBrush(shape.getFill(), graphicsPath2);
                graphics.fillPath(brush, graphicsPath2);
            }
            if (!shape.getLine().isEmpty())
            {
                graphics.drawPath(pen, graphicsPath2);
            }
        }
        // Text is drawn after all paths so it sits on top of the shape, and before the restore so
        // it runs under the same saved state.
        super.renderText();
        graphics.restore(save);
    }
    
    // Shrinks the bounds to the area enclosed by the arc
    @Override
    com.belvovio.parser.internal.shape.geometry.model.RectangleF2 getInnerBounds(final com.belvovio.parser.internal.shape.geometry.model.RectangleF2 rectangleF2)
    {
        // 0.5 is the fallback fraction when no adjust value exists, matching the 50000 default of
        // paintShape.
        float n = 0.5f;
        if (shape.getAdjustValues() != null && shape.getAdjustValues().values.size() > 0)
        {
            n = AngleConverter.toFloat(shape.getAdjustValues().values.get(0)) / 100000.0f;
        }
        // n2 equals 0.5 - sqrt(2)/4, about 0.1464: the gap, as a fraction of the box, between an
        // edge and the 45-degree point of an ellipse filling the box.
        final float n2 = 0.5f - (float)Math.sqrt(2.0) / 4.0f;
        // With w = h = 100 and n = 0.5, n3 = 29.29 - 13 = 16.29 and n4 = 14.64 + 10.5 = 25.14, so
        // the box becomes x + 16.29, y + 25.14, width 33.71 and height 49.71.
        final float n3 = rectangleF2.getWidth() * 2.0f * n2 - 0.26f * (1.0f - n) * rectangleF2.getWidth();
        final float n4 = rectangleF2.getHeight() * n2 + 0.21f * (1.0f - n) * rectangleF2.getHeight();
        rectangleF2.setX(rectangleF2.getX() + n3);
        rectangleF2.setY(rectangleF2.getY() + n4);
        // Width loses the left inset and also (1 - n) of the original width, so a smaller adjust
        // value narrows the box.
        rectangleF2.setWidth(rectangleF2.getWidth() - n3 - (1.0f - n) * rectangleF2.getWidth());
        // Height loses n4 at both top and bottom, so the box stays vertically centred in the
        // original.
        rectangleF2.setHeight(rectangleF2.getHeight() - 2.0f * n4);
        return super.getInnerBounds(rectangleF2);
    }

	/**
	 * Returns the top-left corner, the left-edge midpoint, the bottom-right corner, and a point
	 * lying radius to the right of the left edge at mid-height.
	 */
	static PointF2[] buildPoints(RectangleF2 rect, Geometry adj) 
	{
		float left = rect.getX();
		float top = rect.getY();
		float right = rect.getX() + rect.getWidth();
		float bottom = rect.getY() + rect.getHeight();
		float y = top + rect.getHeight() / 2;		
		float defaultRadius = rect.getWidth() * 0.5f;
		// Without a geometry or adjust values the radius is half the width; otherwise it is the
		// width times the first adjust value as given, so width 200 and value 0.25 put the last
		// point 50 right of left.
		float radius = adj != null && adj.getShapeAdjustValues().getCount() > 0 ? rect.getWidth() * (float)adj.getShapeAdjustValues().get(0).getValue() : defaultRadius;
		
		return new PointF2[] 
			{ 
        new PointF2(left, top),
        new PointF2(left, y),
        new PointF2(right, bottom),
        new PointF2(left + radius, y)
    };
	}
}
