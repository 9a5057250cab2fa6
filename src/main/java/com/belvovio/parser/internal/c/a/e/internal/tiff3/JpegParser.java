/*
 * Reads the header segments of a JPEG stream up to the first start-of-scan marker and builds a
 * JpegImage2 whose codec decodes the pixels later. parseSegments checks the FF D8 start bytes,
 * then reads markers one at a time. Frame headers set the size, color space and decoder settings;
 * JFIF, Exif, ICC, Adobe and comment segments are collected; other segments are skipped by their
 * length. readJpeg turns the collected JpegData into the image, and decode is the instance entry
 * to readJpeg. The color space comes from CurveData settings when they are given, otherwise from
 * detectColorSpace.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff3;

import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionStateException;
import com.belvovio.parser.internal.c.a.e.internal.tiling.AdobeMarker;
import com.belvovio.parser.internal.c.a.e.internal.tiling.IccProfileWriter;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JfifHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegDecoderState2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegFrameHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegMarkerReader;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.TableSerializer;
import com.belvovio.parser.internal.core.imaging.engine.internal.jpegtables.CurveData;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;
import com.belvovio.parser.internal.c.a.e.internal.streamwrap.StreamWrapper;
import com.belvovio.parser.internal.imaging.core.engine.internal.tiff.TiffDataStream;
import com.belvovio.parser.internal.imaging.core.engine.internal.tiff.TiffDirectoryInfo;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.imaging.core.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.core.engine.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging.core.engine.system.io.MemoryStream;

public class JpegParser {
    /**
     * Reads one APP1 segment from just after its marker and returns the parsed Exif table. It
     * returns null when the payload does not start with "Exif" or when the TIFF parse throws a
     * runtime exception.
     */
    public static TableSerializer readExif(JpegMarkerReader reader) {
        int[] lengthHolder = {0};
        reader.readWord(lengthHolder);
        // The length word counts its own two bytes, so a value of 16 leaves 14 payload bytes, and
        // a value below 2 is rejected.
        int length = lengthHolder[0] - 2;
        if (length < 0) {
            throw new CompressionException("Cannot parse file.", new CompressionStateException("Invalid segment length."));
        }
        MemoryStream memoryStream = new MemoryStream();
        int remaining = length;
        byte[] buffer = new byte[length];
        // readBytes may return fewer bytes than asked, so the copy repeats until the whole payload
        // is in memory; if data runs out first, the method throws.
        while (remaining > 0) {
            if (reader.hasData()) {
                int bytesRead = reader.readBytes(buffer, remaining);
                memoryStream.write(buffer, 0, bytesRead);
                remaining -= bytesRead;
            } else {
                throw new CompressionException("Cannot parse file.", new CompressionStateException("Not enough data in stream."));
            }
        }
        memoryStream.seek(0L, 0);
        byte[] header = new byte[6];
        // Rewinds and reads the six header bytes, which leaves the stream just past them when it
        // is handed to readExifFromStream.
        memoryStream.read(header, 0, header.length);
        String headerText = TextEncoding.getInstance().getString(header, 0, header.length);
        TableSerializer tableSerializer = null;
        if (StringHelper.startsWith(headerText, "Exif")) {
            try {
                TiffDataStream tiffDataStream = ExifTiffReader.readExifFromStream(memoryStream);
                tableSerializer = ExifTiffReader.readMetadata(tiffDataStream);
                if (tableSerializer != null) {
                    // Records whether the parsed stream is a TiffDirectoryInfo.
                    tableSerializer.setDirectory(TypeHelper.isInstance(tiffDataStream, TiffDirectoryInfo.class));
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return tableSerializer;
    }

    /**
     * Consumes two bytes from the current position and reports whether they are FF D8.
     * parseSegments calls it right after seeking to 0, which leaves the slice at position 2.
     */
    public static boolean isJpegHeader(StreamSlice streamSlice) {
        int first = streamSlice.readByte();
        int second = streamSlice.readByte();
        // The condition is true only when both bytes match.
        return first == 255 && second == TypeHelper.toUnsigned(Byte.valueOf((byte) -40), 6);
    }

    /**
     * Parses the header segments and builds the image; the codec exists only when a frame header
     * came before the scan.
     */
    public static JpegImage2 readJpeg(StreamSlice streamSlice, ColorSettings colorSettings) {
        JpegData jpegDataParseSegments = parseSegments(streamSlice, colorSettings);
        JpegImage2 jpegImage2 = new JpegImage2(jpegDataParseSegments.getWidth(), jpegDataParseSegments.getHeight(), jpegDataParseSegments.getColorSpace(), jpegDataParseSegments.getDecoder());

        jpegImage2.setPrimaryImage(jpegDataParseSegments.getPrimaryImage());
        jpegImage2.setThumbnail(jpegDataParseSegments.getThumbnail());

        // Links the codec back to the image, which must already exist at this point.
        jpegDataParseSegments.getDecoder().setPixels(jpegImage2);

        jpegImage2.setJfifHeader(jpegDataParseSegments.getJfif());
        jpegImage2.setExifData(jpegDataParseSegments.getExifMetadata());
        // The comment segment text, if there is one, becomes the image name; otherwise the name is
        // set to null.
        jpegImage2.setName(jpegDataParseSegments.getAdobeMarker());
        return jpegImage2;
    }

    /**
     * Walks the marker segments from the start of the slice to the first start-of-scan marker and
     * returns what it found; nothing after that marker is read.
     */
    public static JpegData parseSegments(StreamSlice streamSlice, ColorSettings colorSettings) {
        JpegData jpegData = new JpegData();
        IccProfileWriter iccProfileWriter = new IccProfileWriter();
        // Parsing always starts at offset 0, whatever position the slice had before.
        streamSlice.seek(0L, 0);

        if (!isJpegHeader(streamSlice)) {
            throw new CompressionException("Cannot parse file.", new CompressionStateException("Not a jpeg data."));
        }

        ProgressiveJpegDecoder progressiveJpegDecoder = new ProgressiveJpegDecoder();
        progressiveJpegDecoder.setFrame(new JpegDecoderState2(streamSlice));
        // CurveData settings are kept on the frame and also decide the color space below.
        if (TypeHelper.isInstance(colorSettings, CurveData.class)) {
            progressiveJpegDecoder.getFrame().setCurveData(TypeHelper.cast(colorSettings, CurveData.class));
        }

        progressiveJpegDecoder.getFrame().setIccProfile(iccProfileWriter.getOutput());

        // Records position 2, just past the two start-of-image bytes.
        progressiveJpegDecoder.setStreamPosition(streamSlice.getPosition());
        TableSerializer tableSerializerReadExif = null;
        JfifHeader jfifHeader = null;
        AdobeMarker adobeMarkerRead = null;
        boolean exifRead = false;
        boolean jfifRead = false;
        boolean startOfScan = false;
        byte[] commentBytes = null;
        // detectColorSpace sees only the JFIF and Adobe segments read so far, so APP segments
        // placed after the frame header do not change its choice.
        while (!startOfScan) {
            byte marker = progressiveJpegDecoder.getFrame().getReader().readMarker();
            switch (marker) {
                case -64:
                case -63:
                case -62: {
                    // SOF0 and SOF1 are both parsed as 0xC0 (-64); only SOF2 (0xC2) keeps its own
                    // marker.
                    byte frameMarker = -64;
                    if (marker == -62) {
                        frameMarker = -62;
                    }
                    JpegFrameHeader jpegFrameHeaderParse = JpegFrameHeader.parse(progressiveJpegDecoder.getFrame().getReader(), frameMarker);
                    int colorSpace;
                    if (TypeHelper.isInstance(colorSettings, CurveData.class)) {
                        // Maps the CurveData count to a code: 0 gives 0, 1 gives 3, 2 gives 4, 3
                        // gives 5, 4 gives 2 and any other count gives 1. For example, a count of
                        // 4 gives 2, which the next switch turns into 1 with 24-bit RGB.
                        switch (TypeHelper.cast(colorSettings, CurveData.class).getCount()) {
                            case 0:
                                colorSpace = 0;
                                break;
                            case 1:
                                colorSpace = 3;
                                break;
                            case 2:
                                colorSpace = 4;
                                break;
                            case 3:
                                colorSpace = 5;
                                break;
                            case 4:
                                colorSpace = 2;
                                break;
                            default:
                                colorSpace = 1;
                                break;
                        }
                    } else {
                        colorSpace = detectColorSpace(jpegFrameHeaderParse, adobeMarkerRead, jfifHeader);
                    }

                    PixelFormat2 pixelFormat;
                    // Codes 1 and 2 both end as 1 with rgb24BppAlt, so 2 is never stored; codes
                    // outside 0 to 5 are rejected.
                    switch (colorSpace) {
                        case 0:
                            pixelFormat = PixelFormat2.grayscale();
                            break;
                        case 1:
                        case 2:
                            colorSpace = 1;
                            pixelFormat = PixelFormat2.rgb24BppAlt();
                            break;
                        case 3:
                            pixelFormat = PixelFormat2.ycbcr();
                            break;
                        case 4:
                            pixelFormat = PixelFormat2.cmyk();
                            break;
                        case 5:
                            pixelFormat = PixelFormat2.ycck();
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }
                    jpegData.setColorSpace(colorSpace);
                    // The folded code is also handed to the decoder through setCurrentRow.
                    progressiveJpegDecoder.setCurrentRow(colorSpace);

                    // Each frame header starts fresh settings with no Huffman table, zero bits per
                    // pixel and no IDCT step, so a second frame header before the scan replaces
                    // the first one's values.
                    progressiveJpegDecoder.setHeaderInfo(new RawDataSettings2());
                    progressiveJpegDecoder.getHeaderInfo().setHuffmanTable((HuffmanTable) null);
                    progressiveJpegDecoder.getHeaderInfo().setBitsPerPixel(0);
                    progressiveJpegDecoder.getHeaderInfo().setIdctStep((IdctStep) null);

                    // Stores the product of precision, component count and the getSuccessiveLow
                    // value; with precision 8, three components and 640, that is 8 × 3 × 640 =
                    // 15360.
                    progressiveJpegDecoder.getHeaderInfo().setHeight(TypeHelper.toUnsigned(Byte.valueOf(jpegFrameHeaderParse.getPrecision()), 6)
                            * jpegFrameHeaderParse.getComponents().length
                            * TypeHelper.toUnsigned(Integer.valueOf(jpegFrameHeaderParse.getSuccessiveLow()), 8));
                    progressiveJpegDecoder.getHeaderInfo().setColor(pixelFormat);
                    progressiveJpegDecoder.getFrame().setFrame(jpegFrameHeaderParse);
                    // Width comes from getSuccessiveLow and height from getRestartCount of the
                    // parsed header, both passed through toUnsigned.
                    jpegData.setWidth(TypeHelper.toUnsigned(Integer.valueOf(jpegFrameHeaderParse.getSuccessiveLow()), 8));
                    jpegData.setHeight(TypeHelper.toUnsigned(Integer.valueOf(jpegFrameHeaderParse.getRestartCount()), 8));
                    jpegData.setDecoder(new JpegImageCodec(progressiveJpegDecoder));
                    // Only a non-empty frame stream is rewound and wrapped as the primary image,
                    // and only then is the thumbnail set; otherwise both stay null.
                    if (progressiveJpegDecoder.getFrame().getStream().getLength() > 0L) {
                        progressiveJpegDecoder.getFrame().getStream().seek(0L, 0);
                        jpegData.setPrimaryImage(new StreamWrapper(progressiveJpegDecoder.getFrame().getStream()));
                        jpegData.setThumbnail(IccProfiles.createDefaultCmykProfile());
                    }
                    break;
                }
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
                    // The other start-of-frame markers (0xC3, 0xC5 to 0xC7, 0xC9 to 0xCB, 0xCD to
                    // 0xCF) are refused. The message shows the marker as a signed byte, such as
                    // -61 for 0xC3.
                    throw new CompressionException(StringHelper.format("Format {0} is not supported",
                            new Object[]{TypeHelper.box(marker)}), new NotSupportedException());
                case -39:
                    // End of image (0xD9) before any scan means the header is incomplete.
                    throw new CompressionException("Cannot parse file.", new CompressionStateException("Not enough data in stream."));
                case -38:
                    // Start of scan (0xDA) ends the loop, and the scan header's own bytes are left
                    // unread in the reader.
                    startOfScan = true;
                    break;
                case -32:
                    // Only the first APP0 segment is parsed as JFIF; later ones are skipped by
                    // their length.
                    if (!jfifRead) {
                        jfifHeader = JfifHeader.readHeader(progressiveJpegDecoder.getFrame().getReader());
                        jfifRead = true;
                        break;
                    } else {
                        skipSegment(progressiveJpegDecoder.getFrame().getReader());
                        break;
                    }
                case -31:
                    try {
                        try {
                            // APP1 segments are tried until one yields an Exif table. A segment
                            // that gives null, such as one not starting with "Exif", leaves
                            // exifRead false, so the next APP1 is parsed too.
                            if (!exifRead) {
                                tableSerializerReadExif = readExif(progressiveJpegDecoder.getFrame().getReader());
                            } else {
                                skipSegment(progressiveJpegDecoder.getFrame().getReader());
                            }
                            exifRead = tableSerializerReadExif != null;
                            break;
                        } catch (RuntimeException e) {
                            exifRead = tableSerializerReadExif != null;
                            break;
                        }
                    } catch (Throwable th) {
                        exifRead = tableSerializerReadExif != null;
                        throw th;
                    }
                case -30:
                    // Every APP2 segment is passed to the ICC writer, not only the first one.
                    iccProfileWriter.readIccProfile(progressiveJpegDecoder.getFrame().getReader());
                    break;
                case -18:
                    // An APP14 segment is read as an Adobe marker, and a later one replaces an
                    // earlier one.
                    adobeMarkerRead = AdobeMarker.read(progressiveJpegDecoder.getFrame().getReader());
                    break;
                case -17:
                    // APP15 (0xEF) is skipped by its length.
                    skipSegment(progressiveJpegDecoder.getFrame().getReader());
                    break;
                // A comment (0xFE) segment is copied byte by byte. A later comment replaces an
                // earlier one, and a length word below 2 is rejected.
                case -2: {
                    int[] lengthHolder = {0};
                    progressiveJpegDecoder.getFrame().getReader().readWord(lengthHolder);
                    int length = lengthHolder[0] - 2;
                    if (length < 0) {
                        throw new CompressionException("Cannot parse file.", new CompressionStateException("Invalid segment length."));
                    }
                    commentBytes = new byte[length];
                    for (int index = 0; index < length; index++) {
                        int[] byteHolder = {0};
                        progressiveJpegDecoder.getFrame().getReader().readByte(byteHolder);
                        commentBytes[index] = (byte) byteHolder[0];
                    }
                    break;
                }
                // A 0xFF value returned as a marker is also treated as a segment with a length
                // word and skipped.
                case -1:
                    skipSegment(progressiveJpegDecoder.getFrame().getReader());
                    break;
                // All other markers, including the table markers 0xC4 and 0xDB, are skipped by
                // their length word.
                default:
                    skipSegment(progressiveJpegDecoder.getFrame().getReader());
                    break;
            }
        }
        jpegData.setJfif(jfifHeader);
        jpegData.setExifMetadata(tableSerializerReadExif);
        if (commentBytes != null) {
            // Comment bytes are decoded as UTF-8 and stored through setAdobeMarker.
            jpegData.setAdobeMarker(Utf8Encoding.getInstance().getString(commentBytes, 0, commentBytes.length));
        }
        return jpegData;
    }

    /**
     * Skips one segment that follows its marker: the length word includes its own two bytes, so a
     * length of 18 skips the next 16 bytes.
     */
    public static void skipSegment(JpegMarkerReader jpegMarkerReader) {
        int[] lengthHolder = new int[]{0};
        jpegMarkerReader.readWord(lengthHolder);
        jpegMarkerReader.skip(lengthHolder[0] - 2);
    }

    /**
     * Instance entry that returns the JpegImage2 from readJpeg as a PixelSource.
     */
    public PixelSource decode(StreamSlice streamSlice, ColorSettings colorSettings) {
        return readJpeg(streamSlice, colorSettings);
    }

    /**
     * Chooses a color space code from the component count and from the JFIF and Adobe segments
     * read before the frame header: one component gives 0, three give 1, 2 or 3, and four give 4
     * or 5.
     */
    private static int detectColorSpace(JpegFrameHeader jpegFrameHeader, AdobeMarker adobeMarker, JfifHeader jfifHeader) {
        int colorSpace;
        switch (jpegFrameHeader.getComponents().length) {
            case 1:
                colorSpace = 0;
                break;
            case 3:
                // JFIF is checked first, so it takes precedence over an Adobe marker and over the
                // component ids.
                if (jfifHeader != null) {
                    colorSpace = 3;
                    break;
                }
                if (adobeMarker != null) {
                    // Adobe transform 0 gives 1 (RGB output), and any other transform value gives
                    // 3 (YCbCr).
                    colorSpace = TypeHelper.toUnsigned(Byte.valueOf(adobeMarker.getTransform()), 6) == 0 ? 1 : 3;
                    break;
                }
                // component ids 'R', 'G', 'B'
                if (TypeHelper.toUnsigned(Byte.valueOf(jpegFrameHeader.getComponents()[0].getId()), 6) == 82
                        && TypeHelper.toUnsigned(Byte.valueOf(jpegFrameHeader.getComponents()[1].getId()), 6) == 71
                        && TypeHelper.toUnsigned(Byte.valueOf(jpegFrameHeader.getComponents()[2].getId()), 6) == 66) {
                    colorSpace = 2;
                    break;
                }
                colorSpace = 3;
                break;
            case 4:
                if (adobeMarker != null) {
                    // With an Adobe marker, transform 0 gives CMYK (4), and every other value,
                    // including 2, gives YCCK (5); without a marker the code is 4.
                    switch (adobeMarker.getTransform()) {
                        case 0:
                            colorSpace = 4;
                            return colorSpace;
                        case 2:
                            colorSpace = 5;
                            return colorSpace;
                        default:
                            colorSpace = 5;
                            return colorSpace;
                    }
                }
                colorSpace = 4;
                break;
            default:
                // Component counts other than 1, 3 and 4, such as 2, end here.
                throw new CompressionException("Following jpeg colorspace is not supported yet.", new NotSupportedException());
        }
        return colorSpace;
    }
}
