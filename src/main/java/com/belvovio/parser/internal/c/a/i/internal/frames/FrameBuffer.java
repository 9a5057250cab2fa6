/*
 * Holds one decoded frame's pixels in byte planes allocated from a MemoryScope and converts them
 * into packed 32-bit ARGB ints for a PixelBuffer. initialize picks the layout from the format
 * code: 1 allocates four planes (full-size luma, two half-width and half-height chroma planes, and
 * a full-size alpha plane), and any other value allocates one interleaved plane of 4 bytes per
 * pixel. convertTo walks the width by height area, reading arrays directly when CollectionCopier
 * exposes them and otherwise falling back to per-element calls. While it walks, it ORs any
 * non-opaque alpha into hasAlpha, which checkAlpha later reports. Several plain fields are read by
 * FrameCanvas.loadState as the frame's placement, duration and blend flag.
 */
package com.belvovio.parser.internal.c.a.i.internal.frames;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.collections.CollectionCopier;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.numerics.MathUtil;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.IDisposable;

/**
 * Internal class.
 */
public class FrameBuffer extends DisposableObject
{
	private final MemoryScope source;
	/**
	 * Cached alpha result; the conversions only OR into it, so once set it stays true until
	 * setHasAlpha clears it.
	 */
	private boolean hasAlpha;
	/**
	 * Set after a full RGB scan or an RGB conversion, so checkAlpha returns the cached flag
	 * instead of rescanning plane 0.
	 */
	private boolean initialized;

	private int width;
	private int height;
	/**
	 * Always four slots; the RGB layout fills only slot 0, and the YUV layout fills all four.
	 */
	private final BufferCollection[] planes;
	/**
	 * Bytes per row for each plane, indexed the same way as planes.
	 */
	private final int[] strides;

	private byte[] data;
	/**
	 * Layout code: 1 selects the YUV planes and every other value the interleaved 4-byte layout;
	 * checkAlpha scans only when it is 0.
	 */
	int format;

	/**
	 * FrameCanvas.loadState reads this as the frame's left offset.
	 */
	private int rowStride;
	/**
	 * FrameCanvas.loadState reads this as the frame's top offset.
	 */
	private int alphaStride;
	/**
	 * FrameCanvas.loadState reads this as the frame duration.
	 */
	private int depth;
	private boolean flipped;
	/**
	 * FrameCanvas.loadState reads this as the blend flag.
	 */
	private boolean premultiplied;

	/**
	 * Initializes a new instance of the FrameBuffer class.
	 *
	 * @param source Source scope.
	 */
	public FrameBuffer(MemoryScope source)
	{
		this.source = source;
		planes = new BufferCollection[4];
		strides = new int[4];
	}

	/**
	 * Gets width.
	 */
	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * Gets height.
	 */
	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * Gets planes.
	 */
	public final BufferCollection[] getPlanes()
	{
		return planes;
	}

	/**
	 * Gets strides.
	 */
	public final int[] getStrides()
	{
		return strides;
	}

	/**
	 * Gets data.
	 */
	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Gets format.
	 */
	public final int getFormat()
	{
		return format;
	}

	/**
	 * Gets row stride.
	 */
	public final int getRowStride()
	{
		return rowStride;
	}

	public final void setRowStride(int rowStride)
	{
		this.rowStride = rowStride;
	}

	/**
	 * Gets alpha stride.
	 */
	public final int getAlphaStride()
	{
		return alphaStride;
	}

	public final void setAlphaStride(int alphaStride)
	{
		this.alphaStride = alphaStride;
	}

	/**
	 * Gets depth.
	 */
	public final int getDepth()
	{
		return depth;
	}

	public final void setDepth(int depth)
	{
		this.depth = depth;
	}

	/**
	 * Gets a value indicating whether this instance is flipped.
	 */
	public final boolean isFlipped()
	{
		return flipped;
	}

	public final void setFlipped(boolean flipped)
	{
		this.flipped = flipped;
	}

	/**
	 * Gets a value indicating whether this instance is premultiplied.
	 */
	public final boolean isPremultiplied()
	{
		return premultiplied;
	}

	public final void setPremultiplied(boolean value)
	{
		premultiplied = value;
	}

	/**
	 * Gets source.
	 */
	public final MemoryScope getSource()
	{
		return source;
	}

	/**
	 * Initializes the buffer with the specified size and format.
	 *
	 * @param otherWidth   The other width.
	 * @param otherHeight  The other height.
	 * @param otherFormats The other format.
	 */
	public final void initialize(int otherWidth, int otherHeight, int otherFormats)
	{
		this.height = otherHeight;
		this.width = otherWidth;
		this.format = otherFormats;
		// Dimensions must be set before allocation because both allocators size their planes from
		// width and height.
		switch (this.format)
		{
			case 1:
				allocateYuv();
				break;

			default:
				allocateRgb();
				break;
		}
	}

	/**
	 * Bytes offset.
	 *
	 * @param x The x.
	 * @param y The y.
	 * @return Byte offset.
	 */
	public final int byteOffset(int x, int y)
	{
		// Assumes the interleaved layout of 4 bytes per pixel in plane 0; for example, stride 512,
		// x 3, y 2 gives 2 * 512 + 3 * 4 = 1036.
		return y * getStrides()[0] + x * 4;
	}

	/**
	 * Checks the alpha.
	 *
	 * @return The flag.
	 */
	public final boolean checkAlpha()
	{
		// Scans only for format 0, and only until a scan or convertRgbTo has set initialized;
		// other formats return the flag left by their conversion, so convertTo should run first.
		if (format == 0 && !initialized)
		{
			BufferCollection alphaPlane = getPlanes()[0];
			int stride = getStrides()[0];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
				{
					// Byte 0 of each pixel is alpha; as a signed byte, 255 reads as -1, so any
					// other value means the pixel is not opaque.
					if (alphaPlane.getByte(y * stride + x * 4) != -1)
					{
						// Returns on the first non-opaque byte without setting initialized, so a
						// later call scans again.
						hasAlpha = true;
						return true;
					}
				}

			initialized = true;
			hasAlpha = false;
			return false;
		}

		return hasAlpha;
	}

	public final void setHasAlpha(boolean value)
	{
		hasAlpha = value;
	}

	/**
	 * Converts the buffer into the specified target.
	 *
	 * @param target The target.
	 */
	public final void convertTo(PixelBuffer target)
	{
		switch (format)
		{
			case 1:
				convertYuvTo(target);
				break;

			default:
				convertRgbTo(target);
				break;
		}
	}

	/**
	 * Releases the managed resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		for (BufferCollection plane : getPlanes())
		{
			// Only planes that are IDisposable are disposed, and this happens before the base
			// class releases its own resources.
			IDisposable disposable = TypeUtils.tryCast(plane, IDisposable.class);
			if (disposable != null) disposable.dispose();
		}

		super.releaseManagedResources();
	}

	/**
	 * Allocates the RGB.
	 */
	private void allocateRgb()
	{
		// Row width is alignUp(width, 32) times 32 pixels at 4 bytes each; the size is multiplied
		// as a long so stride times height cannot overflow int.
		strides[0] = MathUtil.alignUp(width, 32) * 32 * 4;
		planes[0] = source.allocateByteCollection((long)strides[0] * height, true);
	}

	private void allocateYuv()
	{
		// The padded dimensions size all four planes, while the converter reads only the unpadded
		// width by height region.
		int alignedWidth = MathUtil.alignUp(width, 32) * 32;
		int alignedHeight = MathUtil.alignUp(height, 32) * 32;

		strides[0] = alignedWidth;
		// The chroma planes have half the luma stride and, below, half the rows, so each chroma
		// byte covers a 2 by 2 block of luma pixels.
		strides[1] = strides[0] / 2;
		strides[2] = strides[0] / 2;
		// The alpha plane shares the luma stride, so convertYuvTo indexes both with the same
		// offset.
		strides[3] = strides[0];

		planes[0] = source.allocateByteCollection((long)strides[0] * alignedHeight, true);
		planes[1] = source.allocateByteCollection((long)strides[1] * alignedHeight / 2, true);
		planes[2] = source.allocateByteCollection((long)strides[2] * alignedHeight / 2, true);
		// The extra 0xFF argument matches the value convertYuvTo treats as opaque.
		planes[3] = source.allocateByteCollection((long)strides[3] * alignedHeight, true, (byte)0xFF);
	}

	private void convertRgbTo(PixelBuffer target)
	{
		int sourceStride = getStrides()[0];
		int height = this.height;
		int width = this.width;
		int currentDestPixel = 0;

		byte[] sourcePlane;
		BufferCollection sourcePlaneMx = getPlanes()[0];
		// extractBytes takes a one-element array so it can replace the reference; a null result
		// selects the per-element path below.
		BufferCollection[] sourcePlaneRef = {sourcePlaneMx};
		sourcePlane = CollectionCopier.extractBytes(sourcePlaneRef);
		sourcePlaneMx = sourcePlaneRef[0];
		int[] destPlane;
		PixelBuffer[] targetRef = {target};
		destPlane = CollectionCopier.extractInts(targetRef);
		target = targetRef[0];

		if (sourcePlane != null && destPlane != null)
		{
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++, currentDestPixel++)
				{
					int currentSrcPixel = y * sourceStride + x * 4;
					// Any alpha byte other than 255 sets the frame's alpha flag, and this loop
					// never clears it.
					hasAlpha |= (sourcePlane[currentSrcPixel] & 0xFF) != 255;

					// Bytes 0 to 3 become the high to low bytes of the int; for example, FF 10 20
					// 30 gives 0xFF102030.
					destPlane[currentDestPixel] =
						((sourcePlane[currentSrcPixel] & 0xFF) << 24) |
							((sourcePlane[currentSrcPixel + 1] & 0xFF) << 16) |
							((sourcePlane[currentSrcPixel + 2] & 0xFF) << 8) |
							(sourcePlane[currentSrcPixel + 3] & 0xFF);
				}
		}
		else
		{
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++, currentDestPixel++)
				{
					int currentSrcPixel = y * sourceStride + x * 4;
					hasAlpha |= (sourcePlaneMx.getByte(currentSrcPixel) & 0xFF) != 255;

					target.setPixel(currentDestPixel,
						((sourcePlaneMx.getByte(currentSrcPixel) & 0xFF) << 24) |
							((sourcePlaneMx.getByte(currentSrcPixel + 1) & 0xFF) << 16) |
							((sourcePlaneMx.getByte(currentSrcPixel + 2) & 0xFF) << 8) |
							(sourcePlaneMx.getByte(currentSrcPixel + 3) & 0xFF));
				}
		}

		// Makes the gathered alpha flag final, so checkAlpha skips its own scan.
		initialized = true;
	}

	private void convertYuvTo(PixelBuffer target)
	{
		int sourceStride = getStrides()[0];
		int currentDestPixel = 0;
		int width = this.width;
		int height = this.height;
		// The alpha plane has the same stride as luma, so strides[0] serves both; this local
		// shadows the field of the same name.
		int alphaStride = getStrides()[0];
		BufferCollection pl1m = getPlanes()[0];
		BufferCollection pl2m = getPlanes()[1];
		BufferCollection pl3m = getPlanes()[2];
		BufferCollection pl4m = getPlanes()[3];
		BufferCollection[] pl1Ref = {pl1m};
		byte[] sourcePlane1 = CollectionCopier.extractBytes(pl1Ref);
		pl1m = pl1Ref[0];
		BufferCollection[] pl2Ref = {pl2m};
		byte[] sourcePlane2 = CollectionCopier.extractBytes(pl2Ref);
		pl2m = pl2Ref[0];
		BufferCollection[] pl3Ref = {pl3m};
		byte[] sourcePlane3 = CollectionCopier.extractBytes(pl3Ref);
		pl3m = pl3Ref[0];
		BufferCollection[] pl4Ref = {pl4m};
		byte[] sourcePlane4 = CollectionCopier.extractBytes(pl4Ref);
		pl4m = pl4Ref[0];
		PixelBuffer[] targetRef = {target};
		int[] destPlane = CollectionCopier.extractInts(targetRef);
		target = targetRef[0];

		if (sourcePlane1 != null && sourcePlane2 != null && sourcePlane3 != null && sourcePlane4 != null && destPlane != null)
		{
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++, currentDestPixel++)
				{
					// Luma and alpha are read at full resolution, while the chroma index halves
					// both coordinates; x 5, y 3 with stride 64 reads chroma byte 1 * 32 + 2 = 34.
					int currentSrcPixel1 = y * alphaStride + x;
					int currentSrcPixel2 = y / 2 * (sourceStride / 2) + x / 2;
					int currentSrcPixel3 = y / 2 * (sourceStride / 2) + x / 2;

					byte r, g, b;

					int c = (sourcePlane1[currentSrcPixel1] & 0xFF) - 16;
					int d = (sourcePlane2[currentSrcPixel2] & 0xFF) - 128;
					int e = (sourcePlane3[currentSrcPixel3] & 0xFF) - 128;

					// Fixed-point limited-range BT.601 conversion scaled by 256 with +128
					// rounding; Y 235 with U and V at 128 gives c 219, and (298 * 219 + 128) >> 8
					// = 255 for each channel, while Y 16 gives 0.
					int r32 = (298 * c + 409 * e + 128) >> 8;
					int g32 = (298 * c - 100 * d - 208 * e + 128) >> 8;
					int b32 = (298 * c + 516 * d + 128) >> 8;

					byte a = sourcePlane4[currentSrcPixel1];
					// Clamps to 0 to 255 because strong chroma can push results outside the byte
					// range.
					r = (byte)(r32 < 0 ? 0 : Math.min(r32, 255));
					g = (byte)(g32 < 0 ? 0 : Math.min(g32, 255));
					b = (byte)(b32 < 0 ? 0 : Math.min(b32, 255));

					hasAlpha |= (a & 0xFF) != 255;

					destPlane[currentDestPixel] =
						((a & 0xFF) << 24) |
							((r & 0xFF) << 16) |
							((g & 0xFF) << 8) |
							(b & 0xFF);
				}
		}
		else
		{
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++, currentDestPixel++)
				{
					int currentSrcPixel1 = y * alphaStride + x;
					int currentSrcPixel2 = y / 2 * (sourceStride / 2) + x / 2;
					int currentSrcPixel3 = y / 2 * (sourceStride / 2) + x / 2;

					byte r, g, b;

					// Same conversion as above, read through getByte and written through setPixel
					// when any plane or the target has no accessible array.
					int c = (pl1m.getByte(currentSrcPixel1) & 0xFF) - 16;
					int d = (pl2m.getByte(currentSrcPixel2) & 0xFF) - 128;
					int e = (pl3m.getByte(currentSrcPixel3) & 0xFF) - 128;

					int r32 = (298 * c + 409 * e + 128) >> 8;
					int g32 = (298 * c - 100 * d - 208 * e + 128) >> 8;
					int b32 = (298 * c + 516 * d + 128) >> 8;

					byte a = pl4m.getByte(currentSrcPixel1);
					r = (byte)(r32 < 0 ? 0 : Math.min(r32, 255));
					g = (byte)(g32 < 0 ? 0 : Math.min(g32, 255));
					b = (byte)(b32 < 0 ? 0 : Math.min(b32, 255));

					hasAlpha |= (a & 0xFF) != 255;

					target.setPixel(currentDestPixel,
						((a & 0xFF) << 24) |
							((r & 0xFF) << 16) |
							((g & 0xFF) << 8) |
							(b & 0xFF));
				}
		}
	}
}
