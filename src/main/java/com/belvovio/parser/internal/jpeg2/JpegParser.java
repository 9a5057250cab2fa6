/*
 * Reads a JPEG stream from its start-of-image bytes through the marker segments before the first
 * start of scan, gathering JFIF, EXIF, APP2 data, the APP14 Adobe marker, a comment and the frame
 * header. readJpegData drives a JpegScanDecoder's segment reader in a loop, picks a color
 * transform from the load options or from the frame, Adobe and JFIF data, and prepares the
 * decoder's frame info. readImage wraps the resulting JpegInfo in a JpegImage2, whose later
 * decoding goes through the PageRenderer. readMarker and findSoi walk a raw StreamSegment instead,
 * and structural errors raise JpegParseException while a damaged EXIF segment is only dropped.
 */
package com.belvovio.parser.internal.jpeg2;

import com.belvovio.parser.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorMasks;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GifBlockOwner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ParamList;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.jpeg.scan.JpegScanDecoder;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.errors.JpegParseException;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.errors.ParseCause;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.jpeg.AdobeMarker;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.jpeg.AppDataCollector;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.FileHeader;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JfifHeader;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.PageRenderer;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.jpeg.SegmentReader;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.markers.JpegMarker;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.tiff.DataStream;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.tiff.TiffStreamOptions;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.options.JpegLoadOptions;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.decoding.ColorPalette2;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.decoding.DecoderInput;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.decoding.ImageDecoder;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.embedded.EmbeddedImage;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.text.TextDecoderFactory;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.text.XmpParserFactory;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.tags.ExifDirectory;
import com.belvovio.parser.internal.shaded.graphics.imaging.system.Enum;
import com.belvovio.parser.internal.shaded.graphics.imaging.system.io.MemoryStream;

public class JpegParser implements ImageDecoder {
    /**
     * The static parsing path keeps its own local JFIF header and does not touch this instance
     * field.
     */
    private JfifHeader jfif;

    protected JfifHeader getJfif() {
        return jfif;
    }

    protected void setJfif(JfifHeader value) {
        jfif = value;
    }

    /**
     * Returns the marker code after the next 0xFF prefix if JpegMarker defines it, and -1 on end
     * of stream or an undefined code. Example: bytes 00 FF FF D8 consume four bytes and give 0xD8
     * when that value is defined.
     */
    public static byte readMarker(StreamSegment input) {
        byte[] value = {0};
        if (!tryReadByte(input, value)) {
            return -1;
        }

        // Bytes before the next 0xFF are discarded, so stray data between segments is passed over.
        while (TypeUtils.toInt(value[0], 6) != 0xFF) {
            if (!tryReadByte(input, value)) {
                return -1;
            }
        }

        // Repeated 0xFF bytes are fill and are skipped, so the first non-0xFF byte is the marker
        // code.
        do {
            if (!tryReadByte(input, value)) {
                return -1;
            }
        } while (TypeUtils.toInt(value[0], 6) == 0xFF);

        byte marker = value[0];
        if (Enum.isDefined(TypeUtils.typeOf(JpegMarker.class), marker)) {
            return marker;
        }

        return -1;
    }

    /**
     * The length field counts its own two bytes, so a length of 100 leaves 98 data bytes, which
     * are copied into a memory stream over as many reads as the reader needs. Only a payload whose
     * first six bytes start with "Exif" goes to the TIFF EXIF reader; any other payload, or a
     * failure there, gives null. A stream that ends early throws JpegParseException.
     */
    public static ExifDirectory readExifData(SegmentReader reader) {
        int[] value = {0};
        reader.readLength(value);
        int segmentDataLength = value[0];
        segmentDataLength -= 2;
        MemoryStream ms = new MemoryStream();
        while (segmentDataLength > 0) {
            // Sized to the bytes still missing, so after a short read the next pass asks only for
            // the rest.
            byte[] data = new byte[segmentDataLength];
            if (!reader.canRead()) {
                throw new JpegParseException("Cannot parse file.", new ParseCause("Not enough data in stream."));
            }
            int chunkRead = reader.read(data, segmentDataLength);
            if (chunkRead <= 0) {
                throw new JpegParseException("Cannot parse file.", new ParseCause("Not enough data in stream."));
            }
            ms.write(data, 0, chunkRead);
            segmentDataLength -= chunkRead;
        }

        // Rewinds to read the six header bytes from the start; the EXIF reader then receives the
        // stream positioned just after them.
        ms.seek(0L, 0);
        byte[] header = new byte[6];
        ms.read(header, 0, header.length);


        String hederStr = XmpParserFactory.getInstance().getString(header, 0, header.length);
        ExifDirectory directory = null;
        if (StringUtils.startsWith(hederStr, "Exif")) {
            try {
                DataStream ef = TiffExifReader.readExif(ms);
                directory = TiffExifReader.readDirectory(ef);
                if (directory != null) {
                    directory.setTiffFormat(TypeUtils.is(ef, TiffStreamOptions.class));
                }
            } catch (RuntimeException ex) {
                directory = null;
            }
        }
        return directory;
    }

    /**
     * Consumes two bytes and accepts only FF D8, the JPEG start-of-image marker. The caller must
     * place the segment at its start, and afterward the segment sits just past these two bytes.
     */
    public static boolean isJpegStart(StreamSegment fileSegment) {
        int b1 = fileSegment.readByte();
        int b2 = fileSegment.readByte();
        return (b1 == 0xFF && b2 == TypeUtils.toInt((byte) 0xd8, 6));
    }

    /**
     * Needs readJpegData to have set scan data, which happens only when a frame segment (0xC0 to
     * 0xC2) comes before the start of scan; the renderer then gets a reference back to the new
     * image.
     */
    public static JpegImage2 readImage(StreamSegment fileSegment, LoadOptions2 options) {
        JpegInfo imageData = readJpegData(fileSegment, options);

        JpegImage2 result = new JpegImage2(
                imageData.getWidth(),
                imageData.getHeight(),
                imageData.getColorTransform(),
                imageData.getScanData()
        );

        result.setThumbnail(imageData.getThumbnail());
        result.setPreview(imageData.getPreview());
        imageData.getScanData().setImage(result);
        result.setJfif(imageData.getJfif());
        result.setExif(imageData.getExif());
        result.setComment(imageData.getComment());

        return result;
    }

    /**
     * Seeks to offset zero, checks the start-of-image bytes, then reads marker after marker until
     * the start-of-scan marker 0xDA, whose segment is left unread. Values seen on the way are held
     * in locals and copied into the result after the loop, so the first valid JFIF and EXIF and
     * the last comment are kept.
     */
    public static JpegInfo readJpegData(StreamSegment fileSegment, LoadOptions2 options) {
        JpegInfo result = new JpegInfo();

        AppDataCollector appdata = new AppDataCollector();
        fileSegment.seek(0L, 0);
        if (!isJpegStart(fileSegment)) {
            throw new JpegParseException("Cannot parse file.", new ParseCause("Not a jpeg data."));
        }

        JpegScanDecoder jpegScanDecoder = new JpegScanDecoder();

        jpegScanDecoder.setState(new DecoderState(fileSegment));
        // Only JPEG-specific load options reach the decoder; with any other option type the color
        // transform is detected from the stream later.
        if (TypeUtils.is(options, JpegLoadOptions.class)) {
            jpegScanDecoder.getState().setLoadOptions(TypeUtils.as(options, JpegLoadOptions.class));
        }
        jpegScanDecoder.getState().setAppData(appdata.getCollectedData());
        // Marker reading begins here, just after the two start-of-image bytes.
        jpegScanDecoder.setStreamOffset(fileSegment.getPosition());

        JfifHeader jfif = null;
        ExifDirectory exif = null;

        AdobeMarker adobe = null;

        // These flags make only the first JFIF segment and the first successfully parsed EXIF
        // segment count.
        boolean exifLoaded = false;
        boolean jfifLoaded = false;
        boolean imageParsed = false;

        byte[] comment = null;


        while (!imageParsed) {
            byte b = jpegScanDecoder.getState().getReader().readMarker();

            switch (b) {
                // End of image before any start of scan means there is no image data to decode.
                case (byte) 0xd9: {
                    throw new JpegParseException("Cannot parse file.", new ParseCause("Not enough data in stream."));
                }
                // APP0
                case (byte) 0xe0: {
                    // Later APP0 segments are skipped whole by their length field.
                    if (!jfifLoaded) {
                        jfif = JfifHeader.read(jpegScanDecoder.getState().getReader());
                        jfifLoaded = true;
                    } else {
                        skipSegment(jpegScanDecoder.getState().getReader());
                    }
                    break;
                }
                // APP1
                case (byte) 0xe1: {
                    try {
                        // exifLoaded turns true only once exif is non-null, so an APP1 without the
                        // "Exif" header or with broken data leaves it false and the next APP1 is
                        // still read.
                        if (!exifLoaded) {
                            exif = readExifData(jpegScanDecoder.getState().getReader());
                        } else {
                            skipSegment(jpegScanDecoder.getState().getReader());
                        }
                    } catch (RuntimeException runtimeException) {
                        // a damaged EXIF segment does not stop the parsing
                    } finally {
                        exifLoaded = (exif != null);
                    }
                    break;
                }
                // APP2
                case (byte) 0xe2: {
                    // APP2 segments go to the collector, whose collected data was handed to the
                    // decoder state before the loop.
                    appdata.readSegment(jpegScanDecoder.getState().getReader());
                    break;
                }
                // APP14
                case (byte) 0xee: {
                    // With several APP14 segments, the last one read before the frame segment is
                    // what the frame handling below uses.
                    adobe = AdobeMarker.read(jpegScanDecoder.getState().getReader());
                    break;
                }
                case (byte) 0xff: {
                    //ignorable marker
                    skipSegment(jpegScanDecoder.getState().getReader());
                    break;
                }
                // comment
                case (byte) 0xfe: {
                    // The length field counts its own two bytes, so a length of 2 yields an empty
                    // comment and anything under 2 is rejected. The bytes are read one at a time,
                    // and a later comment segment replaces an earlier one.
                    int[] value = {0};
                    jpegScanDecoder.getState().getReader().readLength(value);
                    int segmentDataLength = value[0];
                    segmentDataLength -= 2;
                    if (segmentDataLength < 0) {
                        throw new JpegParseException("Cannot parse file.", new ParseCause("Invalid segment length."));
                    }
                    comment = new byte[segmentDataLength];
                    for (int i = 0; i < comment.length; i++) {
                        int[] b1 = {0};
                        jpegScanDecoder.getState().getReader().readByte(b1);
                        comment[i] = (byte) b1[0];
                    }
                    break;
                }
                case (byte) 0xc0: // start of baseline frame
                case (byte) 0xc1: // extended frame
                case (byte) 0xc2: // start of progressive frame
                {
                    // Extended frames (0xC1) are read with the baseline code 0xC0; only
                    // progressive frames keep 0xC2.
                    byte sof = b == (byte) 0xc2 ? (byte) 0xc2 : (byte) 0xc0;
                    FileHeader sofSegment = FileHeader.read(jpegScanDecoder.getState().getReader(), sof);
                    int colorTransform;
                    // The getColorType value maps 0 to 0 (grayscale), 1 to 3 (YCbCr), 2 to 4
                    // (CMYK), 3 to 5 (YCCK), 4 to 2 and any other value to 1, both RGB. Without
                    // JPEG options the transform is derived from the frame, Adobe and JFIF data.
                    if (TypeUtils.is(options, JpegLoadOptions.class)) {
                        switch (TypeUtils.as(options, JpegLoadOptions.class).getColorType()) {
                            case 0:
                                colorTransform = 0;
                                break;
                            case 1:
                                colorTransform = 3;
                                break;
                            case 2:
                                colorTransform = 4;
                                break;
                            case 3:
                                colorTransform = 5;
                                break;
                            case 4:
                                colorTransform = 2;
                                break;
                            default:
                                colorTransform = 1;
                                break;
                        }
                    } else {
                        colorTransform = getColorTransform(sofSegment, adobe, jfif);
                    }

                    // Turns the code into a color space definition; code 2 is folded into 1, so
                    // RGB is stored as 1 on both paths.
                    ColorSpaceDefs csDef = null;
                    switch (colorTransform) {
                        case 0:
                            csDef = ColorSpaceDefs.getGrayscale();
                            break;
                        case 1:
                        case 2:
                            csDef = ColorSpaceDefs.getRgb();
                            colorTransform = 1;
                            break;
                        case 3:
                            csDef = ColorSpaceDefs.getYCbCr();
                            break;
                        case 4:
                            csDef = ColorSpaceDefs.getCmyk();
                            break;
                        case 5:
                            csDef = ColorSpaceDefs.getYcck();
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }

                    result.setColorTransform(colorTransform);
                    // The transform code also becomes the decoder's current pass value, and the
                    // frame info is rebuilt for each frame segment with no palette, mode 0 and no
                    // decoder input.
                    jpegScanDecoder.setCurrentPass(colorTransform);
                    jpegScanDecoder.setFrameInfo(new ParamList());
                    jpegScanDecoder.getFrameInfo().setPalette((ColorPalette2) null);
                    jpegScanDecoder.getFrameInfo().setMode(0);

                    jpegScanDecoder.getFrameInfo().setDecoderInput((DecoderInput) null);
                    // Bits per row is precision times component count times width; an 8-bit,
                    // 3-component, 640-pixel-wide frame gives 8 * 3 * 640 = 15360.
                    jpegScanDecoder.getFrameInfo().setBitsPerRow(TypeUtils.toInt(sofSegment.getPrecision(), 6) * sofSegment.getComponents().length * TypeUtils.toInt(sofSegment.getWidth(), 8));
                    jpegScanDecoder.getFrameInfo().setColorSpace(csDef);
                    jpegScanDecoder.getState().setFrameHeader(sofSegment);
                    // Width, height and the renderer come from this frame, so a later frame
                    // segment before the scan overwrites them.
                    result.setWidth(TypeUtils.toInt(sofSegment.getWidth(), 8));
                    result.setHeight(TypeUtils.toInt(sofSegment.getHeight(), 8));
                    result.setScanData(new PageRenderer(jpegScanDecoder));

                    // Only a non-empty thumbnail buffer in the decoder state yields a thumbnail,
                    // rewound first, with the preview set to ColorMasks.getDefault(); otherwise
                    // both stay null.
                    if (jpegScanDecoder.getState().getThumbnailData().getLength() > 0) {
                        jpegScanDecoder.getState().getThumbnailData().seek(0L, 0);
                        result.setThumbnail(new EmbeddedImage(jpegScanDecoder.getState().getThumbnailData()));
                        result.setPreview(ColorMasks.getDefault());
                    }

                    break;
                }
                // unsupported SOF
                case (byte) 0xc3:
                case (byte) 0xc5:
                case (byte) 0xc6:
                case (byte) 0xc7:
                case (byte) 0xc9:
                case (byte) 0xca:
                case (byte) 0xcb:
                case (byte) 0xcd:
                case (byte) 0xce:
                case (byte) 0xcf:
                    // These frame types stop parsing with the marker value in the message; 0xC4,
                    // 0xC8 and 0xCC are not listed and fall to the default skip.
                    throw new JpegParseException(
                            StringUtils.format("Format {0} is not supported", new Object[]{Byte.valueOf(b)}),
                            new NotSupportedException());
                // The start-of-scan marker ends the loop without reading its segment.
                case (byte) 0xda: // start of scan
                    imageParsed = true;
                    break;
                // Every other marker, including unlisted APPn segments, is skipped by its length
                // field.
                default:
                    skipSegment(jpegScanDecoder.getState().getReader());
                    break;
            }
        }

        result.setJfif(jfif);
        result.setExif(exif);
        // Comment bytes are decoded with the shared text decoder only when a comment segment was
        // seen; otherwise the comment stays null.
        if (comment != null) {
            String str = TextDecoderFactory.getInstance().getString(comment, 0, comment.length);
            result.setComment(str);
        }

        return result;
    }

    /**
     * Reads the two-byte length, which includes itself, and skips the rest; a length of 16 skips
     * 14 bytes.
     */
    public static void skipSegment(SegmentReader segmentReader) {
        int[] value = {0};
        segmentReader.readLength(value);
        int segmentDataLength = value[0];
        //-2 because of reading of 2 first bytes
        segmentReader.skip(segmentDataLength - 2);
    }

    /**
     * Walks raw markers from the current position until marker 0xDA (start of scan), passing each
     * other segment by its big-endian length. It returns false when a skip lands at or beyond the
     * end, and throws when the end comes before a length can be read.
     */
    public static boolean findSoi(StreamSegment in) {
        boolean success = false;
        while (in.getPosition() < in.getLength()) {
            byte nextByte = readMarker(in);
            if (nextByte == (byte) 0xda) {
                success = true;
                break;
            }

            int markerSize = 0;
            if (in.getPosition() < in.getLength()) {
                int b1 = in.readByte();
                int b2 = in.readByte();
                // Length bytes are big-endian and include themselves: bytes 00 10 give 16 - 2 = 14
                // bytes to pass over.
                markerSize = ((b1 << 8) | (b2)) - 2;
                in.seek(markerSize, 1);
            } else {
                throw new com.belvovio.parser.internal.shaded.graphics.imaging.internal.Exceptions.Exception("Incorrect file format");
            }
        }

        return success;
    }

    /**
     * Returns readImage's JpegImage2 as this interface's GifBlockOwner result.
     */
    @Override
    public GifBlockOwner parse(StreamSegment segment, LoadOptions2 options) {
        return readImage(segment, options);
    }

    /**
     * Try read next byte from stream
     *
     * @param in       stream
     * @param value    byte
     * @return success or not
     */
    private static boolean tryReadByte(StreamSegment in, byte[] value) {
        // A result of -1 means the stream is exhausted; value is zeroed so callers never see a
        // leftover byte.
        int byteRead = in.readByte();
        if (byteRead == (int) -1) {
            value[0] = 0;
            return false;
        }

        value[0] = (byte) byteRead;
        return true;
    }

    /**
     * Picks a transform code from the frame's component count: one component gives 0; three give 3
     * when a JFIF header was seen, else follow an Adobe marker (transform 0 gives 1, anything else
     * 3), else give 2 only for component ids 82, 71, 66 in that order and 3 otherwise; four give 4
     * unless an Adobe marker says otherwise. Any other count throws.
     */
    private static int getColorTransform(FileHeader sof, AdobeMarker adobe, JfifHeader jfif) {
        int result = -1;
        switch (sof.getComponents().length) {
            case 1:
                result = 0;
                break;
            case 3: {
                if (jfif != null) {
                    result = 3;
                } else if (adobe != null) {
                    result = (TypeUtils.toInt(adobe.getTransform(), 6) == 0) ? 1 : 3;
                } else {
                    //check Adobe conventions
                    if ((TypeUtils.toInt(sof.getComponents()[0].getId(), 6) == 82) && (TypeUtils.toInt(sof.getComponents()[1].getId(), 6) == 71)
                            && (TypeUtils.toInt(sof.getComponents()[2].getId(), 6) == 66)) {
                        result = (2);
                    } else {
                        result = (3);
                    }
                }

                break;
            }
            case 4: {
                if (adobe != null) {
                    // default shares case 2's branch, so every Adobe transform other than 0
                    // selects YCCK (5).
                    switch (adobe.getTransform()) {
                        case 0:
                            result = (4);
                            break;
                        default:
                        case 2:
                            result = (5);
                            break;
                    }
                } else {
                    result = (4);
                }

                break;
            }
            default:
                throw new JpegParseException("Following jpeg colorspace is not supported yet.",
                        (new NotSupportedException()));
        }

        return result;
    }

}
