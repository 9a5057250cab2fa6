/*
 * Computes the device rectangle that a text-output record covers, returning it in a
 * RectangleHolder rather than drawing glyphs. execute picks a starting point, decodes the record's
 * payload with the font's code page, and asks computeTextBounds for an aligned rectangle.
 * computeTextBounds takes its width from measureTextWidth, and both scale widths by getScale. The
 * rectangle may then be shifted by the first glyph's advance, merged with the record's own
 * rectangle and passed through a rotated brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.OperatorBase;
import com.belvovio.parser.internal.imaging.render.TextOutHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.StyleRecord;

/**
 * Implements record execution for text output.
 * 
 *
 */
public class DrawTextOperation extends OperatorBase
{
	@Override
	public RectangleHolder execute(StructureBase structure, 
			GraphicsContext context, 
			WmfRenderState state)
	{
		// Bit 2 of the handle returns the record's stored rectangle at once; otherwise a font is
		// required, and without one the result is empty.
		StyleRecord style = (StyleRecord) structure;
		
		if ((style.getHandle() & 2) > 0)
	    {
			return new RectangleHolder(style.getPalette().getSource().toRectangle()); 				
	    }
	    else if (state.getFont() == null)
	    {
	    	return RectangleHolder.empty();
	    }
	    
	    StringFormat2 format = new StringFormat2();
	    if ((style.getHandle() & 0x80) > 0)
	    {
	    	format.setFlags(format.getFlags() | 1);
	    }

	    if ((style.getHandle() & 0x800) > 0)
	    {
	    	format.setCulture(InvariantCulture.getUnicode().getCode(), 2);
	    }

	    if ((style.getHandle() & 0x400) > 0)
	    {
	    	format.setCulture(InvariantCulture.getDefault().getCode(), 1);
	    }
	    
	    // The start point comes from the record unless bit 1 of the text alignment is set, in
	    // which case the current pen position is used instead.
	    float scaleX = style.getLevel();
		float scaleY = style.getMode();		

		if ((state.getTextAlign() & 0xFFFF & 1) == 1)
		{
			scaleX = state.getPenPosition().getX();				
			scaleY = state.getPenPosition().getY();
		}
		
		PointF2 point = new PointF2(scaleX, scaleY);

		// The payload is decoded with the code page for the font's character set, starting at
		// index 0 and using the count from style.getStyle().
		String text = TextOutHandler
				.getCodePage(state.getFont().getCharSetCode())
				.decode(style.getPayload(), 0, style.getStyle());
		
		FontSpec spec = state.getFont().getSpec();
		OpenTypeFont otf = state.getFont().getOpenTypeFont();

		RectangleF2 bounds = new RectangleF2();
		// Taken before any layer is begun so that the transform stack can be put back after the
		// rotated brush has rendered.
		GraphicsState2 savedState = context.getTransformStack();

		// With bit 4 set, bounds starts as the record's own rectangle and is later merged with the
		// text rectangle; otherwise it is never read.
		if ((style.getHandle() & 4) > 0)
		{
			RectangleF2.fromRectangle(style.getPalette().getSource()).copyTo(bounds);
		}		

		RectangleF2 textBounds = computeTextBounds(point.copy(), 
				text, otf, spec, style.getEntries(), 
				context, state).copy();

		// Holds the first character's advance width, converted to points at the font size and
		// scaled; it is clamped so that only a negative value has any effect.
		float offset = 0.0f;
		if (!StringHelper.isNullOrEmpty(text))
		{
			offset = otf.toPoints(
					(float) otf.getCmap().getGlyph(text.charAt(0))
							.getAdvanceWidth(), spec.getSize())
					* getScale(state);
		}

		if (offset > 0.0f)
		{
			offset = 0.0f;
		}
		
		// A negative offset moves the left edge out while keeping the right edge fixed: offset -3
		// on x 10 and width 50 gives x 7 and width 53, still ending at 60.
		RectangleF2 shifted = new RectangleF2(
				textBounds.getX() + offset,
				textBounds.getY(), 
				textBounds.getWidth() - offset, 
				textBounds.getHeight());

		if ((style.getHandle() & 4) > 0)
	    {
			RectangleF2.union(shifted.copy(), bounds.copy()).copyTo(shifted);
	    }	    
		
		// A nonzero font spacing rotates the rectangle about the start point by the negated
		// spacing divided by ten, so 450 gives -45, and the brush's rendered bounds replace the
		// rectangle.
		if (state.getFont().getSpacing() != 0)
		{
			Matrix2 transform = new Matrix2();
			transform.rotateAround(-state.getFont().getSpacing() / 10f, point.copy());

			Brush2 brush = new Brush2(
					shifted.copy());
			brush.setTransform(transform);

			context.beginLayer();
			brush.render(context).copyTo(shifted);
			context.setTransformStack(savedState);
		}
		
		// The float rectangle is converted to the integer rectangle carried by the holder.
		return new RectangleHolder(Rectangle2.fromRectangleF(shifted.copy()).toRectangle());
	}

	/**
	 * Computes text rectangle.
	 */
	private static RectangleF2 computeTextBounds(PointF2 point,
			String text, OpenTypeFont otf, FontSpec spec, short[] values,
			GraphicsContext context, WmfRenderState state)
	{
		float x = point.getX();
		float y = point.getY();
		
		// The 24 test must come before the 8 test, because a value with both bits set would also
		// pass the 8 test; the first branch subtracts the ascent, the second the line height.
		if ((state.getTextAlign() & 0xFFFF & 24) == 24)
		{
			y -= otf.toPoints((float) otf.getAscent(), spec.getSize());
		}
		else if ((state.getTextAlign() & 0xFFFF & 8) == 8)
		{
			y -= otf.toPoints((float) otf.getLineHeight(), spec.getSize());
		}

		float width = measureTextWidth(text, values, otf, spec, context, state);
		// Likewise 6 is tested before 2: with width 40 and x 100, bits 6 give x 80 (centred),
		// while bit 2 alone gives x 60.
		if ((state.getTextAlign() & 0xFFFF & 6) == 6)
		{
			x -= width / 2f;
		}
		else if ((state.getTextAlign() & 0xFFFF & 2) == 2)
		{
			x -= width;
		}

		// Height comes from the graphics context's own string measurement rather than from the
		// font metrics used for the width.
		float height = context.measureStringAtIndex(text, spec, 
				java.lang.Integer.MAX_VALUE,	StringFormat2.generic())
				.getHeight();

		return new RectangleF2(x, y, width, height);
	}

	/**
	 * With per-character spacing values, the width is the furthest right edge reached by any
	 * character; without them it is the font's measured string width, widened when the font has a
	 * nonzero scale factor.
	 */
	private static float measureTextWidth(String text, short[] values,
			OpenTypeFont otf, FontSpec spec, GraphicsContext context,
			WmfRenderState state)
	{
		float base = 0.0f;
		float width;
		if (values != null)
		{
			float zero = 0.0f;
			float total = 0.0f;
			float accumulated = 0.0f;
			int index = 0;

			// Each character's right edge is its accumulated start plus the larger of its spacing
			// entry and its scaled glyph width; with entries 10 and 10 and a glyph width of 6, the
			// edges are 10 and 20, so the width is 20.
			for (int i = 0; i < text.length(); i++)
			{					
				total = MathHelper.max(total,
						accumulated
								+ MathHelper.max(values[index],
										otf.measureChar(text.charAt(i), spec.getSize()) * getScale(state)));
				// values is indexed by encoded bytes, so a character taking two bytes in the code
				// page skips the next entry while adding only its own.
				int codeLength = TextOutHandler
						.getCodePage(state.getFont().getCharSetCode())
						.getByteCount(CharHelper.toInt(text.charAt(i)));

				accumulated += (float)values[index];
				index += codeLength;
			}

			width = total - zero;
		}
		else
		{
			width = base + otf.measureString(text, spec.getSize()) * getScale(state);

			// Adds the font size times the tangent of the absolute scale factor taken as degrees;
			// size 12 and factor 45 add 12.
			if (MathHelper.abs(otf.getScaleFactor()) > 0.0f)
			{
				width += (float) (spec.getSize() * MathHelper.tan(MathHelper
						.abs(otf.getScaleFactor()) * Math.PI / 180d));
			}
		}

		return width;
	}

	/**
	 * Returns 1 unless the state has no extended header and the font has a nonempty face name; in
	 * that case it returns element 3 of the mapping matrix divided by element 0, so 2 over 1 gives
	 * 2.
	 */
	public static float getScale(WmfRenderState state)
	{
		float scale = 1.0f;

		if (!state.isExtendedHeader() && state.getFont() != null
				&& !StringHelper.isNullOrEmpty(state.getFont().getFaceName()))
		{
			Matrix2 matrix = state.computeMappingMatrix();
			scale = matrix.toArray()[3] / matrix.toArray()[0];
		}

		return scale;
	}	
}
