/*
 * Reads the header part of a JPEG stream without decoding the scan data. readJpegInfo checks the
 * two-byte SOI signature, then reads one code byte per step and dispatches on it until the SOS
 * marker. Along the way it collects the first JFIF and EXIF headers, reads APP2 segments into a
 * segment table, keeps an Adobe marker and a comment, and builds the decoder state at an SOF0,
 * SOF1 or SOF2 frame. The color space comes either from DecodeOptions in the context or from
 * resolveColorSpace, which only sees the JFIF and Adobe markers read before the frame. readImage
 * and parse wrap the result into an ImageInfo, while readMarker and seekToStartOfScan offer a
 * separate marker walk.
 */
package com.belvovio.parser.internal.jpeg3;

import com.belvovio.parser.internal.imaging.common.port.internal.errors.ParseFailureReason;
import com.belvovio.parser.internal.imaging.common.port.internal.errors.ImageParseException;
import com.belvovio.parser.internal.imaging.common.port.internal.tiff.ExifBlock;
import com.belvovio.parser.internal.imaging.common.port.internal.tiff.ExifEntry;
import com.belvovio.parser.internal.imaging.common.port.internal.options.DecodeOptions;
import com.belvovio.parser.internal.imaging.common.port.internal.buffers.ImageDataBuffer;
import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageCache;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageBase;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RawDataSettings2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.imaging.common.port.internal.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.common.port.internal.codec.ImageParser;
import com.belvovio.parser.internal.imaging.common.port.internal.interop.ElementCaster;
import com.belvovio.parser.internal.imaging.common.port.internal.jpegmarkers.MarkerType;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.decoding2.AdobeMarker;
import com.belvovio.parser.internal.decoding2.DecoderState;
import com.belvovio.parser.internal.decoding2.HuffmanTable2;
import com.belvovio.parser.internal.decoding2.ImageInfo;
import com.belvovio.parser.internal.decoding2.JfifHeader;
import com.belvovio.parser.internal.imaging.common.port.internal.jpeg.JpegStream;
import com.belvovio.parser.internal.decoding2.SegmentDecoder;
import com.belvovio.parser.internal.decoding2.SegmentTable;
import com.belvovio.parser.internal.exif.ExifData2;
import com.belvovio.parser.internal.imaging.common.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.common.port.system.exceptions.NotSupportedException;

/**
 * Parser class for reading JPEG files.
 */
public class JpegParser implements ImageParser {

	private JfifHeader app0Header;

	protected JfifHeader getApp0Header() {
		return this.app0Header;
	}

	protected void setApp0Header(JfifHeader value) {
		this.app0Header = value;
	}

	/**
	 * Returns the code byte of the next marker. Bytes up to the first 0xFF are skipped, then any
	 * run of 0xFF fill bytes, and the first byte after them is returned if MarkerType defines it.
	 * End of stream or an undefined code yields -1, which cannot clash with a real result because
	 * the second loop never stops on 0xFF. Example: the bytes 00 FF FF DA return 0xDA (-38).
	 */
	public static byte readMarker(ImageStream stream) {
		byte markerType;
		byte[] value = new byte[1];
		boolean tempBool0 = false;
		byte tempByte1 = 0;
		tempBool0 = !readByteInto(stream, value);
		tempByte1 = value[0];
		if (tempBool0) {
			return (byte) -1;
		}
		markerType = tempByte1;
		while ((markerType & 0xFF) != 255) {
			boolean tempBool2 = false;
			byte tempByte3 = 0;
			value[0] = markerType;
			tempBool2 = !readByteInto(stream, value);
			tempByte3 = value[0];
			if (tempBool2) {
				return (byte) -1;
			}
			markerType = tempByte3;
		}
		// Runs at least once, so the byte after the leading 0xFF is read before the fill-byte
		// check.
		do {
			boolean tempBool4 = false;
			byte tempByte5 = 0;
			value[0] = markerType;
			tempBool4 = !readByteInto(stream, value);
			tempByte5 = value[0];
			if (tempBool4) {
				return (byte) -1;
			}
			markerType = tempByte5;
		} while ((markerType & 0xFF) == 255);
		if (EnumHelper.isDefined(ElementCaster.<MarkerType>typeOf(MarkerType.class),
				ElementCaster.<Byte>boxValue(markerType))) {
			return markerType;
		}
		return (byte) -1;
	}

	/**
	 * Reads an APP1 body whose 16-bit length counts its own two bytes, copying length-2 bytes into
	 * a memory stream. The memory stream is rewound and its first six bytes are checked for a
	 * leading "Exif"; only then is it read as TIFF. A body without that prefix, or any
	 * RuntimeException from the TIFF read, returns null. Running out of stream before the body is
	 * copied throws ImageParseException.
	 */
	public static ExifData2 parseExif(JpegStream stream) {
		final String ExifOffset = "Exif";

		int[] length0 = new int[1];
		stream.readUInt16(length0);
		int length = length0[0];
		length -= 2;
		MemoryStream2 ms = new MemoryStream2();
		int readed;
		// Loops until the whole body is copied, since one read may return fewer bytes than asked.
		for (int readedSum = 0; readedSum < length; readedSum += readed) {
			byte[] buf = new byte[length];
			if (stream.hasRemaining()) {
				readed = stream.read(buf, length - readedSum);
			} else {
				throw new ImageParseException("Cannot parse file.",
						new ParseFailureReason("Not enough data in stream."));
			}
			ms.write(buf, 0, readed);
		}
		ms.seek(0L, 0);
		byte[] expectedHeader = new byte[ExifOffset.length() + 2];
		ms.read(expectedHeader, 0, expectedHeader.length);

		String str = CodePages.getDefault().getString(expectedHeader, 0, expectedHeader.length);
		ExifData2 exifData = null;
		if (StringHelper.startsWith(str, ExifOffset)) {
			try {
				ExifBlock exifBlock = TiffReader.readTiff(ms);
				exifData = TiffReader.readDirectories(exifBlock);
				// The header flag records whether the block that was read is an ExifEntry.
				exifData.setHeader(ElementCaster.isInstance(exifBlock, ExifEntry.class));
			} catch (RuntimeException ex) {
				return null;
			}
		}

		return exifData;
	}

	/**
	 * Consumes the first two bytes and accepts only the SOI pair 0xFF 0xD8, leaving the stream
	 * just after them.
	 */
	public static boolean isJpegSignature(ImageStream code) {
		int actualHeader0;
		int actualHeader1;

		actualHeader0 = code.readByte();
		actualHeader1 = code.readByte();

		return actualHeader0 == 0xFF && actualHeader1 == 0xD8;
	}

	/**
	 * Loads the metadata associated with the current image.
	 * 
	 * @param stream
	 *            The stream to read image data from. The stream is not closed when
	 *            all the data is read.
	 * @param context
	 *            The parse context.
	 * @return A decoded image metadata.
	 */
	public static ImageInfo readImage(ImageStream stream, ParseContext context) {
		// Every field except the frame table is copied, and the components decoder is then pointed
		// back at the new ImageInfo. This requires that readJpegInfo met an SOF marker, since
		// otherwise components is null.
		JpegInfo result = readJpegInfo(stream, context);
		ImageInfo resultImage = new ImageInfo(result.getWidth(), result.getHeight(), result.getColorSpace(),
				result.getComponents());
		resultImage.setImageData(result.getImageData());
		resultImage.setAuxData(result.getAuxData());
		result.getComponents().setImageInfo(resultImage);
		resultImage.setJfifHeader(result.getJfifHeader());
		resultImage.setExifData(result.getExifData());
		resultImage.setComment(result.getComment());
		return resultImage;
	}

	/**
	 * Loads the metadata associated with the current image.
	 * 
	 * @param stream
	 *            The stream to read image data from. The stream is not closed when
	 *            all the data is read.
	 * @param context
	 *            The parse context.
	 * @return A decoded image metadata.
	 */
	public static JpegInfo readJpegInfo(ImageStream stream, ParseContext context) {
		JpegInfo result = new JpegInfo();
		SegmentTable segments = new SegmentTable();

		// Always rewinds to the start, so the caller's position is ignored; after the signature
		// check the decoder position is just past SOI.
		stream.seek(0L, 0);
		if (!isJpegSignature(stream)) {
			throw new ImageParseException("Cannot parse file.",
					new ParseFailureReason("Not a jpeg data."));
		}

		JpegDecoder reader = new JpegDecoder();
		reader.setFrameHeader(new DecoderState(stream));
		if (ElementCaster.isInstance(context, DecodeOptions.class)) {
			reader.getFrameHeader().setOptions(ElementCaster.cast(context, DecodeOptions.class));
		}
		reader.getFrameHeader().setSegments(segments.getTables());
		reader.setStreamPosition(stream.getPosition());

		ExifData2 exifData = null;
		JfifHeader jfifHeader = null;
		AdobeMarker adobeMarker = null;
		// exifSearched and jfifSearched limit APP1 and APP0 to their first useful occurrence.
		// startOfScan ends the loop once SOS is read.
		boolean exifSearched = false;
		boolean jfifSearched = false;
		boolean startOfScan = false;
		char[] com = null;
		while (!startOfScan) {
			// Reads one byte per step and dispatches on its signed value; for example, 0xC0 is
			// -64.
			byte type = reader.getFrameHeader().getStream().readByte();
			switch (type) {
			// SOF
			case -62: // SOF2
			case -63: // SOF1
			case -64: { // SOF0
				// SOF2 is read with its own tag, while SOF0 and SOF1 share the SOF0 tag.
				byte frameTag = (byte) (type == -62 ? -62 : -64);
				HuffmanTable2 table = HuffmanTable2.readTable(reader.getFrameHeader().getStream(), frameTag);
				result.setFrameHeader(table);

				int coloSpace;
				if (ElementCaster.isInstance(context, DecodeOptions.class)) {
					// Options override detection: color model 0 gives 0, 1 gives 3, 2 gives 4, 3
					// gives 5, 4 gives 2, and any other value gives 1.
					switch (ElementCaster.cast(context, DecodeOptions.class).getColorModel()) {
					case 0:
						coloSpace = 0;
						break;
					case 1:
						coloSpace = 3;
						break;
					case 2:
						coloSpace = 4;
						break;
					case 3:
						coloSpace = 5;
						break;
					case 4:
						coloSpace = 2;
						break;
					default:
						coloSpace = 1;
						break;
					}
				} else {
					// Detection uses the JFIF and Adobe markers seen so far, so those segments
					// only count when they come before the frame.
					coloSpace = resolveColorSpace(table, adobeMarker, jfifHeader);
				}

				PixelFormat2 pixelFormat;
				switch (coloSpace) {
				case 0:
					pixelFormat = PixelFormat2.Gray8();
					break;

				// Code 2 is folded into 1. Code 1 then picks CMYK for four components and RGB
				// otherwise, so a three-component frame with ids R, G, B ends up as code 1 with
				// Rgb24.
				case 1: // can be either rgb or cmyk
				case 2:
					coloSpace = 1;
					pixelFormat = table.getEntries().length == 4 ? PixelFormat2.Cmyk32() : PixelFormat2.Rgb24();
					break;
				case 3:
					pixelFormat = PixelFormat2.Ycbcr24();
					break;
				case 4:
					pixelFormat = PixelFormat2.Ycck();
					break;
				case 5:
					pixelFormat = PixelFormat2.Rgb48();
					break;
				default:
					throw new ArgumentOutOfRangeException();
				}

				result.setColorSpace(coloSpace);
				reader.setCurrentComponent(coloSpace);
				reader.setImageInfo(new RawDataSettings2());
				reader.getImageInfo().setPalette(null);
				reader.getImageInfo().setBitDepth(0);
				reader.getImageInfo().setColorModel(null);
				// The buffer length is version times component count times width; for example,
				// version 8, three components and width 640 give 15360.
				reader.getImageInfo().setBufferLength(
						(table.getVersion() & 0xFF) * table.getEntries().length * (table.getFirst() & 0xFFFF));
				reader.getImageInfo().setColorSpace(pixelFormat);

				reader.getFrameHeader().setTable(table);

				// Width comes from the table's first value and height from its last, both read as
				// unsigned 16-bit.
				result.setWidth(table.getFirst() & 0xFFFF);
				result.setHeight(table.getLast() & 0xFFFF);

				result.setComponents(new SegmentDecoder(reader));
				// Image data is set up only if the frame reader still has bytes. The reader is
				// rewound so the buffer sees those bytes from the start, and an aux cache is
				// created alongside it.
				if (reader.getFrameHeader().getReader().getRemaining() > 0L) {
					reader.getFrameHeader().getReader().seek(0L, 0);
					result.setImageData(new ImageDataBuffer(reader.getFrameHeader().getReader()));
					result.setAuxData(ImageCache.create());
				}
				break;
			}
			// Unsupported SOF types
			case -61:
			case -59:
			case -58:
			case -57:
			case -55:
			case -54:
			case -53:
			case -51:
			case -50:
			case -49:
				// Rejects SOF3, SOF5 to SOF7, SOF9 to SOF11 and SOF13 to SOF15 (0xC3, 0xC5 to
				// 0xC7, 0xC9 to 0xCB, 0xCD to 0xCF).
				throw new NotSupportedException(StringHelper.format("Format {0} is not supported", new Object[] { type }));

			// EOI before the scan data
			case -39:
				// Reaching EOI before any SOS means there is no scan data to reach.
				throw new ImageParseException("Cannot parse file.",
						new ParseFailureReason("Not enough data in stream."));
			// SOS
			case -38:
				// Ends the loop with the stream just after the SOS code byte; the scan header
				// itself is not read here.
				startOfScan = true;
				break;
			// APP0
			case -32:
				// Only the first APP0 segment is read as the JFIF header; later ones are
				// skipped.
				if (!jfifSearched) {
					// jfifSearched is set whatever read returns, so once the first APP0 has been
					// read, later ones are skipped even if it yielded no header.
					jfifHeader = JfifHeader.read(reader.getFrameHeader().getStream());
					jfifSearched = true;
				} else {
					skipSegment(reader.getFrameHeader().getStream());
				}
				break;
			// APP1
			case -31:
				try {
					// exifSearched tracks whether data was found, not whether an APP1 was seen. A
					// null result, such as an APP1 without the "Exif" prefix, lets the next APP1
					// be tried, and an exception is swallowed by the catch below.
					if (!exifSearched) {
						exifData = parseExif(reader.getFrameHeader().getStream());
					} else {
						skipSegment(reader.getFrameHeader().getStream());
					}
				} catch (RuntimeException ex) {
					exifSearched = exifData != null;
				} finally {
					exifSearched = exifData != null;
				}

				break;
			// APP2, can be ICC
			case -30: {
				// APP2 segments are read into the same SegmentTable whose tables were handed to
				// the decoder state before the loop.
				segments.read(reader.getFrameHeader().getStream());
				break;
			}
			// APP14, can be Adobe
			case -18:
				// A later APP14 replaces an earlier Adobe marker; only a marker read before SOF
				// affects detection.
				adobeMarker = AdobeMarker.read(reader.getFrameHeader().getStream());
				break;
			// APP15
			case -17:
				skipSegment(reader.getFrameHeader().getStream());
				break;
			// COM
			case -2: {
				// The comment length counts its own two bytes, so a length of 18 gives 16 chars,
				// each from one readChar call. A length below 2 is rejected, and a later COM
				// replaces the text of an earlier one.
				int length0 = 0;
				int[] length00 = new int[1];
				reader.getFrameHeader().getStream().readUInt16(length00);
				length0 = length00[0];
				length0 -= 2;
				if (length0 < 0) {
					throw new ImageParseException("Cannot parse file.",
							new ParseFailureReason("Invalid comment segment length."));
				}
				com = new char[length0];
				for (int i = 0; i < length0; i++) {
					int c0 = 0;
					int[] c00 = new int[1];
					reader.getFrameHeader().getStream().readChar(c00);
					c0 = c00[0];
					com[i] = (char) c0;
				}
				break;
			}
			case -1:
				skipSegment(reader.getFrameHeader().getStream());
				break;

			default:
				skipSegment(reader.getFrameHeader().getStream());
				break;
			}

		}

		// com stays null when no COM segment was met.
		result.setJfifHeader(jfifHeader);
		result.setExifData(exifData);
		result.setComment(StringHelper.fromChars(com));

		return result;
	}

	/**
	 * Skips a segment whose 16-bit length includes its own two bytes; a length of 16 skips the 14
	 * body bytes that follow.
	 */
	public static void skipSegment(JpegStream stream) {
		int length = 0;
		int[] length00 = new int[1];
		stream.readUInt16(length00);
		length = length00[0];
		stream.skip(length - 2);
	}

	/**
	 * Seeks a reader to the start of scans position.
	 * 
	 * @param stream
	 *            The input stream to find position in.
	 * @return Returns true if start scan marker is found. The position is left
	 *         right after the marker. Otherwise returns false, data in stream
	 *         cannot be interpreted.
	 */
	public static boolean seekToStartOfScan(ImageStream stream) {
		byte marker = 0;
		boolean ret = false;
		while (stream.getPosition() < stream.getLength()) {
			marker = readMarker(stream);
			if (marker == -38) { // SOS
				ret = true;
				break;
			}

			// Any other marker is passed by reading a big-endian length and seeking length-2 bytes
			// from the current position (origin 1). For example, the bytes 00 10 move 14 bytes
			// ahead.
			int length = (stream.readByte() << 8) | stream.readByte();
			stream.seek(length - 2, 1);
		}
		return ret;
	}

	/** Reads the unencoded part of the JPEG data. */
	@Override
	public ImageBase parse(ImageStream stream, ParseContext context) {
		// Returns the ImageInfo metadata; scan data is not decoded.
		return readImage(stream, context);
	}

	/**
	 * Stores the byte and returns true, or stores 0 and returns false when readByte signals end of
	 * stream with -1.
	 */
	private static boolean readByteInto(ImageStream stream, byte[] value) {
		int result = stream.readByte();
		if (result == -1) {
			value[0] = 0;
			return false;
		} else {
			value[0] = (byte) result;

			return true;
		}
	}

	/**
	 * Maps the frame's component count and markers to the code used by readJpegInfo. One component
	 * gives 0. Three components give 3, except that an Adobe transform of 0 gives 1 and, with
	 * neither JFIF nor Adobe present, ids R, G, B give 2. Four components give 4, unless an Adobe
	 * marker has a nonzero transform, which gives 5. Any other count throws NotSupportedException.
	 */
	private static int resolveColorSpace(HuffmanTable2 table, AdobeMarker adobeMarker, JfifHeader jfif) {
		int componentsCount = table.getEntries().length;
		switch (componentsCount) {
		case 1:
			return 0;

		case 3:
			if (jfif != null) {
				/*
				 * YCbCr is the only colorspace which can be encoded with complete JFIF header,
				 * so if it's present it's pretty certain it's ycbcr.
				 * 
				 * Branch is used to distinguish between rgb and YCbCr colorspaces:
				 * Adobe->Transform->{0:rgb}; {1:YCbCr}
				 */
				return 3;
			}
			// Only reached without a JFIF header; an Adobe transform of 0 marks RGB, and any other
			// value is treated as YCbCr.
			if (adobeMarker != null) {
				if ((adobeMarker.getTransform() & 0xFF) == 0) {
					return 1;
				}

				return 3;
			}

			/*
			 * Component ids 'R', 'G', 'B' mark an RGB image.
			 */
			if ((table.getEntries()[0].getId() & 0xFF) == 0x52 && (table.getEntries()[1].getId() & 0xFF) == 0x47
					&& (table.getEntries()[2].getId() & 0xFF) == 0x42) {
				return 2;
			}

			/*
			 * Otherwise the image is assumed to be YCbCr.
			 */
			return 3; // YCbCr

		case 4:
			if (adobeMarker != null) {
				// Only a transform of 0 gives 4 here; transform 2 and every other value give 5.
				switch (adobeMarker.getTransform()) {
				case 0:
					{
						return 4;
					}
				case 2:
					{
						return 5;
					}
				default:
					{
						return 5;
						}
				}
			}

			return 4;

		default:
			throw new NotSupportedException("Following jpeg colorspace is not supported yet.");
		}
	}
}
