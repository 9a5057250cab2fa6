/*
 * Keeps one animation frame as a surface of packed ARGB ints, together with its placement,
 * duration, blend flag and whether any pixel is non-opaque. The surface is filled from a decoded
 * FrameBuffer through loadState, or row by row from a RasterImage through loadFrame; both reuse
 * the existing allocation when the size is unchanged. copyFrom and loadFromBlock then supply a
 * destination, either a copy of another canvas or a header-sized background. compose draws this
 * frame onto that destination at frameLeft and frameTop, blending when hasAlpha is set. The
 * destination then replaces the surface, and width and height take its size.
 */
package com.belvovio.parser.internal.c.a.i.internal.frames;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IAnimationFrame;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.shaded.vendor.imaging.fileformats.webp.WebPFrameBlock;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.collections.CollectionCopier;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.ImageHeader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.codec.PixelOps;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.IDisposable;

import java.util.Iterator;

/**
 * Internal class.
 */
public class FrameCanvas extends DisposableObject
{
	private final MemoryScope source;
	/**
	 * Owned by this canvas: it is disposed on resize, when compose replaces it, and on release.
	 */
	private IntValueCollection surface;

	private int width;
	private int height;
	private int frameDuration;
	private boolean hasAlpha;
	private boolean blendFrame;
	private int frameLeft;
	private int frameTop;

	/**
	 * Initializes a new instance of the FrameCanvas class.
	 *
	 * @param source Source scope.
	 */
	public FrameCanvas(MemoryScope source)
	{
		this.source = source;
	}

	/**
	 * Gets surface.
	 */
	public final IntValueCollection getSurface()
	{
		return surface;
	}

	/**
	 * Gets width.
	 */
	public final int getWidth()
	{
		return width;
	}

	/**
	 * Gets height.
	 */
	public final int getHeight()
	{
		return height;
	}

	/**
	 * Gets frame duration.
	 */
	public final int getFrameDuration()
	{
		return frameDuration;
	}

	/**
	 * Gets a value indicating whether this instance has alpha.
	 */
	public final boolean hasAlpha()
	{
		return hasAlpha;
	}

	/**
	 * Gets a value indicating whether this instance is blend frame.
	 */
	public final boolean isBlendFrame()
	{
		return blendFrame;
	}

	public final void setBlendFrame(boolean value)
	{
		blendFrame = value;
	}

	public final int getFrameLeft()
	{
		return frameLeft;
	}

	public final void setFrameLeft(int frameLeft)
	{
		this.frameLeft = frameLeft;
	}

	public final int getFrameTop()
	{
		return frameTop;
	}

	public final void setFrameTop(int frameTop)
	{
		this.frameTop = frameTop;
	}

	/**
	 * Gets source.
	 */
	public final MemoryScope getSource()
	{
		return source;
	}

	/**
	 * Sets the size.
	 *
	 * @param otherWidth  The other width.
	 * @param otherHeight The other height.
	 */
	public final void setSize(int otherWidth, int otherHeight)
	{
		this.width = otherWidth;
		this.height = otherHeight;
		this.surface = source.allocateIntValues(new Rectangle(0, 0, this.width, this.height), true);
	}

	/**
	 * Loads the state.
	 *
	 * @param otherBuffer The other buffer.
	 */
	public final void loadState(FrameBuffer otherBuffer)
	{
		// FrameBuffer carries placement, duration and blend flag in its row stride, alpha stride,
		// depth and premultiplied fields.
		frameLeft = (int)otherBuffer.getRowStride();
		frameTop = (int)otherBuffer.getAlphaStride();
		width = otherBuffer.getWidth();
		height = otherBuffer.getHeight();
		frameDuration = otherBuffer.getDepth();
		blendFrame = otherBuffer.isPremultiplied();

		// Reallocates only when there is no surface or its size differs, and disposes the old one
		// first.
		if (surface == null || surface.getBounds().getWidth() != width || surface.getBounds().getHeight() != height)
		{
			if (surface != null) surface.dispose();
			surface = source.allocateIntValues(new Rectangle(0, 0, width, height), true);
		}

		// Conversion must come before checkAlpha: for format 0 it sets the buffer's initialized
		// flag so checkAlpha returns the flag gathered here, and for other formats checkAlpha only
		// returns that flag.
		otherBuffer.convertTo(surface);

		hasAlpha = otherBuffer.checkAlpha();
	}

	/**
	 * Loads the frame.
	 *
	 * @param otherFrame  The other frame.
	 * @param premultiply Premultiply flag.
	 */
	public final void loadFrame(RasterImage otherFrame, boolean premultiply)
	{
		width = otherFrame.getWidth();
		height = otherFrame.getHeight();
		// WebP frame blocks always supply placement and duration; other images do so only when
		// premultiply is false, and otherwise the previous frameLeft, frameTop and frameDuration
		// stay.
		if (TypeUtils.isInstance(otherFrame, WebPFrameBlock.class))
		{
			frameLeft = ((WebPFrameBlock)otherFrame).getLeft();
			frameTop = ((WebPFrameBlock)otherFrame).getTop();
			frameDuration = ((WebPFrameBlock)otherFrame).getDuration();
		}
		else if (!premultiply)
		{
			if (TypeUtils.isInstance(otherFrame, IAnimationFrame.class))
			{
				frameLeft = ((IAnimationFrame)otherFrame).getFrameLeft();
				frameTop = ((IAnimationFrame)otherFrame).getFrameTop();
				frameDuration = ((IAnimationFrame)otherFrame).getFrameTime();
			}
			else
			{
				// Images that are not animation frames use their bounds origin and a fixed
				// duration of 10.
				frameLeft = otherFrame.getBounds().getX();
				frameTop = otherFrame.getBounds().getY();
				frameDuration = 10;
			}
		}

		if (surface == null || surface.getBounds().getWidth() != width || surface.getBounds().getHeight() != height)
		{
			if (surface != null) surface.dispose();
			surface = source.allocateIntValues(new Rectangle(0, 0, width, height), true);
		}

		// Starts from the image's own flag and turns true once any loaded pixel has alpha below
		// 255; after that, rows are no longer scanned.
		boolean alpha = otherFrame.hasAlpha();

		Iterator iterator = surface.getRows(false).iterator();
		try
		{
			while (iterator.hasNext())
			{
				PixelRowBuffer currentRow = (PixelRowBuffer)iterator.next();
				// Each row's rectangle is cloned before loading, and the returned pixels are
				// copied to the row's offset using its stride.
				int[] pixels = otherFrame.loadArgb32Pixels(currentRow.rect.Clone());
				if (!alpha)
					for (int pixel : pixels)
						if (((byte)(pixel >> 24) & 0xff) != 255)
						{
							alpha = true;
							break;
						}

				CollectionCopier.copyRows(pixels, currentRow.offset, currentRow.stride);
			}
		}
		finally
		{
			// Disposes the row iterator, when it is disposable, even if loading fails.
			if (TypeUtils.isOfType(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		hasAlpha = alpha;
	}

	/**
	 * Copies from.
	 *
	 * @param otherSent The canvas to copy.
	 */
	public final void copyFrom(FrameCanvas otherSent)
	{
		// Copies the other canvas's whole surface into a new allocation, so compose draws onto the
		// copy and leaves the original unchanged.
		IntValueCollection copy = source.allocateIntValues(otherSent.surface.getBounds().Clone(), true);
		IntValueCollection.copy(otherSent.surface, 0, copy, 0, copy.getLength());
		compose(copy);
	}

	/**
	 * Loads from block.
	 *
	 * @param otherBlock The other block.
	 */
	public final void loadFromBlock(ImageHeader otherBlock)
	{
		// Starts from a header-sized surface allocated with the header's background colour.
		IntValueCollection output = source.allocateSurface(new Rectangle(0, 0, otherBlock.getWidth(), otherBlock.getHeight()), true, otherBlock.getBackgroundColor());
		compose(output);
	}

	/**
	 * Releases the managed resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		if (surface != null) surface.dispose();

		super.releaseManagedResources();
	}

	// Draws the current surface at the frame offset onto the given canvas, which then becomes the surface.
	private void compose(IntValueCollection otherSent)
	{
		int newWidth = otherSent.getBounds().getWidth();
		int newHeight = otherSent.getBounds().getHeight();

		if (hasAlpha)
		{
			byte[] below = new byte[4];
			byte[] top = new byte[4];
			byte[] blended = new byte[4];

			for (int y = 0; y < newHeight; y++)
				for (int x = 0; x < newWidth; x++)
				{
					// Maps canvas coordinates into the frame; frameLeft 10 and width 5 map canvas
					// x 10 to 14 onto frame x 0 to 4, and every other x is skipped.
					int innerX = x - frameLeft;
					int innerY = y - frameTop;

					if (innerX >= width || innerY >= height) continue;
					if (innerX < 0 || innerY < 0) continue;

					int offset = y * newWidth + x;
					int currentWord = otherSent.getPixel(offset);
					PixelOps.unpackArgb(below, currentWord);

					// The frame surface uses its own width as row length, and the destination uses
					// newWidth.
					int innerOffset = innerY * width + innerX;
					currentWord = surface.getPixel(innerOffset);
					PixelOps.unpackArgb(top, currentWord);

					// The frame pixel is drawn over the destination pixel.
					blendPixels(top, below, blended);
					currentWord =
						((blended[0] & 0xFF) << 24) |
							((blended[1] & 0xFF) << 16) |
							((blended[2] & 0xFF) << 8) |
							(blended[3] & 0xFF);

					otherSent.setPixel(offset, currentWord);
				}
		}
		else
			for (int y = 0; y < newHeight; y++)
			{
				for (int x = 0; x < newWidth; x++)
				{
					int innerX = x - frameLeft;
					int innerY = y - frameTop;

					if (innerX >= width || innerY >= height) continue;
					if (innerX < 0 || innerY < 0) continue;

					int offset = y * newWidth + x;
					int currentWord;

					int innerOffset = innerY * width + innerX;
					currentWord = surface.getPixel(innerOffset);
					otherSent.setPixel(offset, currentWord);
				}
			}

		// The old surface is disposed and the destination adopted, so later calls see canvas-sized
		// dimensions, while frameLeft and frameTop keep their values.
		this.surface.dispose();
		this.surface = otherSent;
		this.width = newWidth;
		this.height = newHeight;
	}

	// Alpha-composites the ARGB bytes of "over" onto "under".
	private static void blendPixels(byte[] over, byte[] under, byte[] blended)
	{
		int overAlpha = over[0] & 0xFF;
		// The under alpha weighted by (255 - over alpha).
		int underWeight = (under[0] & 0xFF) * (255 - overAlpha);
		// The result alpha, scaled by 255, is the over alpha plus the under alpha weighted by
		// (255 - over alpha); it never exceeds 255 * 255.
		int alpha255 = overAlpha * 255 + underWeight;
		blended[0] = (byte)(alpha255 / 255);
		// A zero result alpha clears all four bytes and returns early, which also avoids dividing
		// by zero below.
		if ((blended[0] & 0xFF) == 0)
		{
			for (int i = 0; i < 4; i++) blended[i] = 0;
			return;
		}
		// Each colour is the alpha-weighted average of over and under: over alpha 255 makes
		// underWeight 0 and returns the over colour, and over alpha 0 returns the under colour.
		// Numerators stay at most 255 * 65025, so int cannot overflow.
		blended[1] = (byte)(((over[1] & 0xFF) * overAlpha * 255 + (under[1] & 0xFF) * underWeight) / alpha255);
		blended[2] = (byte)(((over[2] & 0xFF) * overAlpha * 255 + (under[2] & 0xFF) * underWeight) / alpha255);
		blended[3] = (byte)(((over[3] & 0xFF) * overAlpha * 255 + (under[3] & 0xFF) * underWeight) / alpha255);
	}
}
