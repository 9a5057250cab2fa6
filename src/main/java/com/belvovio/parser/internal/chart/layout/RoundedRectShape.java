/*
 * Builds the outline of a U-turn arrow in a rectangle: a stem horThickness wide runs up one side,
 * bends across an edge with rounded outer and inner corners, and turns into a shaft of the same
 * width that ends in an arrowhead. createEmptyPath first derives five dimensions from the shape's
 * adjustment values, or from defaults, all scaled by the shorter side of the rectangle. It then
 * traces one of four mirrored layouts picked by shape.flipMode, each in three corner variants, and
 * closes the figure. getConnectionPoints recomputes the same dimensions from a Geometry's adjust
 * values and returns five anchor points placed on the case-1 layout.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.common.util.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.core.common.util.drawing.path.GraphicsPath2;

class RoundedRectShape extends ShapeRenderer5
{
	RoundedRectShape( Canvas canvas, float x, float y, ShapeStyle3 style ) throws Exception
	{
		super( canvas, x, y, style );
	}

	/**
	 * Every coordinate derives from rect: x1/y1 are its top-left corner and x2/y2 its width and
	 * height, so x1 + x2 is the right edge and y1 + y2 the bottom.
	 */
	@Override
	GraphicsPath2 createEmptyPath( RectangleF2 rect )
	{
		float x1 = rect.getX(), y1 = rect.getY();
		float x2 = rect.getWidth(), y2 = rect.getHeight();
		float adjD = 0.0f, adjE = 0.0f, arcWidth = 0.0f, arcHeight = 0.0f, horThickness = 0.0f, verThickness = 0.0f;

		// h is the shorter side, so all thicknesses scale with it; a 200 by 100 rect gives h =
		// 100.
		float h = Math.min( x2, y2 );
		if ( shape.getAdjustments() != null )
		{
			// When the list holds at least five values, they are read by index. Adjustment values
			// are in 1/100000 of h, so 25000 gives a quarter of h.
			if ( shape.getAdjustments().values.size() > 4 )
			{
				horThickness = ( h * ( AngleConverter.toFloat( shape.getAdjustments().values.get( 0 ) ) / 100000.0f ) );
				verThickness = h * AngleConverter.toFloat( shape.getAdjustments().values.get( 1 ) ) / 100000.0f;
				adjD = h * AngleConverter.toFloat( shape.getAdjustments().values.get( 2 ) ) / 100000.0f;
				arcWidth = h * AngleConverter.toFloat( shape.getAdjustments().values.get( 3 ) ) / 100000.0f;
				// On a rect taller than wide the fifth value is also divided by x2/y2, stretching
				// arcHeight with the height: width 100, height 200 and value 75000 give 100 ×
				// 75000 / 50000 = 150.
				if ( y2 > x2 )
					arcHeight = h * AngleConverter.toFloat( shape.getAdjustments().values.get( 4 ) ) / ( 100000.0f * x2 / y2 );
				else
					arcHeight = h * AngleConverter.toFloat( shape.getAdjustments().values.get( 4 ) ) / 100000.0f;
			}
			else
			{
				// A list of fewer than five values falls back to the same defaults as a missing
				// list; with h = 100 these are 25, 25, 25, 42.665 and 75, or 150 on a rect twice
				// as tall as wide.
				horThickness = h * 0.25f;
				verThickness = h * 0.25f;
				adjD = h * 0.25f;
				arcWidth = h * 0.42665f;
				if ( y2 > x2 )
					arcHeight = h * ( 75000.0f / ( 100000.0f * ( x2 / y2 ) ) );
				else
					arcHeight = h * 0.75f;
			}
		}
		else
		{
			horThickness = h * 0.25f;
			verThickness = h * 0.25f;
			adjD = h * 0.25f;
			arcWidth = h * 0.42665f;
			if ( y2 > x2 )
				arcHeight = h * ( 75000.0f / ( 100000.0f * ( x2 / y2 ) ) );
			else
				arcHeight = h * 0.75f;
		}

		// With verThickness 0 the arrowhead, which is 2 × verThickness wide, would have no width;
		// horThickness is then reset to a quarter of shape.getBounds() width, not rect's, and adjD
		// to 0, which puts both wings level with the tip.
		if ( verThickness == 0 )
		{
			horThickness = shape.getBounds().getWidth() / 4.0f;
			adjD = 0.0f;
		}

		GraphicsPath2 path = new GraphicsPath2();
		// tempADim is the gap from the outer edge to the shaft's outer side; the shaft spans from
		// x1 + x2 - tempADim to x1 + x2 - 2 × verThickness + tempADim, exactly horThickness wide
		// and centred under the tip. With hor = ver = 25 it is 12.5, so a 200-wide rect puts the
		// shaft at 162.5 to 187.5 around a tip at 175.
		float tempADim = verThickness - horThickness / 2;
		// The top-right arc's box starts at arcEndX - arcWidth and is 2 × arcWidth wide, so its
		// right side lands on the shaft's outer x, x1 + x2 - tempADim.
		float arcEndX = x1 + ( x2 - arcWidth - tempADim );
		// Inner corner radius: the inner arcs are concentric with the outer ones, leaving a band
		// horThickness thick; the defaults give 42.665 - 25 = 17.665 for h = 100.
		float smRadSubThickness = arcWidth - horThickness;
		// A zero arcHeight forces the inner radius to 0, which sends any positive arcWidth to the
		// square-inner-corner branch.
		if ( arcHeight == 0 )
			smRadSubThickness = 0.0f;

		// 2 mirrors the outline vertically, 4 horizontally, 3 both ways
		switch ( shape.flipMode )
		{
			// Case 1 uses the coordinates unmirrored. Each case picks one branch: both radii
			// positive draws round outer and inner corners, arcWidth 0 draws straight lines only,
			// and a positive arcWidth with no inner radius keeps the outer arcs but squares the
			// inner corner. A negative arcWidth matches no branch and adds nothing.
			case 1:
			{
				if ( arcWidth > 0.0f && smRadSubThickness > 0.0f )
				{
					// Starts at the outer top-left corner with a quarter circle of radius arcWidth
					// that ends where the top edge line begins at x1 + arcWidth.
					path.addArc( x1, y1, arcWidth * 2, arcWidth * 2, 180.0f, 90.0f );
					path.addLine( x1 + arcWidth, y1, arcEndX, y1 );
					path.addArc( arcEndX - arcWidth, y1, arcWidth * 2, arcWidth * 2, 270.0f, 90.0f );
					// Down the shaft's outer side to the wing line y1 + arcHeight - adjD, out to
					// the right edge, to the tip at (x1 + x2 - verThickness, y1 + arcHeight) and
					// up to the far wing, so the arrowhead is 2 × verThickness wide and adjD tall.
					path.addLine( x1 + ( x2 - tempADim ), y1 + arcWidth, x1 + ( x2 - tempADim ), y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + ( x2 - tempADim ), y1 + ( arcHeight - adjD ), x1 + x2, y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + x2, y1 + ( arcHeight - adjD ), x1 + ( x2 - verThickness ), y1 + arcHeight );
					path.addLine( x1 + ( x2 - verThickness ), y1 + arcHeight, x1 + x2 - verThickness * 2,
							y1 + ( arcHeight - adjD ) );
					// Back in to the shaft's inner side, which equals arcEndX + smRadSubThickness,
					// so the vertical line below ends exactly where the first inner arc begins.
					path.addLine( x1 + x2 - verThickness * 2, y1 + ( arcHeight - adjD ),
							x1 + ( x2 - verThickness * 2 ) + tempADim, y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + ( x2 - verThickness * 2 ) + tempADim, y1 + ( arcHeight - adjD ),
							x1 + ( x2 - verThickness * 2 ) + tempADim,
							y1 + ( horThickness + smRadSubThickness ) );
					// Negative sweeps trace the inner arcs right to left along the underside of
					// the top band at y1 + horThickness.
					path.addArc( arcEndX - smRadSubThickness, y1 + horThickness, smRadSubThickness * 2,
							smRadSubThickness * 2,
							0.0f, -90.0f );
					path.addArc( x1 + horThickness, y1 + horThickness, smRadSubThickness * 2, smRadSubThickness * 2, 270.0f,
							-90.0f );
					// Down the left stem's inner side to the bottom, across horThickness, and up
					// the outer side to y1 + arcWidth; closeFigure joins that point to the start
					// of the first arc.
					path.addLine( x1 + horThickness, y1 + arcWidth, x1 + horThickness, y1 + y2 );
					path.addLine( x1 + horThickness, y1 + y2, x1, y1 + y2 );
					path.addLine( x1, y1 + y2, x1, y1 + arcWidth );
				}
				else if ( arcWidth == 0.0f )
				{
					// Same outline with every corner square; the top edge runs straight from x1 to
					// the shaft's outer x.
					path.addLine( x1, y1, x1 + x2 - tempADim, y1 );
					path.addLine( x1 + x2 - tempADim, y1, x1 + x2 - tempADim, y1 + arcHeight - adjD );
					path.addLine( x1 + x2 - tempADim, y1 + arcHeight - adjD, x1 + x2, y1 + arcHeight - adjD );
					// horThickness / 2 + tempADim equals verThickness, so the tip lands at the
					// same x as in the rounded branch.
					path.addLine( x1 + x2, y1 + arcHeight - adjD, x1 + x2 - ( horThickness / 2 + tempADim ), y1 + arcHeight );
					path.addLine( x1 + x2 - ( horThickness / 2 + tempADim ), y1 + arcHeight, x1 + x2 - verThickness * 2,
							y1 + arcHeight - adjD );
					path.addLine( x1 + x2 - verThickness * 2, y1 + arcHeight - adjD, x1 + x2 - verThickness * 2 + tempADim,
							y1 + arcHeight - adjD );
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + arcHeight - adjD,
							x1 + x2 - verThickness * 2 + tempADim,
							y1 + horThickness );
					// The band's underside at y1 + horThickness stands in for both inner arcs.
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + horThickness, x1 + horThickness,
							y1 + horThickness );
					path.addLine( x1 + horThickness, y1 + horThickness, x1 + horThickness, y1 + y2 );
					path.addLine( x1 + horThickness, y1 + y2, x1, y1 + y2 );
					path.addLine( x1, y1 + y2, x1, y1 );
				}
				else if ( arcWidth > 0.0f && smRadSubThickness <= 0.0f )
				{
					// Outer corners stay round while the inner corner is drawn as right angles at
					// the shaft's inner x and at x1 + horThickness, both on y1 + horThickness.
					path.addArc( x1, y1, arcWidth * 2, arcWidth * 2, 180.0f, 90.0f );
					path.addLine( x1 + arcWidth, y1, arcEndX, y1 );
					path.addArc( arcEndX - arcWidth, y1, arcWidth * 2, arcWidth * 2, 270.0f, 90.0f );
					path.addLine( x1 + ( x2 - tempADim ), y1 + arcWidth, x1 + ( x2 - tempADim ), y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + ( x2 - tempADim ), y1 + ( arcHeight - adjD ), x1 + x2, y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + x2, y1 + ( arcHeight - adjD ), x1 + ( x2 - verThickness ), y1 + arcHeight );
					path.addLine( x1 + ( x2 - verThickness ), y1 + arcHeight, x1 + x2 - verThickness * 2,
							y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - verThickness * 2, y1 + ( arcHeight - adjD ),
							x1 + ( x2 - verThickness * 2 ) + tempADim, y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + ( arcHeight - adjD ),
							x1 + x2 - verThickness * 2 + tempADim,
							y1 + horThickness );
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + horThickness, x1 + horThickness,
							y1 + horThickness );
					path.addLine( x1 + horThickness, y1 + horThickness, x1 + horThickness, y1 + y2 );
					path.addLine( x1 + horThickness, y1 + y2, x1, y1 + y2 );
					path.addLine( x1, y1 + y2, x1, y1 + arcWidth );
				}
			}
			break;
			case 2:
			{
				// Vertical mirror of case 1: each y offset d from y1 becomes y1 + y2 - d and arc
				// sweeps change sign, so the stem hangs from the top and the arrowhead points up
				// with its tip at y1 + y2 - arcHeight.
				if ( arcWidth > 0.0f && smRadSubThickness > 0.0f )
				{
					path.addArc( x1, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 180.0f, -90.0f );
					path.addLine( x1 + arcWidth, y1 + y2, arcEndX, y1 + y2 );
					path.addArc( arcEndX - arcWidth, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 90.0f,
							-90.0f );
					path.addLine( x1 + ( x2 - tempADim ), y1 + y2 - arcWidth, x1 + ( x2 - tempADim ),
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + ( x2 - tempADim ), y1 + y2 - ( arcHeight - adjD ), x1 + x2,
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2, y1 + y2 - ( arcHeight - adjD ), x1 + ( x2 - verThickness ), y1 + y2 - arcHeight );
					path.addLine( x1 + ( x2 - verThickness ), y1 + y2 - arcHeight, x1 + x2 - verThickness * 2,
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - verThickness * 2, y1 + y2 - ( arcHeight - adjD ),
							x1 + ( x2 - verThickness * 2 ) + tempADim, y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + ( x2 - verThickness * 2 ) + tempADim, y1 + y2 - ( arcHeight - adjD ),
							x1 + ( x2 - verThickness * 2 ) + tempADim,
							y1 + y2 - ( horThickness + smRadSubThickness ) );
					// The inner arcs now sit above the band; their boxes start at y1 + y2 -
					// horThickness - 2 × smRadSubThickness so their lower sides meet the band's
					// inner edge.
					path.addArc( arcEndX - smRadSubThickness, y1 + y2 - horThickness - smRadSubThickness * 2,
							smRadSubThickness * 2, smRadSubThickness * 2, 0.0f, 90.0f );
					path.addArc( x1 + horThickness, y1 + y2 - horThickness - smRadSubThickness * 2, smRadSubThickness * 2,
							smRadSubThickness * 2, 90.0f, 90.0f );
					path.addLine( x1 + horThickness, y1 + y2 - arcWidth, x1 + horThickness,
							y1 );
					path.addLine( x1 + horThickness, y1, x1, y1 );
					path.addLine( x1, y1, x1, y1 + y2 - arcWidth );
				}
				else if ( arcWidth == 0.0f )
				{
					// Wing lines are written as y1 + y2 - arcHeight + adjD, the same value as y1 +
					// y2 - (arcHeight - adjD) in the rounded branches.
					path.addLine( x1, y1 + y2, x1 + x2 - tempADim, y1 + y2 );
					path.addLine( x1 + x2 - tempADim, y1 + y2, x1 + x2 - tempADim, y1 + y2 - arcHeight + adjD );
					path.addLine( x1 + x2 - tempADim, y1 + y2 - arcHeight + adjD, x1 + x2, y1 + y2 - arcHeight + adjD );
					path.addLine( x1 + x2, y1 + y2 - arcHeight + adjD, x1 + x2 - ( horThickness / 2 + tempADim ),
							y1 + y2 - arcHeight );
					path.addLine( x1 + x2 - ( horThickness / 2 + tempADim ), y1 + y2 - arcHeight, x1 + x2 - verThickness * 2,
							y1 + y2 - arcHeight + adjD );
					path.addLine( x1 + x2 - verThickness * 2, y1 + y2 - arcHeight + adjD,
							x1 + x2 - verThickness * 2 + tempADim,
							y1 + y2 - arcHeight + adjD );
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + y2 - arcHeight + adjD,
							x1 + x2 - verThickness * 2 + tempADim,
							y1 + y2 - horThickness );
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + y2 - horThickness, x1 + horThickness,
							y1 + y2 - horThickness );
					path.addLine( x1 + horThickness, y1 + y2 - horThickness, x1 + horThickness, y1 );
					path.addLine( x1 + horThickness, y1, x1, y1 );
					path.addLine( x1, y1, x1, y1 + y2 );
				}
				else if ( arcWidth > 0.0f && smRadSubThickness <= 0.0f )
				{
					// Round outer corners with a square inner corner, mirrored like the branches
					// above.
					path.addArc( x1, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 180.0f, -90.0f );
					path.addLine( x1 + arcWidth, y1 + y2, arcEndX, y1 + y2 );
					path.addArc( arcEndX - arcWidth, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 90.0f,
							-90.0f );
					path.addLine( x1 + ( x2 - tempADim ), y1 + y2 - arcWidth, x1 + ( x2 - tempADim ),
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + ( x2 - tempADim ), y1 + y2 - ( arcHeight - adjD ), x1 + x2,
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2, y1 + y2 - ( arcHeight - adjD ), x1 + ( x2 - verThickness ), y1 + y2 - arcHeight );
					path.addLine( x1 + ( x2 - verThickness ), y1 + y2 - arcHeight, x1 + x2 - verThickness * 2,
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - verThickness * 2, y1 + y2 - ( arcHeight - adjD ),
							x1 + ( x2 - verThickness * 2 ) + tempADim, y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + y2 - ( arcHeight - adjD ),
							x1 + x2 - verThickness * 2 + tempADim,
							y1 + y2 - horThickness );
					path.addLine( x1 + x2 - verThickness * 2 + tempADim, y1 + y2 - horThickness, x1 + horThickness,
							y1 + y2 - horThickness );
					path.addLine( x1 + horThickness, y1 + y2 - horThickness, x1 + horThickness, y1 );
					path.addLine( x1 + horThickness, y1, x1, y1 );
					path.addLine( x1, y1, x1, y1 + y2 - arcWidth );
				}
			}
			break;

			case 3:
			{
				if ( arcWidth > 0.0f && smRadSubThickness > 0.0f )
				{
					// Both mirrors at once: x offsets d also become x1 + x2 - d, so the stem hangs
					// on the right from the top, the shaft is on the left, and the arrowhead
					// points up.
					path.addArc( x1 + x2 - arcWidth * 2, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 0.0f, 90.0f );
					path.addLine( x1 + x2 - arcWidth, y1 + y2, x1 + tempADim + arcWidth, y1 + y2 );
					path.addArc( x1 + tempADim, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 90.0f, 90.0f );
					// x1 + x2 - (x2 - tempADim) reduces to x1 + tempADim, the shaft's outer side;
					// the third branch of this case writes it in the short form.
					path.addLine( x1 + x2 - ( x2 - tempADim ), y1 + y2 - arcWidth, x1 + x2 - ( x2 - tempADim ),
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - ( x2 - tempADim ), y1 + y2 - ( arcHeight - adjD ), x1,
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1, y1 + y2 - ( arcHeight - adjD ), x1 + x2 - ( x2 - verThickness ),
							y1 + y2 - arcHeight );
					path.addLine( x1 + x2 - ( x2 - verThickness ), y1 + y2 - arcHeight,
							x1 + x2 - ( x2 - verThickness * 2 ), y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - ( x2 - verThickness * 2 ), y1 + y2 - ( arcHeight - adjD ),
							x1 + x2 - ( x2 - verThickness * 2 + tempADim ), y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - ( x2 - verThickness * 2 + tempADim ), y1 + y2 - ( arcHeight - adjD ),
							x1 + x2 - ( x2 - verThickness * 2 + tempADim ), y1 + y2 - ( horThickness + smRadSubThickness ) );
					path.addArc( x1 + horThickness + tempADim,
							y1 + y2 - horThickness - smRadSubThickness * 2,
							smRadSubThickness * 2, smRadSubThickness * 2, 180.0f, -90.0f );
					// 2 × (arcWidth - horThickness) equals 2 × smRadSubThickness here, since this
					// branch runs only when smRadSubThickness is positive, which means arcHeight
					// was nonzero and it kept its computed value; the box's right side meets the
					// stem's inner x, x1 + x2 - horThickness.
					path.addArc( x1 + x2 - horThickness - 2 * ( arcWidth - horThickness ),
							y1 + y2 - horThickness - smRadSubThickness * 2, smRadSubThickness * 2,
							smRadSubThickness * 2, 90.0f,
							-90.0f );
					path.addLine( x1 + x2 - horThickness, y1 + y2 - arcWidth, x1 + x2 - horThickness,
							y1 );
					path.addLine( x1 + x2 - horThickness, y1, x1 + x2, y1 );
					path.addLine( x1 + x2, y1, x1 + x2, y1 + y2 - arcWidth );
				}
				else if ( arcWidth == 0.0f )
				{
					// Square-corner version of the doubly mirrored outline, starting at the
					// bottom-right corner.
					path.addLine( x1 + x2, y1 + y2, x1 + tempADim, y1 + y2 );
					path.addLine( x1 + tempADim, y1 + y2, x1 + tempADim, y1 + y2 - arcHeight + adjD );
					path.addLine( x1 + tempADim, y1 + y2 - arcHeight + adjD, x1, y1 + y2 - arcHeight + adjD );
					path.addLine( x1, y1 + y2 - arcHeight + adjD, x1 + ( horThickness / 2 + tempADim ), y1 + y2 - arcHeight );
					path.addLine( x1 + ( horThickness / 2 + tempADim ), y1 + y2 - arcHeight, x1 + verThickness * 2,
							y1 + y2 - arcHeight + adjD );
					path.addLine( x1 + verThickness * 2, y1 + y2 - arcHeight + adjD, x1 + verThickness * 2 - tempADim,
							y1 + y2 - arcHeight + adjD );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + y2 - arcHeight + adjD,
							x1 + verThickness * 2 - tempADim, y1 + y2 - horThickness );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + y2 - horThickness, x1 + x2 - horThickness,
							y1 + y2 - horThickness );
					path.addLine( x1 + x2 - horThickness, y1 + y2 - horThickness, x1 + x2 - horThickness, y1 );
					path.addLine( x1 + x2 - horThickness, y1, x1 + x2, y1 );
					path.addLine( x1 + x2, y1, x1 + x2, y1 + y2 );
				}
				else if ( arcWidth > 0.0f && smRadSubThickness <= 0.0f )
				{
					// Round outer corners with a square inner corner; the inner corner points are
					// x1 + 2 × verThickness - tempADim and x1 + x2 - horThickness, both on y1 + y2
					// - horThickness.
					path.addArc( x1 + x2 - arcWidth * 2, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 0.0f, 90.0f );
					path.addLine( x1 + x2 - arcWidth, y1 + y2, x1 + tempADim + arcWidth, y1 + y2 );
					path.addArc( x1 + tempADim, y1 + y2 - arcWidth * 2, arcWidth * 2, arcWidth * 2, 90.0f, 90.0f );
					path.addLine( x1 + tempADim, y1 + y2 - arcWidth, x1 + tempADim,
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + tempADim, y1 + y2 - ( arcHeight - adjD ), x1, y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1, y1 + y2 - ( arcHeight - adjD ), x1 + verThickness, y1 + y2 - arcHeight );
					path.addLine( x1 + verThickness, y1 + y2 - arcHeight, x1 + verThickness * 2,
							y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + verThickness * 2, y1 + y2 - ( arcHeight - adjD ),
							x1 + verThickness * 2 - tempADim, y1 + y2 - ( arcHeight - adjD ) );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + y2 - ( arcHeight - adjD ),
							x1 + verThickness * 2 - tempADim, y1 + y2 - horThickness );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + y2 - horThickness,
							x1 + x2 - horThickness, y1 + y2 - horThickness );
					path.addLine( x1 + x2 - horThickness, y1 + y2 - horThickness, x1 + x2 - horThickness, y1 );
					path.addLine( x1 + x2 - horThickness, y1, x1 + x2, y1 );
					path.addLine( x1 + x2, y1, x1 + x2, y1 + y2 - arcWidth );
				}
			}
			break;

			case 4:
			{
				if ( arcWidth > 0.0f && smRadSubThickness > 0.0f )
				{
					// Horizontal mirror of case 1: the stem stands on the right, the shaft is on
					// the left, and the arrowhead points down with its tip at y1 + arcHeight.
					path.addArc( x1 + x2 - arcWidth * 2, y1, arcWidth * 2, arcWidth * 2, 0.0f, -90.0f );
					path.addLine( x1 + x2 - arcWidth, y1, x1 + tempADim + arcWidth, y1 );
					path.addArc( x1 + tempADim, y1, arcWidth * 2, arcWidth * 2, 270.0f, -90.0f );
					path.addLine( x1 + x2 - ( x2 - tempADim ), y1 + arcWidth, x1 + x2 - ( x2 - tempADim ),
							y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - ( x2 - tempADim ), y1 + ( arcHeight - adjD ), x1, y1 + ( arcHeight - adjD ) );
					path.addLine( x1, y1 + ( arcHeight - adjD ), x1 + x2 - ( x2 - verThickness ), y1 + arcHeight );
					path.addLine( x1 + x2 - ( x2 - verThickness ), y1 + arcHeight, x1 + x2 - ( x2 - verThickness * 2 ),
							y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - ( x2 - verThickness * 2 ), y1 + ( arcHeight - adjD ),
							x1 + x2 - ( x2 - verThickness * 2 + tempADim ), y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + x2 - ( x2 - verThickness * 2 + tempADim ), y1 + ( arcHeight - adjD ),
							x1 + x2 - ( x2 - verThickness * 2 + tempADim ), y1 + ( horThickness + smRadSubThickness ) );
					// The first inner box starts at x1 + horThickness + tempADim, which equals the
					// shaft's inner x, x1 + 2 × verThickness - tempADim, so the arc starts where
					// the shaft line ends.
					path.addArc( x1 + horThickness + tempADim, y1 + horThickness, smRadSubThickness * 2,
							smRadSubThickness * 2, 180.0f, 90.0f );
					path.addArc( x1 + x2 - horThickness - smRadSubThickness * 2, y1 + horThickness,
							smRadSubThickness * 2, smRadSubThickness * 2, 270.0f, 90.0f );
					path.addLine( x1 + x2 - horThickness, y1 + arcWidth, x1 + x2 - horThickness, y1 + y2 );
					path.addLine( x1 + x2 - horThickness, y1 + y2, x1 + x2, y1 + y2 );
					path.addLine( x1 + x2, y1 + y2, x1 + x2, y1 + arcWidth );
				}
				else if ( arcWidth == 0.0f )
				{
					// Square-corner version, starting at the top-right corner and running left
					// along the top edge.
					path.addLine( x1 + x2, y1, x1 + tempADim, y1 );
					path.addLine( x1 + tempADim, y1, x1 + tempADim, y1 + arcHeight - adjD );
					path.addLine( x1 + tempADim, y1 + arcHeight - adjD, x1, y1 + arcHeight - adjD );
					path.addLine( x1, y1 + arcHeight - adjD, x1 + ( horThickness / 2 + tempADim ), y1 + arcHeight );
					path.addLine( x1 + ( horThickness / 2 + tempADim ), y1 + arcHeight, x1 + verThickness * 2,
							y1 + arcHeight - adjD );
					path.addLine( x1 + verThickness * 2, y1 + arcHeight - adjD, x1 + verThickness * 2 - tempADim,
							y1 + arcHeight - adjD );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + arcHeight - adjD, x1 + verThickness * 2 - tempADim,
							y1 + horThickness );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + horThickness, x1 + x2 - horThickness,
							y1 + horThickness );
					path.addLine( x1 + x2 - horThickness, y1 + horThickness, x1 + x2 - horThickness, y1 + y2 );
					path.addLine( x1 + x2 - horThickness, y1 + y2, x1 + x2, y1 + y2 );
					path.addLine( x1 + x2, y1 + y2, x1 + x2, y1 );
				}
				else if ( arcWidth > 0.0f && smRadSubThickness <= 0.0f )
				{
					path.addArc( x1 + x2 - arcWidth * 2, y1, arcWidth * 2, arcWidth * 2, 0.0f, -90.0f );
					path.addLine( x1 + x2 - arcWidth, y1, x1 + tempADim + arcWidth, y1 );
					path.addArc( x1 + tempADim, y1, arcWidth * 2, arcWidth * 2, 270.0f, -90.0f );
					path.addLine( x1 + tempADim, y1 + arcWidth, x1 + tempADim, y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + tempADim, y1 + ( arcHeight - adjD ), x1, y1 + ( arcHeight - adjD ) );
					path.addLine( x1, y1 + ( arcHeight - adjD ), x1 + verThickness, y1 + arcHeight );
					path.addLine( x1 + verThickness, y1 + arcHeight, x1 + verThickness * 2, y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + verThickness * 2, y1 + ( arcHeight - adjD ), x1 + verThickness * 2 - tempADim,
							y1 + ( arcHeight - adjD ) );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + ( arcHeight - adjD ),
							x1 + verThickness * 2 - tempADim, y1 + horThickness );
					path.addLine( x1 + verThickness * 2 - tempADim, y1 + horThickness, x1 + x2 - horThickness,
							y1 + horThickness );
					path.addLine( x1 + x2 - horThickness, y1 + horThickness, x1 + x2 - horThickness, y1 + y2 );
					path.addLine( x1 + x2 - horThickness, y1 + y2, x1 + x2, y1 + y2 );
					path.addLine( x1 + x2, y1 + y2, x1 + x2, y1 + arcWidth );
				}
			}
			break;
		}

		// Closing draws the last edge back to the first point; for a flipMode outside 1 to 4 or a
		// negative arcWidth no segment was added before this call.
		path.closeFigure();
		return path;
	}

	/**
	 * Returns five anchor points computed from rect alone; no flip mode is read, so they sit on
	 * the case-1 layout. A null geo, or one with no adjust values, keeps the defaults.
	 */
	static PointF2[] getConnectionPoints( RectangleF2 rect, Geometry geo )
	{
		float left = rect.getX();
		float top = rect.getY();
		float right = rect.getX() + rect.getWidth();
		float bottom = rect.getY() + rect.getHeight();
		float centerX = left + rect.getWidth() / 2f;
		float centerY = top + rect.getHeight() / 2f;

		float adjD = 0f, arcWidth = 0f, arcHeight = 0f, horThickness = 0f, verThickness = 0f;

		float w = rect.getWidth();
		float h = rect.getHeight();

		float min = Math.min( w, h );
		horThickness = min * 0.25f;
		verThickness = min * 0.25f;
		adjD = min * 0.25f;
		arcWidth = min * 0.42665f;
		// On a rect taller than wide arcHeight grows by h / w: width 100 and height 200 give 75 /
		// 0.5 = 150, matching createEmptyPath's default.
		arcHeight = min * 0.75f / ( h > w ? w / h : 1 );

		// Any positive count reads indices 0 through 4, and each value scales min directly with no
		// 100000 divisor, so 0.25 gives a quarter of min.
		if ( ( geo != null ) && ( geo.getShapeAdjustValues().getCount() > 0 ) )
		{
			horThickness = min * (float) geo.getShapeAdjustValues().get( 0 ).getValue();
			verThickness = min * (float) geo.getShapeAdjustValues().get( 1 ).getValue();
			adjD = min * (float) geo.getShapeAdjustValues().get( 2 ).getValue();
			arcWidth = min * (float) geo.getShapeAdjustValues().get( 3 ).getValue();
			arcHeight = min * (float) geo.getShapeAdjustValues().get( 4 ).getValue() / ( h > w ? w / h : 1 );
		}

		// Same shaft offset as in createEmptyPath: the gap from the right edge to the shaft's
		// outer side.
		float tempADim = verThickness - horThickness / 2;
		PointF2[] pts = new PointF2[ 5 ];

		// Points 0 to 2 are the arrowhead's inner wing, tip and outer wing; a 200 by 100 rect with
		// defaults gives (150, 50), (175, 75) and (200, 50) relative to rect's corner.
		pts[ 0 ] = new PointF2( right - 2 * verThickness, top + arcHeight - adjD );
		pts[ 1 ] = new PointF2( right - verThickness, top + arcHeight );
		pts[ 2 ] = new PointF2( right, pts[ 0 ].getY() );
		// Point 3 lies on the top edge midway between left and the shaft's outer x, and point 4 is
		// the middle of the stem's bottom end: (93.75, 0) and (12.5, 100) in the same example.
		pts[ 3 ] = new PointF2( left + ( w - tempADim ) / 2f, top );
		pts[ 4 ] = new PointF2( left + horThickness / 2f, bottom );

		return pts;
	}
}
