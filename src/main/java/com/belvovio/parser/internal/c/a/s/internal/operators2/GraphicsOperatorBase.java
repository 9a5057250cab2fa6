/*
 * Supplies the surface-specific steps for the inherited text renderer, and each step forwards its
 * request to the GraphicsContext held as the state's surface. beforeProcess stores the surface
 * transform in a field and afterProcess restores it, so the two must bracket each record.
 * drawGlyphs draws under a saved transform, optionally flipped vertically. In text mode 5 it first
 * captures the pixel block under the text, draws, and writes the old pixels back over those the
 * drawing changed, blending translucent ones with the foreground colour, before the regular draw.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.binary.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsSnapshot;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.pathops.TextRenderer;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.PaintContext;

public abstract class GraphicsOperatorBase extends TextRenderer
{
	/**
	 * Holds one record's matrix between beforeProcess and afterProcess; a second beforeProcess
	 * before afterProcess overwrites it.
	 */
	private Matrix2 _savedMatrix;
	
	protected GraphicsOperatorBase(PaintContext context)
	{
		super(context);
	}

	@Override
	protected void beforeProcess(EmfRecord2 record,GraphicsState2 state)
	{
		_savedMatrix = ((GraphicsContext)state.getSurface()).getTransform13();
	}

	@Override
	protected void afterProcess(EmfRecord2 record,GraphicsState2 state)
	{
		((GraphicsContext)state.getSurface()).setTransformObject(_savedMatrix);
	}

	@Override
	protected void applyClip(Rectangle2 rect,int mode,GraphicsState2 state)
	{
		((GraphicsContext)state.getSurface()).setRectIndexed(rect.toRectangle(), mode);
	}

	@Override
	protected PointF2 layoutText(PointF2 origin,String text,FontSpec font,int flags,float factor,GraphicsState2 state)
	{
		// Only the low 16 bits of the character extra are passed, so 0x12345 becomes 0x2345, and
		// the scale is fixed at 1.0 rather than taken from factor.
		return GraphicsUtils2.getAlignedOffset(origin.copy(), text, font, ((GraphicsContext)state.getSurface()), (int)(state.getTextCharExtra() & 0xFFFFL), 1.0f);
	}

	@Override
	protected void drawSegment(SolidBrush2 brush,RectangleF2 rect,GraphicsState2 state)
	{
		((GraphicsContext)state.getSurface()).setSolidBrush(brush, rect.getBounds());
	}

	@Override
	protected void applyEffect(Matrix2 matrix,GraphicsState2 state)
	{
		((GraphicsContext)state.getSurface()).setTransformValue(matrix);
	}

	@Override
	protected GraphicsSnapshot resolveStyle(GraphicsState2 state)
	{
		return ((GraphicsContext)state.getSurface()).getTransformStack();
	}

	@Override
	protected void applyStyle(GraphicsSnapshot snapshot,GraphicsState2 state)
	{
		((GraphicsContext)state.getSurface()).setTransformStack(snapshot);
	}

	@Override
	protected void applyDecoration(int mode,GraphicsState2 state)
	{
		((GraphicsContext)state.getSurface()).setMode(mode);
	}

	@Override
	protected void applySpacing(int value,GraphicsState2 state)
	{
		((GraphicsContext)state.getSurface()).setTop(value);
	}

	@Override
	protected SizeF2 measureText(String text,FontSpec font,PointF2 origin,StringFormat2 format,GraphicsState2 state)
	{
		return ((GraphicsContext)state.getSurface()).measureStringOnLine(text, font, origin.copy(), format);
	}

	@Override
	protected void drawGlyphs(String text,FontSpec font,Paint2 brush,RectangleF2 layoutRect,StringFormat2 format,byte flags,long extra,
			GraphicsState2 state,boolean flipVertically)
	{
		GraphicsContext ctx = (GraphicsContext)state.getSurface();
		int textMode = ctx.getMode();

		Matrix2 savedTransform = ctx.getTransform13();
		
		if (flipVertically)
		{
			// The flip is applied on top of the current transform by scaling y by -1.
			Matrix2 savedTransform2 = ctx.getTransform13();
			savedTransform2.scale(1.0f, -1.0f);
			ctx.setTransformObject(savedTransform2);
		}

		// In this mode the pixels under the text are kept, and those changed by drawing are blended with the foreground colour.
		if (textMode == 5)
		{
			// Text size at the layout origin, in text space, used as the rectangle to map to
			// pixels.
			SizeF2 sz = ctx.measureStringOnLine(text, font, layoutRect.getLocation().copy(), format).copy();
			
			RectangleF2 phRect = new RectangleF2(layoutRect.getLocation().copy(), sz.copy());
			
			// The current point brush and layer are set aside, and the context transform is set to
			// identity, so computeBounds gives device pixels. The brush ends with phTransform as
			// its matrix, and both the transform and the point are put back afterwards.
			Brush2 toRemoveBrush = ctx.getPoint();
			ctx.endLayer();
			Matrix2 phTransform = ctx.getTransform13();
			ctx.setTransformObject(new Matrix2());
			Matrix2 workingMatrix = phTransform.copy();
			workingMatrix.invert();
			Brush2 br = new Brush2();
			br.setMatrix(workingMatrix);
			br.setBounds(phRect.getBounds());
			br.setMatrix(phTransform);
			RectangleF2 txtPxBounds = br.computeBounds(ctx).getBounds();
			ctx.setTransformObject(phTransform);
			ctx.setPoint(toRemoveBrush);

			// The pixel box is padded by one pixel before and two after on each axis. If the casts
			// give left 10 and width 20, the region covers x from 9 to 31, a width of 23.
			int x = ObjectCasts.castToInt(Float.valueOf(txtPxBounds.getLeft()), 13) - 1;
			int y = ObjectCasts.castToInt(Float.valueOf(txtPxBounds.getTop()), 13) - 1;
			int width = ObjectCasts.castToInt(Float.valueOf(txtPxBounds.getWidth()), 13) + 3;
			int height = ObjectCasts.castToInt(Float.valueOf(txtPxBounds.getHeight()), 13) + 3;
			// Masked so the colour is handled as an unsigned 32-bit value when blending.
			long actFgColor = state.getForegroundColor().getRgb() & 0xFFFFFFFFL;

			int oldPixels[] = null;
			Bitmap2 srcImage = state.getPainter();
			// Clamps the box to the bitmap. For example, x -1 becomes 0, and x 95 with width 10 on
			// a 100-pixel-wide image gives width 5.
			if (x < 0)
			{
				x = 0;
			}
			if (y < 0)
			{
				y = 0;
			}
			if (x + width > srcImage.getWidth())
			{
				width = srcImage.getWidth() - x;
			}
			if (y + height > srcImage.getHeight())
			{
				height = srcImage.getHeight() - y;
			}
			// When the box lies wholly outside the bitmap, the method returns here without drawing
			// the text.
			if (width <= 0 || height <= 0) return;
			
			LockedBitmap oldLockedData = srcImage.lockRegion(new Rectangle2(x, y, width, height), 1, 2498570);
			// The same stride is used for the read and the write loops, and each pixel is read as
			// 4 bytes at bcol * 4.
			int stride = oldLockedData.getStride();
			oldPixels = new int[width * height];
			for (int brow = 0; brow < height; brow++)
			{
				for (int bcol = 0; bcol < width; bcol++)
				{
					// Pixels are packed into a width * height buffer, dropping any row padding in
					// the stride.
					oldPixels[brow * width + bcol] = ArrayCopier.readInt(oldLockedData.getPixels(), brow * stride + bcol * 4);
				}
			}
			srcImage.unlockRegion(oldLockedData);
			
			// This draw changes the pixels under the glyphs. The loop below compares against the
			// saved copy to find them.
			if (layoutRect.isRelative())
			{
				ctx.drawStringAt(text, font, brush, layoutRect.getLocation().copy(), format);
			}
			else
			{
				ctx.drawStringInRect(text, font, brush, layoutRect.getBounds(), format);
			}

			// The same region is locked again after drawing, so the pixels drawn by the text can
			// be read and rewritten.
			LockedBitmap nowLockedData = srcImage.lockRegion(new Rectangle2(x, y, width, height), 3, 2498570);
			int nwrow;
			int nwcol;
			int nowpixel;
			for (nwrow = 0; nwrow < height; nwrow++)
			{
				for (nwcol = 0; nwcol < width; nwcol++)
				{
					int pixloc = nwrow * stride + nwcol * 4;
					nowpixel = ArrayCopier.readInt(nowLockedData.getPixels(), pixloc);
					// Only pixels changed by the drawing are rewritten, each with its saved value.
					// When the saved alpha is below 255 it is first blended with the foreground
					// colour, so a fully opaque old pixel comes back exactly.
					if (oldPixels[nwrow * width + nwcol] != nowpixel)
					{
						int tempcolor = oldPixels[nwrow * width + nwcol];
						byte a = (byte)((tempcolor >> 24) & 0xff);
						if ( (a & 0xFF) < 255)
						{
							tempcolor = (int)GraphicsUtils2.blendColors(tempcolor & 0xFFFFFFFFL, actFgColor, a);
						}
						ArrayCopier.writeInt(nowLockedData.getPixels(), pixloc, tempcolor);
					}
				}
			}
			srcImage.unlockRegion(nowLockedData);
		}

		// A relative layout rectangle draws from its location; otherwise the text is laid out
		// inside its bounds.
		if (layoutRect.isRelative())
		{
			ctx.drawStringAt(text, font, brush, layoutRect.getLocation().copy(), format);
		}
		else
		{
			ctx.drawStringInRect(text, font, brush, layoutRect.getBounds(), format);
		}
		ctx.setTransformObject(savedTransform);
	}

	@Override
	protected void drawGlyphsAt(String text,FontSpec font,Paint2 brush,PointF2 origin,StringFormat2 format,byte flags,long extra,
			GraphicsState2 state,boolean flipVertically)
	{
		// Wraps the point in a rectangle of empty size and reuses drawGlyphs, so the mode 5
		// handling and the flip apply here too.
		this.drawGlyphs(text, font, brush, new RectangleF2(origin.copy(), new SizeF2()), format, flags, extra, state, flipVertically);
	}
}
