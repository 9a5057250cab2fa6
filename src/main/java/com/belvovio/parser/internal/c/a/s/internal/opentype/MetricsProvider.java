/*
 * Supplies transforms and measures for a GlyphFont that has a default GlyphOutline and,
 * optionally, per-character-code outlines. The font-wide matrix is the default outline's matrix,
 * or identity when it has none. getMetrics maps a glyph to its index, then to a char code through
 * the cmap, and combines that code's outline matrix with the font matrix. getLength caches a value
 * derived from the font matrix's M11, and measureSingle falls back to the glyph's minimum Y.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;

public class MetricsProvider extends GlyphMetrics2
{

	private Object cacheLock = new Object();
	private GlyphFont font;
	private long cachedEmScale;

	public MetricsProvider(GlyphFont font)
	{
		this.font = font;
	}

	@Override
	public double getScale()
	{
		return getUnit().getTop();
	}

	@Override
	public BoundingBox getUnit()
	{
		return font.getDefaultMetrics().getMetrics().boundingBox;
	}

	@Override
	public AffineMatrix2 getPath()
	{
		if (font.getDefaultMetrics().getMetrics().defaultMatrix != null)
		{
			return font.getDefaultMetrics().getMetrics().defaultMatrix;
		}
		else
		{
			return FontMetricsState.IDENTITY;
		}
	}

	public final AffineMatrix2 getMetrics(RasterImage2 glyph)
	{
		int index;
		if (ObjectExtensions.isInstanceOf(glyph, FontValue.class))
		{
			index = ((FontValue) glyph).getValue();
		}
		else
		{
			// Anything that is not a FontValue is cast to GlyphName, so any other kind of glyph
			// throws ClassCastException.
			index = font.getGlyphIdByName(((GlyphName) glyph).getName());
		}

		GlyphOutline metrics = font.getDefaultMetrics();
		if (font.getMetrics() != null && font.getMetrics().length != 0)
		{
			// The cmap segment byte at the glyph index is the char code; read as unsigned 0–255,
			// it selects an outline only when it is below the array length, otherwise the default
			// outline is kept.
			byte charCode = font.getCmap().getSegment().getByte(index);
			if ((charCode&0xFF) < font.getMetrics().length)
			{
				metrics = font.getMetrics()[(charCode&0xFF)];
			}
		}

		// This is a reference comparison: only a per-code outline that has its own matrix takes
		// this branch, where it is multiplied by the font matrix when that exists.
		if (metrics != font.getDefaultMetrics() && metrics.getMetrics().defaultMatrix != null)
		{
			if (font.getDefaultMetrics().getMetrics().defaultMatrix != null)
			{
				return metrics.getMetrics().defaultMatrix.multiply(font.getDefaultMetrics().getMetrics().defaultMatrix);
			}
			else
			{
				return metrics.getMetrics().defaultMatrix;
			}
		}
		else
		{
			if (font.getDefaultMetrics().getMetrics().defaultMatrix != null)
			{
				return font.getDefaultMetrics().getMetrics().defaultMatrix;
			}
			else
			{
				return FontMetricsState.IDENTITY;
			}
		}
	}

	@Override
	public long getLength()
	{
		// Zero marks "not yet computed", so a result that is itself 0 is recomputed on every call.
		if (cachedEmScale == 0)
		{
			synchronized (cacheLock)
			{
				if (cachedEmScale == 0)
				{
					// The inverse of the horizontal scale; an M11 of 0.001 gives about 1000.
					cachedEmScale = ObjectExtensions.toUInt32(1.0 / getPath().getM11(), 14);
				}
			}
		}
		return cachedEmScale;
	}

	@Override
	public double measureSingle(RasterImage2 glyph)
	{
		double length = super.measureSingle(glyph);
		// A zero from the base measure falls back to the glyph's minimum Y, and if the glyph is
		// missing the zero is returned.
		if (length == 0)
		{
			GlyphData glyphData = font.getGlyph(glyph);
			if (glyphData != null)
			{
				return glyphData.getMinY();
			}
		}
		return length;
	}

	@Override
	public int getGlyphId(RasterImage2 glyph)
	{
		FontValue id = ObjectExtensions.castTo(glyph, FontValue.class);
		if (id != null)
		{
			// A numeric id is hashed by its value, so equal ids give equal results; any other
			// glyph uses its own hashCode.
			return Int32.getHashCode(id.getValue());
		}

		return glyph.hashCode();
	}
}
