/*
 * Parses JPEG header segments from an OffsetStream up to the start-of-scan marker and turns what
 * it finds into a JpegImage2. convert calls loadImage, and loadImage calls parseJpeg. parseJpeg
 * checks the two leading bytes, then reads markers through a JpegScanDecoder's reader and handles
 * each one. JFIF, Adobe, EXIF, ICC and comment segments are kept, and a frame header picks the
 * color type and sets up the decoder's FrameFormat. readExif and skipSegment expect the reader to
 * sit just after a marker, so the next two bytes are the segment length, which counts those two
 * bytes. readMarker and hasEndOfImage walk a raw stream without the reader.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg4;

import com.belvovio.parser.internal.bundled.imaging.lib.internal.common.DecodeStrategy;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.common.StringHelper;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ColorConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.events.JpegScanDecoder;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.errors.ImageLoadException;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.errors.InvalidImageDataException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.exif2.ExifData;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging.PixelSourceFactory;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.AdobeMarker;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.IccProfileWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JfifHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegDecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImage2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImageCodec;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegMarkerReader;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.jpeg6.RowData;
import com.belvovio.parser.internal.layout.PageLayout;
import com.belvovio.parser.internal.imaging.core.JpegMarker;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.System.Text.Code128Decoder;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.tiff.TiffContainer;
import com.belvovio.parser.internal.bundled.imaging.lib.internal.tiff.TiffFile;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * jpeg files parser/reader.
 */
public class JpegReader implements ColorConverter {
    /**
     * Instance-level JFIF header exposed through the protected accessors; parseJpeg keeps its own
     * local copy and does not touch this field.
     */
    private JfifHeader jfif;

    protected JfifHeader getJfif() {
        return jfif;
    }

    protected void setJfif(JfifHeader value) {
        jfif = value;
    }

    /**
     * Reads JPEG marker from stream.
     *
     * @param stream Stream to read marker from.
     * @return JPEG marker, or -1 if none could be read.
     */
    public static byte readMarker(OffsetStream stream) {
        // One-element array so readByte can hand back both the byte and a success flag.
        byte[] marker = new byte[1];
        boolean nomarker = !readByte(stream, marker);
        if (nomarker) {
            return -1;
        }
        // Discards every byte before the first 0xFF; running out of data at any point yields -1.
        while (TypeUtils.unboxToInt(Byte.valueOf(marker[0]), 6) != 0xFF) {
            nomarker = !readByte(stream, marker);
            if (nomarker) {
                return -1;
            }
        }

        // JPEG allows repeated 0xFF fill bytes before the marker code, so all of them are skipped;
        // as a result the returned byte is never 0xFF, which keeps -1 free to mean "no marker".
        do {
            nomarker = !readByte(stream, marker);

            if (nomarker) {
                return -1;
            }
        } while (TypeUtils.unboxToInt(Byte.valueOf(marker[0]), 6) == 0xFF);

        // Only codes defined in the JpegMarker type are returned; any other byte after the 0xFF
        // run is reported as -1.
        if (DecodeStrategy.isDefined(TypeUtils.typeOf(JpegMarker.class), TypeUtils.box(marker[0]))) {
            return TypeUtils.unboxToByte(Byte.valueOf(marker[0]), 6);
        }

        return -1;

    }

    /**
     * Reads EXIF data from stream.
     *
     * @param reader JPEG marker reader.
     * @return EXIF data.
     */
    public static ExifData readExif(JpegMarkerReader reader) {
        int[] bytesReadTemp = new int[1];
        // The segment length includes its own two bytes, so 2 is subtracted to get the payload
        // size; a length of 18 leaves 16 bytes to copy.
        reader.readUInt16(bytesReadTemp);
        int bytesRead = bytesReadTemp[0];
        bytesRead -= 2;
        ByteArrayStream buffer = new ByteArrayStream();
        int chunkLength;
        // Copies the payload in chunks until count reaches zero, because readBytes may return
        // fewer bytes than asked for; each pass stops with an ImageLoadException once the reader
        // has no buffered data left.
        for (int count = bytesRead; count > 0; count -= chunkLength) {
            byte[] marker = new byte[bytesRead];
            if (!reader.hasBufferedData()) {
                throw new ImageLoadException(
                        "Cannot parse file.",
                        new InvalidImageDataException("Not enough data in stream.")
                );
            }
            chunkLength = reader.readBytes(marker, count);
            buffer.write(marker, 0, chunkLength);
        }
        // Rewinds the copied payload so the six-byte identifier is read from its start.
        buffer.seek(0L, 0);
        byte[] exifHeaderBytes = new byte[6];
        buffer.read(exifHeaderBytes, 0, exifHeaderBytes.length);
        String exifHeader = Encoding2.getUTF8().getString(exifHeaderBytes, 0, exifHeaderBytes.length);

        ExifData exifData = null;
        // Only payloads whose identifier starts with "Exif" are parsed as TIFF; others give null,
        // and any RuntimeException while parsing also gives null rather than failing the image
        // load.
        if (StringHelper.startsWith(exifHeader, "Exif")) {
            try {
                TiffContainer tiff = TiffReader.readExif(buffer);
                exifData = TiffReader.readMetadata(tiff);

                if (exifData != null) {
                    exifData.setIsTiffFile(TypeUtils.isInstanceOf(tiff, TiffFile.class));
                }
            } catch (RuntimeException ex) {
                return null;
            }
        }

        return exifData;
    }

    /**
     * Checks if stream data starts like JPEG data.
     *
     * @param stream Stream.
     * @return true if the first byte is 0xFF and the second byte is 0xD8.
     */
    public static boolean isJpegStart(OffsetStream stream) {
        // Consumes two bytes, so callers that go on parsing must keep this position or seek back
        // themselves.
        int val1 = stream.readByte();
        int val2 = stream.readByte();
        return val1 == 0xFF && val2 == TypeUtils.unboxToInt(Byte.valueOf((byte) 0xD8), 6);
    }

    /**
     * Loads jpeg image.
     *
     * @param stream Image data stream.
     * @param frame  Frame data.
     * @return Image instance.
     */
    public static JpegImage2 loadImage(OffsetStream stream, FrameData frame) {
        DecodeContext decodeState = parseJpeg(stream, frame);
        // The DecodeContext values are passed in the order parseJpeg filled them; setBitDepth was
        // given the frame width and setWidth the frame height.
        JpegImage2 img = new JpegImage2(decodeState.getBitDepth(), decodeState.getWidth(), decodeState.getColorType(), decodeState.getPalette());
        img.setSecondaryProfile(decodeState.getXDensity());
        img.setPrimaryProfile(decodeState.getYDensity());
        // Links the JpegImageCodec built around the scan decoder back to the new image so pixel
        // decoding can reach it.
        decodeState.getPalette().setImage(img);
        img.setJfif(decodeState.getColorModel());
        img.setColorMap(decodeState.getColorSpace());
        img.isStreamAtPath(decodeState.getTitle());
        return img;
    }

    /**
     * Reads the JPEG segments up to the start of scan.
     *
     * @param stream    Image data stream.
     * @param frameData Frame data.
     * @return Collected decoding state.
     */
    public static DecodeContext parseJpeg(OffsetStream stream, FrameData frameData) {
        DecodeContext decodeState = new DecodeContext();
        IccProfileWriter iccProfileWriter = new IccProfileWriter();
        // Seeks to 0 so isJpegStart checks the real first two bytes whatever the caller's position
        // was.
        stream.seek(0L, 0);
        if (!isJpegStart(stream)) {
            throw new ImageLoadException(
                    "Cannot parse file.",
                    new InvalidImageDataException("Not a jpeg data."));
        }

        JpegScanDecoder scanDecoder = new JpegScanDecoder();
        scanDecoder.setDecodeState(new JpegDecodeContext(stream));
        // A PageLayout frame supplies tile layout here and later overrides color detection in the
        // frame-header case.
        if (TypeUtils.isInstanceOf(frameData, PageLayout.class)) {
            scanDecoder.getDecodeState().setTiles(TypeUtils.asType(frameData, PageLayout.class));
        }

        scanDecoder.getDecodeState().setMarkerInfo(iccProfileWriter.getBuffer());
        // Records the offset just past the two start bytes as where the scan decoder's reading
        // begins.
        scanDecoder.setStreamOffset(stream.getPosition());
        ExifData exifData = null;
        JfifHeader jfif = null;
        AdobeMarker adobe = null;
        // These flags let only the first JFIF segment and the first EXIF segment that parses be
        // used; later ones are skipped by length.
        boolean exifReaded = false;
        boolean jfifReaded = false;
        boolean soi = false;
        byte[] jpegComment = null;
        // Loops until the start-of-scan marker; an end-of-image marker before that throws, so a
        // stream with no scan never returns normally.
        while (!soi) {
            byte marker = scanDecoder.getDecodeState().getReader().nextMarker();
            switch (marker) {
                // Marker values are signed bytes, so -38 is 0xDA, -64 is 0xC0, and so on.
                case -1:
                    skipSegment(scanDecoder.getDecodeState().getReader());
                    continue;
                case -2:
                    int[] bytesRead = new int[1];
                    scanDecoder.getDecodeState().getReader().readUInt16(bytesRead);
                    int bytesRead2 = bytesRead[0];
                    // The stored length counts its own two bytes; a length of 7 gives a 5-byte
                    // comment, and lengths below 2 are rejected.
                    bytesRead2 -= 2;
                    if (bytesRead2 < 0) {
                        throw new ImageLoadException(
                                "Cannot parse file.",
                                new InvalidImageDataException("Invalid segment length."));
                    }
                    // A later comment segment replaces an earlier one, so only the last comment
                    // becomes the title.
                    jpegComment = new byte[bytesRead2];
                    for (int i = 0; i < bytesRead2; ++i) {
                        int[] readedByte = new int[1];
                        scanDecoder.getDecodeState().getReader().readByte(readedByte);
                        jpegComment[i] = (byte) readedByte[0];
                    }
                    continue;
                case -18:
                    adobe = AdobeMarker.readAdobeMarker(scanDecoder.getDecodeState().getReader());
                    continue;
                case -17:
                    skipSegment(scanDecoder.getDecodeState().getReader());
                    continue;
                case -32:
                    if (!jfifReaded) {
                        jfif = JfifHeader.readJfif(scanDecoder.getDecodeState().getReader());
                        jfifReaded = true;
                    } else {
                        skipSegment(scanDecoder.getDecodeState().getReader());
                    }

                    continue;
                case -31:
                    try {
                        if (!exifReaded) {
                            exifData = readExif(scanDecoder.getDecodeState().getReader());
                        } else {
                            skipSegment(scanDecoder.getDecodeState().getReader());
                        }

                        continue;
                    } catch (RuntimeException ex) {
                        exifReaded = exifData != null;
                        continue;
                    } finally {
                        exifReaded = exifData != null;
                    }
                case -30:
                    iccProfileWriter.readIccProfile(scanDecoder.getDecodeState().getReader());
                    continue;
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
                    // These frame types end parsing with NotSupportedException2 as the cause and
                    // the marker value placed in the message.
                    throw new ImageLoadException(
                            StringHelper.format("Format {0} is not supported", new Object[]{TypeUtils.box(marker)}),
                            new NotSupportedException2());
                case -39:
                    throw new ImageLoadException(
                            "Cannot parse file.",
                            new InvalidImageDataException("Not enough data in stream."));
                case -38:
                    // Start of scan: the headers are complete.
                    soi = true;
                    continue;
                // Each of the three frame-header markers is handled here; -63 is read with the -64
                // code, so RowData.readFrame only ever sees -64 or -62.
                case -64:
                case -63:
                case -62: {
                    int frameMarker = marker == -62 ? -62 : -64;

                    RowData frame = RowData.readFrame(
                            scanDecoder.getDecodeState().getReader(),
                            (byte) frameMarker);
                    int color;
                    if (TypeUtils.isInstanceOf(frameData, PageLayout.class)) {
                        // PageLayout color types map onto this method's internal codes: 0→0, 1→3,
                        // 2→4, 3→5, 4→2, anything else→1.
                        switch (TypeUtils.asType(frameData, PageLayout.class).getColorType()) {
                            case 1:
                                color = 3;
                                break;
                            case 2:
                                color = 4;
                                break;
                            case 3:
                                color = 5;
                                break;
                            case 0:
                                color = 0;
                                break;
                            case 4:
                                color = 2;
                                break;
                            default:
                                color = 1;
                        }
                    } else {
                        color = detectColorType(frame, adobe, jfif);
                    }

                    ByteBuffer2 bufferType;
                    // Internal codes 1 and 2 both become 1 with an RGB buffer, so 2 is never
                    // stored in the DecodeContext.
                    switch (color) {
                        case 0:
                            bufferType = ByteBuffer2.getGrayscale();
                            break;
                        case 1:
                        case 2:
                            color = 1;
                            bufferType = ByteBuffer2.getRgb();
                            break;
                        case 3:
                            bufferType = ByteBuffer2.getYCbCr();
                            break;
                        case 4:
                            bufferType = ByteBuffer2.getCmyk();
                            break;
                        case 5:
                            bufferType = ByteBuffer2.getYcck();
                            break;
                        default:
                            throw new ArgumentOutOfRangeException2();
                    }

                    decodeState.setColorType(color);
                    scanDecoder.setMcuRow(color);
                    scanDecoder.setBitmapHeader(new FrameFormat());
                    scanDecoder.getBitmapHeader().setIndexedPalette((IndexedPalette) null);
                    scanDecoder.getBitmapHeader().setTransparency(0);
                    scanDecoder.getBitmapHeader().setByteBlockConverter((ByteBlockConverter) null);
                    // Stride is precision × component count × width; precision 8 with 3 components
                    // and width 100 gives 2400.
                    scanDecoder.getBitmapHeader().setStride(TypeUtils.unboxToInt(Byte.valueOf(frame.getPrecision()), 6)
                            * frame.getComponents().length
                            * TypeUtils.unboxToInt(Integer.valueOf(frame.getWidth()), 8));
                    scanDecoder.getBitmapHeader().setBufferType(bufferType);
                    scanDecoder.getDecodeState().setFrameHeader(frame);
                    decodeState.setBitDepth(TypeUtils.unboxToInt(Integer.valueOf(frame.getWidth()), 8));
                    decodeState.setWidth(TypeUtils.unboxToInt(Integer.valueOf(frame.getHeight()), 8));
                    decodeState.setPalette(new JpegImageCodec(scanDecoder));
                    // Only when something has already been written to the decode state's bit
                    // stream is it rewound and wrapped as a pixel source, paired with the default
                    // RGB profile.
                    if (scanDecoder.getDecodeState().getBitStream().getPosition() > 0L) {
                        scanDecoder.getDecodeState().getBitStream().seek(0L, 0);
                        decodeState.setXDensity(new PixelSourceFactory(
                                scanDecoder.getDecodeState().getBitStream()));
                        decodeState.setYDensity(IccProfileHelper.getDefaultRGBProfile());
                    }
                    continue;
                }
                default:
                    skipSegment(scanDecoder.getDecodeState().getReader());
                    continue;
            }
        }

        // JFIF header, EXIF data and comment are set only after the loop, so a frame header seen
        // earlier does not depend on them being final.
        decodeState.setColorModel(jfif);
        decodeState.setColorSpace(exifData);
        if (jpegComment != null) {
            // The comment bytes are decoded as UTF-8 into the title.
            decodeState.setTitle(Code128Decoder.getUTF8().getString(jpegComment, 0, jpegComment.length));
        }

        return decodeState;
    }

    /**
     * Skips segment.
     *
     * @param reader JPEG marker reader.
     */
    public static void skipSegment(JpegMarkerReader reader) {
        int[] tempByteBlockLen = new int[1];
        // The length read here includes the two length bytes, so a length of 2 skips nothing and a
        // length of 16 skips 14.
        reader.readUInt16(tempByteBlockLen);
        int byteBlockLen = tempByteBlockLen[0];
        reader.skip(byteBlockLen - 2);
    }

    /**
     * Walks the segments of the stream until a start-of-scan marker is found.
     *
     * @param streamContainer Stream positioned at a marker.
     * @return true if a start-of-scan marker was found.
     */
    public static boolean hasEndOfImage(OffsetStream streamContainer) {
        boolean markerFounded = false;
        while (streamContainer.getPosition() < streamContainer.getLength()) {
            // readMarker may return -1 when no marker is found; the loop then still reads two
            // bytes as a length.
            byte marker = readMarker(streamContainer);
            if (marker == -38) {
                markerFounded = true;
                break;
            } else {
                if (streamContainer.getPosition() < streamContainer.getLength()) {
                    int s1 = streamContainer.readByte();
                    int s2 = streamContainer.readByte();
                    // The length is big-endian: bytes 0x01 and 0x00 give 256, and the seek then
                    // moves 254 bytes past the length field.
                    int length = (s1 << 8) | s2;
                    streamContainer.seek(length - 2, 1);
                } else {
                    // Reaching the end right after a marker, with no room for a length, is treated
                    // as a malformed file and throws.
                    throw new SystemException3("Incorrect file format");
                }
            }
        }

        return markerFounded;
    }

    @Override
    public ImageBase convert(OffsetStream stream, FrameData frameData) {
        return JpegReader.loadImage(stream, frameData);
    }

    /**
     * Maps the stream's -1 end-of-data result to false and stores 0, so callers never see a stale
     * byte.
     */
    private static boolean readByte(OffsetStream stream, byte[] result) {
        int temp = stream.readByte();

        if (temp == -1) {
            result[0] = 0;
            return false;
        } else {
            result[0] = (byte) temp;
            return true;
        }
    }

    private static int detectColorType(RowData frameHeader, AdobeMarker adobeMarker, JfifHeader jfif) {
        int colorType;
        // The number of frame components decides the family: 1 is always grayscale, 3 or 4 look at
        // the JFIF header and Adobe marker, and any other count throws.
        switch (frameHeader.getComponents().length) {
            case 1:
                return 0;
            case 3:
                // For three components a JFIF header wins, giving YCbCr; otherwise an Adobe
                // transform of 0 means RGB and any other transform means YCbCr.
                if (jfif != null) {
                    colorType = 3;
                } else {
                    if (adobeMarker != null) {
                        colorType = TypeUtils.unboxToInt(Byte.valueOf(adobeMarker.getTransform()), 6) == 0 ? 1 : 3;
                    } else {
                        // With neither header present, the three component ids are compared with
                        // fixed values; a full match gives code 2, which parseJpeg treats as RGB,
                        // and anything else falls back to YCbCr.
                        if (TypeUtils.unboxToInt(Byte.valueOf(frameHeader.getComponents()[0].getId()), 6) == 0x52
                                && TypeUtils.unboxToInt(Byte.valueOf(frameHeader.getComponents()[1].getId()), 6) == 0x47
                                && TypeUtils.unboxToInt(Byte.valueOf(frameHeader.getComponents()[2].getId()), 6) == 0x42) {
                            colorType = 2;
                        } else {
                            colorType = 3;
                        }
                    }
                }
                break;
            case 4:
                // For four components an Adobe transform of 0 gives CMYK and any other transform
                // gives YCCK; with no Adobe marker the data is taken as CMYK.
                if (adobeMarker != null) {
                    switch (adobeMarker.getTransform()) {
                        case 0:
                            colorType = 4;
                            break;
                        case 2:
                            colorType = 5;
                            break;
                        default:
                            colorType = 5;
                    }
                } else {
                    colorType = 4;
                }
                break;
            default:
                throw new ImageLoadException("Following jpeg colorspace is not supported yet.", new NotSupportedException2());
        }

        return colorType;
    }
}
