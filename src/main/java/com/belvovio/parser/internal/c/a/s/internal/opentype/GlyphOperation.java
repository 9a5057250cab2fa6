/*
 * Draws one glyph with a transform. apply copies the caller's matrix, multiplies the font's
 * glyph-space matrix into it, looks up the glyph and passes both to the subclass's emitGlyph with
 * the options given at construction.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public abstract class GlyphOperation implements GlyphAction
{
	private options options;

	GlyphOperation(options options)
	{
		this.options = options;
	}

	@Override
	public final void apply(FontFace font, RasterImage2 id, AffineMatrix2 matrix)
	{
		// The six components are copied into a new matrix, so the caller's object is never passed
		// to multiply.
		AffineMatrix2 at = new AffineMatrix2();
		at.setM11(matrix.getM11());
		at.setM12(matrix.getM12());
		at.setM21(matrix.getM21());
		at.setM22(matrix.getM22());
		at.setDx(matrix.getDx());
		at.setDy(matrix.getDy());

		AffineMatrix2 scale;
		// Fonts of type 2 get a per-glyph matrix from their MetricsProvider; every other type uses
		// the single matrix from getPath.
		if (font.getFontType() == 2)
		{
			scale = ((MetricsProvider) font.getProvider()).getMetrics(id).multiply(at);
		}
		else
		{
			scale = font.getProvider().getPath().multiply(at);
		}

		GlyphData glyph = resolveGlyph(font, id, scale);
		// A glyph that cannot be found emits nothing and is not treated as an error.
		if (glyph == null)
		{
			return;
		}

		emitGlyph(scale, glyph, options);
	}

	private static GlyphData resolveGlyph(FontFace font, RasterImage2 id, AffineMatrix2 matrix)
	{
		return font.getGlyph(id);
	}

	abstract void emitGlyph(AffineMatrix2 matrix, GlyphData glyph, options options);

}
