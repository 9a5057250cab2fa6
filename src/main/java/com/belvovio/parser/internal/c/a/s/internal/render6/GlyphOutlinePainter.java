/*
 * Draws one character as an outline path into an SVG node and returns its advance width. It maps
 * the font info to a Font2 through the FontMapper, builds a path from the character and rotates it
 * when an angle is given. It then hands the path to SvgStyleUtils with either the supplied brush
 * or the node's own styles.
 */
package com.belvovio.parser.internal.c.a.s.internal.render6;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.fontinfo.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.text2.LayoutMarker;
import com.belvovio.parser.internal.c.a.s.internal.paths.SvgRenderer;
import com.belvovio.parser.internal.render.FontMapper;
import com.belvovio.parser.internal.c.a.s.internal.render.SvgStyleUtils;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class GlyphOutlinePainter extends FontMetrics2
{
	private final SvgRenderer context;
	private final Brush2 fillStyle;
	private final FontMapper fontFactory;

	public GlyphOutlinePainter( SvgRenderer _context, ChartSeries info, FontMapper fontFactory, TextStyle style, Brush2 fillStyle )
	{
		super( info, style );
		context = _context;
		this.fillStyle = fillStyle;
		this.fontFactory = fontFactory;
	}

	@Override
	public float measureGlyph( SvgNode parent, char c, float x, float y, float Angle, SizeF2 bounds )
	{
		Font2 font = fontFactory.mapFont( getFontInfo() );
		// The origin handed to addString is y minus the ascent: with y = 100 and an ascent of 12,
		// the string is laid out from y = 88.
		PointF2 p = new PointF2( x, y - getFontInfo().getAscent() );
		GraphicsPath2 path = new GraphicsPath2();

		path.addString( CharHelper.charToString( c ), font, getFontInfo().getFontStyle(), getFontInfo().getFontSize(), p.getLocation(), StringFormat2.getDefault() );

		// Only a non-zero angle is applied; a zero angle leaves the outline unrotated.
		if( MathHelper.sign( Angle ) != 0 )
		{
			Matrix2 m = new Matrix2();
			// The pivot is (x, y), not the shifted point p, so the glyph turns about the point the
			// caller gave.
			m.rotateAround( Angle, new PointF2( x, y ) );
			path.transform( m );
		}

		// With no brush, the outline takes its styling from the node tree. When the parent's
		// parent is a LayoutMarker, that marker is styled instead of parent.
		if( fillStyle == null )
		{
			SvgNode target = parent.parent;
			if( ObjectCasts.isInstanceOf( target, LayoutMarker.class ) 
			)
			{
				SvgStyleUtils.renderShape( context, path, target, bounds.getViewport() );
			}
			else
			{
				SvgStyleUtils.renderShape( context, path, parent, bounds.getViewport() );
			}
		}
		else
		{
			SvgStyleUtils.finishGroup( fillStyle, path, context, parent, bounds.getViewport() );
		}
		// The width comes from the metrics for c, not from the rotated path.
		return getCharWidth( c );
	}
}
