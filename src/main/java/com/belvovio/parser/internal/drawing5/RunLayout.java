/*
 * A PathBuilder that records geometry instead of rasterising it. addPath keeps filled or stroked
 * outlines as PathItem entries. addTextLine turns each text run into a glyph path and stores it
 * with its bounds and style, which callers read back through the getters. When a transform is set,
 * it is applied to every stored path. The bitmap glyph and image entry points throw
 * NotImplementedException, so only vector output comes out.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;

class RunLayout extends PathBuilder
{
	/**
	 * pathList, bounds and runs each gain one entry per addTextLine call, so index i in all three
	 * refers to the same text run.
	 */
	private List<com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2> pathList;
	private List<com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2> bounds;
	private List<TextRunStyle> runs;
	private List<PathItem> paths;

	public RunLayout(int width, int height, float scaleX, float scaleY)
	{
		super(width, height, scaleX, scaleY);
		this.setTransform(new com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2());
		this.pathList = new List<com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2>();
		this.bounds = new List<com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2>();
		this.runs = new List<TextRunStyle>();
		this.paths = new List<PathItem>();
	}

	@Override
	public void addPath(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, LineFormatSettings stroke, FillOptions fill)
	{
		FillOptions fg = null;
		// A fill whose type is zero counts as no fill, and a stroke is kept only when it reports
		// itself visible.
		if (fill != null && fill.getFillType() != (byte)(0))
		{
			fg = fill.copy();
		}

		LineFormatSettings line = null;
		if (stroke != null && stroke.isVisible())
		{
			line = stroke.copy();
		}

		if (path != null && path.getPointCount() > 0 && (fg != null || stroke != null))
		{
			// The transform is applied to the object returned by deepClone, not to the path that
			// was passed in.
			com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 outline = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2)(path.deepClone());
			if (this.transform != null)
			{
				outline.transform(com.belvovio.parser.internal.drawing5.internal.transforms.Matrix.toPathMatrix(this.transform));
			}

			this.paths.addItem(new PathItem(outline, fg, line));
		}
	}

	@Override
	public void addTextLine(String txt, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 origin, TextRunStyle style)
	{
		com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec font = style.getFontObject().getFont();
		int fontStyle = font.getStyle();
		com.belvovio.parser.internal.c.a.s.internal.drawing.Font2 family = font.getFamily();
		float fontSize = style.getFontSize();

		// move the origin up by the ascent and the escapement offset
		float lineSize = family.getCellAscent(fontStyle) / (float)(family.getEmHeight(fontStyle)) * font.toPixels(this.dpi);
		// The ascent in pixels is the cell ascent over the em height, times the font's pixel size
		// at this dpi. For ascent 1854, em 2048 and 20 px that is about 18.1. The escapement adds
		// that percentage of the font size, so escapement 30 at size 20 lifts the origin 6 more,
		// about 24.1 in all. The caller's rectangle is changed in place here, and again below when
		// a transform is set.
		origin.setY(origin.getY() - (lineSize + fontSize * style.getEscapement() / 100));

		// superscript and subscript text is drawn smaller
		if (style.getEscapement() != (byte)(0))
		{
			// This comes after the offset above, so the escapement lift uses the full size while
			// the glyphs use 66% of it.
			fontSize *= 0.66f;
		}

		com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 gp = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
		gp.addString(txt, font.getFamily(), fontStyle, fontSize, origin.getLocation().copy(), this.stringFormat);

		if (this.transform != null)
		{
			gp.transform(com.belvovio.parser.internal.drawing5.internal.transforms.Matrix.toPathMatrix(this.transform));
			// The origin rectangle is transformed too, so the stored bounds sit in the same space
			// as the transformed path.
			this.transform.transformRect(origin.copy()).copyTo(origin);
		}

		this.pathList.addItem(gp);
		this.bounds.addItem(origin.copy());
		this.runs.addItem(style);
	}

	/**
	 * Left empty, so bounds passed in by the base class change nothing in the recorded output.
	 */
	@Override
	void applyBounds(com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds)
	{
	}

	@Override
	public void drawGlyph(com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 glyph, int x, int y)
	{
		throw new NotImplementedException();
	}

	@Override
	public void drawGlyphRect(com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 glyph, int x, int y, int width, int height)
	{
		throw new NotImplementedException();
	}

	@Override
	public void drawGlyphRectF(com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 glyph, float x, float y, float width, float height)
	{
		throw new NotImplementedException();
	}

	@Override
	public void drawImageRun(IPPImage image, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 origin, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 dest, ImageStyle style)
	{
		throw new NotImplementedException();
	}

	/**
	 * The list getters return the live lists, so callers see later additions. getPathItems instead
	 * builds an array at call time.
	 */
	public final List<com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2> getPaths()
	{
		return this.pathList;
	}

	public final List<com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2> getBounds()
	{
		return this.bounds;
	}

	@Override
	com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 createBounds()
	{
		return new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2();
	}

	public final List<TextRunStyle> getRuns()
	{
		return this.runs;
	}

	public final PathItem[] getPathItems()
	{
		return this.paths.toArray(new PathItem[0]);
	}

	static class PathItem
	{
		/**
		 * getPen yields the fill options and getBrush the line settings. Either may be null, but
		 * the path may not.
		 */
		public PathItem(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, FillOptions pen, LineFormatSettings brush)
		{
			if (path == null)
			{
				throw new ArgumentNullException("path");
			}

			this.setPath(path);
			this.setPen(pen);
			this.setBrush(brush);
		}

		private com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path;

		public final com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 getPath()
		{
			return this.path;
		}

		private void setPath(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 value)
		{
			this.path = value;
		}

		private FillOptions pen;

		public final FillOptions getPen()
		{
			return this.pen;
		}

		private void setPen(FillOptions value)
		{
			this.pen = value;
		}

		private LineFormatSettings brush;

		public final LineFormatSettings getBrush()
		{
			return this.brush;
		}

		private void setBrush(LineFormatSettings value)
		{
			this.brush = value;
		}
	}
}
