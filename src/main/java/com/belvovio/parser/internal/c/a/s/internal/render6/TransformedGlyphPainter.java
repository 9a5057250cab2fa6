/*
 * Draws characters from glyph outlines found through the base GlyphMetricsMeasurer. Each outline
 * is scaled, rotated and translated before it is rendered into an SVG node. measureGlyph looks up
 * the glyph, passes it with the current scale to drawGlyphPath, and returns the character's width.
 * The renderer's UnitConverter is captured once and reused for every outline.
 */
package com.belvovio.parser.internal.c.a.s.internal.render6;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphMetricsMeasurer;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextRunCollection;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.Glyph;
import com.belvovio.parser.internal.c.a.s.internal.text2.LayoutMarker;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.paths.SvgRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render.SvgStyleUtils;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg2.UnitConverter;

public class TransformedGlyphPainter extends GlyphMetricsMeasurer
{
	private final UnitConverter units;
	private final SvgRenderer context;
	private final Brush2 pen;


	public TransformedGlyphPainter( SvgRenderer context, TextRunCollection runs, TextStyle styleInfo, Brush2 pen )
	{
		super(runs, styleInfo );
		
		units = context.getElements();
		this.context = context;
		this.pen = pen;
	}

	@Override
	public float measureGlyph( SvgNode parentStyles, char c, float x, float y, float angle, SizeF2 bounds )
	{
		Glyph glyph = findGlyph( c );
		drawGlyphPath( parentStyles, glyph, x, y, angle, getScale(), bounds.getViewport() );
		return charWidth( c );
	}

	private void drawGlyphPath( SvgNode parentStyles, Glyph glyph, float x, float y, float angle, float emSize, SizeF2 bounds )
	{
		// The em size is multiplied by the inverse pixel scale, so an em size of 12 yields 12
		// times that factor as the magnitude on both axes.
		float pixelScale = emSize * UnitConverter.getInversePixelScale();

		Matrix2 transform = new Matrix2();
		// The negative y factor mirrors the outline vertically: a point at (0, 10) becomes (0, -10
		// × pixelScale) before rotation. Scale, rotate and translate are added in this order, and
		// reordering them moves the glyph.
		transform.scale( pixelScale, -pixelScale, 1 );
		transform.rotate( angle, 1 );
		transform.translate( x, y, 1 );

		GraphicsPath2 outline = PathConverter.toPath( glyph.getGlyphs( units, bounds.getViewport() ) );
		outline.transform( transform );
		
		// Without a pen, a LayoutMarker parent of parentStyles is styled in place of parentStyles,
		// as in GlyphOutlinePainter.
		if( pen == null )
		{
			SvgNode target = parentStyles.parent;
			if( ObjectCasts.isInstanceOf( target, LayoutMarker.class ) )
			{
				SvgStyleUtils.renderShape( context, outline, target, bounds.getViewport() );
			}
			else
			{
				SvgStyleUtils.renderShape( context, outline, parentStyles, bounds.getViewport() );
			}
		}
		else
		{
			SvgStyleUtils.finishGroup( pen, outline, context, parentStyles, bounds.getViewport() );
		}
	}
}
