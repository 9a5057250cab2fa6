/*
 * Parses a JPEG byte stream into a JpegImage. parseJpeg checks the SOI bytes, then walks the
 * marker segments up to the first SOS, collecting JFIF, Exif, XMP, ICC, Adobe, comment and JPEG-LS
 * parameter data into a TiffReadContext. When it reads a frame marker, it picks a color type,
 * either from the load options or from the frame components and the APP segments seen so far, and
 * builds the matching decoder wrapped in a TileEncoder. loadImage turns that context into a
 * JpegImage, links the encoder back to the image through ImageWrapper, and publishes the marker
 * positions to a static map shared by all instances under a lock. Standalone helpers read markers
 * from a raw stream and test whether it contains an SOS segment.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.reader;

import com.belvovio.parser.internal.imaging.engine.core.internal.callbacks.ImageLoader;
import com.belvovio.parser.internal.imaging.engine.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.engine.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.engine.core.internal.color.ColorProfile;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PixelDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.imaging.engine.core.internal.exif.ExifImageData;
import com.belvovio.parser.internal.imaging.engine.core.internal.exif.ExifMetadata;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.JpegMarker;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.engine.core.internal.imaging.ImageBase;
import com.belvovio.parser.internal.imaging.engine.core.internal.imaging.JpegColorFormat;
import com.belvovio.parser.internal.imaging.engine.core.internal.imaging.LoadOptions;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.c.a.b.internal.binarycodec.BinaryReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.AdobeMarker;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.IccProfile;
import com.belvovio.parser.internal.imaging.engine.core.internal.jpeg.JfifSegment;
import com.belvovio.parser.internal.imaging.engine.core.internal.jpeg.JpegImage;
import com.belvovio.parser.internal.imaging.engine.core.internal.jpeg.LseParameters;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.TileEncoder;
import com.belvovio.parser.internal.c.a.b.internal.errors.DetailedException;
import com.belvovio.parser.internal.c.a.b.internal.errors.JpegColorModelException;
import com.belvovio.parser.internal.imaging.engine.core.internal.loading.ImageLoadException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffTagSet;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.System.Text.Encoding;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.imaging.engine.core.internal.options.JpegLoadOptions;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.core.api.base.internal.xmp.XmpDocumentReader;

/**
 * Reader for jpeg files
 */
public class JpegReader implements ImageLoader {
    /**
     * Nothing in this class writes this field except setJfif; the parse path keeps its JFIF
     * segment in TiffReadContext instead.
     */
    private JfifSegment jfif;
    /**
     * This field is static, so it holds the marker positions from whichever loadImage call
     * assigned it last, across every JpegReader. Keys are marker bytes, and values are the stream
     * positions where each marker was read, in reading order.
     */
    private static ObjectMap<Byte, ObjectList<Integer>> markerMap = new ObjectMap<>();
    /**
     * Guards only the reassignment of markerMap in loadImage; reads through getMarkerMap do not
     * take this lock.
     */
    private static final Object lock = new Object();

    /**
     * Returns the shared static map, not a per-instance one, so its contents reflect the most
     * recent loadImage call.
     */
    public final ObjectMap<Byte, ObjectList<Integer>> getMarkerMap() {
        return markerMap;
    }

    protected final JfifSegment getJfif() {
        return jfif;
    }

    protected final void setJfif(JfifSegment value) {
        jfif = value;
    }

    /**
     * Reads next marker
     *
     * @param stream Stream with marker
     * @return Marker value or -1 if next segment is not a known marker.
     */
    public static byte readMarker(BaseStream stream) {
        // This one-element array acts as an out parameter for readByte, which reports end of
        // stream through its return value.
        byte[] value = {0};
        // Returns -1 when the stream ends before any byte is read.
        if (!readByte(stream, value)) {
            return -1;
        }

        // skip everything up to the 0xFF marker prefix
        while ((value[0] & 0xff) != 255) {
            if (!readByte(stream, value)) {
                return -1;
            }
        }

        // skip 0xFF fill bytes
        do {
            if (!readByte(stream, value)) {
                return -1;
            }
        } while ((value[0] & 0xff) == 255);

        // The loop above stops only on a non-0xFF byte, so a returned marker can never be 0xFF,
        // which leaves -1 free as the failure value. A byte that JpegMarker does not define also
        // yields -1, with the stream already past it.
        if (EnumBase.isDefined(TypeUtils.typeOf(JpegMarker.class), value[0])) {
            return value[0];
        }
        return -1;
    }

    /**
     * Reads one APP1 segment body into memory and hands it to parseApp1Data, which fills
     * metadata[0] for Exif or data[0] for XMP. The arrays act as out parameters and keep their old
     * values when the payload matches neither header.
     */
    public static void readApp1Segment(BufferedByteReader reader, TiffDirectory[] metadata, XmpDocument[] data) {
        int[] arg = {0};
        reader.readUnsignedShort(arg);
        int length = arg[0];
        // The 16-bit length counts its own two bytes, so a stored 0x0010 leaves 14 payload bytes.
        length -= 2;
        ByteArrayStream buffer = new ByteArrayStream();
        int readBytes = 0;
        while (length > 0) {
            // The read buffer shrinks to the remaining length on each pass, so a short read just
            // causes another pass for the rest.
            byte[] bufferRead = new byte[length];
            // Ends the loop with an error once the reader is drained, instead of looping on a
            // segment that claims more bytes than the data holds.
            if (!reader.hasData()) {
                throw new ImageLoadException("Cannot parse file.", new OutOfRangeException("Not enough data in stream."));
            }

            int bytesRead = reader.read(bufferRead, 0, length);
            buffer.write(bufferRead, 0, bytesRead);
            readBytes += bytesRead;
            length -= bytesRead;
        }

        parseApp1Data(buffer, metadata, data);
    }

    /**
     * Consumes the first two bytes and accepts only 0xFF followed by 0xD8, the SOI marker. The
     * caller must position the stream first, as parseJpeg does by seeking to 0.
     */
    public static boolean isJpegHeader(BaseStream stream) {
        int header = stream.readByte();
        int next = stream.readByte();
        return header == 255 && next == 216;
    }

    /**
     * Reads JPEG from stream
     */
    public static JpegImage loadImage(BaseStream stream, LoadOptions options) {
        // All segment parsing happens in parseJpeg; the JpegImage is built only from the finished
        // context.
        TiffReadContext context = parseJpeg(stream, options);
        JpegImage retval = JpegImage.create(context.getWidth(), context.getHeight(),
                context.getColorType(), context.getTileEncoder());
        // Links the encoder back to the image it decodes into: the encoder receives a wrapper that
        // forwards profile and visibility calls to retval.
        context.getTileEncoder().setFrame(new ImageWrapper(retval));
        // Replaces the static map wholesale with this parse's map, so getMarkerMap on any instance
        // now returns these positions.
        synchronized (lock) {
            markerMap = context.getMarkerMap();
        }
        retval.setSourceProfile(context.getSourceProfile());
        retval.setTargetProfile(context.getTargetProfile());
        retval.setXmp(context.getXmp());
        retval.setJfif(context.getJfif());
        retval.setExif(context.getExif());
        retval.setDescription(context.getDescription());

        // The value is copied only when both the options and their value are present; otherwise
        // the image keeps whatever it already had.
        if (options != null && options.getValue() != null) {
            retval.setValue(options.getValue());
        }
        return retval;
    }

    /**
     * Parses the JPEG from stream
     *
     * @param stream  Byte stream to parse from
     * @param options Load options
     * @return Image properties and the decoder needed to read the data from the JPEG stream
     */
    public static TiffReadContext parseJpeg(BaseStream stream, LoadOptions options) {
        TiffReadContext retval = new TiffReadContext();
        ObjectMap<Byte, ObjectList<Integer>> markerMap = new ObjectMap<>();
        IccProfile iccProfile = new IccProfile();
        // Holding the stream's sync root for the whole walk keeps any other code that locks the
        // same root from moving the stream position between the seek and the last segment read.
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            if (!isJpegHeader(stream)) {
                throw new ImageLoadException("Cannot parse file.", new OutOfRangeException("Not a jpeg data."));
            }

            // All later reads go through this buffered reader, and the session built on it is what
            // the decoders created below receive.
            BufferedByteReader filter = new BufferedByteReader(stream);
            FrameSession session = new FrameSession(filter);
            session.setOptions(TypeUtils.tryCast(options, JpegLoadOptions.class));
            session.setIccProfile(iccProfile.getBuffer());
            XmpDocument xmpTags = null;
            TiffDirectory exif = null;
            JfifSegment jfif = null;
            AdobeMarker adobe = null;
            boolean exit = false;
            byte[] comment = null;

            // The loop stops only at SOS or by exception. Frame markers build their decoders from
            // the APP data seen so far, so APP segments that follow the frame header do not affect
            // color detection.
            while (!exit) {
                // The position is taken before readMarker skips any stray and fill bytes, so the
                // recorded offset is where the search began, not necessarily the 0xFF byte itself.
                int pos = filter.getPosition();
                byte marker = filter.readMarker();
                // Every marker gets its position recorded, including the -1 that readMarker
                // returns for unknown markers or end of data.
                recordMarker(markerMap, marker, pos);
                switch (marker) {
                    case -64: // SOF0
                    case -63: // SOF1
                        // SOF1 is read with the SOF0 marker value, so both go through the same
                        // baseline path.
                        session.setFrame(FrameHeader3.read(filter, (byte) -64));
                        addFrame(retval, options, session, adobe, jfif, exif, xmpTags);
                        break;
                    case -62: // SOF2
                        session.setFrame(FrameHeader3.read(filter, (byte) -62));
                        addFrame(retval, options, session, adobe, jfif, exif, xmpTags);
                        break;
                    case -61: // SOF3, lossless
                        session.setFrame(FrameHeader3.read(filter, (byte) -61));
                        addLosslessFrame(retval, options, session, adobe, jfif, exif, xmpTags);
                        break;
                    // These are the remaining SOF codes, 0xC5 to 0xCF without the DHT, JPG and DAC
                    // codes, which cover the differential and arithmetic-coded variants. Each one
                    // ends the parse with NotSupportedException2 as the cause.
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        throw new ImageLoadException(StringUtils.format("Format {0} is not supported",
                                new Object[]{EnumHelper.getName(JpegMarker.class, marker)}),
                                new NotSupportedException2());
                    case -39: // EOI before any scan
                    {
                        // The frame's components travel to the caller as details on the wrapped
                        // cause.
                        DetailedException ex = new DetailedException("Not enough data in stream.", 1);
                        ex.setDetails(session.getFrame().getComponents());
                        throw new ImageLoadException("Cannot parse file.", ex);
                    }
                    case -38: // SOS
                        // JPEG-LS frames need their scan header
                        if (session.getFrame().getFrameMarker() == -9) {
                            session.setScanHeader(ScanHeader.readScanHeader(filter, session.getFrame()));
                        }
                        // SOS ends the header walk. The filter is left just after the SOS marker,
                        // or after the scan header for a JPEG-LS frame (marker -9), which is where
                        // scan decoding continues.
                        exit = true;
                        break;
                    case -32: // APP0
                        if (jfif == null) {
                            jfif = JfifSegment.read(filter);
                        } else {
                            // only the first JFIF segment is used
                            skipSegment(filter);
                        }
                        break;
                    case -31: // APP1, Exif or XMP
                        try {
                            // Once both Exif and XMP are known, further APP1 segments are skipped
                            // unread. Until then, a second Exif segment replaces the first,
                            // because readApp1Segment writes straight through the reference
                            // arrays.
                            if (exif != null && xmpTags != null) {
                                skipSegment(filter);
                                break;
                            }
                            // Single-element arrays carry the current values into readApp1Segment
                            // and the updated values back out.
                            TiffDirectory[] exifRef = {exif};
                            XmpDocument[] xmpTagsRef = {xmpTags};
                            readApp1Segment(filter, exifRef, xmpTagsRef);
                            exif = exifRef[0];
                            xmpTags = xmpTagsRef[0];
                        } catch (RuntimeException e) {
                            // a broken metadata segment does not stop the image from loading
                        }
                        break;
                    case -30: // APP2
                        // Every APP2 segment goes to the ICC reader; the segment identifier is not
                        // checked here.
                        iccProfile.readIccProfile(filter);
                        break;
                    case -18: // APP14
                        // A later APP14 segment replaces the earlier Adobe marker; only the one
                        // current when a frame marker is read feeds color detection.
                        adobe = AdobeMarker.read(filter);
                        break;
                    case -17: // APP15
                        skipSegment(filter);
                        break;
                    case -9: // SOF55, JPEG-LS
                        session.setFrame(FrameHeader3.read(filter, (byte) -9));
                        addJpegLsFrame(retval, options, session, adobe, jfif, exif, xmpTags);
                        break;
                    case -8: // LSE
                    {
                        // Skips the two-byte segment length; the parameter block that follows has
                        // a fixed layout, so the length is not needed.
                        filter.skip(2);
                        int[] arg = {0};
                        filter.readUnsignedByte(arg);
                        int lseType = arg[0];
                        // Only LSE type 1, the JPEG-LS preset coding parameters, is understood;
                        // any other type aborts the parse.
                        if (lseType != 1) {
                            String message = StringUtils.concat(new String[]{"Unknown/unsupported LSE type ",
                                    IntFormatter.format(lseType), " encountered. Only X'01' is supported."});
                            throw new ImageLoadException(message);
                        }
                        // The parameters are stored on the session for the JPEG-LS decoder, and a
                        // later LSE segment replaces them.
                        session.setLseParameters(readLseParameters(filter));
                        break;
                    }
                    case -2: // COM
                    {
                        int[] arg = {0};
                        filter.readUnsignedShort(arg);
                        int length = arg[0];
                        length -= 2;
                        // A stored length of 0 or 1 would give a negative payload size.
                        if (length < 0) {
                            throw new ImageLoadException("Cannot parse file.",
                                    new OutOfRangeException("Invalid segment length."));
                        }
                        // Each COM segment replaces the previous buffer, so the description comes
                        // from the last comment before SOS.
                        comment = new byte[length];
                        for (int i = 0; i < length; i++) {
                            int[] unsignedByte = {0};
                            filter.readUnsignedByte(unsignedByte);
                            comment[i] = (byte) unsignedByte[0];
                        }
                        break;
                    }
                    // -1 is also what readMarker returns for an unknown marker or end of data;
                    // this path reads a length and skips like any other segment.
                    case -1:
                        skipSegment(filter);
                        break;
                    default:
                        skipSegment(filter);
                        break;
                }
            }

            // Metadata is stored in the context only here, after the loop, whereas the size,
            // decoder and profiles were already stored by the frame handler during it.
            retval.setMarkerMap(markerMap);
            retval.setJfif(jfif);
            retval.setExif(exif);
            retval.setXmp(xmpTags);
            if (comment != null) {
                // The comment bytes are decoded as UTF-8, whatever encoding the writer used.
                retval.setDescription(Encoding.getUTF8().getString(comment, 0, comment.length));
            }
        }

        return retval;
    }

    /**
     * Fills the context for a baseline or progressive frame: the image size, the color type, a
     * JpegScanDecoder wrapped in a TileEncoder, and ICC profiles when the session stream has data.
     * It runs as soon as the frame marker is read, so a second frame marker would overwrite
     * everything set here.
     */
    private static void addFrame(TiffReadContext setup, LoadOptions options, FrameSession session,
                                 AdobeMarker adobe, JfifSegment jfif, TiffTagSet exif,
                                 XmpDocument xmpTags) {
        // Masking with 0xFFFF keeps the 16-bit dimension non-negative, so a stored 0xFFFF yields
        // 65535 rather than -1.
        setup.setWidth(session.getFrame().getWidth() & 0xFFFF);
        setup.setHeight(session.getFrame().getHeight() & 0xFFFF);
        JpegLoadOptions jpegOptions = TypeUtils.tryCast(options, JpegLoadOptions.class);

        int colorFormat;
        // Any JpegLoadOptions, even with default values, bypass detection entirely; only plain
        // LoadOptions or null trigger detectColorType.
        if (jpegOptions != null) {
            colorFormat = mapColorTransform(jpegOptions.getColorTransform());
        } else {
            colorFormat = detectColorType(session.getFrame(), adobe, jfif, session.getStream(), exif, xmpTags);
        }

        byte precision = session.getFrame().getPrecision();

        ColorModel2 colorModel;
        switch (colorFormat) {
            case 0:
                colorModel = ColorModel2.forGrayscale(precision & 0xFF);
                break;
            case 1:
            case 2:
                // Types 1 and 2 both mean RGB; they collapse to 1 so the decoder and the context
                // see a single RGB value.
                colorFormat = 1;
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

        JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setSession(session);
        decoder.setColorType(colorFormat);
        decoder.setSource(new ConversionSettings());
        decoder.getContext().setPathData(null);
        decoder.getContext().setOffset(0);
        decoder.getContext().setProcessor(null);
        // This is the byte count of one decoded row, rounded up to whole bytes. For example,
        // precision 8, 3 components and width 100 give (2400 + 7) / 8 = 300, and precision 12, 1
        // component and width 5 give 67 / 8 = 8.
        decoder.getContext().setByteCount(((precision & 0xFF)
                * session.getFrame().getComponents().length
                * (session.getFrame().getWidth() & 0xFFFF) + 7) / 8);
        decoder.getContext().setColorModel(colorModel);
        setup.setTileEncoder(new TileEncoder(decoder, jpegOptions));
        setup.setColorType(colorFormat);

        // Profiles are set only when the session stream holds data. The stream is rewound so that
        // ColorProfile starts at its first byte, and the target is the default profile from
        // IccProfiles.
        if (session.getStream().getLength() > 0L) {
            session.getStream().seek(0L, 0);
            setup.setSourceProfile(new ColorProfile(session.getStream()));
            setup.setTargetProfile(IccProfiles.createDefaultProfile());
        }
    }

    /**
     * Does the same setup as addFrame but for SOF3 frames. It uses a ScanDecoder and an unrounded
     * row size, and its error message names the color format.
     */
    private static void addLosslessFrame(TiffReadContext setup, LoadOptions options,
                                         FrameSession session, AdobeMarker adobe,
                                         JfifSegment jfif, TiffTagSet exif, XmpDocument xmpTags) {
        setup.setWidth(session.getFrame().getWidth() & 0xFFFF);
        setup.setHeight(session.getFrame().getHeight() & 0xFFFF);
        JpegLoadOptions jpegOptions = TypeUtils.tryCast(options, JpegLoadOptions.class);

        int colorFormat;
        if (jpegOptions != null) {
            colorFormat = mapColorTransform(jpegOptions.getColorTransform());
        } else {
            colorFormat = detectColorType(session.getFrame(), adobe, jfif, session.getStream(), exif, xmpTags);
        }

        byte precision = session.getFrame().getPrecision();
        ColorModel2 colorData;
        switch (colorFormat) {
            case 0:
                colorData = ColorModel2.forGrayscale(precision & 0xFF);
                break;
            case 1:
            case 2:
                colorFormat = 1;
                colorData = ColorModel2.forRgb(precision & 0xFF);
                break;
            case 3:
                colorData = ColorModel2.forYCbCr(precision & 0xFF);
                break;
            case 4:
                colorData = ColorModel2.forCmyk(precision & 0xFF);
                break;
            case 5:
                colorData = ColorModel2.forYcck(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{
                        EnumHelper.getName(JpegColorFormat.class, colorFormat), " color format is not supported yet."}));
        }

        ScanDecoder decoder = new ScanDecoder();
        decoder.setSession(session);
        decoder.setColorType(colorFormat);
        decoder.setSource(new ConversionSettings());
        decoder.getContext().setPathData(null);
        decoder.getContext().setOffset(0);
        decoder.getContext().setProcessor(null);
        // There is no division by 8 here, unlike addFrame: precision 8, 3 components and width 100
        // give 2400.
        decoder.getContext().setByteCount((session.getFrame().getPrecision() & 0xFF) * session.getFrame().getComponents().length * (session.getFrame().getWidth() & 0xFFFF));
        decoder.getContext().setColorModel(colorData);
        setup.setTileEncoder(new TileEncoder(decoder, jpegOptions));
        setup.setColorType(colorFormat);

        if (session.getStream().getLength() > 0L) {
            session.getStream().seek(0L, 0);
            setup.setSourceProfile(new ColorProfile(session.getStream()));
            setup.setTargetProfile(IccProfiles.createDefaultProfile());
        }
    }

    /**
     * Does the same setup for SOF55 (JPEG-LS) frames using a PixelDecoder. Because this frame's
     * marker is -9, parseJpeg reads the scan header when it reaches SOS.
     */
    private static void addJpegLsFrame(TiffReadContext setup, LoadOptions options, FrameSession session,
                                       AdobeMarker adobe, JfifSegment jfif, TiffTagSet exif,
                                       XmpDocument xmpTags) {
        setup.setWidth(session.getFrame().getWidth() & 0xFFFF);
        setup.setHeight(session.getFrame().getHeight() & 0xFFFF);
        JpegLoadOptions jpegOptions = TypeUtils.tryCast(options, JpegLoadOptions.class);

        int colorFormat;
        if (jpegOptions != null) {
            colorFormat = mapColorTransform(jpegOptions.getColorTransform());
        } else {
            colorFormat = detectColorType(session.getFrame(), adobe, jfif, session.getStream(), exif, xmpTags);
        }

        byte precision = session.getFrame().getPrecision();

        ColorModel2 colorModel;
        switch (colorFormat) {
            case 0:
                colorModel = ColorModel2.forGrayscale(precision & 0xFF);
                break;
            case 1:
            case 2:
                colorFormat = 1;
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

        PixelDecoder decoder = new PixelDecoder();
        decoder.setSession(session);
        decoder.setColorType(colorFormat);
        decoder.setSource(new ConversionSettings());
        decoder.getContext().setPathData(null);
        decoder.getContext().setOffset(0);
        decoder.getContext().setProcessor(null);
        // The row size takes the same unrounded form as in addLosslessFrame; for example,
        // precision 12, 1 component and width 10 give 120.
        decoder.getContext().setByteCount((session.getFrame().getPrecision() & 0xFF) * session.getFrame().getComponents().length * (session.getFrame().getWidth() & 0xFFFF));
        decoder.getContext().setColorModel(colorModel);
        setup.setTileEncoder(new TileEncoder(decoder, jpegOptions));
        setup.setColorType(colorFormat);

        if (session.getStream().getLength() > 0L) {
            session.getStream().seek(0L, 0);
            setup.setSourceProfile(new ColorProfile(session.getStream()));
            setup.setTargetProfile(IccProfiles.createDefaultProfile());
        }
    }

    /**
     * Reads the five 16-bit fields of an LSE type 1 segment in fixed order: maximum sample value,
     * thresholds T1, T2 and T3, and reset interval. The reader must be positioned just after the
     * type byte.
     */
    private static LseParameters readLseParameters(BufferedByteReader reader) {
        LseParameters result = new LseParameters();
        // The same one-element array is reused as the out slot for each read.
        int[] arg = {0};

        reader.readUnsignedShort(arg);
        result.setMaxValue(arg[0]);

        reader.readUnsignedShort(arg);
        result.setThreshold1(arg[0]);

        reader.readUnsignedShort(arg);
        result.setThreshold2(arg[0]);

        reader.readUnsignedShort(arg);
        result.setThreshold3(arg[0]);

        reader.readUnsignedShort(arg);
        result.setResetInterval(arg[0]);
        return result;
    }

    /**
     * Maps the color transform from the load options to a color type:
     * 0 grayscale, 1 and 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK.
     */
    private static int mapColorTransform(int transform) {
        // Any transform outside 0 to 4, including a negative one, falls back to 1 (RGB). Transform
        // 4 maps to 2, which the frame handlers then fold into 1 as well.
        switch (transform) {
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

    /**
     * Tells Exif from XMP by the bytes at the start of the buffered payload and parses the
     * matching kind into its out array.
     */
    private static void parseApp1Data(ByteArrayStream buffer, TiffDirectory[] metadata, XmpDocument[] data) {
        // Rewinds because the buffer was just written and its position sits at the end.
        buffer.seek(0L, 0);
        String exifHeader = "Exif";
        // "Exif" plus two following bytes puts the TIFF data at offset 6.
        int exifHeaderOffset = exifHeader.length() + 2;
        String xmpHeader = "http://ns.adobe.com/xap/1.0/";
        // The 28-character namespace plus one terminating byte puts the XMP packet at offset 29.
        int xmpHeaderOffset = xmpHeader.length() + 1;
        // Reads 29 header bytes when the payload is longer than that, and 6 otherwise, so a
        // payload of 29 bytes or fewer can only match Exif.
        byte[] headerBytes = new byte[(int) buffer.getLength() > xmpHeaderOffset
                ? xmpHeaderOffset
                : exifHeaderOffset];
        buffer.read(headerBytes, 0, headerBytes.length);
        String header = Encoding2.getUTF8().getString(headerBytes, 0, headerBytes.length);
        if (StringUtils.startsWith(header, "Exif")) {
            try {
                // Parses the full payload starting after the 6-byte header. Runtime failures in
                // this block are logged through Debug and not rethrown.
                ExifMetadata tiffData = ExifReader.parseExif(buffer.toByteArray(), exifHeaderOffset);
                metadata[0] = ExifReader.readMetadata(tiffData);
                if (metadata[0] != null) {
                    metadata[0].setImageData(TypeUtils.as(tiffData, ExifImageData.class));
                }
            } catch (RuntimeException e) {
                Debug.writeRaw(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", e.toString()}));
            }
        } else if (StringUtils.startsWith(header, xmpHeader)) {
            BinaryReader binReader = new BinaryReader(Encoding2.getUTF8());
            buffer.seek(xmpHeaderOffset, 0);
            // Everything after the 29-byte header is read as one UTF-8 string. Unlike the Exif
            // path, an XMP parse failure propagates to the caller, where parseJpeg catches it.
            String xmpPacket = binReader.readString(buffer, (int) buffer.getLength() - xmpHeaderOffset);
            data[0] = new XmpDocumentReader(xmpPacket).read();
        }
    }

    /**
     * Reads the 16-bit length, which includes its own two bytes, and skips the rest; for example,
     * a length of 8 skips 6 payload bytes.
     */
    private static void skipSegment(BufferedByteReader reader) {
        int[] arg = {0};
        reader.readUnsignedShort(arg);
        reader.skip(arg[0] - 2);
    }

    /**
     * Walks the markers from the current position and reports whether an SOS marker appears before
     * the stream ends. Each non-SOS marker must be followed by a length of at least 2, or
     * SystemException3 is thrown. When SOS is found, the stream is left just past it.
     */
    public static boolean hasStartOfScan(BaseStream baseStream) {
        boolean containsSoS = false;
        while (baseStream.getPosition() < baseStream.getLength()) {
            int sos = readMarker(baseStream);

            if (sos == -38) {
                containsSoS = true;
                break;
            }

            if (baseStream.getPosition() < baseStream.getLength()) {
                // skip the segment body using its big-endian length
                int segmentLength = baseStream.readByte() << 8 | baseStream.readByte();
                if (segmentLength < 2) {
                    throw new SystemException3("Incorrect file format");
                }
                baseStream.seek(segmentLength - 2, 1);
            } else {
                throw new SystemException3("Incorrect file format");
            }
        }
        return containsSoS;
    }

    /**
     * This is the ImageLoader entry point. It delegates to loadImage, so calling it also replaces
     * the static marker map.
     */
    public final ImageBase create(BaseStream baseStream, LoadOptions options) {
        return loadImage(baseStream, options);
    }

    /**
     * Returns the positions recorded for one marker, or null when the marker was never seen.
     */
    public static ObjectList<Integer> findMarkerList(byte marker, ObjectMap<Byte, ObjectList<Integer>> markerMap) {
        ObjectList[] markerList = {null};
        markerMap.tryGetValue(Byte.valueOf(marker), markerList);
        return markerList[0];
    }

    /**
     * Adapts the int-returning readByte to a boolean plus an out byte. A return of -1 means end of
     * stream and zeroes the slot; any other value is narrowed to a signed byte, so 0xD8 is stored
     * as -40.
     */
    private static boolean readByte(BaseStream stream, byte[] value) {
        int byteRead = stream.readByte();
        if (byteRead == -1) {
            value[0] = 0;
            return false;
        } else {
            value[0] = (byte) byteRead;
            return true;
        }
    }

    /**
     * Detects the color type from the frame components and the APP segments:
     * 0 grayscale, 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK.
     */
    private static int detectColorType(FrameHeader3 header,
                                       AdobeMarker adobe,
                                       JfifSegment jfif,
                                       AbstractStream stream,
                                       TiffTagSet exif,
                                       XmpDocument xmpTags) {
        // The checks run in priority order: JFIF first, then the Adobe transform, then component
        // ids, then subsampling.
        FrameInfo[] info = header.getComponents();
        int componentsCount = header.getComponents().length;
        // With JFIF, 1 component means gray and 3 mean YCbCr; other counts fall through to the
        // later checks.
        if (jfif != null) {
            if (componentsCount == 1) {
                return 0;
            }

            if (componentsCount == 3) {
                return 3;
            }
        }

        // Once an Adobe marker is present, its transform must settle the type. Transform 2 with 4
        // components is YCCK, 1 with 3 is YCbCr, and 0 gives gray, RGB or CMYK for 1, 3 or 4
        // components. Any other combination throws instead of falling back.
        if (adobe != null) {
            if ((adobe.getTransform() & 0xFF) == 2
                    && componentsCount == 4) {
                return 5;
            }

            if ((adobe.getTransform() & 0xFF) == 1
                    && componentsCount == 3) {
                return 3;
            }

            if ((adobe.getTransform() & 0xFF) == 0) {
                if (componentsCount == 1) {
                    return 0;
                }

                if (componentsCount == 3) {
                    return 2;
                }

                if (componentsCount == 4) {
                    return 4;
                }
            }

            throw new JpegColorModelException(header, stream, adobe, jfif, exif, xmpTags);
        }

        if (componentsCount == 1) {
            return 0;
        }

        if (componentsCount == 3) {
            // Component ids 1, 2 and 3 mark YCbCr.
            if ((info[0].getId() & 0xFF) == 1
                    && (info[1].getId() & 0xFF) == 2
                    && (info[2].getId() & 0xFF) == 3) {
                return 3;
            }

            // component ids 'R', 'G', 'B'
            if ((info[0].getId() & 0xFF) == 82
                    && (info[1].getId() & 0xFF) == 71
                    && (info[2].getId() & 0xFF) == 66) {
                return 2;
            }
        }

        // Without other clues, subsampling decides. If any component has a factor above 1, such as
        // 2x2 luma with 1x1 chroma, 3 components mean YCbCr and 4 mean YCCK; with all components
        // at 1x1, they mean RGB or CMYK.
        boolean isSubsampled = false;

        for (int i = 0; i < componentsCount; i++) {
            if ((info[i].getHorizontalSampling() & 0xFF) > 1 || (info[i].getVerticalSampling() & 0xFF) > 1) {
                isSubsampled = true;
                break;
            }
        }

        if (isSubsampled) {
            if (componentsCount == 3) {
                return 3;
            }

            if (componentsCount == 4) {
                return 5;
            }
        } else {
            if (componentsCount == 3) {
                return 2;
            }

            if (componentsCount == 4) {
                return 4;
            }
        }

        // Component counts other than 1, 3 or 4 end up here, such as 2 components with no Adobe
        // marker.
        throw new JpegColorModelException(header, stream, adobe, jfif, exif, xmpTags);
    }

    /**
     * Appends the position to the marker's list, creating the list the first time the marker is
     * seen. Repeats accumulate in reading order, so two APP1 segments at 20 and 500 give [20,
     * 500].
     */
    private static void recordMarker(ObjectMap<Byte, ObjectList<Integer>> map, byte marker, int position) {
        ObjectList[] listRef = {null};
        boolean found = map.tryGetValue(Byte.valueOf(marker), listRef);
        ObjectList<Integer> list = listRef[0];
        if (!found) {
            list = new ObjectList<>();
            map.put(Byte.valueOf(marker), list);
        }
        list.add(Integer.valueOf(position));
    }

    /**
     * An Image wrapper class to work with JPEG data
     */
    private static class ImageWrapper implements IRasterFrame {

        private JpegImage image;

        public ImageWrapper(JpegImage image) {
            this.image = image;
        }

        public final ColorProfile getSourceProfile() {
            return image.getSourceProfile();
        }

        public final void setSourceProfile(ColorProfile value) {
            image.setSourceProfile(value);
        }

        public final boolean isVisible() {
            return image.isVisible();
        }

        public final void setVisible(boolean value) {
            image.setVisible(value);
        }

        public final TiffImageData getImage() {
            return image;
        }

        public final void setImage(TiffImageData value) {
            image = TypeUtils.tryCast(value, JpegImage.class);
        }

        public final ColorProfile getTargetProfile() {
            return image.getTargetProfile();
        }

        public final void setTargetProfile(ColorProfile value) {
            image.setTargetProfile(value);
        }
    }
}
