/*
 * Exposes a TIFF through the Image I/O reader interface. setInput accepts a Stream, a
 * StreamWrapper (rewound to its start) or an ImageInputStream converted through FeatureGate. The
 * first query after a new stream loads the whole TIFF through ensureLoaded, and every later call
 * reuses that image and its frame count. read sizes a destination from the frame's cached type
 * specifier, fills it either by unpacking CMYK pixels into bytes or through PixelReader, and then
 * attaches resolution and pixel-format properties. A reader from forMetadata skips the pixel copy.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff2;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg3.TiffImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.pixels.PixelReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.FeatureGate;
import com.belvovio.parser.internal.c.a.p.internal.streams.StreamWrapper;
import com.belvovio.parser.internal.c.a.p.internal.options.TiffFrameOptions;
import com.belvovio.parser.internal.c.a.p.internal.tiff.CodecImageSource;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffFrame2;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffImage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Image I/O reader over a TIFF decoded by TiffImageLoader; the whole file is loaded once on first
 * query and every frame lookup reuses it until a new input is set.
 */
public class TiffImageReader extends ImageReader {
	private Stream stream = null;
	private boolean initialized = false;
	private TiffImage tiffImage = null;
	private int imageCount = 0;
	private boolean metadataOnly = false;

	/**
	 * Holds a one-element list of type specifiers for each frame index. It is cleared whenever the
	 * stream changes, so a new file never gets the types of the old one.
	 */
	private Map<Integer, java.util.List<ImageTypeSpecifier>> imageTypeCache = new HashMap<Integer, java.util.List<ImageTypeSpecifier>>();

	public TiffImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public void setInput(Object input) {
		// Kept to detect a change of stream. Setting the same stream again keeps the loaded image
		// and the cache. An unsupported input type leaves the field as it was, so the exception
		// below fires only when no stream has ever been set.
		Stream previous = stream;
		if (input instanceof Stream) {
			stream = (Stream) input;
		} else if (input instanceof StreamWrapper) {
			Stream s = ((StreamWrapper) input).getStream();
			// The wrapped stream is rewound so the loader starts reading at the first byte.
			s.setPosition(0L);
			stream = s;
		} else if (input instanceof ImageInputStream) {
			try {
				stream = FeatureGate.fromImageInputStream((ImageInputStream) input);
			} catch (IOException ioe) {
				// A failed conversion leaves the stream null, so it falls through to the
				// IllegalArgumentException below.
				stream = null;
			}
		}
		if (stream == null) {
			throw new IllegalArgumentException("Incorrect input type!");
		}
		if (stream != previous) {
			initialized = false;
			imageTypeCache.clear();
		}
	}

	/**
	 * Builds a reader with no provider. Its read returns an image with the right type and
	 * properties, but no pixel data is copied into it.
	 */
	public static TiffImageReader forMetadata() {
		TiffImageReader reader = new TiffImageReader(null);
		reader.metadataOnly = true;
		return reader;
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		ensureLoaded();
		return tiffImage.getFrames().length;
	}

	/**
	 * Loads lazily. If the loader returns null, initialized stays false, so the next call tries to
	 * load again instead of using a half-built state.
	 */
	private void ensureLoaded() throws IOException {
		if (!initialized) {
			if (stream == null) {
				throw new IllegalArgumentException("input object was not set");
			}
			tiffImage = TiffImageLoader.loadImage(stream);
			if (tiffImage == null) {
				throw new IOException("Unable to read tiff Image");
			}
			imageCount = tiffImage.getFrames().length;
			initialized = true;
		}
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		ensureLoaded();
		checkIndex(imageIndex, false);
		return tiffImage.getFrames()[imageIndex].getWidth();
	}

	/**
	 * A negative index always throws. Passing true relaxes only the upper bound: with three
	 * frames, index 5 passes, and read then returns null for it.
	 */
	private void checkIndex(int index, boolean zeroImagesAllowed) {
		if (index < 0 || (index > imageCount - 1 && !zeroImagesAllowed)) {
			throw new IndexOutOfBoundsException("imageIndex < 0");
		}
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		ensureLoaded();
		checkIndex(imageIndex, false);
		return tiffImage.getFrames()[imageIndex].getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
			throws IOException {
		ensureLoaded();
		checkIndex(imageIndex, false);
		java.util.List<ImageTypeSpecifier> list = null;
		Integer index = Integer.valueOf(imageIndex);
		if (imageTypeCache.containsKey(index)) {
			list = imageTypeCache.get(index);
		} else {
			list = new ArrayList<ImageTypeSpecifier>(1);
			ensureLoaded();
			TiffFrameOptions options = tiffImage.getFrames()[imageIndex].getOptions();
			list.add(new TiffImageTypeFactory(options).toImageTypeSpecifier());
			imageTypeCache.put(index, list);
		}
		return list.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		ensureLoaded();
		checkIndex(imageIndex, false);

		return new TiffImageMetadata(tiffImage, imageIndex);
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param)
			throws IOException {
		ensureLoaded();
		checkIndex(imageIndex, true);
		// An index past the last frame gives null rather than an exception.
		if (imageIndex >= imageCount) {
			return null;
		}
		TiffFrame2 frame = tiffImage.getFrames()[imageIndex];
		int width = getWidth(imageIndex);
		int height = getHeight(imageIndex);

		Iterator<ImageTypeSpecifier> types = getImageTypes(imageIndex);
		// ImageReader.getDestination either honours the param's destination or type, or builds an
		// image from the first cached specifier.
		BufferedImage dest = getDestination(param, types, width, height);

		if (!metadataOnly) {
			if (isCmyk(frame)) {
				// Row order 5 is the default. Fill order 1 switches it to -1, and the value is set
				// on the codec source's options before getPixels decodes the frame.
				int rowOrder = 5;
				try {
					rowOrder = isInverseFillOrder(frame) ? -1 : rowOrder;
					((CodecImageSource) frame.getSource()).getOptions().setRowOrder(rowOrder);

					int[] pixels = frame.getPixels(new Rectangle2(0, 0, width, height));

					byte[] targetData = ((DataBufferByte) dest.getRaster().getDataBuffer()).getData();
					// Each packed int pixel becomes four bytes, most significant byte first. The
					// destination buffer must be a DataBufferByte of width*height*4 bytes; a 2x1
					// frame, for example, fills 8 bytes.
					int j = 0, k = 0;
					for (int i = 0; i < height; i++) {
						for (int l = 0; l < width; l++, j++) {
							int r = pixels[j];
							targetData[k++] = (byte) ((r >> 24) & 0xff);
							targetData[k++] = (byte) ((r >> 16) & 0xff);
							targetData[k++] = (byte) ((r >> 8) & 0xff);
							targetData[k++] = (byte) ((r >> 0) & 0xff);
						}
					}
				} finally {
					((CodecImageSource) frame.getSource()).getOptions().setRowOrder(rowOrder);
				}
			} else {
				PixelReader.copyPixels(frame.getPixels(new Rectangle2(0, 0, width, height)), dest);
			}
		}
		// Runs even for a metadata-only reader, so callers still get the resolution and
		// pixel-format properties.
		dest = withResolution(dest, frame);
		return dest;
	}

	private boolean isInverseFillOrder(TiffFrame2 frame) {
		return ((CodecImageSource) frame.getSource()).getOptions().getFillOrder() == 1;
	}

	private boolean isCmyk(TiffFrame2 frame) {
		// photometric interpretation 5 is separated (CMYK)
		return FeatureGate.isEnabled() && frame.getOptions().getPhotometric() == 5
				&& frame.getOptions().getBitsPerSample().length == 4;
	}

	/**
	 * A missing axis borrows the other one: X 300 with Y 0 gives 300 for both. When both are 0, no
	 * dpi keys are written. Properties already on src overwrite the new ones. With no properties
	 * at all, src is returned unchanged. Otherwise a new image wraps the same raster and colour
	 * model.
	 */
	private BufferedImage withResolution(BufferedImage src, TiffFrame2 frame) {
		float dpiX = getHorizontalDpi(frame.getOptions());
		float dpiY = getVerticalDpi(frame.getOptions());
		if (dpiX == 0 && dpiY != 0) {
			dpiX = dpiY;
		}
		if (dpiY == 0 && dpiX != 0) {
			dpiY = dpiX;
		}

		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		if (dpiX * dpiY != 0) {
			properties.put("dpiX", dpiX);
			properties.put("dpiY", dpiY);
		}
		if (isCmyk(frame)) {
			// PIXEL_FORMAT_32BPP_CMYK
			properties.put("pixelFormat", 0x200F);
		}
		if (src.getPropertyNames() != null) {
			for (String key : src.getPropertyNames()) {
				properties.put(key, src.getProperty(key));
			}
		}

		if (properties.isEmpty()) {
			return src;
		}
		BufferedImage retVal = new BufferedImage(src.getColorModel(), src.getRaster(), src.isAlphaPremultiplied(),
				properties);
		return retVal;
	}

	/**
	 * An absent resolution or a zero numerator gives 0, which withResolution treats as missing.
	 */
	private float getHorizontalDpi(TiffFrameOptions options) {
		return (options.getXResolution() == null || options.getXResolution().getNumerator() == 0) ? 0f : options
				.getXResolution().getValue();
	}

	private float getVerticalDpi(TiffFrameOptions options) {
		return (options.getYResolution() == null || options.getYResolution().getNumerator() == 0) ? 0f : options
				.getYResolution().getValue();
	}
}
