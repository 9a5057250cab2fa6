/*
 * Specializes SvgTextRenderer so text is drawn as vector outlines through the renderer held in
 * context4, with one optional brush shared by all three overrides. createFontFace supplies a
 * TransformedGlyphPainter, createFontMetrics supplies a GlyphOutlinePainter, and appendElement
 * draws rectangle shapes with the same brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.render6;

import com.belvovio.parser.internal.c.a.s.internal.fontinfo.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphMetricsMeasurer;
import com.belvovio.parser.internal.c.a.s.internal.fonts.SvgTextRenderer;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextRunCollection;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.paths.SvgRenderer;
import com.belvovio.parser.internal.svg.shapes.RectShape;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class GlyphRunFactory extends SvgTextRenderer
{
	private final SvgRenderer context4;
	private final Brush2 pen;

	public GlyphRunFactory( SvgRenderer _context, Brush2 _pen )
	{
		super( _context.getNodeFactory(), _context.getElements(), _context.getFonts(), _context.getDocument() );

		this.context4 = _context;
		pen = _pen;
	}

	@Override
	protected GlyphMetricsMeasurer createFontFace( TextStyle styleInfo, TextRunCollection runs )
	{
		return new TransformedGlyphPainter( context4, runs, styleInfo, pen );
	}

	@Override
	protected FontMetrics2 createFontMetrics( TextStyle styleInfo, ChartSeries series )
	{
		// For small caps the styleInfo passed in is changed in place: a size of 13 becomes 10, and
		// baseFont is uppercased. A new ChartSeries is built with the reduced size so the metrics
		// match it.
		if( styleInfo.smallCaps )
		{
			styleInfo.fontSize /= 1.3f;
			styleInfo.baseFont = StringHelper.toUpperCase( styleInfo.baseFont );
			series = new ChartSeries( styleInfo.fontSize, series.getFamily(), series.getStyle() );
		}
		// The renderer's path builder serves as the FontMapper that GlyphOutlinePainter uses to
		// resolve its font.
		return new GlyphOutlinePainter( context4, series, context4.getPathBuilder(), styleInfo, pen );
	}

	@Override
	protected void appendElement( RectShape element, SizeF2 size )
	{
		context4.renderShape( element, size.getViewport(), pen );
	}
}
