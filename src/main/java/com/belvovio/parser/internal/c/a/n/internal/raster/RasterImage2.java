/*
 * Keeps this image's pixels in a CachedRaster and rebuilds that raster for fixed rotate/flip
 * steps, arbitrary-angle rotation and cropping to a region. rotateFlip and rotate pick a
 * PixelBuffer subclass and pass it to applyTransform over the image bounds. The buffer's transform
 * writes incoming source pixels at mapped positions into an int[] array, a byte[] array or a
 * stream, chosen by the static storage mode. rotateInto then copies the buffer block by block into
 * a new CachedRaster through RegionCopier, and commitBuffer installs it as the image source. The
 * storage mode and the per-region pixel limit are static, so every instance shares them.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.common.lib.dotnet.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.common.lib.dotnet.internal.imaging.RegionCopyable;
import com.belvovio.parser.internal.common.lib.dotnet.internal.imaging.Transformable;
import com.belvovio.parser.internal.common.lib.dotnet.internal.imaging.getNamespace;
import com.belvovio.parser.internal.common.lib.dotnet.internal.io.MemoryStream2;
import com.belvovio.parser.internal.common.lib.dotnet.internal.errors.InvalidOperationException;
import com.belvovio.parser.internal.common.lib.dotnet.internal.operators.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ArrayCopy;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.imaging.cache.CachedRaster;
import com.belvovio.parser.internal.common.lib.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.lib.dotnet.system.exceptions.OutOfMemoryException;

/**
 * Raster image base class which keeps its pixel data in a {@link CachedRaster}.
 * Rotation buffers hold their pixel data in an int[] array, a byte[] array or a
 * stream, as selected by {@link StorageModes}.
 *
 */
public abstract class RasterImage2 extends RasterImage3 {
	/**
	 * Storage modes enumerator.
	 */
	public static final class StorageModes extends EnumHelper {

		/**
		 * Use int[] for storage.
		 */
		public final static int RegularMode = 0;
		/**
		 * Use byte[] for storage.
		 */
		public final static int ByteArrayMode = 1;
		/**
		 * Use stream for storage.
		 */
		public final static int StreamMode = 2;

		static {
			// Registers the three constant names with their Integer values under StorageModes, so
			// EnumHelper can map between names and values.
			EnumHelper.register(new ValueEntry(StorageModes.class, Integer.class) {
				{
					add("RegularMode", StorageModes.RegularMode);
					add("ByteArrayMode", StorageModes.ByteArrayMode);
					add("StreamMode", StorageModes.StreamMode);
				}
			});
		}

		/**
		 * The private constructor means StorageModes only holds constants and is never
		 * instantiated.
		 */
		private StorageModes() {
		}
	}

	/**
	 * Initializes a new instance of the {@link RasterImage2} class.
	 *
	 */
	protected RasterImage2() {
		super();
	}

	/**
	 * Initializes a new instance of the {@link RasterImage2} class specifying
	 * color palette.
	 *
	 * @param palette
	 *            Color palette.
	 */
	protected RasterImage2(ColorPalette2 palette) {
		super(palette);
	}

	/**
	 * Shared by all instances and read only by the PixelBuffer constructor, so a change affects
	 * only buffers created afterwards. Its default of 0 matches RegularMode.
	 */
	private static int storageMode;

	/**
	 * Mode of pixel data holding. Refer to {@link StorageModes} for available
	 * options. By default the regular mode is used, i.e. an int[] array as working
	 * container
	 * 
	 * @return the storageMode
	 */
	public static int getStorageMode() {
		return storageMode;
	}

	/**
	 * Mode of pixel data holding. Refer to {@link StorageModes} for available
	 * options. By default the regular mode is used, i.e. an int[] array as working
	 * container
	 * 
	 * @param storageMode
	 *            the storageMode
	 */
	public static void setStorageMode(int storageMode) {
		RasterImage2.storageMode = storageMode;
	}

	/**
	 * Shared by all instances and checked by RegionCopier once per copied region. Its default of 0
	 * means no limit.
	 */
	private static int maxPixelCount;

	/**
	 * Get the maximum pixel count. This property establishes the maximum number of
	 * pixels that may be copied in one region; zero or less means no limit.
	 * 
	 * @return the maximum pixel count
	 */
	public static int getMaxPixelCount() {
		return maxPixelCount;
	}

	/**
	 * Set the maximum pixel count. This property establishes the maximum number of
	 * pixels that may be copied in one region; zero or less means no limit.
	 * 
	 * @param value
	 *            the maximum pixel count
	 */
	public static void setMaxPixelCount(int value) {
		maxPixelCount = value;
	}

	/**
	 * Gets a value indicating whether the {@link RasterImage2} is backed by a
	 * {@link CachedRaster}.
	 *
	 * @return true if image is backed by a cached raster.
	 */
	@Override
	public final boolean isBitmapBacked() {
		// Returns false while the source is still in another form, for example before the first
		// write through writePixelBlock has converted it.
		return ElementCaster.isInstance(getImageSource(), CachedRaster.class);
	}

	/**
	 * Clears the image.
	 */
	@Override
	public final void clearImage() {
		// With a null array, writePixelBlock turns a source that is not a CachedRaster into one
		// loaded from that source, and leaves an existing CachedRaster untouched.
		this.writePixelBlock(Rectangle2.getDefault().asRegion(), null);
	}

	/**
	 * Fills the image; the work is done by {@link createBlankPng}.
	 *
	 * @param width
	 *            Image width.
	 * @param height
	 *            Image height.
	 * @param colorArgb
	 *            The color argb.
	 */
	@Override
	public final void fill(int width, int height, int colorArgb) {
		// All work, including any resizing to width by height, is done in createBlankPng.fill,
		// which receives this image.
		createBlankPng.fill(this, width, height, colorArgb);
	}

	/**
	 * Rotates the flip.
	 *
	 * @param rotateFlipType
	 *            Type of the rotate flip.
	 */
	@Override
	public final void rotateFlip(int rotateFlipType) {
		// types 0 and 14 leave the image as it is
		if (rotateFlipType != 14 && rotateFlipType != 0) {
			// Declared outside the try so that the finally block can dispose the buffer's storage
			// on success and on failure alike.
			PixelBuffer buf = null;

			try {
				// Each fixed transform is reached by two type values. The diagonal, quarter,
				// transpose and three-quarter buffers are built with width and height swapped,
				// because their output is the source turned on its side.
				switch (rotateFlipType) {
				case 1:
				case 15:
					buf = new FlipDiagonalBuffer(this.getHeight(), this.getWidth());
					break;
				case 2:
				case 12:
					buf = new FlipHorizontalBuffer(this.getWidth(), this.getHeight());
					break;
				case 3:
				case 13:
					buf = new RotateQuarterBuffer(this.getHeight(), this.getWidth());
					break;
				case 4:
				case 10:
					buf = new FlipVerticalBuffer(this.getWidth(), this.getHeight());
					break;
				case 5:
				case 11:
					buf = new TransposeBuffer(this.getHeight(), this.getWidth());
					break;
				case 6:
				case 8:
					buf = new RotateHalfBuffer(this.getWidth(), this.getHeight());
					break;
				case 7:
				case 9:
					buf = new RotateThreeQuarterBuffer(this.getHeight(), this.getWidth());
					break;
				default:
					// Reached for any value outside 0 to 15, because 0 and 14 are filtered out
					// above. The throw happens while buf is still null, so the finally block has
					// nothing to dispose.
					throw new InvalidOperationException("Unsupported rotate flip operation.");
				}

				// applyTransform fills buf from the whole image first. Only then does rotateInto
				// size a new raster from buf's own width and height, which may be swapped.
				applyTransform(this.getBounds().asRegion(), buf);
				this.rotateInto(buf.getWidth(), buf.getHeight(), buf);
			} finally {
				if (buf != null) {
					buf.dispose();
				}
			}
		}
	}

	/**
	 * Rotates the image by the given angle in degrees.
	 *
	 * @param degree
	 *            Rotation angle in degrees.
	 * @param resize
	 *            Whether the image size is changed to hold the rotated image.
	 * @param background
	 *            Color of the uncovered area.
	 */
	@Override
	public void rotate(float degree, boolean resize, int background) {
		// Called before any check, so the early return below for a zero angle still follows it.
		startUpdate();
		ArbitraryRotateBuffer buf = null;

		try {
			// Brings the angle into [0, 360). For example, -90 becomes 270 and 725 becomes 5.
			degree = ArbitraryRotateBuffer.normalizeDegrees(degree);
			// After normalizing, the angle is never negative, so this test only catches an angle
			// of exactly 0 (a full turn), which leaves the image unchanged.
			if (degree < Float.MIN_VALUE) {
				return;
			}

			// With resize the buffer takes the bounding box of the rotated image. Without it the
			// buffer keeps the current size and corners may be clipped.
			buf = ArbitraryRotateBuffer.create(this.getWidth(), this.getHeight(), degree, resize, background);
			applyTransform(this.getBounds().asRegion(), buf);
			this.rotateInto(buf.getWidth(), buf.getHeight(), buf);
		} finally {
			if (buf != null) {
				buf.dispose();
			}
		}
	}

	/**
	 * Keeps only the pixels of the specified region as the image data.
	 * 
	 * @param rect
	 *            Region to keep.
	 */
	@Override
	public void loadRegion(Rectangle2 rect) {
		// Called before validation, so it still runs when the rectangle is rejected.
		startUpdate();
		// An empty rectangle, or one with a negative origin or size, is rejected before the bounds
		// test.
		if (rect.isEmpty() || rect.getX() < 0 || rect.getY() < 0 || rect.getWidth() < 0 || rect.getHeight() < 0) {
			throw new ArgumentException("Rectangle incorrect.", "rectangle");
		}
		// The rectangle must lie fully inside the image, so readRegion is never asked for pixels
		// outside it.
		if (!getBounds().contains(rect.asRegion())) {
			throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
		}

		CachedRaster newBuf = null;
		try {
			// The new raster has exactly the rectangle's size. The pixels read at the rectangle's
			// position are written at its origin, so the kept area becomes the whole image.
			newBuf = new CachedRaster(rect.getWidth(), rect.getHeight());
			int[] pixel = readRegion(rect.asRegion());
			newBuf.writeRegion(new Rectangle2(0, 0, rect.getWidth(), rect.getHeight()),
					pixel);
		} catch (RuntimeException ex) {
			if (newBuf != null) {
				newBuf.dispose();
			}
			throw new InvalidOperationException("Can't clone cache image.", ex);
		}

		commitBuffer(newBuf);
	}

	/**
	 * Returns a sink that collects written blocks in a fresh raster of the given size and installs
	 * it in this image on commit.
	 */
	getNamespace createPixelSink(int width, int height) {
		return new PixelSink(this, width, height);
	}

	/**
	 * Called after pixel data of the given size has been set as image source.
	 *
	 * @param width
	 *            Image width.
	 * @param height
	 *            Image height.
	 */
	protected abstract void loadPixels(int width, int height);

	/**
	 * Handler that will be called after image has been changed
	 */
	protected void onUpdated() {
	}

	/**
	 * Writes the pixels.
	 *
	 * @param rectangle
	 *            Destination rectangle to write pixel data.
	 * @param argbArray
	 *            The argb array.
	 */
	@Override
	protected final void writePixelBlock(Rectangle2 rectangle, int[] argbArray) {
		// A source that is not yet a CachedRaster is first converted into a new raster of the
		// image size, with the image options copied onto it.
		if (!ElementCaster.isInstance(getImageSource(), CachedRaster.class)) {
			CachedRaster cacheImage = null;

			try {
				cacheImage = new CachedRaster(getWidth(), getHeight());
				cacheImage.applyOptions(getOptions());

				// When the rectangle lies within the bounds and data is given, only that rectangle
				// is written to the new raster. Otherwise the whole source is loaded through
				// FrameCallback first, and any data is written over it.
				if (Rectangle2.isWithin(rectangle, this.getBounds()) && argbArray != null) {
					cacheImage.writeRegion(rectangle.asRegion(), argbArray);
				} else {
					FrameCallback callback = new FrameCallback(cacheImage);
					this.loadPixelsFromSource(this.getBounds().asRegion(), callback);

					if (argbArray != null) {
						cacheImage.writeRegion(rectangle.asRegion(), argbArray);
					}
				}
			} catch (RuntimeException ex) {
				// Disposes the new raster on failure before rethrowing, so no raster is left
				// behind that was never committed.
				if (cacheImage != null) {
					cacheImage.dispose();
				}

				throw ex;
			}

			// Installing the new raster also triggers loadPixels and onUpdated.
			this.commitBuffer(cacheImage);
		} else if (argbArray != null) {
			ElementCaster.cast(getImageSource(), CachedRaster.class).writeRegion(rectangle.asRegion(),
					argbArray);
		}
	}

	/**
	 * Passes the new palette to the cached raster before the base class handles the replacement.
	 */
	@Override
	protected void replaceSource(ColorPalette2 oldSource, ColorPalette2 newSource) {
		if (ElementCaster.isInstance(getImageSource(), CachedRaster.class)) {
			ElementCaster.cast(getImageSource(), CachedRaster.class).replaceSource(newSource);
		}

		super.replaceSource(oldSource, newSource);
	}

	/**
	 * Commits the specified data and sets it to as image source to process.
	 *
	 * @param cachedRaster
	 *            The new pixel data.
	 */
	protected void commitBuffer(CachedRaster cachedRaster) {
		// The source is set before loadPixels runs, so a subclass sees the new raster and its
		// size. A null raster clears the source and skips loadPixels, but onUpdated still runs.
		setImageSource(cachedRaster);
		if (cachedRaster != null) {
			loadPixels(cachedRaster.getWidth(), cachedRaster.getHeight());
		}

		// notify the object that pixels were updated so the derived classes
		// can update their state
		this.onUpdated();
	}

	/**
	 * Copies a filled transform buffer into a new raster of the given size.
	 * RegionProcessor.processRegion drives RegionCopier over the whole rectangle. The transform
	 * buffer itself is disposed by the caller, not here.
	 */
	private void rotateInto(int width, int height, PixelBuffer rotateBuffer) {
		CachedRaster buffer = new CachedRaster(width, height);
		try {
			buffer.applyOptions(getOptions());

			RegionCopier copier = new RegionCopier(rotateBuffer, buffer);
			RegionProcessor.processRegion(new Rectangle2(0, 0, width, height), copier);
		} catch (RuntimeException ex) {
			// Only the new raster is disposed on failure. commitBuffer sits outside the try, so a
			// raster that has been committed is never disposed here.
			buffer.dispose();
			throw ex;
		}

		this.commitBuffer(buffer);
	}

	/**
	 * Target of a transform: a row-major grid of width by height ARGB values, where pixel (x, y)
	 * sits at x + y * width. In the byte and stream forms it sits at 4 times that offset. At most
	 * one of the three storage fields is set by the constructor.
	 */
	private static abstract class PixelBuffer extends ImageWrapperBase implements Transformable {
		private final int width;
		private final int height;
		private int[] intPixels = null;
		private byte[] bytePixels = null;

		private ImageStream stream = null;

		/**
		 * Allocation falls back in steps. RegularMode tries an int[]. ByteArrayMode tries a
		 * byte[]. If the chosen array fails, or for any other mode, a stream is used. A failed
		 * int[] goes straight to a stream, not to a byte[]. For example, 100 by 50 gives 5000
		 * pixels and a 20000-byte stream.
		 */
		protected PixelBuffer(int width, int height) {
			this.width = width;
			this.height = height;
			int pixelCount = width * height;
			if (storageMode == StorageModes.RegularMode) {
				intPixels = allocateInts(pixelCount);
			}
			if (intPixels == null) {
				int byteCount = pixelCount * 4;
				if (storageMode == StorageModes.ByteArrayMode) {
					bytePixels = allocateBytes(byteCount);
				}

				if (bytePixels == null) {
					stream = StreamAllocator.allocate(byteCount);
					stream.reset();
				}
			}
		}

		public int[] getIntPixels() {
			return intPixels;
		}

		public byte[] getBytePixels() {
			return bytePixels;
		}

		public ImageStream getStream() {
			return stream;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		@Override
		public abstract void transform(Rectangle2 rect, int[] output, Callback regionLoaded,
				Callback regionTransformed);

		@Override
		protected void releaseResources() {
			// Only the stream needs explicit disposal. The arrays are plain heap memory.
			if (stream != null) {
				stream.dispose();
			}

			super.releaseResources();
		}

		/**
		 * Returns null instead of throwing when the heap cannot hold the array, so the constructor
		 * can fall back to another storage form.
		 */
		private static int[] allocateInts(int size) {
			int[] intArray = null;
			try {
				intArray = new int[size];
			} catch (OutOfMemoryError ex) {
			}

			return intArray;
		}

		/**
		 * Like allocateInts, returns null on OutOfMemoryError so the stream fallback can be used.
		 */
		private static byte[] allocateBytes(int size) {
			byte[] byteArray = null;
			try {
				byteArray = new byte[size];
			} catch (OutOfMemoryError ex) {
			}

			return byteArray;
		}
	}

	/**
	 * Built with the image's own size. It maps source pixel (sx, sy) to (width-1-sx, height-1-sy),
	 * reversing both axes.
	 */
	private static class FlipHorizontalBuffer extends PixelBuffer {
		public FlipHorizontalBuffer(int width, int height) {
			super(width, height);
		}

		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			// The caller's pixels are a row-major block starting at the rect's source X and Y,
			// consumed in order by index. Pixels in the byte array are written with
			// BigEndianConverter, and pixels in the stream with BitConverter2. RegionCopier reads
			// each form back with the matching class, so the pairs must change together.
			int height = this.getHeight();
			int width = this.getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int index = 0;
			int y = rect.getSourceY();
			int x = rect.getSourceX();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();
			if (intRgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						// For example, with a 4 by 3 image, source (0, 0) lands at index 3 + 2 * 4
						// = 11, the last pixel.
						intRgbPixels[(width - (col + x) - 1) + (height - (row + y) - 1) * width] = pixels[index++];
					}
				}
			} else if (rgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						BigEndianConverter.writeInt(pixels[index++], rgbPixels,
								((width - (col + x) - 1) + (height - (row + y) - 1) * width) * 4);
					}
				}
			} else {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						this.getStream().seek(((width - (col + x) - 1) + (height - (row + y) - 1) * width) * 4, 0);
						this.getStream().write(BitConverter2.toBytes(pixels[index++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Maps source (sx, sy) to (width-1-sx, sy), reversing each row while keeping row order.
	 */
	private static class FlipVerticalBuffer extends PixelBuffer {
		public FlipVerticalBuffer(int width, int height) {

			super(width, height);
		}

		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			int width = this.getWidth();
			int width2 = width;
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int index = 0;
			int y = rect.getSourceY();
			int x = rect.getSourceX();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();
			if (intRgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						// For example, with width 4, source (0, 1) lands at 3 + 1 * 4 = 7, the end
						// of the same row.
						intRgbPixels[(width - (col + x) - 1) + (row + y) * width2] = pixels[index++];
					}
				}
			} else if (rgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						BigEndianConverter.writeInt(pixels[index++], rgbPixels,
								((width - (col + x) - 1) + (row + y) * width2) * 4);
					}
				}
			} else {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						this.getStream().seek(((width - (col + x) - 1) + (row + y) * width2) * 4, 0);
						this.getStream().write(BitConverter2.toBytes(pixels[index++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Maps source (sx, sy) to (sx, height-1-sy), reversing row order while keeping each row
	 * intact.
	 */
	private static class RotateHalfBuffer extends PixelBuffer {
		public RotateHalfBuffer(int width, int height) {
			super(width, height);
		}

		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			int height = this.getHeight();
			int width = this.getWidth();
			int width2 = width;
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int index = 0;
			int y = rect.getSourceY();
			int x = rect.getSourceX();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();
			if (intRgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						// For example, with a 4 by 3 image, source (1, 0) lands at 1 + 2 * 4 = 9,
						// the same column in the last row.
						intRgbPixels[(col + x) + (height - (row + y) - 1) * width2] = pixels[index++];
					}
				}
			} else if (rgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						BigEndianConverter.writeInt(pixels[index++], rgbPixels,
								((col + x) + (height - (row + y) - 1) * width2) * 4);
					}
				}
			} else {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						this.getStream().seek(((col + x) + (height - (row + y) - 1) * width2) * 4, 0);
						this.getStream().write(BitConverter2.toBytes(pixels[index++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with swapped size, so its width is the source height. It maps source (sx, sy) to
	 * (width-1-sy, height-1-sx).
	 */
	private static class RotateThreeQuarterBuffer extends PixelBuffer {
		public RotateThreeQuarterBuffer(int width, int height) {
			super(width, height);
		}

		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			int height = this.getHeight();
			int width = this.getWidth();
			int width2 = width;
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int index = 0;
			int y = rect.getSourceY();
			int x = rect.getSourceX();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();
			if (intRgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						// For example, with a 4 by 3 source the buffer is 3 by 4, and source (0,
						// 0) lands at x 2, y 3, index 2 + 3 * 3 = 11.
						intRgbPixels[(width - (row + y) - 1) + (height - (col + x) - 1) * width2] = pixels[index++];
					}
				}
			} else if (rgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						BigEndianConverter.writeInt(pixels[index++], rgbPixels,
								((width - (row + y) - 1) + (height - (col + x) - 1) * width2) * 4);
					}
				}
			} else {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						this.getStream().seek(((width - (row + y) - 1) + (height - (col + x) - 1) * width2) * 4, 0);
						this.getStream().write(BitConverter2.toBytes(pixels[index++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with swapped size. It maps source (sx, sy) to (sy, height-1-sx), so the first source
	 * column becomes the bottom row.
	 */
	private static class RotateQuarterBuffer extends PixelBuffer {
		public RotateQuarterBuffer(int width, int height) {

			super(width, height);
		}

		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			int height = this.getHeight();
			int width = this.getWidth();
			int width2 = width;
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int index = 0;
			int y = rect.getSourceY();
			int x = rect.getSourceX();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();
			if (intRgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						// For example, with a 4 by 3 source the buffer is 3 by 4, and source (0,
						// 0) lands at x 0, y 3, index 9.
						intRgbPixels[(row + y) + (height - (col + x) - 1) * width2] = pixels[index++];
					}
				}
			} else if (rgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						BigEndianConverter.writeInt(pixels[index++], rgbPixels,
								((row + y) + (height - (col + x) - 1) * width2) * 4);
					}
				}
			} else {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						this.getStream().seek(((row + y) + (height - (col + x) - 1) * width2) * 4, 0);
						this.getStream().write(BitConverter2.toBytes(pixels[index++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with swapped size. It maps source (sx, sy) to (sy, sx), so source rows become buffer
	 * columns.
	 */
	private static class TransposeBuffer extends PixelBuffer {
		public TransposeBuffer(int width, int height) {
			super(width, height);
		}

		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			int width = this.getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int index = 0;
			int y = rect.getSourceY();
			int x = rect.getSourceX();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();
			if (intRgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					int rowOffset = row + y;
					for (int col = 0; col < rectWidth; col++) {
						// For example, with a 3-wide buffer, source (1, 2) lands at 2 + 1 * 3 = 5.
						intRgbPixels[rowOffset + (col + x) * width] = pixels[index++];
					}
				}
			} else if (rgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					int rowOffset = row + y;
					for (int col = 0; col < rectWidth; col++) {
						BigEndianConverter.writeInt(pixels[index++], rgbPixels, (rowOffset + (col + x) * width) * 4);
					}
				}
			} else {
				for (int row = 0; row < rectHeight; row++) {
					int rowOffset = row + y;
					for (int col = 0; col < rectWidth; col++) {
						this.getStream().seek((rowOffset + (col + x) * width) * 4, 0);
						this.getStream().write(BitConverter2.toBytes(pixels[index++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with swapped size. It maps source (sx, sy) to (width-1-sy, sx), so the first source
	 * row becomes the last buffer column.
	 */
	private static class FlipDiagonalBuffer extends PixelBuffer {
		public FlipDiagonalBuffer(int width, int height) {
			super(width, height);
		}

		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			int width = this.getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int index = 0;
			int y = rect.getSourceY();
			int x = rect.getSourceX();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();
			if (intRgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						// For example, with a 4 by 3 source the buffer is 3 wide, and source (0,
						// 0) lands at x 2, y 0, index 2.
						intRgbPixels[(width - (row + y) - 1) + (col + x) * width] = pixels[index++];
					}
				}
			} else if (rgbPixels != null) {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						BigEndianConverter.writeInt(pixels[index++], rgbPixels,
								((width - (row + y) - 1) + (col + x) * width) * 4);
					}
				}
			} else {
				for (int row = 0; row < rectHeight; row++) {
					for (int col = 0; col < rectWidth; col++) {
						this.getStream().seek(((width - (row + y) - 1) + (col + x) * width) * 4, 0);
						this.getStream().write(BitConverter2.toBytes(pixels[index++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Gathers blocks written from outside into its own raster and hands that raster to the owner
	 * on commit. Until commit it owns the raster and disposes it on release.
	 */
	private static class PixelSink extends ImageWrapperBase implements getNamespace {

		private final RasterImage2 owner;
		private CachedRaster buffer;

		public PixelSink(RasterImage2 owner, int width, int height) {
			this.buffer = new CachedRaster(width, height);
			this.owner = owner;
		}

		@Override
		public void writeRegion(int[] pixels, Rectangle2 rect, Callback regionLoaded,
				Callback regionTransformed) {
			this.buffer.writeRegion(rect.asRegion(), pixels);
		}

		@Override
		public void commit() {
			this.owner.commitBuffer(this.buffer);
			// Cleared after the handover, so releaseResources does not dispose the raster that is
			// now the image source.
			this.buffer = null;
		}

		@Override
		protected void releaseResources() {
			if (this.buffer != null) {
				this.buffer.dispose();
			}

			super.releaseResources();
		}
	}

	private static class ArbitraryRotateBuffer extends PixelBuffer {
		private final float degree;
		private final int background;

		/**
		 * The angle is stored in radians, rounded through ElementCaster.toFixedFloat.
		 */
		private ArbitraryRotateBuffer(int width, int height, double degree, int background) {
			super(width, height);

			this.degree = ElementCaster.toFixedFloat(degree * Math.PI / 180, 14);
			this.background = background;
		}

		/**
		 * With resize, the buffer takes the rotated bounding box. For example, 100 by 50 at 90
		 * degrees gives 50 by 100, and at 30 degrees gives round(86.6 + 25) = 112 by round(50 +
		 * 43.3) = 93.
		 */
		public static ArbitraryRotateBuffer create(int width, int height, float angle, boolean resize, int background) {
			if (resize) {
				Dimensions dim = rotatedOffset(width, height, angle).getDimensions();
				return new ArbitraryRotateBuffer(dim.getWidth(), dim.getHeight(), angle, background);
			} else {
				return new ArbitraryRotateBuffer(width, height, angle, background);
			}
		}

		/**
		 * Uses inverse mapping with the nearest pixel. Each destination pixel's offset from the
		 * buffer center is rotated by minus the angle, then shifted to the rect center and
		 * floored. It samples the block when inside it, otherwise the background. Each call fills
		 * the whole buffer from the given block alone. The block's coordinates are relative to the
		 * rect, with row starts from createRowOffsets.
		 */
		@Override
		public void transform(Rectangle2 rect, int[] pixels, Callback regionLoaded,
				Callback regionTransformed) {
			int width = this.getWidth();
			int height = this.getHeight();

			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();

			int[] intRgbPixels = this.getIntPixels();
			byte[] rgbPixels = this.getBytePixels();

			int[] rowOffsets = createRowOffsets(rect.getWidth(), rect.getHeight());
			int centerWidth = width / 2;
			int centerHeight = height / 2;
			int centerRectWidth = rectWidth / 2;
			int centerRectHeight = rectHeight / 2;
			// The negative angle turns a destination position back to where it came from in the
			// source.
			double cosA = FloatMath.cos(-degree);
			double sinA = FloatMath.sin(-degree);

			if (intRgbPixels != null) {
				int index = 0;

				for (int row = 0; row < height; row++) {
					int mappedY = row - centerHeight;
					for (int col = 0; col < width; col++) {
						int mappedX = col - centerWidth;
						int x = ElementCaster
								.toFixedInt(FloatMath.floor(cosA * mappedX - sinA * mappedY + centerRectWidth), 14);
						int y = ElementCaster
								.toFixedInt(FloatMath.floor(sinA * mappedX + cosA * mappedY + centerRectHeight), 14);

						if (x >= 0 && x < rectWidth && y >= 0 && y < rectHeight) {
							// At an angle of 0, cos is 1 and sin is 0, so x = col - centerWidth +
							// centerRectWidth. For equal sizes this copies each pixel to the same
							// place.
							intRgbPixels[index++] = pixels[rowOffsets[y] + x];
						} else {
							intRgbPixels[index++] = this.background;
						}
					}
				}
			} else if (rgbPixels != null) {
				int index = 0;
				// In the byte array the background is big-endian, matching
				// BigEndianConverter.writeInt for sampled pixels.
				byte[] bg = BigEndianConverter.intToBytes(this.background);
				for (int row = 0; row < height; row++) {
					int mappedY = row - centerHeight;
					for (int col = 0; col < width; col++) {
						int mappedX = col - centerWidth;
						int x = ElementCaster
								.toFixedInt(FloatMath.floor(cosA * mappedX - sinA * mappedY + centerRectWidth), 14);
						int y = ElementCaster
								.toFixedInt(FloatMath.floor(sinA * mappedX + cosA * mappedY + centerRectHeight), 14);

						if (x >= 0 && x < rectWidth && y >= 0 && y < rectHeight) {
							BigEndianConverter.writeInt(pixels[rowOffsets[y] + x], rgbPixels, index << 2);
						} else {
							// index << 2 is the byte offset of the pixel, 4 bytes per pixel.
							ArrayCopy.copy(Buffers.wrap(bg), 0, Buffers.wrap(rgbPixels), index << 2, 4);
						}

						index++;
					}
				}
			} else {
				int index = 0;
				byte[] bg;
				byte[] arr;
				// In the stream the background uses BitConverter2, like sampled pixels there, so
				// RegionCopier reads both back the same way.
				bg = BitConverter2.toBytes(this.background);

				for (int row = 0; row < height; row++) {
					int mappedY = row - centerHeight;
					for (int col = 0; col < width; col++) {
						int mappedX = col - centerWidth;
						int x = ElementCaster
								.toFixedInt(FloatMath.floor(cosA * mappedX - sinA * mappedY + centerRectWidth), 14);
						int y = ElementCaster
								.toFixedInt(FloatMath.floor(sinA * mappedX + cosA * mappedY + centerRectHeight), 14);

						if (x >= 0 && x < rectWidth && y >= 0 && y < rectHeight) {
							arr = BitConverter2.toBytes(pixels[rowOffsets[y] + x]);
						} else {
							arr = bg;
						}

						this.getStream().seek(index << 2, 0);
						this.getStream().write(arr, 0, 4);
						index++;
					}
				}
			}
		}

		/**
		 * Adds or subtracts 360 one step at a time until the result is in [0, 360). For example,
		 * -450 becomes 270.
		 */
		public static float normalizeDegrees(float degrees) {
			if (degrees < 0) {
				while (degrees < 0) {
					degrees += 360.0f;
				}
			} else {
				while (degrees >= 360.0f) {
					degrees -= 360.0f;
				}
			}

			return degrees;
		}

		/**
		 * Folds any angle in [0, 360) into [0, 90] with the same absolute sine and cosine, which
		 * is all the bounding box needs. For example, 300 becomes 60, 135 becomes 45 and 200
		 * becomes 20.
		 */
		private static float foldAngle(float degrees) {
			float angle = degrees <= 180.0f ? degrees : (360.0f - degrees);
			if (angle > 90.0f) {
				angle = 180.0f - angle;
			}

			return angle;
		}

		/**
		 * The bounding box of a width by height rectangle turned by the folded angle is w =
		 * width*cos + height*sin and h = width*sin + height*cos, each rounded.
		 */
		private static Dimensions rotatedOffset(int width, int height, float degrees) {
			float angle = ElementCaster.toFixedFloat(foldAngle(degrees) * Math.PI / 180, 14);
			int w = ElementCaster
					.toFixedInt(FloatMath.round(width * FloatMath.cos(angle) + height * FloatMath.sin(angle)), 14);
			int h = ElementCaster
					.toFixedInt(FloatMath.round(width * FloatMath.sin(angle) + height * FloatMath.cos(angle)), 14);
			return new Dimensions(w, h);
		}

		/**
		 * Start offset of each row in a row-major block. For example, stride 4 and 3 rows give 0,
		 * 4 and 8.
		 */
		private static int[] createRowOffsets(int stride, int rows) {
			int[] rowOffsets = new int[rows];
			int offset = 0;

			for (int rowIndex = 0; rowIndex < rowOffsets.length; ++rowIndex) {
				rowOffsets[rowIndex] = offset;
				offset += stride;
			}

			return rowOffsets;
		}
	}

	/**
	 * Copies one block of a filled PixelBuffer into the target raster. The buffer and the target
	 * share the same size, so the target width also serves as the buffer's row stride.
	 */
	private static class RegionCopier implements RegionCopyable {
		private final CachedRaster target;
		private final PixelBuffer source;

		public RegionCopier(PixelBuffer source, CachedRaster target) {
			this.source = source;
			this.target = target;
		}

		@Override
		public void copyRegion(Rectangle2 rect) {
			// With a positive limit, a block larger than it is refused. For example, a limit of
			// 1000 rejects 40 by 30 = 1200 pixels.
			if (RasterImage2.getMaxPixelCount() > 0
					&& (rect.getWidth() * rect.getHeight() > RasterImage2.getMaxPixelCount())) {
				throw new OutOfMemoryException();
			}

			int width = rect.getWidth();
			int height = rect.getHeight();
			int x = rect.getSourceX();
			int y = rect.getSourceY();
			int targetWidth = this.target.getWidth();
			int targetHeight = this.target.getHeight();

			if (this.source.getIntPixels() != null) {
				// A block covering the whole target hands the buffer's array over as is, skipping
				// the copy into a new block.
				if (x == 0 && y == 0 && width == targetWidth && height == targetHeight) {
					this.target.writeRegion(rect.asRegion(), this.source.getIntPixels());
				} else {
					int pixelIndex;
					// Otherwise the block is gathered row by row. Source row y + yIndex starts at
					// (y + yIndex) * targetWidth.
					int[] rectPixels = new int[width * height];
					int[] intPixels = this.source.getIntPixels();
					for (int yIndex = 0; yIndex < height; yIndex++) {
						pixelIndex = yIndex * width;
						int sourceYTargetWidth = (yIndex + y) * targetWidth;
						for (int xIndex = 0; xIndex < width; xIndex++) {
							rectPixels[xIndex + pixelIndex] = intPixels[xIndex + x + sourceYTargetWidth];
						}
					}

					this.target.writeRegion(rect.asRegion(), rectPixels);
				}
			} else if (this.source.getBytePixels() != null) {
				int pixelIndex;
				int[] rectPixels = new int[width * height];
				byte[] bytePixels = this.source.getBytePixels();
				for (int yIndex = 0; yIndex < height; yIndex++) {
					pixelIndex = yIndex * width;
					int sourceYTargetWidth = (yIndex + y) * targetWidth;
					for (int xIndex = 0; xIndex < width; xIndex++) {
						// Reads big-endian, matching how the transform buffers write into the byte
						// array.
						rectPixels[xIndex + pixelIndex] = BigEndianConverter
								.readInt(bytePixels, (xIndex + x + sourceYTargetWidth) << 2);
					}
				}

				this.target.writeRegion(rect.asRegion(), rectPixels);
			} else {
				byte[] rgbArray = new byte[4];

				int[] rectPixels = new int[width * height];
				// Each block wraps the stream's bytes in a new reader, which is disposed in the
				// finally block.
				ImageStream reader = new ImageStream(new MemoryStream2(source.getStream().getBytes()));
				try {
					int bufferIndex;
					for (int yIndex = 0; yIndex < height; yIndex++) {
						bufferIndex = yIndex * width;
						int sourceYTargetWidth = (yIndex + y) * targetWidth;
						int streamIndex;
						int imageIndex;
						for (int xIndex = 0; xIndex < width; xIndex++) {
							imageIndex = (xIndex + x + sourceYTargetWidth) << 2;
							streamIndex = xIndex + bufferIndex;

							reader.seek(imageIndex, 0);
							// A short read means the stream ended before this pixel, so the copy
							// stops instead of storing partial color data.
							if (reader.read(rgbArray) != rgbArray.length) {
								throw new InvalidOperationException(
										"Cannot read color data. Unable to continue execution.");
							}

							// Decoded with BitConverter2, matching how the transform buffers write
							// into the stream.
							rectPixels[streamIndex] = BitConverter2.readInt(rgbArray, 0);
						}
					}
				} finally {
					if (reader != null) {
						reader.dispose();
					}
				}

				this.target.writeRegion(rect.asRegion(), rectPixels);
			}
		}
	}
}
