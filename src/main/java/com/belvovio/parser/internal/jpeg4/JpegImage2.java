/*
 * Encodes a raster image as a JPEG stream and holds the JPEG state attached to it: encoder
 * options, Exif, JFIF, XMP, comment and CMYK/RGB profiles. writeTo first refreshes the Exif
 * timestamp through updateMetadata. encodeHeaders then writes the start marker, the metadata
 * segments and any Adobe/ICC markers, and dispatches on the options' compression type to
 * encodeBaseline, encodeLossless or encodeJpegLs. Each of those renders the source region into a
 * sink chain that feeds a scan writer. Metadata accessors lock on the inherited syncRoot, and
 * thumbnails that are replaced or detached are queued for disposal in releaseResources.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.binary.SegmentWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.ImageException;
import com.belvovio.parser.internal.tiff3.TiffHeaderWriter;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.c.a.s.internal.imaging.PixelDataSource;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegEncoder;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.LosslessJpegEncoder;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.quantization.QuantizationTables;
import com.belvovio.parser.internal.streams2.ColorReplacer;
import com.belvovio.parser.internal.streams2.ColorTintFilter;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.ImageResult;
import com.belvovio.parser.internal.streams2.ImageStreamCache;
import com.belvovio.parser.internal.streams2.InterlacedProcessor;
import com.belvovio.parser.internal.streams2.InterlacedRasterProcessor;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.PixelSourceWrapper;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.streams2.RefCountedStream;
import com.belvovio.parser.internal.streams2.RenderingBase;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class JpegImage2 extends RenderingBase {
	/**
	 * Thumbnails taken off the Exif or JFIF headers are collected here instead of being disposed
	 * at once; releaseResources disposes every entry that casts to IDisposable.
	 */
	private List<ImageResult> disposables = new List<ImageResult>();
	/**
	 * Carries the color type, sample depth, compression type, profiles and metadata that
	 * encodeHeaders and the three encode methods read; the private constructor fills it through
	 * initialize.
	 */
	private JpegEncoderOptions imageData;
	private int width;
	private int height;
	private ImageStreamSource rgbProfile;
	/**
	 * Unlike the metadata properties, this flag is read and written without taking syncRoot.
	 */
	private boolean modified;
	/**
	 * encodeHeaders uses this as the CMYK profile fallback when the options carry none and the
	 * image being encoded is a JpegImage2.
	 */
	private ImageStreamSource cmykProfile;

	public JpegImage2(int width, int height) {
		this(new JpegEncoderOptions(), width, height);
	}

	public JpegImage2(JpegEncoderOptions imageData, int width, int height) {
		this.imageData = imageData;
		this.width = width;
		this.height = height;
	}

	/**
	 * Used by create: builds the options from the source, then translates the caller's pixel
	 * format code into the options' color type.
	 */
	private JpegImage2(int width, int height, int pixelFormat,
			PixelDataSource source) {
		// Must run before the switch, because initialize is what creates imageData here; no field
		// initializer or this(...) call sets it on this path.
		initialize(source, width, height);

		// Maps the pixel format code to a color type, e.g. 3 becomes color type 1, which
		// toPixelFormat later turns into YCbCr, and 1 becomes color type 4 (RGB); any other code
		// throws after initialize has already run.
		switch (pixelFormat) {
		case 0:
			imageData.setColorType(0);
			break;
		case 3:
			imageData.setColorType(1);
			break;
		case 4:
			imageData.setColorType(2);
			break;
		case 5:
			imageData.setColorType(3);
			break;
		case 1:
			imageData.setColorType(4);
			break;
		default:
			throw new ArgumentOutOfRangeException("pixelFormat");
		}
	}

	public final JpegEncoderOptions getImageData() {
		return imageData;
	}

	public final String getComment() {
		synchronized (syncRoot) {
			return imageData.getComment();
		}
	}

	public final void setComment(String value) {
		synchronized (syncRoot) {
			imageData.setComment(value);
		}
	}

	public final TiffHeaderWriter getExif() {
		synchronized (syncRoot) {
			return imageData.getExif();
		}
	}

	/**
	 * The outgoing Exif thumbnail is queued in disposables rather than disposed, so that anything
	 * still holding it is not broken before releaseResources runs.
	 */
	public final void setExif(TiffHeaderWriter value) {
		synchronized (syncRoot) {
			if (imageData != null && imageData.getExif() != null
					&& imageData.getExif().getThumbnail() != null) {
				disposables.addItem(imageData.getExif().getThumbnail());
			}
			if (imageData != null) {
				imageData.setExif(value);
			}
		}
	}

	@Override
	public XmpDocument getMetadata() {
		synchronized (syncRoot) {
			return imageData.getXmp();
		}
	}

	@Override
	public void setMetadata(XmpDocument value) {
		synchronized (syncRoot) {
			imageData.setXmp(value);
		}
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	public final JfifHeader getJfif() {
		synchronized (syncRoot) {
			return imageData.getJfif();
		}
	}

	/**
	 * Same deferred thumbnail disposal as setExif, applied to the JFIF header being replaced.
	 */
	public final void setJfif(JfifHeader value) {
		synchronized (syncRoot) {
			if (imageData != null && imageData.getJfif() != null
					&& imageData.getJfif().getThumbnail() != null) {
				disposables.addItem(imageData.getJfif().getThumbnail());
			}
			if (imageData != null) {
				imageData.setJfif(value);
			}
		}
	}

	@Override
	public PixelFormat2 getSourcePixelFormat() {
		// The sample depth is masked to 0–255 before lookup, and toPixelFormat throws unless the
		// result is 8 or 12.
		synchronized (syncRoot) {
			return toPixelFormat(imageData.getColorType(),
					imageData.getSampleDepth() & 0xFF);
		}
	}

	@Override
	public int getWidth() {
		return width;
	}

	public final ImageStreamSource getRgbProfile() {
		synchronized (syncRoot) {
			return rgbProfile;
		}
	}

	public final void setRgbProfile(ImageStreamSource value) {
		synchronized (syncRoot) {
			rgbProfile = value;
		}
	}

	public final ImageStreamSource getCmykProfile() {
		synchronized (syncRoot) {
			return cmykProfile;
		}
	}

	public final void setCmykProfile(ImageStreamSource value) {
		synchronized (syncRoot) {
			cmykProfile = value;
		}
	}

	public final boolean isModified() {
		return modified;
	}

	public final void setModified(boolean value) {
		modified = value;
	}

	@Override
	protected boolean supportsChannelCount(int channelCount) {
		// One- and two-channel sources are accepted here; any other count is left to the base
		// class decision.
		if ((channelCount == 2) || (channelCount == 1)) {
			return true;
		}
		return super.supportsChannelCount(channelCount);
	}

	@Override
	protected void releaseResources() {
		// Detaches the current Exif and JFIF thumbnails and queues them, so the loop below
		// disposes them together with the ones collected by the setters.
		if (getExif() != null && getExif().getThumbnail() != null) {
			disposables.addItem(getExif().getThumbnail());
			getExif().setThumbnail((RasterImage2) null);
		}

		if (getJfif() != null && getJfif().getThumbnail() != null) {
			disposables.addItem(getJfif().getThumbnail());
			getJfif().setThumbnail((RasterImage2) null);
		}

		Iterator<ImageResult> tempIterator = disposables.iterator();
		try {
			while (tempIterator.hasNext()) {
				// Entries that do not cast to IDisposable come back null and are skipped.
				IDisposable disposable = ObjectCasts.castTo(
						(ImageResult) tempIterator.next(), IDisposable.class);
				if (disposable != null) {
					disposable.dispose();
				}
			}
		} finally {
			// The finally block only disposes the iterator when it happens to implement
			// IDisposable.
			if (ObjectCasts.isInstance(tempIterator, IDisposable.class)) {
				((IDisposable) tempIterator).dispose();
			}
		}

		// Base resources are released only after all queued thumbnails are disposed.
		super.releaseResources();
	}

	@Override
	protected void updateMetadata() {
		// When the image has metadata, ensures an Exif table exists and stamps it with the current
		// local time built from year, month, day, hour, minute and second.
		if (hasMetadata()) {
			try {
				TiffHeaderWriter temp = getExif();

				TiffHeaderWriter primaryTable = (temp == null) ? new TiffHeaderWriter() : temp;
				DateTime2 tempLocal = DateTime2.now().toLocal();
				primaryTable.setDateTime(StringHelper.format("", new Object[] {
						Integer.valueOf(tempLocal.getYear()),
						Integer.valueOf(tempLocal.getMonth()),
						Integer.valueOf(tempLocal.getDay()),
						Integer.valueOf(tempLocal.getHour()),
						Integer.valueOf(tempLocal.getMinute()),
						Integer.valueOf(tempLocal.getSecond()) }));
				// Routes through setExif so any thumbnail on the previous table is queued for
				// disposal; when temp was reused, the same table is set back.
				setExif(primaryTable);
			} catch (RuntimeException exception) {
				Debug.writeLine(StringHelper.concat(new String[] {
						"Exception on WaveletMap.Duplicate: ",
						exception.toString() }));
			}
		}

		super.updateMetadata();
	}

	static byte[] serializeExif(TiffHeaderWriter exif) {
		// Serializes the table first so its size can be checked before any bytes are framed.
		byte[] data = exif.toBytes();

		// Payloads above 0xFFF8 bytes are rejected, since the 16-bit length field written below
		// must also cover the 8 extra bytes.
		if (data.length > 0xFFF8) {
			throw new ImageException(
					"Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
		}

		StreamContainer2 stream = new StreamContainer2(new MemoryStream2(), true);
		try {
			SegmentWriter writer = new SegmentWriter(stream);
			writer.writeBytes(new byte[] {});
			// The length field counts the payload plus 8 bytes, e.g. a 100-byte Exif payload gives
			// 108, masked to 16 bits.
			writer.writeUInt16((data.length + 6 + 2) & 0xFFFF);
			writer.writeBytes(new byte[] {});
			writer.writeBytes(data);
			return stream.toArray();
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
	}

	static byte[] serializeXmp(XmpDocument doc) {
		if (doc == null) {
			throw new ArgumentNullException("");
		}
		String temp = doc.serialize();

		byte[] bytes = AsciiEncoding.getInstance().getBytes(temp);
		int signatureLength = "".length() + 1;
		// With payload n and signature length s, size is n + 2 + s; it must not exceed 65533 − s,
		// or an ImageException names that limit.
		int size = bytes.length + 2 + signatureLength;
		int maxSign = 65533 - signatureLength;

		if (size > maxSign) {
			throw new ImageException(StringHelper.format(
					"XMP could not be grater than {0} bytes",
					new Object[] { Integer.valueOf(maxSign) }));
		}

		int sizeField = (size) & 0xFFFF;
		String signature = StringHelper.concat(new Object[] { "",
				Character.valueOf('\0') });
		byte[] signatureBytes = AsciiEncoding.getInstance().getBytes(signature);
		StreamContainer2 stream = new StreamContainer2(new MemoryStream2(), true);
		try {
			SegmentWriter writer = new SegmentWriter(stream);
			writer.writeBytes(new byte[] {});
			writer.writeUInt16(sizeField & 0xFFFF);
			writer.writeBytes(signatureBytes);
			writer.writeBytes(bytes);
			return stream.toArray();
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
	}

	/**
	 * Writes the headers and the encoded image data. It leaves the stream open.
	 */
	static void encodeHeaders(RasterImage2 source, SeekableStream stream,
			JfifHeader jfif, TiffHeaderWriter exif, XmpDocument xmp,
			JpegEncoderOptions options, Rectangle2 rectangle) {
		JpegOutputStream output = new JpegOutputStream(stream);
		writeSoiMarker(output);

		if (options.getResolution() != null) {
			// Resolution goes into the Exif table when one is given, as rationals with denominator
			// 1 and resolution unit 2; otherwise it goes into the JFIF header.
			if (exif != null) {
				exif.setXResolution(new Rational(ObjectCasts.toUInt32(
						Double.valueOf(options.getResolution().getX()), 14), 1L));
				exif.setYResolution(new Rational(ObjectCasts.toUInt32(
						Double.valueOf(options.getResolution().getY()), 14), 1L));
				exif.setResolutionUnit(2);
			} else {
				// A JFIF header is created when none was passed, so setting a resolution without
				// Exif always produces a JFIF segment.
				jfif = ((jfif != null) ? jfif : new JfifHeader());
				jfif.setXDensity(ObjectCasts.toUInt16(
						Double.valueOf(options.getResolution().getX()), 14));
				jfif.setYDensity(ObjectCasts.toUInt16(
						Double.valueOf(options.getResolution().getY()), 14));
			}
		}

		if (jfif != null) {
			JfifHeader.write(jfif, output);
		}

		writeExifSegment(output, exif);
		writeXmpSegment(output, xmp);

		if (options != null
				&& !StringHelper.isNullOrEmpty(options.getComment())) {
			writeCommentSegment(output, options.getComment());
		}

		if (options.getColorType() == 2) {
		}

		// Color type 4 gets an Adobe marker with transform 0; it is written straight to the
		// underlying stream rather than through output.
		if (options.getColorType() == 4) {
			AdobeMarker adobe = new AdobeMarker();
			adobe.setVersion(100);
			adobe.setFlags0(0);
			adobe.setFlags1(0);
			adobe.setTransform((byte) 0);
			AdobeMarker.writeAdobeMarker(stream, adobe);
		}

		// Color type 3 writes ICC profile chunks followed by an Adobe marker with transform 2.
		if (options.getColorType() == 3) {
			// which profile is used when writing CMYK is conditional
			SeekableStream profileStream;
			if (options.getCmykProfile() != null) {
				profileStream = options.getCmykProfile().getStream();
			} else {
				profileStream = IccProfiles.getDefaultCmykProfile().getStream();
			}

			RefCountedStream refCountedStream = ImageStreamCache.getInstance()
					.getOrCreate(profileStream);
			try {
				synchronized (refCountedStream.getLock()) {
					// Inside the lock the profile comes from the options, else from the source
					// when it is a JpegImage2 with a CMYK profile, else from the library default.
					if (options.getCmykProfile() != null) {
						profileStream = options.getCmykProfile().getStream();
					} else {
						JpegImage2 jpegSource = ObjectCasts.castTo(source,
								JpegImage2.class);
						if (jpegSource != null && jpegSource.getCmykProfile() != null) {
							profileStream = jpegSource.getCmykProfile()
									.getStream();
						} else {
							profileStream = IccProfiles.getDefaultCmykProfile()
									.getStream();
						}
					}

					IccProfile.writeIccChunks(profileStream, stream);
					AdobeMarker adobe = new AdobeMarker();
					adobe.setVersion(100);
					adobe.setFlags0(0);
					adobe.setFlags1(0);
					adobe.setTransform((byte) 2);
					AdobeMarker.writeAdobeMarker(stream, adobe);
					// Stores the chosen profile back into the caller's options and fills a default
					// RGB profile, so the options object is changed by encoding.
					options.setCmykProfile(new ImageStreamSource(profileStream));

					if (options.getRgbProfile() == null) {
						options.setRgbProfile(IccProfiles.getDefaultRgbProfile());
					}
				}
			} finally {
				// The cache entry is released in finally so its reference count drops even when
				// writing the ICC chunks throws.
				ImageStreamCache instance = ImageStreamCache.getInstance();
				instance.release(refCountedStream);
			}
		}

		// Compression types 0 and 1 both use the baseline path, 2 uses lossless, 3 uses JPEG-LS;
		// any other value throws after the headers are already written.
		switch (options.getCompressionType()) {
		case 2: {
			encodeLossless(source, options, output, rectangle.getBounds());
			break;
		}
		case 3: {
			encodeJpegLs(source, options, output, rectangle.getBounds());
			break;
		}
		case 1: {
			encodeBaseline(source, options, output, rectangle.getBounds());
			break;
		}
		case 0: {
			encodeBaseline(source, options, output, rectangle.getBounds());
			break;
		}
		default:
			throw new ArgumentException();
		}

		writeEoiMarker(output);
	}

	/**
	 * Runs the baseline encoder in repeated passes over the same source region. Each pass builds a
	 * fresh JpegEncoder and ScanEncoder from the tables gathered so far, renders the region into
	 * them, and then decides the next pass from the pass mode the scan encoder reports.
	 */
	public static void encodeBaseline(RasterImage2 source,
			JpegEncoderOptions options, JpegOutputStream output,
			Rectangle2 rectangle) {
		GraphicsState2 graphics = new GraphicsState2();
		PixelFormat2 pixelFormat = toPixelFormat(options.getColorType(),
				options.getSampleDepth() & 0xFF);
		// The encoder works on an origin-based area of the requested size, while destRect below
		// clips the request to the source bounds.
		Rectangle2 compListArea = new Rectangle2(0, 0, rectangle.getWidth(),
				rectangle.getHeight());

		// Starts in pass mode 2, which collects residual quantization data before the output pass.
		int Pass = 2;

		List tables = null;
		QuantizationTables quantTables = null;
		do {
			JpegEncoder encoder = new JpegEncoder(compListArea.getBounds(),
					options, output, pixelFormat, Pass, tables);
			try {
				ScanEncoder decoder = new ScanEncoder(output, options,
						compListArea.getBounds(), pixelFormat, encoder, Pass,
						quantTables);
				graphics.setClipPath(pixelFormat);

				// Only the overlap of the source size and the requested rectangle is rendered; an
				// empty overlap skips rendering, but the pass logic below still runs.
				Rectangle2 destRect = Rectangle2
						.intersect(source.getSize().getBounds(),
								rectangle.getBounds()).getBounds();

				if (destRect.getWidth() > 0 && destRect.getHeight() > 0) {
					// The direct path is taken only when the source can be reused, its bits per
					// pixel match the target format, and the color type is not 3 (YCCK); otherwise
					// pixels go through a codec and sink chain.
					if (source.isSourceReusable()
							&& graphics.getClipPath().getBitsPerPixel() == source
									.getSourcePixelFormat().getBitsPerPixel()
							&& options.getColorType() != 3) {
						// Direct interlaced copy
						graphics.setBrush((ImageTagSet) null);
						graphics.setPen(source.getWriteTarget());
						graphics.setStrokeWidth(source.getScanWidth());
						graphics.setBrush(source.getPixelSource());
						// The flags value is the row length in samples, e.g. width 100 with 3
						// channels gives 300.
						graphics.setFlags(rectangle.getWidth()
								* graphics.getClipPath().getChannelCount());

						InterlacedProcessor colorSink = new InterlacedProcessor(
								source, graphics, rectangle.getBounds(),
								decoder);
						try {
							source.renderRegion(destRect.getBounds(),
									destRect.getBounds(), graphics, colorSink);
						} finally {
							if (colorSink != null) {
								colorSink.dispose();
							}
						}
					} else {
						BaseCodec codec = BaseCodec.create(decoder, options);
						InterlacedRasterProcessor sink = new InterlacedRasterProcessor(
								source, rectangle.getBounds(), codec,
								source.getStride());

						try {
							ColorSink colorIterator = sink;

							// Locked sources have their indexed colors replaced through the
							// palette before encoding; in this baseline path this does not depend
							// on an alpha channel.
							if (source.isLocked()) {
								colorIterator = new ColorReplacer(source
										.getPixelFormat().getRgbIndexed8Bpp(),
										source.getPalette().getRgbIndexed8Bpp(),
										colorIterator);
							}

							// Premultiplied sources are tinted with the default tint color when
							// the options enable it; this filter wraps the chain last, so it sees
							// pixels first.
							if (source.isPremultiplied() && options.isEnabled()) {
								colorIterator = new ColorTintFilter(Color2.getDefaultTint()
										.toRgb(), colorIterator);
							}

							source.renderTo(destRect.getBounds(), colorIterator);
						} finally {
							if (sink != null) {
								sink.dispose();
							}
						}
					}
				}

				if (decoder != null) {
					decoder.setFinished(true);
					// The next step is chosen from the pass mode the scan encoder reports, not
					// from the mode it was built with.
					Pass = decoder.getPassMode();
				}

				// step forward
				if (Pass == 2) {
					// When the reported mode is 2, the residual tables feed the next encoder,
					// which runs in mode 0 if high precision is needed and in mode 1 otherwise. A
					// typical run is therefore 2 → 1, or 2 → 0 → 1 when high precision is needed.
					quantTables = decoder.getResidual();
					Pass = JpegEncoder.needsHighPrecision(options) ? 0 : 1;
				} else if (Pass == 0) {
					// Mode 0 hands the encoder's quantization tables to the final mode 1 pass,
					// which ends the loop.
					tables = encoder.getQuantizationTables();
					Pass = 1;
				} else if (Pass == 1) {
					break;
				}
			} finally {
				// Each pass's encoder is disposed before the next pass is built, including on the
				// break out of mode 1.
				if (encoder != null) {
					encoder.dispose();
				}
			}

			encoder = null;
		} while (true);
	}

	/**
	 * Single-pass lossless encoding: validates 2–8 bits per channel through toLosslessPixelFormat,
	 * renders the clipped region into a SampleRowDecoder fed to a LosslessJpegEncoder, and
	 * disposes the encoder in finally.
	 */
	public static void encodeLossless(RasterImage2 source,
			JpegEncoderOptions options, JpegOutputStream output,
			Rectangle2 rectangle) {
		GraphicsState2 graphics = new GraphicsState2();
		PixelFormat2 sourceFormat = toLosslessPixelFormat(options.getColorType(),
				options.getSampleDepth());
		Rectangle2 compListArea = new Rectangle2(0, 0, rectangle.getWidth(),
				rectangle.getHeight());

		LosslessJpegEncoder encoder = new LosslessJpegEncoder(compListArea.getBounds(), options,
				output);
		try {
			SampleRowDecoder image = new SampleRowDecoder(output,
					sourceFormat, encoder);
			graphics.setClipPath(sourceFormat);
			Rectangle2 srcRect = Rectangle2.intersect(
					source.getSize().getBounds(), rectangle.getBounds()).getBounds();

			if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
				// Same direct-copy test as the baseline path: reusable source, matching bits per
				// pixel, and color type not 3.
				if (source.isSourceReusable()
						&& graphics.getClipPath().getBitsPerPixel() == source
								.getSourcePixelFormat().getBitsPerPixel()
						&& options.getColorType() != 3) {

					graphics.setBrush((ImageTagSet) null); // Direct interlaced copy
					graphics.setPen(source.getWriteTarget());
					graphics.setStrokeWidth(source.getScanWidth());
					graphics.setBrush(source.getPixelSource());
					graphics.setFlags(rectangle.getWidth()
							* graphics.getClipPath().getChannelCount());

					InterlacedProcessor colorSink = new InterlacedProcessor(
							source, graphics, rectangle.getBounds(), image);
					try {
						source.renderRegion(srcRect.getBounds(),
								srcRect.getBounds(), graphics, colorSink);
					} finally {
						if (colorSink != null) {
							colorSink.dispose();
						}
					}
				} else {
					BaseCodec codec = BaseCodec.create(image, options);
					InterlacedRasterProcessor sink = new InterlacedRasterProcessor(
							source, rectangle.getBounds(), codec,
							source.getStride());
					try {
						ColorSink colorIterator = sink;

						// Unlike the baseline path, palette replacement here happens only when the
						// locked source also has an alpha channel.
						if (source.isLocked() && source.hasAlphaChannel()) {
							colorIterator = new ColorReplacer(source
									.getPixelFormat().getRgbIndexed8Bpp(),
									source.getPalette().getRgbIndexed8Bpp(),
									colorIterator);
						}

						if (source.isPremultiplied() && options.isEnabled()) {
							colorIterator = new ColorTintFilter(Color2.getDefaultTint()
									.toRgb(), colorIterator);
						}

						source.renderTo(srcRect.getBounds(), colorIterator);
					} finally {
						if (sink != null) {
							sink.dispose();
						}
					}
				}
			}
		} finally {
			if (encoder != null) {
				encoder.dispose();
			}
		}
	}

	/**
	 * Encodes JPEG-LS: builds PaletteData from the options and the clipped region, quantizes it,
	 * and renders the source into a FrameWriter through the same direct or codec-sink choice as
	 * the other paths.
	 */
	public static void encodeJpegLs(RasterImage2 source,
			JpegEncoderOptions options, JpegOutputStream output,
			Rectangle2 rectangle) {
		PixelFormat2 sourceFormat = toJpegLsPixelFormat(options.getColorType(),
				options.getSampleDepth());

		Rectangle2 srcRect = Rectangle2.intersect(
				source.getSize().getBounds(), rectangle.getBounds()).getBounds();
		// The palette data takes the clipped width and height, but the sinks below still receive
		// the full requested rectangle.
		PaletteData paletteData = new PaletteData();
		paletteData.setWidth(srcRect.getWidth());
		paletteData.setHeight(srcRect.getHeight());
		paletteData.setDepth(options.getOffset());
		paletteData.setOffset(options.getLimit());
		paletteData.setColors(options.getSource());
		paletteData.setStride(options.getSampleDepth() & 0xFF);
		paletteData.setCapacity(sourceFormat.getChannelCount());

		// When present, each buffer must hold at least one byte per channel, or the loop throws
		// ArrayIndexOutOfBoundsException.
		byte[] primaryValues = options.getBuffer();
		byte[] complementaryValues = options.getAuxBuffer();
		byte[] colors = new byte[paletteData.getCapacity()];
		byte[] alphas = new byte[paletteData.getCapacity()];

		// missing per-channel values default to 1
		for (int i = 0; i < paletteData.getCapacity(); i++) {
			colors[i] = (primaryValues == null ? (byte) 1
					: primaryValues[i]);
			alphas[i] = (complementaryValues == null ? (byte) 1
					: complementaryValues[i]);
		}

		paletteData.setColors(colors);
		paletteData.setAlphas(alphas);
		// Quantization runs after the per-channel color and alpha values are set, because it uses
		// them.
		paletteData.quantize();

		FrameWriter decoder = new FrameWriter(output, paletteData);

		GraphicsState2 state = new GraphicsState2();
		state.setClipPath(sourceFormat);

		if (srcRect.getWidth() > 0 && srcRect.getHeight() > 0) {
			if (source.isSourceReusable()
					&& state.getClipPath().getBitsPerPixel() == source
							.getSourcePixelFormat().getBitsPerPixel()
					&& options.getColorType() != 3) {
				// Direct interlaced copy
				state.setBrush((ImageTagSet) null);
				state.setPen(source.getWriteTarget());
				state.setStrokeWidth(source.getScanWidth());
				state.setBrush(source.getPixelSource());
				state.setFlags(rectangle.getWidth()
						* state.getClipPath().getChannelCount());
				InterlacedProcessor colorSink = new InterlacedProcessor(source,
						state, rectangle.getBounds(), decoder);
				try {
					source.renderRegion(srcRect.getBounds(),
							srcRect.getBounds(), state, colorSink);
				} finally {
					if (colorSink != null) {
						colorSink.dispose();
					}
				}
			} else {
				BaseCodec codec = BaseCodec.create(decoder, options);
				InterlacedRasterProcessor sink = new InterlacedRasterProcessor(
						source, rectangle.getBounds(), codec,
						source.getStride());
				try {
					ColorSink colorIterator = sink;
					if (source.isLocked() && source.hasAlphaChannel()) {
						colorIterator = new ColorReplacer(source
								.getPixelFormat().getRgbIndexed8Bpp(), source
								.getPalette().getRgbIndexed8Bpp(),
								colorIterator);
					}

					if (source.isPremultiplied() && options.isEnabled()) {
						colorIterator = new ColorTintFilter(Color2.getDefaultTint()
								.toRgb(), colorIterator);
					}

					source.renderTo(srcRect.getBounds(), colorIterator);
				} finally {
					if (sink != null) {
						sink.dispose();
					}
				}
			}
		}
	}

	/**
	 * Resets the options to a new JpegEncoderOptions and fills them from the source. An
	 * ImageRenderer source supplies its component ids, selectors and mode, plus sampling factors
	 * and cursor when the mode is 3. A wrapper around another JpegImage2 supplies its Exif,
	 * comment, JFIF and XMP.
	 */
	private void initialize(PixelDataSource source, int width, int height) {
		setSource(source);

		this.width = width;
		this.height = height;
		this.imageData = new JpegEncoderOptions();
		ImageRenderer renderer = ObjectCasts.castTo(source, ImageRenderer.class);
		if (renderer != null) {
			if (renderer.getMode() == 3) {
				// Sampling values are masked to 0–255 before being stored in the options.
				this.imageData.setSamplingX(renderer.getContext().getRenderer().samplingX & 0xFF);
				this.imageData.setSamplingY(renderer.getContext().getRenderer().samplingY & 0xFF);
				this.imageData.setCursor(renderer.getContext().getCursor());
			}
			DecodeParams[] tempTables = renderer.getContext().getFilter().getTables();
			// One id and one selector are copied per filter table, keeping the same index order.
			byte[] ids = new byte[tempTables.length];
			byte[] selectors = new byte[tempTables.length];
			for (int i = 0; i < tempTables.length; i++) {
				ids[i] = tempTables[i].getId();
				selectors[i] = tempTables[i].getSelector();
			}

			imageData.setComponentIds(ids);
			imageData.setComponentSelectors(selectors);
			imageData.setColorMode(renderer.getMode());
		}

		PixelSourceWrapper wrapper = ObjectCasts.castTo(source, PixelSourceWrapper.class);

		if (wrapper != null && wrapper.getSource() != null) {
			JpegImage2 jimg = ObjectCasts.castTo(wrapper.getSource(),
					JpegImage2.class);
			if (jimg != null) {
				// Takes whatever the wrapped image's getters return, so both images may refer to
				// the same metadata objects.
				this.imageData.setExif(jimg.getExif());
				this.imageData.setComment(jimg.getComment());
				this.imageData.setJfif(jimg.getJfif());
				this.imageData.setXmp(jimg.getMetadata());
			}
		}
	}

	public static JpegImage2 create(int width, int height, int pixelFormat,
			PixelDataSource source) {
		return new JpegImage2(width, height, pixelFormat, source);
	}

	/**
	 * Baseline mapping from option color type to pixel format: 0 gray, 1 YCbCr, 2 CMYK, 3 YCCK, 4
	 * RGB; only 8 and 12 bits per channel pass.
	 */
	public static PixelFormat2 toPixelFormat(int colorType, int bitsPerChannel) {
		if ((bitsPerChannel != 8) && (bitsPerChannel != 12)) {
			throw new NotSupportedException(
					"Jpeg DCT supports only 8 or 12 bits per channel.");
		}

		switch (colorType) {
		case 0:
			return PixelFormat2.forGrayscale(bitsPerChannel);
		case 4:
			return PixelFormat2.forRgb(bitsPerChannel);
		case 1:
			return PixelFormat2.forYCbCr(bitsPerChannel);
		case 2:
			return PixelFormat2.forCmyk(bitsPerChannel);
		case 3:
			return PixelFormat2.forYcck(bitsPerChannel);
		default:
			throw new ArgumentOutOfRangeException("colorType");
		}
	}

	/**
	 * 
	 * @param colorType
	 *            from options
	 * @param bitsPerChannel
	 *            part of pixel format
	 * @return pixel format instance
	 */
	public static PixelFormat2 toLosslessPixelFormat(int colorType,
			byte bitsPerChannel) {
		// The byte is read as unsigned, so (byte) -16 counts as 240 and is rejected. Values 9–16
		// pass this check but fail the next one, so only 2–8 are accepted; e.g. 12 throws the
		// second exception.
		if (((bitsPerChannel & 0xFF) < 2) || ((bitsPerChannel & 0xFF) > 16)) {
			throw new NotSupportedException(
					"Lossless JPEG supports only 2 - 16 bits per channel");
		}

		if ((bitsPerChannel & 0xFF) > 8) {
			throw new NotSupportedException(
					"More than 8 bits per channel is not supported yet.");
		}

		switch (colorType) {
		case 0:
			return PixelFormat2.forGrayscale(bitsPerChannel & 0xFF);
		case 4:
			return PixelFormat2.forRgb(bitsPerChannel & 0xFF);
		case 1:
			return PixelFormat2.forYCbCr(bitsPerChannel & 0xFF);
		case 2:
			return PixelFormat2.forCmyk(bitsPerChannel & 0xFF);
		case 3:
			return PixelFormat2.forYcck(bitsPerChannel & 0xFF);
		default:
			throw new ArgumentOutOfRangeException("colorType");
		}
	}

	/**
	 * 
	 * @param colorType
	 *            from options
	 * @param bitsPerChannel
	 *            part of pixel format
	 * @return pixel format instance
	 */
	public static PixelFormat2 toJpegLsPixelFormat(int colorType,
			byte bitsPerChannel) {
		// Same unsigned range checks as the lossless variant, so JPEG-LS also accepts only 2–8
		// bits per channel.
		if (((bitsPerChannel & 0xFF) < 2) || ((bitsPerChannel & 0xFF) > 16)) {
			throw new NotSupportedException(
					"JPEG-LS supports only 2-16 bits per channel");
		}

		if ((bitsPerChannel & 0xFF) > 8) {
			throw new NotSupportedException(
					"Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
		}

		switch (colorType) {
		case 0:
			return PixelFormat2.forGrayscale(bitsPerChannel & 0xFF);
		case 4:
			return PixelFormat2.forRgb(bitsPerChannel & 0xFF);
		case 1:
			return PixelFormat2.forYCbCr(bitsPerChannel & 0xFF);
		case 2:
			return PixelFormat2.forCmyk(bitsPerChannel & 0xFF);
		case 3:
			return PixelFormat2.forYcck(bitsPerChannel & 0xFF);
		default:
			throw new ArgumentOutOfRangeException("colorType");
		}
	}

	@Override
	protected void writeTo(SeekableStream stream) {
		// Refreshes the Exif timestamp first, because encodeHeaders reads the Exif table through
		// getExif.
		updateMetadata();
		// Always encodes the whole image, using its full size as the rectangle.
		encodeHeaders(this, stream, getJfif(), getExif(), getMetadata(),
				this.imageData, getSize().getBounds());
	}

	/**
	 * Changes Width and Height physical dimensions without resizing image
	 * data.
	 */
	@Override
	protected void applyRange(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static void writeExifSegment(StreamContainer2 stream,
			TiffHeaderWriter exif) {
		// A null Exif writes nothing; an oversized one throws from serializeExif before any byte
		// reaches the stream.
		if (exif == null) {
			return;
		}

		byte[] data = serializeExif(exif);
		stream.writeRange(data, 0, data.length);
	}

	public static void writeXmpSegment(StreamContainer2 stream, XmpDocument xmp) {
		// A null document writes nothing; serializeXmp throws on oversize before the stream is
		// touched.
		if (xmp == null) {
			return;
		}

		byte[] data = serializeXmp(xmp);
		stream.writeRange(data, 0, data.length);
	}

	/**
	 * Writes the two-byte start-of-image marker 0xFF 0xD8; it must come before every other
	 * segment.
	 */
	public static void writeSoiMarker(StreamContainer2 stream) {
		stream.writeByte((byte) 0xFF);
		stream.writeByte((byte) 0xD8);
	}

	/**
	 * Writes the end-of-image marker 0xFF 0xD9 after all scan data.
	 */
	public static void writeEoiMarker(JpegOutputStream stream) {
		stream.writeByte((byte) 0xFF);
		stream.writeByte((byte) 0xD9);
	}

	public static void writeCommentSegment(StreamContainer2 stream, String value) {
		// Null or empty comments produce no segment.
		if (StringHelper.isNullOrEmpty(value)) {
			return;
		}

		byte[] bytes = AsciiEncoding.getInstance().getBytes(value);

		StreamContainer2 localStream = new StreamContainer2(new MemoryStream2(),
				true);
		byte[] data;
		try {
			SegmentWriter writer = new SegmentWriter(localStream);
			writer.writeBytes(new byte[] {});
			// The length field is the ASCII byte count plus 2, e.g. "abc" gives 5.
			writer.writeUInt16(bytes.length + 2 & 0xFFFF);
			writer.writeBytes(bytes);
			data = localStream.toArray();
		} finally {
			if (localStream != null) {
				localStream.dispose();
			}
		}

		// The segment is built in memory first, so nothing reaches the target stream if building
		// it fails.
		stream.writeRange(data, 0, data.length);
	}
}
