/*
 * Reads JPEG marker segments up to the start of scan to collect frame size, color space, JFIF
 * resolution, Exif, Adobe, ICC and comment data, then wraps them in the JpegInfo that load
 * returns. parseDocument checks the first two bytes, sets up a JpegScanDecoder over a
 * ByteSourceReader and loops over markers read from the decoder's stream, dispatching on each one.
 * Frame headers configure the decoder and the result, metadata segments fill their fields,
 * unsupported frame types and end-of-image throw, and start-of-scan ends the loop. parseInfo then
 * copies the result into a JpegInfo. readMarker and seekToSoi are separate helpers that work
 * directly on an ImageStream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorTableCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p722.StreamOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p722.TiffDataReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p727.ColorInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.ImageReader2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p729.ScanInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p731.EntropyDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p743.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p743.StreamDataException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.AdobeMarker;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ByteSourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.FrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.IccProfileBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ImageResolution;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.JpegInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.JpegInputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ScanDataReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p754.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegscan.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.l60l.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.l60p.MemoryStream2;

public class JpegHeaderParser implements ImageReader2 {
    private ImageResolution jfif;

    protected ImageResolution getJfif() {
        return this.jfif;
    }

    protected void setJfif(ImageResolution value) {
        this.jfif = value;
    }

    /**
     * Skips bytes until one converts to 255, skips any further 255 fill bytes, then returns the
     * next byte if DwgObject defines it. It returns -1 when the value is undefined or when the
     * stream ends at any step.
     */
    public static byte readMarker(ImageStream hdrStream) {
        byte[] buffer = new byte[1];
        // readByte is true when the read failed, because tryReadByte returns false at end of
        // stream.
        boolean readByte = !tryReadByte(hdrStream, buffer);
        byte current = buffer[0];
        if (readByte) {
            return -1;
        }

        while (TypeUtils.toInt(Byte.valueOf(current), 6) != 255) {
            buffer[0] = current;
            readByte = !tryReadByte(hdrStream, buffer);
            current = buffer[0];
            if (readByte) {
                return -1;
            }
        }

        // Always consumes at least one byte after the first 255, so the returned byte comes after
        // the prefix run.
        do {
            buffer[0] = current;
            readByte = !tryReadByte(hdrStream, buffer);
            current = buffer[0];
            if (readByte) {
                return -1;
            }
        } while (TypeUtils.toInt(Byte.valueOf(current), 6) == 255);


        if (EnumBase.isDefined(TypeUtils.getValueType(DwgObject.class), current)) {
            return current;
        }

        return -1;
    }

    /**
     * Reads a whole Exif-style segment into memory, checks its first six bytes for an "Exif"
     * prefix and, if present, parses the rest as a TIFF directory. It returns null for other
     * prefixes or when that parsing throws a RuntimeException.
     */
    public static ExifDirectory readExif(JpegInputStream stream) {
        int[] segmentLength = {0};
        stream.readLength(segmentLength);
        int exifDataSize = segmentLength[0];
        // The length field counts its own two bytes, so a value of 100 leaves 98 payload bytes.
        exifDataSize -= 2;
        MemoryStream2 exifStream = new MemoryStream2();
        int read;
        // Math.max stops a length below 2 from giving a negative array size; the loop then does
        // not run, and the prefix check sees no data.
        byte[] exifData = new byte[Math.max(exifDataSize, 0)];
        // Each pass copies only what read returned and asks for the remainder, so a segment can
        // arrive in several chunks.
        for (int lengthToRead = exifDataSize; lengthToRead > 0; lengthToRead -= read) {
            // Running out of input before the segment is complete is reported as unparseable data.
            if (!stream.isAvailable()) {
                throw new ImageAllocationException("Cannot parse file.", new StreamDataException("Not enough data in stream."));
            }
            read = stream.read(exifData, lengthToRead);
            exifStream.write(exifData, 0, read);
        }

        // Rewinds the collected copy so the prefix check and the TIFF reader start at the
        // segment's first byte.
        exifStream.seek(0L, 0);
        byte[] buffer = new byte[6];
        exifStream.read(buffer, 0, buffer.length);
        String format = Encoding2.getAscii().getString(buffer, 0, buffer.length);
        ExifDirectory exif = null;
        if (StringUtils.startsWith(format, "Exif")) {
            try {
                TiffDataReader reader = TiffReader.readExif(exifStream);
                exif = TiffReader.readDirectory(reader);
                if (exif != null) {
                    exif.setOutput(TypeUtils.isInstance(reader, StreamOptions.class));
                }
            } catch (RuntimeException ex) {
                return null;
            }
        }

        return exif;
    }

    /**
     * Consumes two bytes and is true only for 255 followed by the value of byte -40 (0xD8).
     */
    public static boolean isJpeg(ImageStream stream) {
        int b1 = stream.readByte();
        int b2 = stream.readByte();
        return (b1 == 255) && (b2 == TypeUtils.toInt(Byte.valueOf((byte) -40), 6));
    }

    /**
     * Builds the JpegInfo from parseDocument's result and points the scan reader back at it
     * through setInfo, so the reader sees the finished info object.
     */
    public static JpegInfo parseInfo(ImageStream stream, LoadOptions2 options) {
        JpegFrameInfo frameInfo = parseDocument(stream, options);
        JpegInfo info = new JpegInfo(frameInfo.getWidth(), frameInfo.getHeight(), frameInfo.getColorSpace(), frameInfo.getScanReader());
        info.setResolution(frameInfo.getResolution());
        info.setAdobe(frameInfo.getAdobe());
        frameInfo.getScanReader().setInfo(info);
        info.setIccBuilder(frameInfo.getIccBuilder());
        info.setColorInfo(frameInfo.getColorInfo());
        info.setExif(frameInfo.getExif());

        return info;
    }

    public static JpegFrameInfo parseDocument(ImageStream stream, LoadOptions2 options) {
        // These flags make only the first JFIF segment count and make Exif segments be tried until
        // one yields a directory.
        boolean exifReaded = false;
        boolean jfifReaded = false;

        JpegFrameInfo result = new JpegFrameInfo();
        IccProfileBuilder iccBuilder = new IccProfileBuilder();

        // Rewinds so parsing does not depend on where the caller left the stream, and so isJpeg
        // checks the first two bytes.
        stream.seek(0L, 0);

        if (!isJpeg(stream)) {
            throw new ImageAllocationException("Cannot parse file.", new StreamDataException("Not a jpeg data."));
        }

        JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setDecoderState(new ByteSourceReader(stream));


        // When the options carry ColorInfo, it goes to the decoder here and also overrides color
        // space detection in the frame case.
        if (TypeUtils.isInstance(options, ColorInfo.class)) {
            decoder.getDecoderState().setColorInfo(TypeUtils.cast(options, ColorInfo.class));
        }

        decoder.getDecoderState().setIccProfile(iccBuilder.build());

        // Starts the decoder just after the two bytes isJpeg consumed.
        decoder.setPosition(stream.getPosition());
        ExifDirectory exif = null;
        ImageResolution jfif = null;
        AdobeMarker adobe = null;
        boolean stopReading = false;
        byte marker = 0;
        byte[] comment = null;
        while (!stopReading) {
            marker = decoder.getDecoderState().getStream().readMarker();
            switch (marker) {
                // Three frame types are accepted. -62 (0xC2) keeps its own code, while -64 and -63
                // are both read as -64.
                case -64:
                case -62:
                case -63: {

                    byte code;
                    int colorType;
                    if (marker == -62) {
                        code = -62;
                    } else {
                        code = -64;
                    }

                    FrameHeader frameHeader = FrameHeader.read(decoder.getDecoderState().getStream(), code);
                    // Maps the requested color type 0→0, 1→3, 4→2, 3→5, 2→4, and any other value
                    // to 1.
                    if (TypeUtils.isInstance(options, ColorInfo.class)) {
                        switch (TypeUtils.cast(options, ColorInfo.class).getColorType()) {
                            case 0:
                                colorType = 0;
                                break;
                            case 1:
                                colorType = 3;
                                break;
                            case 4: {
                                colorType = 2;
                                break;
                            }
                            case 3:
                                colorType = 5;
                                break;
                            case 2: {
                                colorType = 4;
                                break;
                            }
                            default: {
                                colorType = 1;
                            }
                        }
                    } else {
                        // Detection only sees JFIF and Adobe segments that came before this frame
                        // header, since those locals are filled as the loop meets them.
                        colorType = detectColorSpace(frameHeader, adobe, jfif);
                    }

                    PixelFormat2 format;
                    switch (colorType) {
                        case 0:
                            format = PixelFormat2.grayscale();
                            break;
                        case 2:
                            // Falls through on purpose: color type 2 is stored as 1 and gets the
                            // 24-bit RGB format, so the result never records 2.
                            colorType = 1;
                        case 1: {
                            format = PixelFormat2.rgb24Bpp();
                            break;
                        }
                        case 3:
                            format = PixelFormat2.ycbCr();
                            break;
                        case 5:
                            format = PixelFormat2.ycck();
                            break;
                        case 4:
                            format = PixelFormat2.cmyk();
                            break;
                        default: {
                            throw new ArgumentOutOfRangeException();
                        }
                    }

                    result.setColorSpace(colorType);
                    decoder.setComponentCount(colorType);
                    decoder.setFrameHeader(new RawDataSettings2());
                    decoder.getFrameHeader().setPixelSource((ColorMapData) null);
                    decoder.getFrameHeader().setPadding(0);
                    decoder.getFrameHeader().setPalette((ScanInfo) null);

                    // The stride is precision × component count × width, for example 8 × 3 × 100 =
                    // 2400.
                    decoder.getFrameHeader().setStride(TypeUtils.toInt(Byte.valueOf(frameHeader.getPrecision()), 6) * frameHeader.getComponents().length * TypeUtils.toInt(Integer.valueOf(frameHeader.getWidth()), 8));
                    decoder.getFrameHeader().setPixelFormat(format);
                    decoder.getDecoderState().setFrameHeader(frameHeader);
                    result.setWidth(TypeUtils.toInt(Integer.valueOf(frameHeader.getWidth()), 8));
                    result.setHeight(TypeUtils.toInt(Integer.valueOf(frameHeader.getHeight()), 8));
                    result.setScanReader(new ScanDataReader(decoder));
                    // An entropy decoder and color table are created only when the decoder state's
                    // buffer already holds data, and the buffer is rewound first so decoding
                    // starts at its beginning.
                    if (decoder.getDecoderState().getBuffer().getLength() > 0L) {
                        decoder.getDecoderState().getBuffer().seek(0L, 0);
                        result.setEntropyDecoder(new EntropyDecoder(decoder.getDecoderState().getBuffer()));
                        result.setDecoderTable(ColorTableCache.create());
                    }
                    break;
                }

                // The other frame marker codes are rejected, with the marker value in the message.
                case -61:
                case -59:
                case -58:
                case -57:
                case -55:
                case -54:
                case -53:
                case -51:
                case -50:
                case -49: {
                    throw new ImageAllocationException(StringUtils.format("Format {0} is not supported", new Object[]{Byte.valueOf(marker)}), new NotSupportedException());
                }

                // Only the first -32 (0xE0) segment is read for resolution; later ones are skipped
                // by their length.
                case -32: {
                    if (!jfifReaded) {
                        jfif = ImageResolution.read(decoder.getDecoderState().getStream());
                        jfifReaded = true;
                    } else {
                        skipSegment(decoder.getDecoderState().getStream());
                    }

                    break;
                }
                // Exceptions from an Exif segment are swallowed, and the finally block marks Exif
                // as read only when a directory came back, so after a failed or non-Exif segment
                // the next -31 (0xE1) segment is tried.
                case -31: {
                    try {
                        if (!exifReaded) {
                            exif = readExif(decoder.getDecoderState().getStream());
                        } else {
                            skipSegment(decoder.getDecoderState().getStream());
                        }
                    } catch (RuntimeException ex) {
                        // a broken Exif segment does not stop parsing
                    } finally {
                        exifReaded = exif != null;
                    }

                    break;
                }

                // Every -30 (0xE2) segment is appended to the ICC builder, so a profile split over
                // several segments is accumulated in order.
                case -30: {
                    iccBuilder.addSegment(decoder.getDecoderState().getStream());
                    break;
                }
                // A later -18 (0xEE) segment replaces an earlier one.
                case -18: {
                    adobe = AdobeMarker.read(decoder.getDecoderState().getStream());
                    break;
                }
                // Reaching -39 (0xD9) before a -38 (0xDA) marker is treated as truncated data.
                case -39:
                    throw new ImageAllocationException("Cannot parse file.", new StreamDataException("Not enough data in stream."));
                // Stops at -38 (0xDA) and leaves the stream just after that marker.
                case -38:
                    stopReading = true;
                    break;
                // The comment length excludes the two length bytes, so a value of 7 reads 5 bytes;
                // each comment segment replaces the previous one, so the last one wins.
                case -2: {
                    int[] lengthHolder = {0};
                    decoder.getDecoderState().getStream().readLength(lengthHolder);
                    int commentLength = lengthHolder[0];
                    commentLength -= 2;
                    if (commentLength < 0) {
                        throw new ImageAllocationException("Cannot parse file.", new StreamDataException("Invalid segment length."));
                    }
                    comment = new byte[commentLength];
                    for (int i = 0; i < commentLength; i++) {
                        int[] readedData = {0};
                        decoder.getDecoderState().getStream().readUnsignedByte(readedData);
                        comment[i] = (byte) readedData[0];
                    }
                    break;
                }
                // Unknown markers and -1 are skipped using their length field.
                case -1:
                default:
                    skipSegment(decoder.getDecoderState().getStream());
            }
        }

        // Copied after the loop, so width, height and color space are never set if -38 comes
        // before any frame header.
        result.setResolution(jfif);
        result.setExif(exif);
        result.setAdobe(adobe);
        result.setIccBuilder(iccBuilder);
        if (TypeUtils.isInstance(options, ColorInfo.class)) {
            result.setColorInfo(TypeUtils.cast(options, ColorInfo.class));
        }
        if (comment != null) {
            // The comment bytes are decoded as UTF-8.
            result.setComment(Utf8Encoding.getUtf8().getString(comment, 0, comment.length));
        }

        return result;
    }

    /**
     * The length includes its own two bytes, so a value of 2 skips nothing.
     */
    public static void skipSegment(JpegInputStream stream) {
        int[] len = {0};
        stream.readLength(len);
        stream.skip(len[0] - 2);
    }

    /**
     * Walks the markers, jumping over each segment by its length, until readMarker returns -38. It
     * returns false if the stream ends at a segment boundary and throws if it ends right after a
     * marker.
     */
    public static boolean seekToSoi(ImageStream stream) {
        boolean isSoiSeeked = false;
        while (stream.getPosition() < stream.getLength()) {
            byte readMarker = readMarker(stream);
            if (readMarker == -38) {
                isSoiSeeked = true;
                break;
            }
            if (stream.getPosition() < stream.getLength()) {
                // The length is read high byte first, so 0x00 0x10 gives 16, and the seek is
                // relative to the current position, skipping 14 bytes.
                stream.seek((stream.readByte() << 8 | stream.readByte()) - 2, 1);
            } else {
                throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Incorrect file format");
            }
        }
        return isSoiSeeked;
    }

    @Override
    public RasterImage3 load(ImageStream stream, LoadOptions2 options) {
        // Returns the JpegInfo from parseInfo as the loaded image.
        return parseInfo(stream, options);
    }

    /**
     * Returns false at end of stream, when readByte gives -1, and stores 0 in the buffer in that
     * case.
     */
    private static boolean tryReadByte(ImageStream stream, byte[] buffer) {
        int firstByte = stream.readByte();
        boolean retVal = true;
        if (firstByte == -1) {
            retVal = false;
            firstByte = 0;
        }

        buffer[0] = (byte) firstByte;
        return retVal;
    }

    /**
     * One component gives 0. Three components give 3 when JFIF data exists; otherwise, with an
     * Adobe marker, transform 0 gives 1 and any other transform gives 3; with neither, component
     * ids 82, 71, 66 give 2 and anything else gives 3. Four components give 4 without Adobe data
     * or with transform 0, and 5 otherwise. Any other component count throws.
     */
    private static int detectColorSpace(FrameHeader frameHeader, AdobeMarker adobeMarker, ImageResolution imageResolution) {
        int colorSpace = 0;
        switch (frameHeader.getComponents().length) {
            case 1:
                colorSpace = 0;
                break;
            case 3:
                if (imageResolution != null) {
                    colorSpace = 3;
                } else if (adobeMarker != null) {
                    colorSpace = TypeUtils.toInt(Byte.valueOf(adobeMarker.getTransform()), 6) == 0 ? 1 : 3;
                } else {
                    colorSpace = TypeUtils.toInt(Byte.valueOf(frameHeader.getComponents()[0].getId()), 6) == 82 && TypeUtils.toInt(Byte.valueOf(frameHeader.getComponents()[1].getId()), 6) == 71 && TypeUtils.toInt(Byte.valueOf(frameHeader.getComponents()[2].getId()), 6) == 66 ? 2 : 3;
                }

                break;
            case 4:
                if (adobeMarker != null) {
                    switch (adobeMarker.getTransform()) {
                        case 0:
                            colorSpace = 4;
                            break;
                        case 2:
                            colorSpace = 5;
                            break;
                        default:
                            colorSpace = 5;
                            break;
                    }
                } else {
                    colorSpace = 4;
                }
                break;
            default:
                throw new ImageAllocationException("Following jpeg colorspace is not supported yet.", new NotSupportedException());
        }
        return colorSpace;
    }
}
