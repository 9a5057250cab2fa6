/*
 * Scans a JPEG stream's header segments up to the first start-of-scan marker and turns what it
 * finds into a JpegImage. readImage calls readJpegInfo, which checks the start-of-image bytes,
 * walks the markers with a BufferedByteReader, records each marker's offset, and collects JFIF,
 * Exif, XMP, ICC, Adobe and comment data along the way. On a supported frame marker, one of the
 * three add*Frame methods picks a color type, from a JpegHint or from detectColorFormat. That
 * method then builds a decoder with a matching color model and stores it in the RenderState. The
 * marker offsets of the last image read are published in a static map that every instance shares.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg5;

import com.belvovio.parser.internal.engine.image.base.internal.jpeg.RenderContext2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.IccProfile;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.engine.image.base.internal.jpeg.JpegImage;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.AdobeMarker;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader2;
import com.belvovio.parser.internal.engine.image.base.internal.errors.XmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffTagSet;
import com.belvovio.parser.internal.callbacks.FilterFactory;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.engine.image.base.internal.ms.System.Text.Code128Decoder;
import com.belvovio.parser.internal.engine.image.base.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.engine.image.base.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.engine.image.base.internal.imaging.JpegColorFormat;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.JpegMarker;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.engine.image.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.image.base.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.engine.image.base.internal.options.JpegHint;
import com.belvovio.parser.internal.c.a.b.internal.errors.DetailedException;
import com.belvovio.parser.internal.c.a.b.internal.errors.JpegColorModelException;
import com.belvovio.parser.internal.imaging.jpeg.JfifReader;
import com.belvovio.parser.internal.imaging.jpeg.RegionRenderer;
import com.belvovio.parser.internal.jpeg.JpegDecoder;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PixelDecoder;
import com.belvovio.parser.internal.engine.image.base.internal.exifdata.ExifData;
import com.belvovio.parser.internal.engine.image.base.internal.exifdata.ExifImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff.reader.ExifReader;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.binarycodec.BinaryReader;
import com.belvovio.parser.internal.core.api.base.internal.xmp.XmpDocumentReader;

public class JpegReader implements FilterFactory
{
	/**
	 * Exposes a JpegImage as an IRasterFrame by forwarding palette, buffer and visibility to the
	 * wrapped image; readImage registers one of these with the renderer it creates.
	 */
	private static class ImageAdapter implements IRasterFrame
	{
		private JpegImage image;

		public final ReferenceSpec getPalette()
		{
			return this.image.getPalette();
		}

		public final void setPalette(ReferenceSpec value)
		{
			this.image.setPalette(value);
		}

		public final ReferenceSpec getBuffer()
		{
			return this.image.getBuffer();
		}

		public final void setBuffer(ReferenceSpec value)
		{
			this.image.setBuffer(value);
		}

		public final boolean isVisible()
		{
			return this.image.isVisible();
		}

		public final void setVisible(boolean value)
		{
			this.image.setVisible(value);
		}

		public final TiffImageData getImage()
		{
			return this.image;
		}

		/**
		 * Incoming values go through TypeUtils.tryCast to JpegImage, because the field holds only
		 * that type.
		 */
		public final void setImage(TiffImageData value)
		{
			this.image = TypeUtils.tryCast(value, JpegImage.class);
		}

		public ImageAdapter(JpegImage image)
		{
			this.image = image;
		}
	}

	/**
	 * Holds the marker offsets from the most recent readImage call, keyed by marker byte. Each
	 * read replaces the map rather than merging into it, and getMarkerPositions returns this same
	 * map on every instance.
	 */
	private static ObjectMap<Byte, ObjectList<Integer>> MarkerPositions = new ObjectMap<Byte, ObjectList<Integer>>();

	/**
	 * Class-wide lock guarding the replacement of MarkerPositions in readImage.
	 */
	private static final Object lock = new Object();

	private RenderContext2 privateHeader;

	public final ObjectMap<Byte, ObjectList<Integer>> getMarkerPositions()
	{
		return MarkerPositions;
	}

	protected final RenderContext2 getHeader()
	{
		return privateHeader;
	}
	protected final void setHeader(RenderContext2 value)
	{
		privateHeader = value;
	}

	/**
	 * Scans forward to a 0xFF byte, skips any further 0xFF fill bytes, and returns the next byte
	 * if it is a defined JpegMarker value. End of stream at any point gives -1, and so does an
	 * undefined code. Example: the bytes 12 FF FF D8 are all consumed and the result is D8, the
	 * signed byte -40.
	 */
	public static byte readMarker(BaseStream stream)
	{
		byte[] oneByte = new byte[]{0};
		boolean endOfStream = !readByte(stream, oneByte);
		byte marker = oneByte[0];
		if (endOfStream)
		{
			return -1;
		}
		// Marker should start with 0xFF
		while ((marker & 0xFF) != 0xFF)
		{
			endOfStream = !readByte(stream, oneByte);
			marker = oneByte[0];
			if (endOfStream)
			{
				return -1;
			}
		}
		// Look for non-0xff byte
		do
		{
			endOfStream = !readByte(stream, oneByte);
			marker = oneByte[0];
			if (endOfStream)
			{
				return -1;
			}
		}
		while ((marker & 0xFF) == 0xFF);

		if (EnumBase.isDefined(TypeUtils.getRuntimeType(JpegMarker.class), marker))
		{
			return marker;
		}
		return -1;
	}

	/**
	 * Reads the app1 metadata.
	 *
	 * @param segment The segment reader.
	 * @param exifData Receives the Exif directory.
	 * @param xmpData Receives the XMP document.
	 */
	public static void readApp1Segment(BufferedByteReader segment, TiffDirectory[] exifData, XmpDocument[] xmpData)
	{
		// The segment length is a big-endian unsigned value that counts its own two bytes, hence
		// the subtraction of 2; a stored length below 2 leaves nothing to copy.
		int length;
		{
			int[] outputData = new int[]{0};
			segment.readUnsignedShort(outputData);
			length = outputData[0];
		}
		length -= 2;

		byte[] bytes;
		int received = 0;
		ByteArrayStream stream = new ByteArrayStream();
		// Copies the payload in chunks until the full length has arrived, since read may return
		// fewer bytes than asked. The hasData check ends the loop with an XmpException when the
		// stream runs dry.
		while (length > 0)
		{
			bytes = new byte[length];
			if (!segment.hasData())
			{
				throw new XmpException("Cannot parse file.", new OutOfRangeException("Not enough data in stream."));
			}
			received = segment.read(bytes, 0, length);
			stream.write(bytes, 0, received);
			length -= received;
		}

		// The buffered payload goes to parseApp1Metadata, which fills whichever holder matches the
		// segment's header.
		parseApp1Metadata(stream, exifData, xmpData);
	}

	/**
	 * Consumes the first two bytes and accepts only the start-of-image pair FF D8. Callers must
	 * position the stream at its start first, as readJpegInfo does.
	 */
	public static boolean isJpegStart(BaseStream stream)
	{

		int byte1 = stream.readUnsignedByte();	// read first byte
		int byte2 = stream.readUnsignedByte();	// read second byte
		return byte1 == 0xff && byte2 == 0xd8;
	}

	/**
	 * FilterFactory entry point; it delegates to readImage.
	 */
	public final Code39Decoder create(BaseStream stream, GraphicsState2 state)
	{
		return readImage(stream, state);
	}

	public static JpegImage readImage(BaseStream stream, GraphicsState2 state)
	{
		RenderState result = readJpegInfo(stream, state);
		// The image is built from the scanned RenderState. The adapter is then added to the
		// palette, which is the RegionRenderer made by an add*Frame method, so the renderer can
		// reach the image.
		JpegImage image = JpegImage.create(result.getPosition(), result.getSize(), result.getCount(), result.getPalette());
		result.getPalette().addFrame(new ImageAdapter(image));
		// The shared static map is replaced under the class lock, so the last completed read wins.
		synchronized (lock)
		{
			MarkerPositions = result.getColorMap();
		}

		image.setPalette(result.getFill());
		image.setBuffer(result.getStroke());
		image.setFont(result.getFont());
		image.setTransform(result.getTransform());
		image.setClip(result.getClip());
		image.setText(result.getText());
		// The target is copied only when a state with a non-null value was passed.
		if (state != null && state.getValue() != null)
		{
			image.setTarget(state.getValue());
		}
		return image;
	}

	/**
	 * Holds the stream's sync root for the whole scan because it seeks and reads the shared
	 * stream. Returns once SOS is reached. Marker offsets, JFIF, Exif, XMP and comment text are
	 * written to the result only after the loop.
	 */
	public static RenderState readJpegInfo(BaseStream stream, GraphicsState2 state)
	{
		RenderState result = new RenderState();
		ObjectMap<Byte, ObjectList<Integer>> markers = new ObjectMap<Byte, ObjectList<Integer>>();
		IccProfile iccProps = new IccProfile();
		synchronized (stream.getSyncRoot())
		{
			// seek to the beginning
			stream.seek(0L, 0);

			if (!isJpegStart(stream))
			{
				throw new XmpException("Cannot parse file.", new OutOfRangeException("Not a jpeg data."));
			}

			BufferedByteReader hdrs = new BufferedByteReader(stream);
			FrameSession session = new FrameSession(hdrs);
			session.setHint(TypeUtils.tryCast(state, JpegHint.class));
			session.setIccBuffer(iccProps.getBuffer());

			TiffDirectory metaInf = null;
			XmpDocument xmpInf = null;
			RenderContext2 jfif = null;
			AdobeMarker adobeMarker = null;
			boolean found = false;
			byte[] text = null;

			while (!found)
			{
				// The offset is taken before readMarker consumes anything, so each recorded
				// position is where the scan for that marker began.
				int cookie = hdrs.getPosition();
				byte marker = hdrs.readMarker();
				recordMarker(markers, marker, cookie);

				switch (marker)
				{
					// SOF0, SOF1
					case -64:
					case -63:
						// SOF0 and SOF1 are both read with the SOF0 code, so they share the
						// baseline path.
						session.setFrame(FrameHeader3.read(hdrs, (byte) -64));
						addBaselineFrame(result, state, session, adobeMarker, jfif, metaInf, xmpInf);
						break;

					// SOF2: progressive DCT
					case -62:
						// Progressive frames also go through addBaselineFrame; only the code
						// passed to FrameHeader3.read differs.
						session.setFrame(FrameHeader3.read(hdrs, (byte) -62));
						addBaselineFrame(result, state, session, adobeMarker, jfif, metaInf, xmpInf);
						break;

					// SOF3: lossless
					case -61:
						session.setFrame(FrameHeader3.read(hdrs, (byte) -61));
						addLosslessFrame(result, state, session, adobeMarker, jfif, metaInf, xmpInf);
						break;

					// SOF5-SOF7, SOF9-SOF11, SOF13-SOF15
					case -59:
					case -58:
					case -57:
					case -55:
					case -54:
					case -53:
					case -51:
					case -50:
					case -49:
						throw new XmpException(StringUtils.format(
								"Format {0} is not supported",
								new Object[]{EnumHelper.getName(JpegMarker.class, marker)}),
								new NotSupportedException2());

					// EOI before any scan
					case -39:
					{
						// getFrame is dereferenced here, so this case expects a frame header to
						// have been read already. The frame's component list goes into the
						// exception details.
						DetailedException outOfRange = new DetailedException("Not enough data in stream.", 1);
						outOfRange.setDetails(session.getFrame().getComponents());
						throw new XmpException("Cannot parse file.", outOfRange);
					}

					// SOS
					case -38:
						// A scan header is parsed here only for JPEG-LS frames; other frame types
						// stop at SOS without reading it. Setting found ends the loop.
						if (session.getFrame().getFrameMarker() == -9)
						{
							session.setScan(ScanHeader.readScanHeader(hdrs, session.getFrame()));
						}
						// Done
						found = true;
						break;

					// APP0 (JFIF)
					case -32:
						// Only the first APP0 is parsed; later ones are skipped by their length.
						if (jfif == null)
						{
							jfif = JfifReader.readJfifHeader(hdrs);
						}
						else
						{
							skipSegment(hdrs);
						}
						break;
					// APP1 (Exif or XMP)
					case -31:
						try
						{
							// An APP1 is read while either Exif or XMP is still missing. The
							// holders carry the current values in, so a segment that matches
							// neither header leaves both intact. A RuntimeException from a
							// malformed segment is swallowed and the scan continues.
							if (metaInf == null || xmpInf == null)
							{
								TiffDirectory[] args = {metaInf};
								XmpDocument[] xmpInfTemp = {xmpInf};
								readApp1Segment(hdrs, args, xmpInfTemp);
								metaInf = args[0];
								xmpInf = xmpInfTemp[0];
							}
							else
							{
								skipSegment(hdrs);
							}
						}
						catch (RuntimeException ex)
						{
							// Bad Metadata header, ignore it
						}
						break;

					// APP2 (ICC profile)
					case -30:
						// Every APP2 goes to the ICC profile, whose buffer was attached to the
						// session before the loop.
						iccProps.readIccProfile(hdrs);
						break;

					// APP14 (Adobe)
					case -18:
						// A later APP14 replaces an earlier one; frame setup sees whichever was
						// read last before the frame marker.
						adobeMarker = AdobeMarker.read(hdrs);
						break;

					// APP15
					case -17:
						skipSegment(hdrs);
						break;

					// SOF55 (JPEG-LS)
					case -9:
						session.setFrame(FrameHeader3.read(hdrs, (byte) -9));
						addArithmeticFrame(result, state, session, adobeMarker, jfif, metaInf, xmpInf);
						break;

					// LSE
					case -8:
						int[] length = new int[]{0};
						// Skips the two-byte segment length, then requires the one-byte LSE id to
						// be 1 before reading the header fields with readFrameInfo.
						hdrs.skip(2);
						hdrs.readUnsignedByte(length);
						int lseData = length[0];
						if (lseData != 0x01)
						{
							throw new XmpException(StringUtils.concat(new String[]{
									"Unknown/unsupported LSE type ",
									IntFormatter.format(lseData),
									" encountered. Only X'01' is supported."}));
						}
						session.setLseHeader(readFrameInfo(hdrs));
						break;
					// COM
					case -2:
					{
						int[] length1 = new int[]{0};
						hdrs.readUnsignedShort(length1);
						// The length includes its own two bytes, so a stored value below 2 is
						// rejected. Example: a stored 7 gives a 5-byte comment. Each later COM
						// replaces the text of an earlier one.
						length1[0] -= 2;
						if (length1[0] < 0)
						{
							throw new XmpException("Cannot parse file.", new OutOfRangeException("Invalid segment length."));
						}
						text = new byte[length1[0]];

						for (int i = 0; i < length1[0]; i++)
						{
							if (!hdrs.hasData())
							{
								throw new XmpException("Cannot parse file.", new OutOfRangeException("Not enough data in stream."));
							}
							int[] b = new int[]{0};
							hdrs.readUnsignedByte(b);
							text[i] = (byte) b[0];
						}

						break;
					}
					case -1:
						skipSegment(hdrs);
						break;
					// Any other marker, including the APP segments not handled above, is skipped
					// using its length field.
					default:
						skipSegment(hdrs);
						break;
				}
			}

			result.setColorMap(markers);
			result.setTransform(jfif);
			result.setClip(metaInf);
			result.setFont(xmpInf);
			// Only the last comment is kept, and it is decoded as UTF-8.
			if (text != null)
			{
				result.setText(Code128Decoder.getUTF8().getString(text, 0, text.length));
			}
		}
		return result;
	}

	/**
	 * Shared setup for SOF0 to SOF2 frames. A JpegHint in state overrides detection through
	 * toColorType; otherwise detectColorFormat infers the color type from the markers and
	 * component data.
	 */
	private static void addBaselineFrame(RenderState result, GraphicsState2 state, FrameSession session, AdobeMarker adobeMarker, RenderContext2 jfif, TiffTagSet metaInf, XmpDocument xmpInf)
	{
		result.setPosition(session.getFrame().getVerticalSampling() & 0xFFFF);
		result.setSize(session.getFrame().getRestartInterval() & 0xFFFF);

		JpegHint hint = TypeUtils.tryCast(state, JpegHint.class);
		int colorSpace = hint != null
				? toColorType(hint.getColorTransform())
				: detectColorFormat(session.getFrame(), adobeMarker, jfif, session.getStream(), metaInf, xmpInf);
		byte precision = session.getFrame().getPrecision();

		ColorModel2 colorModel = null;
		switch (colorSpace)
		{
			case 0:
				colorModel = ColorModel2.forGrayscale(precision & 0xFF);
				break;
			case 1:
			case 2:
				// Types 1 and 2 both mean RGB and are collapsed to 1, so neither the decoder nor
				// the result count ever sees 2.
				colorSpace = 1;
				colorModel = ColorModel2.forRgb(precision & 0xFF);
				break;
			case 3:
				colorModel = ColorModel2.forYCbCr(precision & 0xFF);
				break;
			case 4:
				colorModel = ColorModel2.forCmyk(precision & 0xFF);
				break;
			case 5:
				colorModel = ColorModel2.forYcck(precision & 0xFF);
				break;
			default:
				throw new ArgumentOutOfRangeException2();
		}

		JpegDecoder outputDevice = new JpegDecoder();
		outputDevice.setSession(session);
		outputDevice.setColorType(colorSpace);
		outputDevice.setSettings(new ConversionSettings());
		outputDevice.getOutput().setPath(null);
		outputDevice.getOutput().setOffset(0);
		outputDevice.getOutput().setProcessor(null);
		// The stride rounds a bit count up to whole bytes. Example: precision 8, 3 components and
		// 640 give (15360 + 7) / 8 = 1920.
		outputDevice.getOutput().setStride(((precision & 0xFF) * session.getFrame().getComponents().length * (session.getFrame().getVerticalSampling() & 0xFFFF) + 7) / 8);

		outputDevice.getOutput().setColorModel(colorModel);
		result.setPalette(new RegionRenderer(outputDevice, hint));
		result.setCount(colorSpace);

		// A non-empty session stream is rewound and wrapped as the fill reference, with the
		// default ICC profile as stroke. Otherwise both stay unset.
		if (session.getStream().getLength() > 0)
		{
			session.getStream().seek(0L, 0);
			result.setFill(new ReferenceSpec(session.getStream()));
			result.setStroke(IccProfiles.createDefaultProfile());
		}
	}

	/**
	 * Follows the same steps as addBaselineFrame, but with a ScanDecoder, and its error message
	 * names the unsupported color format.
	 */
	private static void addLosslessFrame(RenderState result, GraphicsState2 state, FrameSession session, AdobeMarker adobeMarker, RenderContext2 jfif, TiffTagSet metaInf, XmpDocument xmpInf)
	{
		result.setPosition(session.getFrame().getVerticalSampling() & 0xFFFF);
		result.setSize(session.getFrame().getRestartInterval() & 0xFFFF);

		JpegHint hint = TypeUtils.tryCast(state, JpegHint.class);
		int colorType = hint != null
				? toColorType(hint.getColorTransform())
				: detectColorFormat(session.getFrame(), adobeMarker, jfif, session.getStream(), metaInf, xmpInf);
		byte precision = session.getFrame().getPrecision();

		ColorModel2 colorModel = null;
		switch (colorType)
		{
			case 0:
				colorModel = ColorModel2.forGrayscale(precision & 0xFF);
				break;
			case 1:
			case 2:
				colorType = 1;
				colorModel = ColorModel2.forRgb(precision & 0xFF);
				break;
			case 3:
				colorModel = ColorModel2.forYCbCr(precision & 0xFF);
				break;
			case 4:
				colorModel = ColorModel2.forCmyk(precision & 0xFF);
				break;
			case 5:
				colorModel = ColorModel2.forYcck(precision & 0xFF);
				break;
			default:
				throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{EnumHelper.getName(JpegColorFormat.class, colorType), " color format is not supported yet."}));

		}
		ScanDecoder outputDevice = new ScanDecoder();
		outputDevice.setSession(session);
		outputDevice.setColorType(colorType);
		outputDevice.setSettings(new ConversionSettings());
		outputDevice.getOutput().setPath(null);
		outputDevice.getOutput().setOffset(0);
		outputDevice.getOutput().setProcessor(null);
		// Here the stride is the plain product. Example: precision 8, 3 components and 640 give
		// 15360.
		outputDevice.getOutput().setStride((session.getFrame().getPrecision() & 0xFF) * session.getFrame().getComponents().length * (session.getFrame().getVerticalSampling() & 0xFFFF));

		outputDevice.getOutput().setColorModel(colorModel);
		result.setPalette(new RegionRenderer(outputDevice, hint));
		result.setCount(colorType);

		if (session.getStream().getLength() > 0)
		{
			session.getStream().seek(0L, 0);
			result.setFill(new ReferenceSpec(session.getStream()));
			result.setStroke(IccProfiles.createDefaultProfile());
		}
	}

	/**
	 * JPEG-LS setup, following the same steps with a PixelDecoder.
	 */
	private static void addArithmeticFrame(RenderState result, GraphicsState2 state, FrameSession session, AdobeMarker adobeMarker, RenderContext2 jfif, TiffTagSet metaInf, XmpDocument xmpInf)
	{
		result.setPosition(session.getFrame().getVerticalSampling() & 0xFFFF);
		result.setSize(session.getFrame().getRestartInterval() & 0xFFFF);

		JpegHint hint = TypeUtils.tryCast(state, JpegHint.class);
		int colorSpace = hint != null
				? toColorType(hint.getColorTransform())
				: detectColorFormat(session.getFrame(), adobeMarker, jfif, session.getStream(), metaInf, xmpInf);
		byte precision = session.getFrame().getPrecision();

		ColorModel2 colorModel = null;
		switch (colorSpace)
		{
			case 0:
				colorModel = ColorModel2.forGrayscale(precision & 0xFF);
				break;
			case 1:
			case 2:
				colorSpace = 1;
				colorModel = ColorModel2.forRgb(precision & 0xFF);
				break;
			case 3:
				colorModel = ColorModel2.forYCbCr(precision & 0xFF);
				break;
			case 4:
				colorModel = ColorModel2.forCmyk(precision & 0xFF);
				break;
			case 5:
				colorModel = ColorModel2.forYcck(precision & 0xFF);
				break;
			default:
				throw new ArgumentOutOfRangeException2();
		}

		PixelDecoder outputDevice = new PixelDecoder();
		outputDevice.setSession(session);
		outputDevice.setColorType(colorSpace);
		outputDevice.setSettings(new ConversionSettings());
		outputDevice.getOutput().setPath(null);
		outputDevice.getOutput().setOffset(0);
		outputDevice.getOutput().setProcessor(null);
		// The stride is the plain product, as in addLosslessFrame: 8 × 3 × 640 = 15360.
		outputDevice.getOutput().setStride((session.getFrame().getPrecision() & 0xFF) * session.getFrame().getComponents().length * (session.getFrame().getVerticalSampling() & 0xFFFF));

		outputDevice.getOutput().setColorModel(colorModel);
		result.setPalette(new RegionRenderer(outputDevice, hint));
		result.setCount(colorSpace);

		if (session.getStream().getLength() > 0)
		{
			session.getStream().seek(0L, 0);
			result.setFill(new ReferenceSpec(session.getStream()));
			result.setStroke(IccProfiles.createDefaultProfile());
		}
	}

	/**
	 * Reads five consecutive big-endian unsigned shorts in a fixed order: width, height, component
	 * count, precision and restart interval. One holder is reused because each value is copied out
	 * before the next read.
	 */
	private static FrameHeader2 readFrameInfo(BufferedByteReader reader)
	{
		FrameHeader2 lseHeader = new FrameHeader2();

		int[] value = new int[]{0};
		reader.readUnsignedShort(value);
		lseHeader.setWidth(value[0]);
		reader.readUnsignedShort(value);
		lseHeader.setHeight(value[0]);
		reader.readUnsignedShort(value);
		lseHeader.setComponentCount(value[0]);
		reader.readUnsignedShort(value);
		lseHeader.setPrecision(value[0]);
		reader.readUnsignedShort(value);
		lseHeader.setRestartInterval(value[0]);
		return lseHeader;
	}

	/**
	 * Maps a hint's color transform to the color type used by the add*Frame switches. The mapping
	 * is 0 to grayscale (0), 1 to YCbCr (3), 2 to CMYK (4), 3 to YCCK (5) and 4 to RGB (2). Any
	 * other value falls back to type 1, which is also RGB.
	 */
	private static int toColorType(int colorTransform)
	{
		switch (colorTransform)
		{
			case 0:
				return 0;
			case 1:
				return 3;
			case 2:
				return 4;
			case 3:
				return 5;
			case 4:
				return 2;
			default:
				return 1;

		}
	}

	private static void parseApp1Metadata(ByteArrayStream segment, TiffDirectory[] exifData, XmpDocument[] xmpData)
	{
		segment.seek(0L, 0);

		// The Exif header is the 4-character tag plus two zero bytes, 6 in all; the XMP header is
		// its 28-character namespace plus a terminating byte, 29 in all.
		String exifHeader = "Exif";

		String xmpHeader = "http://ns.adobe.com/xap/1.0/";
		int exifHdrLength = exifHeader.length() + 2;
		int xmpHdrLength = xmpHeader.length() + 1;

		// Segments longer than 29 bytes have 29 bytes read for the header test. Shorter ones get
		// only 6, which can match Exif but never the XMP header. Example: for a 200-byte XMP
		// segment the first 29 bytes are compared, then the remaining 171 are read as a UTF-8
		// string.
		byte[] data = new byte[((int) segment.getLength() > xmpHdrLength)
				? xmpHdrLength
				: exifHdrLength];
		segment.read(data, 0, data.length);
		String header = Encoding2.getUTF8().getString(data, 0, data.length);

		if (StringUtils.startsWith(header, exifHeader))
		{

			// An Exif parsing failure is logged through Debug and leaves exifData unchanged.
			try
			{
				ExifData exif = ExifReader.parseExif(segment.toByteArray(), exifHdrLength);
				exifData[0] = ExifReader.readMetadata(exif);
				// readMetadata may return null, so the parsed Exif is attached only to a non-null
				// directory.
				if (exifData[0] != null)
				{
					exifData[0].setMetadata(TypeUtils.asType(exif, ExifImage.class));
				}
			}
			catch (RuntimeException ex)
			{
				Debug.writeRaw(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
			}
		}
		else if (StringUtils.startsWith(header, xmpHeader))
		{
			BinaryReader reader = new BinaryReader(Encoding2.getUTF8());
			// The XMP text begins right after the header and runs to the end of the segment.
			segment.seek(xmpHdrLength, 0);
			String xmpInfo = reader.readString(segment, (int) segment.getLength() - xmpHdrLength);
			xmpData[0] = (new XmpDocumentReader(xmpInfo)).getDocument();
		}
	}

	/**
	 * Reads the big-endian length, which includes its own two bytes, and skips the rest of the
	 * segment.
	 */
	private static void skipSegment(BufferedByteReader reader)
	{
		int[] temp = new int[]{0};
		reader.readUnsignedShort(temp);
		reader.skip(temp[0] - 2);
	}

	/**
	 * Walks the markers from the current position, skipping each segment by its two-byte
	 * big-endian length with a relative seek, and returns true at the first SOS. Reaching the end
	 * right after a marker throws SystemException3. A stream that ends exactly at a segment
	 * boundary returns false.
	 */
	public static boolean containsStartOfScan(BaseStream s)
	{
		boolean retVal = false;
		while (s.getPosition() < s.getLength())
		{
			byte b = readMarker(s);
			// SOS
			if (b == -38)
			{
				retVal = true;
				break;
			}
			else
			{
				if (s.getPosition() < s.getLength())
				{
					// Example: the bytes 00 10 give 16, so 14 more bytes are skipped past the
					// length field.
					int sectionSize = s.readUnsignedByte() << 8 | s.readUnsignedByte();
					// seek relative to the current position
					s.seek(sectionSize - 2, 1);
				}
				else
				{
					throw new SystemException3("Incorrect file format");
				}
			}
		}
		return retVal;
	}

	/**
	 * Returns whatever tryGetValue leaves in the holder, which starts as null.
	 */
	public static ObjectList<Integer> getPositions(byte marker, ObjectMap<Byte, ObjectList<Integer>> markerPositions)
	{
		ObjectList<Integer>[] positions = new ObjectList[]{null};
		markerPositions.tryGetValue(marker, positions);
		return positions[0];
	}

	// reads a byte into the given buffer and returns true if it succeeded...
	private static boolean readByte(BaseStream stream, byte[] oneByte)
	{
		int nextByte = stream.readUnsignedByte();
		if (nextByte == -1)
		{
			oneByte[0] = 0;
			return false;
		}
		else
		{
			oneByte[0] = (byte) nextByte;
			return true;
		}
	}

	/**
	 * Checks the evidence in a fixed order: JFIF first, then the Adobe APP14 transform, then the
	 * component count and identifiers, then the table selectors. With JFIF, 1 component gives
	 * grayscale (0) and 3 give YCbCr (3); other counts fall through to the later checks. An APP14
	 * whose transform and count match no rule throws JpegColorModelException. Example: APP14
	 * transform 2 with 4 components returns 5 (YCCK).
	 */
	public static int detectColorFormat(FrameHeader3 header, AdobeMarker app14, RenderContext2 jfif,
			AbstractStream stream, TiffTagSet exif, XmpDocument xmp)
	{
		FrameInfo[] components = header.getComponents();
		int len = header.getComponents().length;

		if (jfif != null)
		{
			if (len == 1)
			{
				return 0;
			}

			if (len == 3)
			{
				return 3;
			}
		}

		if (app14 != null)
		{
			if ((0xFF & app14.getTransform()) == 2 && len == 4)
			{
				return 5;
			}
			if ((0xFF & app14.getTransform()) == 1 && len == 3)
			{
				return 3;
			}
			if ((0xFF & app14.getTransform()) == 0)
			{
				if (len == 1)
				{
					return 0;
				}
				if (len == 3)
				{
					return 2;
				}
				if (len == 4)
				{
					return 4;
				}
			}
			throw new JpegColorModelException(header, stream, app14, jfif, exif, xmp);
		}

		// Recognize common, unambiguous formats regardless of explicit tags
		if (len == 1)
		{
			return 0;
		}
		if (len == 3)
		{
			// Component identifiers 1, 2 and 3 are taken as YCbCr.
			if ((components[0].getPrecision() & 0xFF) == 1 && (components[1].getPrecision() & 0xFF) == 2 && (components[2].getPrecision() & 0xFF) == 3)
			{
				return 3;
			}
			// component ids 'R', 'G', 'B'
			if ((components[0].getPrecision() & 0xFF) == 82 && (components[1].getPrecision() & 0xFF) == 71 && (components[2].getPrecision() & 0xFF) == 66)
			{
				return 2;
			}
		}

		// Checks whether any component uses a table selector above 1
		boolean yuv = false;
		for (int i = 0; i < len; i++)
		{
			if ((components[i].getQuantSelector() & 0xFF) > 1 || (components[i].getTableSelector() & 0xFF) > 1)
			{
				yuv = true;
				break;
			}
		}

		if (yuv)
		{
			if (len == 3)
			{
				return 3;
			}
			if (len == 4)
			{
				return 4;
			}
		}
		else
		{
			if (len == 3)
			{
				return 3;
			}
			if (len == 4)
			{
				return 4;
			}
		}

		// Only component counts other than 1, 3 and 4 reach this point, and they throw.
		throw new JpegColorModelException(header, stream, app14, jfif, exif, xmp);
	}

	/**
	 * Appends the offset to the marker's list, creating the list the first time a marker is seen,
	 * so each marker's offsets stay in stream order.
	 */
	private static void recordMarker(ObjectMap<Byte, ObjectList<Integer>> markerPositions, byte marker, int position)
	{
		ObjectList<Integer>[] positions = new ObjectList[]{null};
		if (!markerPositions.tryGetValue(marker, positions))
		{
			positions[0] = new ObjectList<Integer>();
			markerPositions.put(marker, positions[0]);
		}
		positions[0].add(position);
	}
}
