/*
 * Parses the JPEG marker stream up to the first start-of-scan and builds a JpegImage2 around a
 * decoder from what it found. load and readImage go through parseJpeg, which checks the start
 * bytes, sets up a JpegDecoder over the stream and dispatches on each marker byte read from the
 * frame's reader. Along the way it collects frame size, colour space, JFIF, the first usable Exif
 * block, a comment and copied APP2 data into a JpegImageInfo, and unknown segments are skipped by
 * their length. readMarker and seekToScan walk raw marker bytes on an ImageStream on their own.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg3;

import com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegDecoder;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ErrorMessage;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.exif.ExifData;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.ColorSpaceInfo;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imagedata.ImageDataWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DefaultStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.EncoderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.LoadOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.jpegcore.AdobeSegment;
import com.belvovio.parser.internal.jpeg.core.DecoderContext;
import com.belvovio.parser.internal.jpeg.core.FrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.jpegcore.ImageDecoder;
import com.belvovio.parser.internal.jpeg.core.ImageMetadata;
import com.belvovio.parser.internal.jpeg.core.JpegImage2;
import com.belvovio.parser.internal.c.a.p.internal.jpegcore.JpegStreamReader;
import com.belvovio.parser.internal.jpeg.core.StreamCopier;
import com.belvovio.parser.internal.c.a.p.internal.markers.MarkerCode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.directory.TiffImageDirectory;

public class JpegReader implements ImageLoader {
	private ImageMetadata jfif;

	protected ImageMetadata getJfif() {
		return jfif;
	}

	protected void setJfif(ImageMetadata value) {
		jfif = value;
	}

	/**
	 * Skips stray bytes up to a 0xFF prefix and any further 0xFF fill bytes, then consumes and
	 * returns the code byte, so 12 FF FF D8 yields D8 if D8 is a MarkerCode value. Returns -1 at
	 * end of stream or for an undefined code. The returned code can never be 0xFF itself.
	 */
	public static byte readMarker(ImageStream stream) {
		byte[] buffer = new byte[] { 0 };
		boolean goon = tryReadByte(stream, buffer);
		byte value = buffer[0];
		if (!(goon)) {
			return -1;
		}

		// 1. Skip previous marker data, if present
		while ((value & 0xff) != 0xff) {
			buffer[0] = value;
			goon = tryReadByte(stream, buffer);
			value = buffer[0];
			if (!(goon)) {
				return -1;
			}
		}

		// 2. Skip 0xFF marker prefixes
		do {
			buffer[0] = value;
			goon = tryReadByte(stream, buffer);
			value = buffer[0];
			if (!(goon)) {
				return -1;
			}
		} while ((value & 0xff) == 0xff);

		// 3. Next byte should contain marker code
		if (EnumBase.isDefined(
				TypeHelper.typeOf(MarkerCode.class),
				TypeHelper.toValue(value))) {
			return value;
		}

		// Return undefined value
		return -1;
	}

	/**
	 * The segment length counts its own two bytes, and the remaining bytes are buffered in memory.
	 * They are parsed as TIFF-structured Exif only when the first six decode equal to "Exif". Any
	 * other header, or a RuntimeException while reading the TIFF data, gives null.
	 */
	public static ExifData readExif(JpegStreamReader reader) {
		int[] out16 = new int[] { 0 };
		reader.readLength(out16);
		int length = out16[0];

		length -= 2; // Skip field which contain length
		if (length < 0) {
			throw new ImageException("Cannot parse file.",
					new ErrorMessage("Invalid segment length."));
		}

		com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2 sd =
			new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2();

		int num = length;
		byte[] buff = new byte[length];
		while (num > 0) {
			if (!reader.hasRemaining()) {
				throw new ImageException("Cannot parse file.",
						new ErrorMessage("Not enough data in stream."));
			}

			// readBytes may return fewer bytes than asked, so the loop repeats until num bytes are
			// buffered.
			int readCnt = reader.readBytes(buff, num);
			sd.write(buff, 0, readCnt);
			num -= readCnt;
		}

		sd.seek(0L, 0);
		byte[] buffer = new byte[6];
		sd.read(buffer, 0, buffer.length);
		String exifHeader = EncodingHelper.getEncoding().getString(buffer, 0,
				buffer.length);

		ExifData exif = null;
		if (StringHelper.equals(exifHeader, "Exif")) {
			try {
				DataStream ds = TiffImageLoader.readExif(sd);
				exif = TiffImageLoader.readMetadata(ds);
				exif.setHasSegmentWriter(TypeHelper.isInstance(ds,
						com.belvovio.parser.internal.c.a.p.internal.tiff.SegmentWriter.class));
			} catch (RuntimeException argumentOutOfRangeException) {
				return null; // Invalid exif data.
			}
		}

		return exif;
	}

	/**
	 * Consumes two bytes and is true only for FF D8.
	 */
	public static boolean isJpegStart(ImageStream stream) {
		int b1 = stream.readByte(); // 0
		int b2 = stream.readByte(); // 1
		return (b1 == 255) && (b2 == 216);
	}

	public static JpegImage2 readImage(ImageStream stream, LoadOptions options) {
		JpegImageInfo ji = parseJpeg(stream, options);

		JpegImage2 bi =
			new JpegImage2(ji.getWidth(), ji.getHeight(), ji.getColorType(), ji.getDecoder());

		bi.setIccProfile(ji.getImageData());
		bi.setCacheImage(ji.getThumbnail());
		// Links the decoder back to the image it belongs to.
		ji.getDecoder().setImage(bi);
		bi.setJfif(ji.getJfif());
		bi.setEffect(ji.getExif());
		bi.setTitle(ji.getComment());
		return bi;
	}

	public static JpegImageInfo parseJpeg(ImageStream stream, LoadOptions options) {

		JpegImageInfo jpeg = new JpegImageInfo();

		StreamCopier copier = new StreamCopier();
		// Rewinding makes the check see the first two bytes, so the data offset recorded below
		// sits just past FF D8.
		stream.seek(0L, 0);
		if (!isJpegStart(stream)) {
			throw new ImageException("Cannot parse file.",
					new ErrorMessage("Not a jpeg data."));
		}

		JpegDecoder jd = new JpegDecoder();
		jd.setFrame(new DecoderContext(stream));

		if (TypeHelper.isInstance(options, TiffImageDirectory.class)) {
			jd.getFrame().setDirectory(TypeHelper.cast(options, TiffImageDirectory.class));
		}

		jd.getFrame().setCopy(copier.getCopy());
		jd.setDataOffset(stream.getPosition());

		boolean end = false;
		boolean hasExif = false;
		boolean hasProps = false;

		ExifData ed = null;
		ImageMetadata im = null;
		AdobeSegment es = null;
		char[] cmt = null;
		while (!end) {
			byte marker = jd.getFrame().getReader().readByte();

			switch (marker) {
			// A byte of -1, that is 0xFF, is handled like an unknown marker and skipped by its
			// length.
			case -1:
				skipSegment(jd.getFrame().getReader());
				break;

			case (byte) 0xFE: /* comment */
				int[] out16 = new int[] { 0 };
				jd.getFrame().getReader().readLength(out16);
				int length = out16[0];
				length -= 2;
				if (length < 0) {
					throw new ImageException("Cannot parse file.",
							new ErrorMessage("Invalid segment length."));
				}
				// Each comment segment replaces cmt, so the last one wins.
				cmt = new char[length];
				for (int i = 0; i < length; i++) {
					int[] chArr = new int[] { 0 };
					jd.getFrame().getReader().readChar(chArr);
					cmt[i] = (char) chArr[0];
				}
				break;

			case (byte) 0xE1:
				// An APP1 that readExif returns null for leaves hasExif false, so the next APP1 is
				// tried. Once one succeeds, later APP1 segments are skipped. A RuntimeException is
				// swallowed and parsing goes on.
				try {
					if (!hasExif) {
						ed = readExif(jd.getFrame().getReader());
					} else {
						skipSegment(jd.getFrame().getReader());
					}
				} catch (RuntimeException al) {
					hasExif = ed != null;
					break;
				} finally {
					hasExif = ed != null;
				}

				hasExif = ed != null;
				break;

			case (byte) 0xE0: /* JFIF */
				// Later APP0 segments are skipped whatever ImageMetadata.read returned.
				if (!hasProps) {
					im = ImageMetadata.read(jd.getFrame().getReader());
					hasProps = true;
				} else {
					skipSegment(jd.getFrame().getReader());
				}
				break;

			case (byte) 0xE2: /* APP2 */
				copier.copySegment(jd.getFrame().getReader());
				break;

			case (byte) 0xEE: /* Adobe */
				// A later Adobe segment replaces an earlier one.
				es = AdobeSegment.read(jd.getFrame().getReader());
				break;

			case (byte) 0xC0: /* SOF */
			case (byte) 0xC1:
			case (byte) 0xC2:
				// SOF1 is read as SOF0, e.g. 0xC1 becomes 0xC0, while SOF2 keeps its code.
				marker = marker != (byte) 0xC2 ? (byte) 0xC0 : (byte) 0xC2;
				FrameHeader header = FrameHeader.read(jd.getFrame().getReader(), marker);
				jpeg.setFrameInfo(header);
				int cspace;

				if (TypeHelper.isInstance(options, TiffImageDirectory.class)) {
					// A TIFF directory's count picks the code directly: 0 gives 0, 1 gives 3, 2
					// gives 4, 3 gives 5, 4 gives 2 and any other count gives 1.
					switch (TypeHelper.cast(options, TiffImageDirectory.class)
							.getCount()) {
					case 0:
						cspace = 0;
						break;

					case 1:
						cspace = 3;
						break;

					case 2:
						cspace = 4;
						break;

					case 3:
						cspace = 5;
						break;

					case 4:
						cspace = 2;
						break;

					default:
						cspace = 1;
						break;
					}
				} else {
					// Only JFIF and Adobe segments that came before this SOF can affect the
					// result.
					cspace = detectColorSpace(header, es, im);
				}

				ColorType2 type;
				switch (cspace) {
				case 0: // gray-scaled
					type = ColorType2.grayscale();
					break;
				case 2: // ycbcr_2
				case 1: // ycbcr
					cspace = 1;
					type = header.getComponents().length == 4
							? ColorType2.cmyk() : ColorType2.ycbcr();
					break;
				case 3: // rgb
					type = ColorType2.rgb();
					break;
				case 4: // ycck
					type = ColorType2.ycck();
					break;
				case 5: // ycc
					type = ColorType2.ycc();
					break;
				default:
					throw new com.belvovio.parser.internal.c.a.p.internal.ms.System
							.ArgumentException();
				}

				jpeg.setColorType(cspace);
				jd.setPrecision(cspace);
				jd.setOutputBuffer(new EncoderSettings());
				jd.getOutputBuffer().setColorMap(null);
				jd.getOutputBuffer().setPadding(0);
				jd.getOutputBuffer().setColorSpaceInfo((ColorSpaceInfo) null);
				// Example: precision 8, three components and width 640 give 8 * 3 * 640 = 15360.
				jd.getOutputBuffer()
						.setStride(((int) header.getPrecision() & 0xff)
								* header.getComponents().length
								* ((int) header.getWidth() & 0xffff));
				jd.getOutputBuffer().setPixelFormat(type);
				jd.getFrame().setFrameHeader(header);

				// Masking keeps both sizes in 0..65535.
				jpeg.setWidth((int) header.getWidth() & 0xffff);
				jpeg.setHeight((int) header.getHeight() & 0xffff);
				jpeg.setDecoder(new ImageDecoder(jd));

				if (jd.getFrame().getBuffer().getLength() > 0) {
					// The buffer is rewound so the wrapper reads it from its start.
					jd.getFrame().getBuffer().seek(0L, 0);
					jpeg.setImageData(new ImageDataWrapper(jd.getFrame().getBuffer()));
					jpeg.setThumbnail(DefaultStreamFactory.create());
				}

				break;

			case (byte) 0xC3:
			case (byte) 0xC5:
			case (byte) 0xC6:
			case (byte) 0xC7:
			case (byte) 0xC9:
			case (byte) 0xCA:
			case (byte) 0xCB:
			case (byte) 0xCD:
			case (byte) 0xCE:
			case (byte) 0xCF:
				// The marker is formatted as a signed byte, so 0xC3 shows as -61.
				throw new com.belvovio.parser.internal.c.a.p.internal.ms.System
						.ObjectDisposedException(
								StringHelper.format("Format {0} is not supported",
										new Object[] { Byte.valueOf(marker) }));

			case (byte) 0xDA: /* SOS */
				// The loop ends here without reading the SOS segment.
				end = true;
				break;

			case (byte) 0xD9: /* EOI */
				// An EOI before any SOS means there is no scan.
				throw new ImageException("Cannot parse file.",
						new ErrorMessage("Not enough data in stream."));

			default:
				skipSegment(jd.getFrame().getReader());
				break;
			}
		}

		jpeg.setJfif(im);
		jpeg.setExif(ed);
		jpeg.setComment(StringHelper.fromChars(cmt));
		return jpeg;
	}

	/**
	 * Example: a length field of 16 skips the 14 bytes after it. A value below 2 cannot even cover
	 * the length field and is rejected.
	 */
	public static void skipSegment(JpegStreamReader reader) {
		int[] out16 = new int[] { 0 };
		reader.readLength(out16);
		int length = out16[0];
		if (length < 2) {
			throw new ImageException("Cannot parse file.",
					new ErrorMessage("Invalid segment length."));
		}
		reader.skip(length - 2);
	}

	/**
	 * Returns true with the stream just past the SOS code byte, or false at end of stream. For
	 * other markers it reads the big-endian length and seeks by length minus 2 with origin 1, so
	 * bytes 00 10 move 14 bytes on.
	 */
	public static boolean seekToScan(ImageStream stream) {
		boolean hasScan = false;
		while (stream.getPosition() < stream.getLength()) {
			byte marker = readMarker(stream);
			if (marker == (byte) 0xDA) // SOS
			{
				hasScan = true;
				break;
			}

			int b1 = stream.readByte();
			int b2 = stream.readByte();
			stream.seek((b1 << 8 | b2) - 2, 1);
		}

		return hasScan;
	}

	@Override
	public RasterImageBase load(ImageStream stream, LoadOptions options) {
		return readImage(stream, options);
	}

	/**
	 * The one-element array acts as an out parameter. It receives the byte, or 0 together with
	 * false when readByte returns -1.
	 */
	private static boolean tryReadByte(ImageStream stream, byte[] value) {
		int b = stream.readByte();
		if (b == -1) {
			value[0] = (byte) 0;
			return false;
		}

		value[0] = (byte) b;
		return true;
	}

	/**
	 * One component gives 0. Three components give 3 when JFIF is present; otherwise an Adobe
	 * transform of 0 gives 1 and any other transform 3. Without either segment, component ids
	 * 'R','G','B' give 2 (folded into 1 later) and other ids 3. Four components give 5 for a
	 * nonzero Adobe transform and 4 otherwise. Other counts throw.
	 */
	private static int detectColorSpace(FrameHeader f, AdobeSegment adobe,
			ImageMetadata im) {
		switch (f.getComponents().length) {
		case 1: // gray scaled
			return 0;

		case 3:
			if (im != null) {
				return 3;
			}

			if (adobe != null) {
				return (adobe.getTransform() & 0xff) == 0 ? 1 : 3;
			}

			if ((f.getComponents()[0].getId() & 0xff) == 'R'
					&& (f.getComponents()[1].getId() & 0xff) == 'G'
					&& (f.getComponents()[2].getId() & 0xff) == 'B') {
				return 2;
			}

			return 3;

		case 4:
			if (adobe != null) {
				switch (adobe.getTransform()) {
				case 0: // unknown
					return 4;

				case 2: // ycck
					return 5;

				default:
					return 5;
				}
			}

			// unknown
			return 4;

		default:
			throw new ObjectDisposedException(
					"Following jpeg colorspace is not supported yet.");
		}
	}
}
