/*
 * Applies rotations, flips, dithering and region copies to a decoded image by replacing its pixel
 * source with a new CachedRasterImage. Most operations pass the current pixels through a helper (a
 * PixelTransformBase, a Ditherer or a row codec) via readInto. The result goes into a freshly
 * allocated cache, which is installed through setCachedSource so onSizeChanged and onSourceChanged
 * fire. Two static settings are shared by every instance: the buffer mode chosen when a transform
 * is constructed, and the pixel limit TransformWriter checks on each part it writes.
 */
package com.belvovio.parser.internal.cache.lookup.shaded.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.raster.CachedRasterImage;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.dithering.Ditherer;
import com.belvovio.parser.internal.cache.lookup.shaded.internal.errors.ImageProcessingException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntRowCodec;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class DecodeContext extends DecoderFactoryBase {
	// Buffer kind for transforms, one of the CacheMode values
	private static int bufferMode = CacheMode.REGULAR_MODE;
	// Largest pixel count of one written part; 0 disables the check
	private static int pixelLimit = 0;

	protected DecodeContext() {
		super();
	}

	protected DecodeContext(IndexedPalette colors) {
		super(colors);
	}

	public static int getBufferMode() {
		return bufferMode;
	}

	/**
	 * Static, so it affects every instance; the value is read only in the PixelTransformBase
	 * constructor, so transforms that already exist keep the buffer kind they chose.
	 */
	public static void setBufferMode(int value) {
		bufferMode = value;
	}

	public static int getPixelLimit() {
		return pixelLimit;
	}

	/**
	 * Any value of 0 or less turns the check in TransformWriter.release off; it is also static and
	 * shared by every instance.
	 */
	public static void setPixelLimit(int value) {
		pixelLimit = value;
	}

	@Override
	public final boolean isCached() {
		// True once an operation here has replaced the pixel source with a CachedRasterImage.
		return TypeUtils.isInstance(getPixelSource(), CachedRasterImage.class);
	}

	@Override
	public final void cacheData() {
		// An empty rectangle with null pixels makes storePixels convert the source into a cache
		// without writing any pixels; if the source is already a cache, nothing happens.
		storePixels(Rectangle2.getEmpty().copy(), (int[]) null);
	}

	@Override
	public final void convertBitDepth(int srcBpp, int dstBpp, int palettSize) {
		DecodeStrategy.convertBitDepth(this, srcBpp, dstBpp, palettSize);
	}

	@Override
	public final void rotateFlip(int operation) {
		// Codes 0 and 14 leave the image unchanged, and no transform is allocated for them.
		if (operation == 14 || operation == 0) {
			return;
		}

		// Declared outside the try so the finally block can dispose whatever buffer or stream the
		// transform allocated, even if reading or writing fails.
		PixelTransformBase transform = null;

		try {
			// Each case pairs two codes that use the same transform; the quarter-turn, transpose
			// and transverse transforms get height and width swapped because their output
			// exchanges the two dimensions.
			switch (operation) {
				case 1:
				case 15:
					transform = new Rotate90Transform(getHeight(), getWidth());
					break;
				case 2:
				case 12:
					transform = new Rotate180Transform(getWidth(), getHeight());
					break;
				case 3:
				case 13:
					transform = new Rotate270Transform(getHeight(), getWidth());
					break;
				case 4:
				case 10:
					transform = new Rotate90FlipTransform(getWidth(), getHeight());
					break;
				case 5:
				case 11:
					transform = new TransposeTransform(getHeight(), getWidth());
					break;
				case 6:
				case 8:
					transform = new FlipVerticalTransform(getWidth(), getHeight());
					break;
				case 7:
				case 9:
					transform = new TransverseTransform(getHeight(), getWidth());
					break;
				default:
					throw new ImageProcessingException("Unsupported rotate flip operation.");
			}

			// The current pixels must be read into the transform's buffer first, because
			// applyTransform only copies out what that buffer already holds.
			readInto(getImage().copy(), transform);
			applyTransform(transform.getWidth(), transform.getHeight(), transform);
		} finally {
			if (transform != null) {
				transform.dispose();
			}
		}
	}

	/**
	 * Rotates by an arbitrary angle in degrees, filling uncovered pixels with backgroundColor;
	 * when expand is set, the output grows to the size returned by expandedSize.
	 */
	@Override
	public void applyFilter(float angle, boolean expand, int backgroundColor) {
		verifyNotDisposed();

		PixelTransformBase transform = null;

		try {
			// Brings the angle into [0, 360), so -30 becomes 330 and 725 becomes 5.
			float degrees = RotateTransform.normalizeAngle(angle);

			// Float.MIN_VALUE is the smallest positive float, so after normalization only an angle
			// of exactly 0 returns early.
			if (degrees < Float.MIN_VALUE) {
				return;
			}

			transform = RotateTransform.create(getWidth(), getHeight(), degrees, expand, backgroundColor);
			readInto(getImage().copy(), transform);
			applyTransform(transform.getWidth(), transform.getHeight(), transform);
		} finally {
			if (transform != null) {
				transform.dispose();
			}
		}
	}

	@Override
	public void clearPixels(Rectangle2 rectangle) {
		verifyNotDisposed();

		// Rejects empty rectangles and any negative coordinate or size before the bounds test
		// below.
		if (rectangle.isEmpty() || rectangle.getX() < 0 || rectangle.getY() < 0 || rectangle.getWidth() < 0 || rectangle.getHeight() < 0) {
			throw new ArgumentException2("Rectangle incorrect.", "rectangle");
		}

		if (!getImage().containsRect(rectangle.copy())) {
			throw new ArgumentException2("Rectangle must be contained in the image bounds.", "rectangle");
		}

		CachedRasterImage target = null;

		try {
			// Copies the pixels of the rectangle into a new cache of the rectangle's size, stored
			// at origin (0, 0); the image then holds only that region.
			target = new CachedRasterImage(rectangle.getWidth(), rectangle.getHeight());
			int[] pixels = readPixelArray(rectangle.copy());

			target.storePixels(new Rectangle2(Point2.getEmpty().copy(), rectangle.getSize().copy()), pixels);
		} catch (RuntimeException ex) {
			if (target != null) {
				target.dispose();
			}

			throw new ImageProcessingException("Can't clone cache image.", ex);
		}

		// Runs only after the copy succeeded, so the old source stays in place when any step above
		// throws.
		setCachedSource(target);
	}

	@Override
	public void resize(int width, int height, IndexedPalette newPalette) {
		verifyNotDisposed();

		CachedRasterImage target = null;

		try {
			// The new cache keeps the current width and height; the width, height and newPalette
			// arguments go only to Ditherer.create.
			target = new CachedRasterImage(getWidth(), getHeight());

			CachedRowCodec tmp = new CachedRowCodec(target);
			// The ditherer writes its output rows through a CachedRowCodec into the target, and
			// readInto feeds it the current pixels.
			Ditherer d = Ditherer.create(width, height, newPalette, getWidth(), getHeight(), getImage().copy(), tmp);

			readInto(getImage().copy(), d);
		} catch (RuntimeException ex) {
			if (target != null) {
				target.dispose();
			}

			throw new ImageProcessingException("Can't perform dithering.", ex);
		}

		setCachedSource(target);
	}

	/**
	 * Returns a codec that collects rows into its own cache and installs that cache on this object
	 * only when flush is called.
	 */
	IntRowCodec createRowCodec(int width, int height) {
		return new OwnedCacheCodec(this, width, height);
	}

	protected abstract void onSizeChanged(int width, int height);

	/**
	 * A hook that runs after every source replacement; it does nothing by default.
	 */
	protected void onSourceChanged() {
	}

	@Override
	protected final void storePixels(Rectangle2 rectangle, int[] pixels) {
		// The first write turns a non-cached source into a cache; once the source is a cache,
		// writes go straight into it.
		if (!TypeUtils.isInstance(getPixelSource(), CachedRasterImage.class)) {
			CachedRasterImage target = null;

			try {
				target = new CachedRasterImage(getWidth(), getHeight());
				target.setPalette(getPalette2());

				// When the whole image is being replaced, the old pixels need not be copied first;
				// otherwise they are copied in through a CachedRowCodec and the new pixels are
				// laid over them.
				if (Rectangle2.areEqual(rectangle, getImage()) && pixels != null) {
					target.storePixels(rectangle.copy(), pixels);
				} else {
					CachedRowCodec tmp = new CachedRowCodec(target);
					createRowCodecTarget(getImage().copy(), tmp);

					// A null array means only the conversion was wanted, as in cacheData.
					if (pixels != null) {
						target.storePixels(rectangle.copy(), pixels);
					}
				}
			} catch (RuntimeException ex) {
				if (target != null) {
					target.dispose();
				}

				// The exception is thrown again unchanged after the target is disposed, so the
				// current source is never swapped for a partly filled cache.
				throw ex;
			}

			setCachedSource(target);
		} else {
			if (pixels != null) {
				TypeUtils.castTo(getPixelSource(), CachedRasterImage.class).storePixels(rectangle.copy(), pixels);
			}
		}
	}

	@Override
	protected void onPaletteChanging(IndexedPalette currentPalette, IndexedPalette newPalette) {
		// Keeps an existing cache's palette in step before the base class records the change.
		if (TypeUtils.isInstance(getPixelSource(), CachedRasterImage.class)) {
			TypeUtils.castTo(getPixelSource(), CachedRasterImage.class).setPalette(newPalette);
		}

		super.onPaletteChanging(currentPalette, newPalette);
	}

	/**
	 * Accepts null; in that case onSizeChanged is skipped, but onSourceChanged still runs.
	 */
	protected void setCachedSource(CachedRasterImage value) {
		setPixelSource(value);

		if (value != null) {
			onSizeChanged(value.getWidth(), value.getHeight());
		}

		onSourceChanged();
	}

	private void applyTransform(int width, int height, PixelTransformBase transform) {
		// Allocated at the transform's output size, which for a quarter turn of a 4×3 image is
		// 3×4.
		CachedRasterImage target = new CachedRasterImage(width, height);

		try {
			target.setPalette(getPalette2());

			TransformWriter output = new TransformWriter(transform, target);
			// Passes the whole output rectangle to ImageWriter2.process, with TransformWriter
			// copying each part it is given from the transform's buffer into the target.
			ImageWriter2.process(new Rectangle2(0, 0, width, height), output);
		} catch (RuntimeException ex) {
			// The target is disposed only on failure; on success, ownership passes to this object
			// through setCachedSource.
			target.dispose();
			throw ex;
		}

		setCachedSource(target);
	}

	/**
	 * Buffers rows written by processPixels in a private cache, then hands that cache to its owner
	 * on flush.
	 */
	private static final class OwnedCacheCodec extends RowData implements IntRowCodec {
		private final DecodeContext owner;
		/**
		 * Not final, because flush clears it after the owner takes the cache.
		 */
		private CachedRasterImage cache;

		public OwnedCacheCodec(DecodeContext owner, int width, int height) {
			cache = new CachedRasterImage(width, height);
			this.owner = owner;
		}

		public void processPixels(int[] scanline, Rectangle2 rect, Point2 location, Point2 end) {
			cache.storePixels(rect.copy(), scanline);
		}

		public void flush() {
			owner.setCachedSource(cache);
			// Clearing the field stops releaseManagedResources from disposing a cache the owner
			// now uses; without flush, disposal frees it.
			cache = null;
		}

		@Override
		protected void releaseManagedResources() {
			if (cache != null) {
				cache.dispose();
			}

			super.releaseManagedResources();
		}
	}

	/**
	 * Copies parts of a finished transform buffer into a target cache, whichever of the three
	 * buffer kinds the transform holds.
	 */
	private static final class TransformWriter implements ImageReleasable {
		private final PixelTransformBase transform;
		private final CachedRasterImage target;

		public TransformWriter(PixelTransformBase transform, CachedRasterImage target) {
			this.transform = transform;
			this.target = target;
		}

		public void release(Rectangle2 rect) {
			// The product is an int; with a limit of 1000, a 40×30 part (1200 pixels) throws and a
			// 30×30 part is written.
			if ((DecodeContext.getPixelLimit() > 0) && ((rect.getWidth() * rect.getHeight()) > DecodeContext.getPixelLimit())) {
				throw new OutOfMemoryException2();
			}

			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int offsetX = rect.getLeft();
			int offsetY = rect.getTop();
			int width = target.getWidth();
			int height = target.getHeight();
			int[] scanLines;

			if (transform.getIntBuffer() != null) {
				// Only when the part covers the whole target is the transform's int array handed
				// over without copying.
				if ((offsetX == 0) && (offsetY == 0) && (rectWidth == width) && (rectHeight == height)) {
					target.storePixels(rect.copy(), transform.getIntBuffer());
				} else {
					scanLines = new int[rectWidth * rectHeight];
					int[] buffer = transform.getIntBuffer();
					int srcOffset;
					int desOffset;

					// Source rows are target.getWidth() long; for width 10 and a 4×2 part at (2,
					// 3), row 0 reads indices 32 to 35 and row 1 reads 42 to 45.
					for (int y = 0; y < rectHeight; y++) {
						desOffset = y * rectWidth;
						srcOffset = (y + offsetY) * width;

						for (int x = 0; x < rectWidth; x++) {
							scanLines[desOffset + x] = buffer[srcOffset + offsetX + x];
						}
					}

					target.storePixels(rect.copy(), scanLines);
				}
			} else if (transform.getByteBuffer() != null) {
				scanLines = new int[rectWidth * rectHeight];
				byte[] buffer = transform.getByteBuffer();
				int srcOffset;
				int desOffset;

				for (int y = 0; y < rectHeight; y++) {
					desOffset = y * rectWidth;
					srcOffset = (y + offsetY) * width;

					for (int x = 0; x < rectWidth; x++) {
						// Each pixel takes four bytes, so pixel index n is read from byte offset
						// 4n.
						scanLines[desOffset + x] = WorkerRange.readInt(buffer, (srcOffset + offsetX + x) * 4);
					}
				}

				target.storePixels(rect.copy(), scanLines);
			} else {
				byte[] buffer = new byte[4];
				scanLines = new int[rectWidth * rectHeight];
				int desOffset;
				int srcOffset;
				// The stream's bytes are first copied into a memory-backed stream, which is then
				// positioned per pixel at byte offset 4 times the pixel index.
				OffsetStream stream = new OffsetStream(new ByteArrayStream(transform.getStream().readAllBytes()));

				try {
					for (int y = 0; y < rectHeight; y++) {
						desOffset = y * rectWidth;
						srcOffset = (y + offsetY) * width;

						for (int x = 0; x < rectWidth; x++) {
							int srcIndex = (srcOffset + offsetX + x) * 4;
							int desIndex = desOffset + x;

							stream.seek(srcIndex, 0);

							// A short read means the data ends before the requested pixel, and the
							// method stops with an exception.
							if (stream.readBytes(buffer) != buffer.length) {
								throw new ImageProcessingException("Cannot read color data. Unable to continue execution.");
							}

							scanLines[desIndex] = BitConverter2.toInt32Unsigned(buffer, 0);
						}
					}
				} finally {
					if (stream != null) {
						stream.dispose();
					}
				}

				target.storePixels(rect.copy(), scanLines);
			}
		}
	}

	/**
	 * Holds the output of one transform in exactly one of three stores: an int array, a byte array
	 * with four bytes per pixel, or a native-memory stream. Subclasses write each incoming pixel
	 * to its transformed position in whichever store is present.
	 */
	private static abstract class PixelTransformBase extends RowData implements IntPixelTransform {
		private OffsetStream stream = null;
		private int[] intBuffer = null;
		private byte[] byteBuffer = null;

		private final int width;
		private final int height;

		protected PixelTransformBase(int width, int height) {
			this.width = width;
			this.height = height;

			int numPixels = width * height;

			// Fall back to a byte array and then to a stream when an allocation fails
			if (DecodeContext.bufferMode == CacheMode.REGULAR_MODE) {
				// In REGULAR_MODE an int array is tried first; allocateInts returns null instead
				// of throwing when memory runs out.
				intBuffer = allocateInts(numPixels);
			}

			// A REGULAR_MODE failure goes straight to the stream, because the byte array is tried
			// only in BYTE_ARRAY_MODE; STREAM_MODE always uses the stream.
			if (intBuffer == null) {
				int numBytes = numPixels * 4;

				if (DecodeContext.bufferMode == CacheMode.BYTE_ARRAY_MODE) {
					byteBuffer = allocateBytes(numBytes);
				}

				if (byteBuffer == null) {
					stream = NativeMemory.createStream(numBytes);
					stream.initialize();
				}
			}
		}

		public final int[] getIntBuffer() {
			return intBuffer;
		}

		public final byte[] getByteBuffer() {
			return byteBuffer;
		}

		public final OffsetStream getStream() {
			return stream;
		}

		public final int getWidth() {
			return width;
		}

		public final int getHeight() {
			return height;
		}

		public abstract void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end);

		@Override
		protected void releaseManagedResources() {
			if (stream != null) {
				stream.dispose();
			}

			super.releaseManagedResources();
		}

		/**
		 * Catches OutOfMemoryError so the caller can use the null result to choose the next buffer
		 * kind.
		 */
		private static int[] allocateInts(int numElements) {
			int[] array = null;

			try {
				array = new int[numElements];
			} catch (OutOfMemoryError ignored) {
			}

			return array;
		}

		private static byte[] allocateBytes(int numBytes) {
			byte[] array = null;

			try {
				array = new byte[numBytes];
			} catch (OutOfMemoryError ignored) {
			}

			return array;
		}
	}

	/**
	 * Writes source pixel (x, y) to column x, row H−1−y; in a 4×3 image, pixel (0, 0) lands at
	 * index 0 + 2·4 = 8.
	 */
	private static final class FlipVerticalTransform extends PixelTransformBase {
		public FlipVerticalTransform(int width, int height) {
			super(width, height);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			// The local names are swapped: width holds the image height H and height holds the row
			// length W, and the index below uses them in that sense.
			int width = getHeight();
			int height = getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int scanIndex = 0;
			int offsetY = rect.getTop();
			int offsetX = rect.getLeft();

			int[] intBuffer = getIntBuffer();
			byte[] byteBuffer = getByteBuffer();

			if (intBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						intBuffer[offsetX + x + ((width - (y + offsetY) - 1) * height)] = scanLines[scanIndex++];
					}
				}
			} else if (byteBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						WorkerRange.writeInt(scanLines[scanIndex++], byteBuffer, (offsetX + x + ((width - (y + offsetY) - 1) * height)) * 4);
					}
				}
			} else {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						int imgIndex = ((offsetX + x + ((width - (y + offsetY) - 1) * height)) * 4);

						getStream().seek(imgIndex, 0);
						getStream().writeBytes(BitConverter2.getBytesUInt32(scanLines[scanIndex++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Writes source pixel (x, y) to column W−1−x of the same row, mirroring each row left to
	 * right.
	 */
	private static final class Rotate90FlipTransform extends PixelTransformBase {
		public Rotate90FlipTransform(int width, int height) {
			super(width, height);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			int height = getHeight();
			int width = getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int scanIndex = 0;
			int offsetY = rect.getTop();
			int offsetX = rect.getLeft();

			int[] intBuffer = getIntBuffer();
			byte[] byteBuffer = getByteBuffer();

			if (intBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						intBuffer[width - (x + offsetX) - 1 + ((y + offsetY) * width)] = scanLines[scanIndex++];
					}
				}
			} else if (byteBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						WorkerRange.writeInt(scanLines[scanIndex++], byteBuffer, (width - (x + offsetX) - 1 + ((y + offsetY) * width)) * 4);
					}
				}
			} else {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						int imgIndex = (width - (x + offsetX) - 1 + ((y + offsetY) * width)) * 4;

						getStream().seek(imgIndex, 0);
						getStream().writeBytes(BitConverter2.getBytesUInt32(scanLines[scanIndex++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with width equal to the source height, it writes source pixel (x, y) to column
	 * width−1−y, row x; for a 4×3 source, pixel (0, 0) goes to index 2.
	 */
	private static final class Rotate90Transform extends PixelTransformBase {
		public Rotate90Transform(int width, int height) {
			super(width, height);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			int width = getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int scanIndex = 0;
			int offsetY = rect.getTop();
			int offsetX = rect.getLeft();

			int[] intBuffer = getIntBuffer();
			byte[] byteBuffer = getByteBuffer();

			if (intBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						intBuffer[width - (y + offsetY) - 1 + ((x + offsetX) * width)] = scanLines[scanIndex++];
					}
				}
			} else if (byteBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						WorkerRange.writeInt(scanLines[scanIndex++], byteBuffer, (width - (y + offsetY) - 1 + ((x + offsetX) * width)) * 4);
					}
				}
			} else {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						int imgIndex = (width - (y + offsetY) - 1 + ((x + offsetX) * width)) * 4;

						getStream().seek(imgIndex, 0);
						getStream().writeBytes(BitConverter2.getBytesUInt32(scanLines[scanIndex++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Writes pixel (x, y) to column W−1−x, row H−1−y; in a 4×3 image, (0, 0) goes to index 3 + 2·4
	 * = 11, the last pixel.
	 */
	private static final class Rotate180Transform extends PixelTransformBase {
		public Rotate180Transform(int width, int height) {
			super(width, height);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			int height = getHeight();
			int width = getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int scanIndex = 0;
			int offsetY = rect.getTop();
			int offsetX = rect.getLeft();

			int[] intBuffer = getIntBuffer();
			byte[] byteBuffer = getByteBuffer();

			if (intBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						intBuffer[width - (x + offsetX) - 1 + ((height - (y + offsetY) - 1) * width)] = scanLines[scanIndex++];
					}
				}
			} else if (byteBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						WorkerRange.writeInt(scanLines[scanIndex++], byteBuffer, (width - (x + offsetX) - 1 + ((height - (y + offsetY) - 1) * width)) * 4);
					}
				}
			} else {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						int imgIndex = (width - (x + offsetX) - 1 + ((height - (y + offsetY) - 1) * width)) * 4;

						getStream().seek(imgIndex, 0);
						getStream().writeBytes(BitConverter2.getBytesUInt32(scanLines[scanIndex++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with width equal to the source height and height equal to the source width W, it
	 * writes pixel (x, y) to column y, row W−1−x.
	 */
	private static final class Rotate270Transform extends PixelTransformBase {
		public Rotate270Transform(int width, int height) {
			super(width, height);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			int height = getHeight();
			int width = getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int scanIndex = 0;
			int offsetY = rect.getTop();
			int offsetX = rect.getLeft();

			int[] intBuffer = getIntBuffer();
			byte[] byteBuffer = getByteBuffer();

			if (intBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						intBuffer[y + offsetY + ((height - (x + offsetX) - 1) * width)] = scanLines[scanIndex++];
					}
				}
			} else if (byteBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						WorkerRange.writeInt(scanLines[scanIndex++], byteBuffer, (y + offsetY + ((height - (x + offsetX) - 1) * width)) * 4);
					}
				}
			} else {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						int imgIndex = (y + offsetY + ((height - (x + offsetX) - 1) * width)) * 4;

						getStream().seek(imgIndex, 0);
						getStream().writeBytes(BitConverter2.getBytesUInt32(scanLines[scanIndex++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with width equal to the source height, it writes pixel (x, y) to column y, row x, so
	 * rows become columns.
	 */
	private static final class TransposeTransform extends PixelTransformBase {
		public TransposeTransform(int width, int height) {
			super(width, height);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			int width = getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int scanIndex = 0;
			int offsetY = rect.getTop();
			int offsetX = rect.getLeft();

			int[] intBuffer = getIntBuffer();
			byte[] byteBuffer = getByteBuffer();

			if (intBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					int bufferIndex = y + offsetY;

					for (int x = 0; x < rectWidth; x++) {
						intBuffer[bufferIndex + ((x + offsetX) * width)] = scanLines[scanIndex++];
					}
				}
			} else if (byteBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					int bufferIndex = y + offsetY;

					for (int x = 0; x < rectWidth; x++) {
						WorkerRange.writeInt(scanLines[scanIndex++], byteBuffer, (bufferIndex + ((x + offsetX) * width)) * 4);
					}
				}
			} else {
				for (int y = 0; y < rectHeight; y++) {
					int bufferIndex = y + offsetY;

					for (int x = 0; x < rectWidth; x++) {
						getStream().seek((bufferIndex + ((x + offsetX) * width)) * 4, 0);
						getStream().writeBytes(BitConverter2.getBytesUInt32(scanLines[scanIndex++]), 0, 4);
					}
				}
			}
		}
	}

	/**
	 * Built with width H (the source height) and height W, it writes pixel (x, y) to column H−1−y,
	 * row W−1−x.
	 */
	private static final class TransverseTransform extends PixelTransformBase {
		public TransverseTransform(int width, int height) {
			super(width, height);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			int height = getHeight();
			int width = getWidth();
			int rectWidth = rect.getWidth();
			int rectHeight = rect.getHeight();
			int scanIndex = 0;
			int offsetY = rect.getTop();
			int offsetX = rect.getLeft();

			int[] intBuffer = getIntBuffer();
			byte[] byteBuffer = getByteBuffer();

			if (intBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						intBuffer[width - (y + offsetY) - 1 + ((height - (x + offsetX) - 1) * width)] = scanLines[scanIndex++];
					}
				}
			} else if (byteBuffer != null) {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						WorkerRange.writeInt(scanLines[scanIndex++], byteBuffer, (width - (y + offsetY) - 1 + ((height - (x + offsetX) - 1) * width)) * 4);
					}
				}
			} else {
				for (int y = 0; y < rectHeight; y++) {
					for (int x = 0; x < rectWidth; x++) {
						int imgIndex = (width - (y + offsetY) - 1 + ((height - (x + offsetX) - 1) * width)) * 4;

						getStream().seek(imgIndex, 0);
						getStream().writeBytes(BitConverter2.getBytesUInt32(scanLines[scanIndex++]), 0, 4);
					}
				}
			}
		}
	}

	private static final class RotateTransform extends PixelTransformBase {
		private final float angle;
		private final int fill;

		private RotateTransform(int width, int height, double angle, int fill) {
			super(width, height);

			// Stores the angle in radians; the transform dimensions are the expanded size when
			// create is called with expand set.
			this.angle = TypeUtils.castToFloat(angle * 3.141592653589793 / 180d, 14);
			this.fill = fill;
		}

		public static RotateTransform create(int width, int height, float angle, boolean expand, int fill) {
			if (expand) {
				// Only the output surface grows; transformPixels still reads from the rectangle it
				// is given.
				Size2 expandedSize = expandedSize(width, height, angle).copy();
				return new RotateTransform(expandedSize.getWidth(), expandedSize.getHeight(), angle, fill);
			}

			return new RotateTransform(width, height, angle, fill);
		}

		@Override
		public void transformPixels(Rectangle2 rect, int[] scanLines, Point2 location, Point2 end) {
			final int width = getWidth();
			final int height = getHeight();
			final int rectWidth = rect.getWidth();
			final int rectHeight = rect.getHeight();
			final int[] intBuffer = getIntBuffer();
			final byte[] byteBuffer = getByteBuffer();
			// rowTops[ty] is ty times the part width, the start of row ty in scanLines.
			final int[] rowTops = buildRowOffsets(rect.getWidth(), rect.getHeight());
			int surfaceHalf = width / 2;
			int surfaceHalfHeight = height / 2;
			int rectHalfWidth = rectWidth / 2;
			int rectHalfHeight = rectHeight / 2;

			// Each pass walks the whole output buffer from index 0 and maps every output pixel
			// back into the given part, so the part needs to hold the full source for a complete
			// result.
			double cosphi = MathUtil.cos(-angle);
			double sinphi = MathUtil.sin(-angle);

			int destIndex = 0;

			// Map each target pixel back into the source rectangle
			if (intBuffer != null) {
				for (int j = 0; j < height; j++) {
					int y = j - surfaceHalfHeight;

					for (int i = 0; i < width; i++) {
						int x = i - surfaceHalf;
						// Offsets are measured from the output centre; the centre pixel (x = y =
						// 0) maps to (rectHalfWidth, rectHalfHeight), the middle of the source.
						int tx = TypeUtils.castToInt(MathUtil.round((sinphi * x) - (cosphi * y) + rectHalfWidth), 14);
						int ty = TypeUtils.castToInt(MathUtil.round((cosphi * x) + (sinphi * y) + rectHalfHeight), 14);

						// Output pixels whose source position falls outside the part take the fill
						// colour.
						if ((tx >= 0) && (tx < rectWidth) && (ty >= 0) && (ty < rectHeight)) {
							intBuffer[destIndex++] = scanLines[rowTops[ty] + tx];
						} else {
							intBuffer[destIndex++] = fill;
						}
					}
				}
			} else if (byteBuffer != null) {
				// The fill bytes are converted once, outside the loops, and block-copied for each
				// uncovered pixel.
				final byte[] integerBytes = WorkerRange.toBytes(this.fill);

				for (int j = 0; j < height; j++) {
					int y = j - surfaceHalfHeight;

					for (int i = 0; i < width; i++) {
						int x = i - surfaceHalf;
						int tx = TypeUtils.castToInt(MathUtil.round((sinphi * x) - (cosphi * y) + rectHalfWidth), 14);
						int ty = TypeUtils.castToInt(MathUtil.round((cosphi * x) + (sinphi * y) + rectHalfHeight), 14);

						if ((tx >= 0) && (tx < rectWidth) && (ty >= 0) && (ty < rectHeight)) {
							WorkerRange.writeInt(scanLines[rowTops[ty] + tx], byteBuffer, (destIndex << 2));
						} else {
							BlockCopy.copyBlock(integerBytes, 0, byteBuffer, (destIndex << 2), 4);
						}

						// The index is advanced in one place, after either branch, so every output
						// pixel is written exactly once.
						++destIndex;
					}
				}
			} else {
				final byte[] integerBytes = BitConverter2.getBytesUInt32(this.fill);
				byte[] bytes;

				for (int j = 0; j < height; j++) {
					final int y = j - surfaceHalfHeight;

					for (int i = 0; i < width; i++) {
						final int x = i - surfaceHalf;
						final int tx = TypeUtils.castToInt(MathUtil.round((sinphi * x) - (cosphi * y) + rectHalfWidth), 14);
						final int ty = TypeUtils.castToInt(MathUtil.round((cosphi * x) + (sinphi * y) + rectHalfHeight), 14);

						if ((tx >= 0) && (tx < rectWidth) && (ty >= 0) && (ty < rectHeight)) {
							bytes = BitConverter2.getBytesUInt32(scanLines[rowTops[ty] + tx]);
						} else {
							bytes = integerBytes;
						}

						// destIndex shifted left by 2 is the byte offset of the output pixel, four
						// bytes each.
						getStream().seek(destIndex << 2, 0);
						getStream().writeBytes(bytes, 0, 4);
						++destIndex;
					}
				}
			}
		}

		public static float normalizeAngle(float angle) {
			// The loops add or subtract whole turns, so 405 becomes 45 and -450 becomes 270.
			if (angle < 0) {
				do {
					angle += 360f;
				} while (angle < 0);
			} else {
				while (angle >= 360f) {
					angle -= 360f;
				}
			}

			return angle;
		}

		// Folds an angle in [0, 360) into [0, 90]
		private static float foldAngle(float angle) {
			float folded;

			// Mirrors angles above 180 and then those above 90, so 200 becomes 160 and then 20,
			// and 300 becomes 60.
			if (angle <= 180f) {
				folded = angle;
			} else {
				folded = 360f - angle;
			}

			if (folded > 90f) {
				folded = 180f - folded;
			}

			return folded;
		}

		private static Size2 expandedSize(int width, int height, float angle) {
			// Uses the folded angle so the sine and cosine terms are never negative.
			float newAngle = TypeUtils.castToFloat(foldAngle(angle) * 3.141592653589793 / 180d, 14);
			int sin = TypeUtils.castToInt(MathUtil.ceiling(width * MathUtil.cos(newAngle) + height * MathUtil.sin(newAngle)), 14);
			int cos = TypeUtils.castToInt(MathUtil.ceiling(width * MathUtil.sin(newAngle) + height * MathUtil.cos(newAngle)), 14);

			// The width comes from width·sin + height·cos and the height from width·cos +
			// height·sin, each rounded up; for 100×50 at 30 degrees, that gives 94 wide and 112
			// high.
			return new Size2(cos, sin);
		}

		/**
		 * Returns one entry per row, each the start of that row; (5, 3) gives [0, 5, 10].
		 */
		private static int[] buildRowOffsets(int itemsInRow, int rowsCount) {
			int[] result = new int[rowsCount];
			int step = itemsInRow;
			int current = 0;

			for (int i = 0; i < result.length; i++) {
				result[i] = current;
				current += step;
			}

			return result;
		}
	}

	public static final class CacheMode extends EnumBase {
		public static final int REGULAR_MODE = 0;
		public static final int BYTE_ARRAY_MODE = 1;
		public static final int STREAM_MODE = 2;

		static {
			// Registers the three int constants under readable names with EnumBase.
			EnumBase.register(new EnumBase.EnumEntry(CacheMode.class, Integer.class) {
				{
					addConstant("RegularMode", (long) CacheMode.REGULAR_MODE);
					addConstant("ByteArrayMode", (long) CacheMode.BYTE_ARRAY_MODE);
					addConstant("StreamMode", (long) CacheMode.STREAM_MODE);
				}
			});
		}

		/**
		 * Private, so the class is used only through its constants.
		 */
		private CacheMode() {
		}
	}
}
