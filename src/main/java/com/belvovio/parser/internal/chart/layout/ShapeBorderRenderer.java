/*
 * Paints a shape as a rectangular body with elliptical ends whose height comes from
 * computeBorderWidth. Orientations 1 and 4 put the separately lit cap ellipse at the top, while 2
 * and 3 put it at the bottom. paintShape runs a fill pass and then an outline pass over the same
 * geometry, and only the outline pass sets the rectangle later handed to drawTextBody. Everything
 * is drawn between a saved graphics state and its restore. applyLightenedFill and lighten make the
 * cap brush by moving every colour 40% toward white.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.emfplus.PatternFill;
import com.belvovio.parser.internal.emfplus.TextureBrush;
import com.belvovio.parser.internal.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GraphicsPath2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GraphicsState2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GradientBrush2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GradientStops;
import com.belvovio.parser.internal.imaging.BitmapDecoder;

class ShapeBorderRenderer extends ShapeRenderer5
{
	ShapeBorderRenderer( Canvas graphics, float originX, float originY, ShapeStyle3 style ) throws Exception
	{
		super( graphics, originX, originY, style );
	}


	/**
	 * The cap height is the smaller side scaled by the first adjust value over 100000, or a
	 * quarter of it when there is none. For example, 200x80 bounds with no adjust value give 80 *
	 * 0.25 = 20, and a converted value of 50000 would give 40.
	 */
	private float computeBorderWidth( RectangleF2 bounds )
	{
		final float baseExtent = Math.min( bounds.getWidth(), bounds.getHeight() );

		if( shape.getGeometry() != null && shape.getGeometry().shapeAdjustValues.size() > 0 )
			return baseExtent * AngleConverter.fromAdjustValue( shape.getGeometry().shapeAdjustValues.get( 0 ) ) / 100000.0f;

		return baseExtent * 0.25f;
	}


	@Override
	void paintShape() throws Exception
	{
		final float x = this.originX;
		final float y = this.originY;
		final float width = this.shape.getBounds().getWidth();
		final float height = this.shape.getBounds().getHeight();
		final RectangleF2 renderBounds = new RectangleF2( x, y, width, height );

		// Saved so that the smoothing change and any other state set while painting are undone by
		// the restore at the end.
		final GraphicsState2 state = this.graphics.save();

		this.graphics.setSmoothing( 4, true );

		// This plain rectangle path is handed to the fill factory and to applyLightenedFill, which
		// sizes a lightened texture from its bounds.
		final GraphicsPath2 geometryPath = new GraphicsPath2();
		geometryPath.addRectangle( renderBounds );

		final Brush2 fill = BorderGeometry.createFillForShape( this.shape.getFill(), geometryPath );
		final Pen2 outline = BorderGeometry.createPen( this.shape.getOutline() );
		final float adjustValue = computeBorderWidth( renderBounds );

		final PointF2[] points = new PointF2[ 4 ];
		RectangleF2 textRect;
		GraphicsPath2 path;

		if( !this.shape.getFill().isNoFill() )
		{
			// A cap height of zero means no ellipses: the whole bounds are filled as a rectangle.
			if( adjustValue == 0.0f )
			{
				this.graphics.fillRectangle( fill, renderBounds );
			}
			else
			{
				// Orientations outside 1 to 4 fill nothing in the non-zero case.
				switch( this.shape.orientation )
				{
					case 1:
					case 4:
						{
							// Both ellipses start at the top edge with the cap height; bottomOval
							// is moved down later. The side points end at y + h - adjust/2. For
							// example, h = 100 and adjust = 20 give sides from y + 10 to y + 90,
							// the centre heights of the two ellipses.
							RectangleF2 topOval = new RectangleF2( renderBounds.getLocation(), new SizeF2( renderBounds.getWidth(), adjustValue ) );
							final RectangleF2 bottomOval = new RectangleF2( renderBounds.getLocation(), new SizeF2( renderBounds.getWidth(), adjustValue ) );

							points[ 0 ] = new PointF2( this.originX, ( adjustValue / 2.0f ) + this.originY );
							points[ 1 ] = new PointF2( renderBounds.getWidth() + this.originX, ( adjustValue / 2.0f ) + this.originY );
							points[ 2 ] = new PointF2( renderBounds.getWidth() + this.originX, adjustValue + ( renderBounds.getHeight() - 2.0f * adjustValue ) + ( adjustValue / 2.0f ) + this.originY );
							points[ 3 ] = new PointF2( this.originX, adjustValue + ( renderBounds.getHeight() - 2.0f * adjustValue ) + ( adjustValue / 2.0f ) + this.originY );

							// The lightened cap is painted first; the body fill follows.
							applyLightenedFill( fill, geometryPath, topOval );

							GraphicsPath2 topPath = new GraphicsPath2();
							topPath.addArc( bottomOval, 0, 180 );
							topPath.addLine( points[ 0 ], points[ 3 ] );
							// Moves the second ellipse to y + h - adjust, so with 100 and 20 it
							// spans y + 80 to y + 100, its centre on the lower side points.
							bottomOval.setTop( ( adjustValue + ( renderBounds.getHeight() - 2.0f * adjustValue + this.originY ) ) );
							topPath.addArc( bottomOval, 180, -180 );
							topPath.addLine( points[ 2 ], points[ 1 ] );
							topPath.closeFigure();
							this.graphics.fillPath( fill, topPath );
						}
						break;
					case 2:
					case 3:
						{
							// Mirror case: the cap ellipse sits at y + h - adjust, the sides run
							// from h - adjust/2 up to adjust/2, and the second ellipse is later
							// moved to the top edge.
							final RectangleF2 topOval = new RectangleF2( x, y + height - adjustValue, width, adjustValue );
							final RectangleF2 bottomOval = new RectangleF2( x, y + height - adjustValue, width, adjustValue );

							points[ 0 ] = new PointF2( this.originX, height - adjustValue / 2.0f + this.originY );
							points[ 1 ] = new PointF2( renderBounds.getWidth() + this.originX, height - adjustValue / 2.0f + this.originY );
							points[ 2 ] = new PointF2( renderBounds.getWidth() + this.originX, ( adjustValue / 2.0f ) + this.originY );
							points[ 3 ] = new PointF2( this.originX, ( adjustValue / 2.0f ) + this.originY );

							applyLightenedFill( fill, geometryPath, topOval );

							path = new GraphicsPath2();
							path.addArc( bottomOval, 0, -180 );
							path.addLine( points[ 0 ], points[ 3 ] );
							bottomOval.setTop( this.originY );
							path.addArc( bottomOval, 180, 180 );
							path.addLine( points[ 2 ], points[ 1 ] );
							path.closeFigure();
							this.graphics.fillPath( fill, path );
						}
						break;
				}
			}
		}

		// Stays an empty rectangle when the outline has no fill or the cap height is zero, since
		// only the ellipse branches below size it.
		textRect = new RectangleF2();
		if( !this.shape.getOutline().isNoFill() )
		{
			if( adjustValue == 0.0f )
				this.graphics.drawRectangle( outline, ( int ) x, ( int ) y, ( int ) width, ( int ) height );
			else
			{
				switch( this.shape.orientation )
				{
					case 1:
					case 4:
						{
							final RectangleF2 topOval = new RectangleF2( renderBounds.getLocation(), new SizeF2( renderBounds.getWidth(), adjustValue ) );
							final RectangleF2 bottomOval = new RectangleF2( renderBounds.getLocation(), new SizeF2( renderBounds.getWidth(), adjustValue ) );

							points[ 0 ] = new PointF2( this.originX, ( adjustValue / 2.0f ) + this.originY );
							points[ 1 ] = new PointF2( renderBounds.getWidth() + this.originX, ( adjustValue / 2.0f ) + this.originY );
							points[ 2 ] = new PointF2( renderBounds.getWidth() + this.originX, adjustValue + ( renderBounds.getHeight() - 2.0f * adjustValue ) + ( adjustValue / 2.0f ) + this.originY );
							points[ 3 ] = new PointF2( this.originX, adjustValue + ( renderBounds.getHeight() - 2.0f * adjustValue ) + ( adjustValue / 2.0f ) + this.originY );

							// The outline draws the full cap ellipse, then the same arcs and side
							// lines used for the fill path.
							this.graphics.drawEllipse( outline, topOval );
							this.graphics.drawArc( outline, bottomOval, 0, 180 );
							this.graphics.drawLine( outline, points[ 0 ], points[ 3 ] );
							bottomOval.setTop( adjustValue + ( renderBounds.getHeight() - 2.0f * adjustValue + this.originY ) );
							this.graphics.drawArc( outline, bottomOval, 180, -180 );
							this.graphics.drawLine( outline, points[ 2 ], points[ 1 ] );

							// Text starts one full cap height below the top and is h - adjust
							// tall; h = 100 and adjust = 20 give y + 20 with height 80.
							textRect = new RectangleF2( points[ 0 ].getX(), points[ 0 ].getY() + ( adjustValue / 2.0f ), renderBounds.getWidth(), renderBounds.getHeight() - 1.0f * adjustValue );
						}
						break;
					case 2:
					case 3:
						{
							final RectangleF2 topOval = new RectangleF2( x, y + height - adjustValue, width, adjustValue );
							final RectangleF2 bottomOval = new RectangleF2( x, y + height - adjustValue, width, adjustValue );

							points[ 0 ] = new PointF2( this.originX, height - adjustValue / 2.0f + this.originY );
							points[ 1 ] = new PointF2( renderBounds.getWidth() + this.originX, height - adjustValue / 2.0f + this.originY );
							points[ 2 ] = new PointF2( renderBounds.getWidth() + this.originX, ( adjustValue / 2.0f ) + this.originY );
							points[ 3 ] = new PointF2( this.originX, ( adjustValue / 2.0f ) + this.originY );

							this.graphics.drawEllipse( outline, topOval );
							this.graphics.drawArc( outline, bottomOval, 0, -180 );
							this.graphics.drawLine( outline, points[ 0 ], points[ 3 ] );
							bottomOval.setTop( this.originY );
							this.graphics.drawArc( outline, bottomOval, 180, 180 );
							this.graphics.drawLine( outline, points[ 2 ], points[ 1 ] );

							// Here the text starts at y + adjust/2, at the centre of the top
							// ellipse, and is h - adjust tall.
							textRect = new RectangleF2( points[ 0 ].getX(), points[ 2 ].getY(), renderBounds.getWidth(), renderBounds.getHeight() - 1.0f * adjustValue );
						}
						break;
				}
			}
		}

		// Drawn before the restore, so the text is painted with the same graphics state as the
		// shape.
		super.drawTextBody( textRect );

		this.graphics.restore( state );
	}


	/**
	 * Builds a lighter copy of the fill by brush type and paints the cap ellipse with it; any
	 * other brush type paints the cap with the base fill unchanged. Only the brush and bitmap
	 * built here are disposed, because the base fill belongs to the caller.
	 */
	private void applyLightenedFill( Brush2 baseFill, GraphicsPath2 geometryPath, RectangleF2 topOval )
	{
		Brush2 lightenedFill = null;
		Bitmap2 lightenedBitmap = null;

		if( baseFill instanceof SolidBrush2 )
		{
			final SolidBrush2 brush = ( SolidBrush2 ) baseFill.copy();
			brush.setColor( lighten( ( ( SolidBrush2 ) baseFill ).getColor() ) );

			lightenedFill = brush;
		}
		else if( baseFill instanceof GradientBrush2 )
		{
			final GradientBrush2 gradientBrush = ( GradientBrush2 ) baseFill;
			final GradientBrush2 brush = gradientBrush.cloneGradient();

			// Positions are kept as they are, and each colour in both the stops and the
			// stop-colour arrays is lightened.
			final GradientStops stops = new GradientStops( gradientBrush.getStops().getColors().length );

			{
				final Color[] brushColors = new Color[ gradientBrush.getStopColors().length ];
				stops.setPositions( gradientBrush.getStops().getPositions() );

				gradientBrush.getStops().getColors();
				for( int i = 0; i < gradientBrush.getStops().getColors().length; i++ )
					stops.getColors()[ i ] = lighten( gradientBrush.getStops().getColors()[ i ] );

				for( int i = 0; i < gradientBrush.getStopColors().length; i++ )
					brushColors[ i ] = lighten( gradientBrush.getStopColors()[ i ] );

				brush.setStops( stops );
				brush.setStopColors( brushColors );
			}

			lightenedFill = brush;
		}
		else if( baseFill instanceof TextureBrush )
		{
			final RectangleF2 bitmapBounds = BitmapDecoder.getImageBounds( geometryPath );

			// The bitmap is sized to the path bounds rounded to the nearest pixel, and every pixel
			// in that area is lightened in place.
			lightenedBitmap = new Bitmap2( ( ( TextureBrush ) baseFill ).getImage(), ( int ) ( bitmapBounds.getWidth() + 0.5 ), ( int ) ( bitmapBounds.getHeight() + 0.5 ) );

			for( int i = 0; i < ( int ) ( bitmapBounds.getWidth() + 0.5 ); i++ )
			{
				for( int j = 0; j < ( int ) ( bitmapBounds.getHeight() + 0.5 ); j++ )
					lightenedBitmap.setPixel( i, j, lighten( lightenedBitmap.getPixel( i, j ) ) );
			}

			lightenedFill = new TextureBrush( lightenedBitmap, bitmapBounds );
		}
		else if( baseFill instanceof PatternFill )
		{
			final PatternFill patternFill = ( PatternFill ) baseFill.copy();

			// A new pattern with the same style and lightened foreground and background colours.
			lightenedFill = new PatternFill( patternFill.getStyle(), lighten( patternFill.getForeColor() ), lighten( patternFill.getBackColor() ) );
		}

		this.graphics.fill( lightenedFill == null ? baseFill : lightenedFill, topOval );

		if( lightenedFill != null )
			lightenedFill.dispose();

		if( lightenedBitmap != null )
			lightenedBitmap.dispose();
	}


	/**
	 * Moves each channel 40% of the way to 255, rounding half up, and keeps alpha. For example,
	 * 100 becomes 155 * 0.4 + 100 + 0.5 = 162.5, which truncates to 162; 0 becomes 102, and 255
	 * stays 255.
	 */
	private Color lighten( Color source )
	{
		final int sourceR = source.getR() & 0xFF;
		final int sourceG = source.getG() & 0xFF;
		final int sourceB = source.getB() & 0xFF;

		final double L_FACTOR = 0.40;

		final int p0 = ( int ) ( ( 255 - sourceR ) * L_FACTOR + sourceR + 0.5 );
		final int p1 = ( int ) ( ( 255 - sourceG ) * L_FACTOR + sourceG + 0.5 );
		final int p2 = ( int ) ( ( 255 - sourceB ) * L_FACTOR + sourceB + 0.5 );

		return Color.fromArgb( source.getA() & 0xFF, p0, p1, p2 );
	}


	/**
	 * Returns five points: the first on the vertical centre line at adjust below the top, then
	 * top-centre, left-middle, bottom-centre and right-middle.
	 */
	static PointF2[] getGeometryPoints( RectangleF2 bounds, Geometry geometry )
	{
		final float width = bounds.getWidth();
		final float height = bounds.getHeight();
		final float left = bounds.getLeft();
		final float top = bounds.getTop();
		final float right = bounds.getLeft() + width;
		final float bottom = bounds.getTop() + height;
		final float midX = left + width / 2.0f;
		final float midY = top + height / 2.0f;

		// Defaults to a sixth of the height; otherwise it is the smaller side times the first
		// adjust value. For example, 120x60 bounds give 10 by default and 15 with a value of 0.25.
		float adjust = height / 6.0f;

		if( geometry != null && geometry.getShapeAdjustValues().getCount() > 0 )
			adjust = ( float ) ( Math.min( width, height ) * geometry.getShapeAdjustValues().get( 0 ).getValue() );

		final PointF2[] veticies = new PointF2[ 5 ];

		veticies[ 0 ] = new PointF2( midX, ( top + adjust ) );
		veticies[ 1 ] = new PointF2( midX, top );
		veticies[ 2 ] = new PointF2( left, midY );
		veticies[ 3 ] = new PointF2( midX, bottom );
		veticies[ 4 ] = new PointF2( right, midY );

		return veticies;
	}
}
