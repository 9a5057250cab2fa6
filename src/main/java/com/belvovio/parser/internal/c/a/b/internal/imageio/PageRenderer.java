/*
 * Turns one decoded frame into a BufferedImage the size of the logical screen. A multi-frame
 * stream draws onto a fresh canvas from ImageFactory, while a single frame goes into an indexed
 * image whose colour model comes from IndexedColorTables. Each call renders only the requested
 * frame; earlier frames are not composited beneath it.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageio;

import com.belvovio.parser.internal.lib.imaging.engine.internal.bitmaps.ImageFactory;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.lib.imaging.engine.internal.gif.Segment;
import com.belvovio.parser.internal.gif.GifContext;
import com.belvovio.parser.internal.lib.imaging.engine.internal.collections.ObjectList;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

class PageRenderer
{

	private final Segment decoder;
	private final ObjectList<GifContext> frames;
	private final boolean multiple;
	private final IndexedColorTables colorTables;

	PageRenderer(Segment decoder, ObjectList<GifContext> frames, boolean multiple,
			IndexedColorTables colorTables)
	{
		this.decoder = decoder;
		this.frames = frames;
		this.multiple = multiple;
		this.colorTables = colorTables;
	}

	public int getBackgroundColor()
	{
		// The multi-frame value matches the canvas fill used by renderFrame.
		return this.multiple ? 2498570 : 198659;
	}

	public BufferedImage renderFrame(int frameIndex)
	{
		GifContext frame = this.frames.get(frameIndex);
		int[] pixels = frame.loadPixels(frame.getBounds());

		ColorModel colorModel = null;
		BufferedImage result = null;
		boolean transparent = false;
		if (this.multiple)
		{
			result = ImageFactory.create(this.decoder.getWidth(), this.decoder.getHeight(), 2498570);
		}
		else
		{
			colorModel = this.colorTables.getColorModel(frameIndex);
			// setRGB on this indexed image stores the nearest palette entry for each colour.
			result = new BufferedImage(colorModel,
					((IndexColorModel) colorModel).createCompatibleWritableRaster(
							this.decoder.getWidth(), this.decoder.getHeight()),
					false, null);
			transparent = true;
		}
		// pixels of -1 are replaced by a fully transparent colour unless the image is indexed
		int backgroundColor = DrawingColor.withAlpha(0, DrawingColor.knownColor164()).toArgb();
		int y = frame.getTop();
		// The frame is clipped to the image with long arithmetic against overflow; pixelIndex maps
		// a screen point back into the frame's row-major pixels, and any index outside the array
		// is skipped.
		int h = (int) Math.min((long) y + frame.getHeight(), (long) result.getHeight());
		int x = frame.getLeft();
		int w = (int) Math.min((long) x + frame.getWidth(), (long) result.getWidth());
		for (int i = Math.max(y, 0); i < h; i++)
		{
			for (int j = Math.max(x, 0); j < w; j++)
			{
				int pixelIndex = j - x + (i - y) * frame.getWidth();
				if (pixelIndex < 0 || pixelIndex >= pixels.length)
				{
					continue;
				}
				int color = pixels[pixelIndex];
				if ((color == -1) && (transparent == false))
				{
					result.setRGB(j, i, backgroundColor);
				}
				else
				{
					result.setRGB(j, i, color);
				}
			}
		}
		return result;
	}
}
