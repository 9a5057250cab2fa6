/*
 * Reads a JPEG stream from its start up to the first start-of-scan marker, gathering JFIF, Exif,
 * XMP, comment, APP13 and Adobe metadata along the way and recording where each marker type was
 * seen. Each supported frame header picks a raster loader, a color format and a pixel layout, and
 * all of these are stored in a JpegLoadContext. loadImage turns that context into a JpegImage and
 * publishes the segment cache of the load to a static field under a lock. seekStartOfScan and
 * readMarker move through the stream marker by marker without parsing it.
 */
package com.belvovio.parser.internal.c.a.i.internal.jpegloader;

import com.belvovio.parser.internal.c.a.i.IImageLoader;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.PixelFormat;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.graphics.imaging.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.lib.graphics.imaging.coreexceptions.ImageLoadException;
import com.belvovio.parser.internal.lib.graphics.imaging.coreexceptions.imageformats.JpegLoadException;
import com.belvovio.parser.internal.c.a.i.exif.ExifData;
import com.belvovio.parser.internal.c.a.i.exif.JpegExifData;
import com.belvovio.parser.internal.c.a.i.fileformats.jpeg.JFIFData;
import com.belvovio.parser.internal.c.a.i.fileformats.jpeg.JpegImage;
import com.belvovio.parser.internal.c.a.i.fileformats.jpeg.JpegLsPresetCodingParameters;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffBigEndianStreamReader;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.colorprofile.ColorProfileAccessor;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.colorprofile.DefaultProfileLoader;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.AdobeSegment;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegDecodeTask;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegDecoderContext;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegFrameComponent;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegFrameHeader;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegMarkerSegment;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegSegmentReader;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegTableCollection;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegdecoder.JpegTransformReader;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegmarker.JpegMarkerType;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegencoder.ArithmeticRasterLoader;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegencoder.BaselineRasterLoader;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegencoder.LosslessRasterLoader;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.jpegoptions.JpegLoadOptions;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.segments.SegmentCache;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.components.ComponentEntry;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.colorexceptions.UnsupportedColorFormatException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.typeutils.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.c.a.i.internal.memory.SettingsHolder;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.xmpdecoding.XmpStreamDecoder;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.xmpparsing.XmpPacketParser;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.text.CssParser;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.text.XmpParserFactory;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.Int32Formatter;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.lib.graphics.imaging.sources.StreamSource;
import com.belvovio.parser.internal.lib.graphics.imaging.system.EnumExtensions;
import com.belvovio.parser.internal.lib.graphics.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.lib.graphics.imaging.xmp.XmpPacketWrapper;

/**
 * Each instance carries only its MemoryScope settings; all parsing state lives in locals and in
 * the JpegLoadContext returned by parseJpegData.
 */
public class JpegLoader implements IImageLoader, SettingsHolder {
    /**
     * Monitor held while loadImage swaps in a new static segment cache, so that the reference is
     * replaced as one step across threads.
     */
    private static final Object lockObject = new Object();
    // The segment cache of the last loaded image.
    private static SegmentCache<ComponentEntry> segmentCache = new SegmentCache<ComponentEntry>();
    // The settings.
    private MemoryScope settings;

    /**
     * Returns whatever cache the most recent loadImage call stored; before any load this is the
     * empty cache built in the field initializer.
     */
    public static SegmentCache<ComponentEntry> getCache() {
        return segmentCache;
    }

    /**
     * Gets the settings.
     *
     * @return The settings. 
     */
    @Override
    public final MemoryScope getSettings() {
        // A null setting falls back to MemoryScope.root, so callers always get a scope even if
        // setSettings was never called or was called with null.
        return this.settings != null ? this.settings : MemoryScope.root;
    }


    /**
     * Sets the settings.
     *
     * @param value The value. 
     */
    @Override
    public final void setSettings(MemoryScope value) {
        this.settings = value;
    }

    /**
     * Reads the marker.
     *
     * @param reader         The reader.
     * @return The byte. 
     */
    private static byte readMarker(StreamContainer reader) {
        // 255 cast to byte is -1, so this constant and the -1 failure result are the same byte
        // value.
        final byte ff = (byte) (255 & 0xff);
        byte[] result = new byte[1];
        int r = 0;
        // Once the stream runs out, r becomes -1 and the method returns -1 right away instead of
        // using the zero that readByteInto left in the buffer.
        if (!readByteInto(reader, result)) {
            r = -1;
        }
        byte marker = result[0];
        if (r == -1) {
            return (byte) -1;
        }
        // Skips any bytes before the next 0xFF prefix, so stray data between segments is passed
        // over.
        while (marker != ff) {
            if (!readByteInto(reader, result)) {
                r = -1;
            }
            marker = result[0];
            if (r == -1) {
                return (byte) -1;
            }
        }
        // Reads past the 0xFF fill bytes that can sit before a marker code; for bytes 00 FF FF D8
        // it skips 00, finds the first FF, steps over the second FF and stops at D8.
        do {
            if (!readByteInto(reader, result)) {
                r = -1;
            }
            marker = result[0];
            if (r == -1) {
                return (byte) -1;
            }
        } while (marker == -1);
        // Only codes defined in JpegMarkerType are returned; any other byte after the prefix gives
        // -1, the same result as end of stream.
        if (com.belvovio.parser.internal.lib.graphics.imaging.system.Enum.isDefined(TypeUtils.typeOf(JpegMarkerType.class), marker)) {
            return marker;
        }
        return (byte) -1;
    }

    /**
     * Read exif segment.
     */
    private static void readExifSegment(
            JpegSegmentReader reader,
            JpegExifData[] oExifData,
            XmpPacketWrapper[] oXmpPacket
    ) {
        // The two-byte length field counts itself, so two is taken off to get the number of
        // payload bytes still to read.
        int[] length = new int[1];
        reader.readUInt16(length);
        int remainingLength = length[0];
        remainingLength -= 2;

        MemoryStream appendDataStream = new MemoryStream();

        // Keeps reading until the whole payload is buffered, since a single read can return fewer
        // bytes than requested; the buffer is sized to what is left on each pass.
        while (remainingLength > 0) {
            byte buffer[] = new byte[remainingLength];
            // With bytes still owed and no data left, the load fails instead of looping forever on
            // zero-length reads.
            if (!reader.hasMore()) {
                throw new FrameworkException("Cannot parse file.", new ImageLoadException("Not enough data in stream."));
            }
            int readLength = reader.read(buffer, 0, remainingLength);
            appendDataStream.write(buffer, 0, readLength);
            remainingLength -= readLength;
        }
        // The payload, copied without its length field, is handed on so its signature can decide
        // between Exif and XMP.
        JpegLoader.parseApp1Metadata(appendDataStream, oExifData, oXmpPacket);
    }

    /**
     * Checks if is jpeg header.
     *
     * @param reader
     * @return True, if is jpeg header.
     */
    static boolean isJpegHeader(StreamContainer reader) {
        // Consumes two bytes, so the stream ends up just past the SOI marker (0xFF 0xD8) whether
        // or not it matches.
        int tag1 = reader.readByte();
        int tag2 = reader.readByte();
        return tag1 == 255 && tag2 == 216;
    }

    /**
     * Loads the image.
     *
     * @param stream         The stream.
     * @param loadOptions    The load options.
     * @return The jpeg image.
     */
    private static JpegImage loadImage(StreamContainer stream,
                                               LoadOptions loadOptions, MemoryScope settings) {
        // All marker parsing and loader setup happen here; this method only turns the finished
        // context into an image.
        JpegLoadContext rasterContext = parseJpegData(stream, loadOptions, settings);

        // The raster source from the context becomes the image's pixel source, sized by the frame
        // header's height and width.
        JpegImage rasterImage = JpegImage.a(rasterContext.getHeight(), rasterContext.getWidth(), rasterContext.getColorFormat(), rasterContext.getRasterSource());
        // Gives the raster source access to the new image's color profiles through the adapter,
        // which forwards every profile call to this image.
        rasterContext.getRasterSource().setProfileAccessor(new JpegImageAdapter(rasterImage));

        // The cache becomes visible to getCache only after parsing succeeds, so a load that throws
        // leaves the previous cache in place.
        synchronized (lockObject) {
            segmentCache = rasterContext.getSegmentCache();
        }

        // The profiles were set by the apply frame methods only when the stream carried an
        // embedded profile; otherwise whatever the context holds by default is copied.
        rasterImage.setCmykColorProfile(rasterContext.getCmykColorProfile());
        rasterImage.setRgbColorProfile(rasterContext.getRgbColorProfile());
        rasterImage.setXmpData(rasterContext.getXmpPacket());
        rasterImage.setJfif(rasterContext.getJfif());
        rasterImage.setExifData(rasterContext.getExifData());
        rasterImage.setComment(rasterContext.getComment());
        rasterImage.a(rasterContext.getData());

        // The options value is passed to the image only when both the options and that value are
        // non-null.
        if ((loadOptions != null) && (loadOptions.a() != null)) {
            rasterImage.a(loadOptions.a());
        }

        return rasterImage;
    }

    /**
     * Parse jpeg data.
     *
     * @param stream
     * @param loadOptions
     * @return parsed image data
     */
    public static JpegLoadContext parseJpegData(StreamContainer stream, LoadOptions loadOptions, MemoryScope settings) {
        // The context collects image size, color format, decode task, profiles and metadata from
        // the segment loop and the apply frame methods.
        JpegLoadContext context = new JpegLoadContext();
        // Local cache, separate from the static field, so parsing never touches shared state until
        // loadImage publishes the result.
        SegmentCache<ComponentEntry> segmentCache = new SegmentCache<ComponentEntry>();

        // APP2 segments are read into this collection, whose tables are handed to the decoder
        // context before the loop starts.
        JpegTableCollection tables = new JpegTableCollection();

        // acquire lock
        synchronized (stream.getSyncRoot()) {

            // Parsing always starts from byte zero, whatever the stream position was; the sync
            // root lock keeps other users of the stream from moving it meanwhile.
            stream.seek(0L, 0);
            if (!isJpegHeader(stream)) {
                throw new FrameworkException("Cannot parse file.", new ImageLoadException("Not a jpeg data."));
            }
            // The segment reader and decoder context wrap the same stream, so every read below
            // moves the shared position.
            JpegSegmentReader segmentReader = new JpegSegmentReader(stream);
            JpegDecoderContext decoderContext = new JpegDecoderContext(segmentReader);
            // Load options that are not JpegLoadOptions reach the decoder as null through
            // TypeUtils.as.
            decoderContext.setLoadOptions(TypeUtils.as(loadOptions, JpegLoadOptions.class));
            decoderContext.setTables(tables.getTables());

            XmpPacketWrapper xmp = null;
            JpegExifData exif = null;
            JFIFData jfif = null;
            JpegMarkerSegment marker = null;
            AdobeSegment adobe = null;

            boolean isCompleted = false;
            byte[] commentData = null;

            // Stops only at the start-of-scan marker or on an exception; end-of-image and
            // unsupported frame types throw instead of ending the loop.
            while (!isCompleted) {
                // The offset is taken before the tag byte is read, so the cache records where each
                // marker begins.
                int offset = segmentReader.getPosition();
                byte tag = segmentReader.readByte();
                // Every tag is recorded, including unknown ones handled by the default branch; a
                // repeated tag moves its entry to the latest offset.
                addCacheEntry(segmentCache, tag, offset);
                switch (tag) {
                    // SOF0, SOF1
                    case -64:
                    case -63:
                        // SOF0 and SOF1 are both read with marker code 0xC0 and share the baseline
                        // loader.
                        decoderContext.setFrameHeader(JpegFrameHeader.read(segmentReader, (byte) 192));
                        // The color format is decided from the Adobe, JFIF, Exif and XMP data seen
                        // so far, so metadata segments that come after the frame header have no
                        // effect on it.
                        applyBaselineFrame(context, loadOptions, decoderContext, adobe, jfif, exif, xmp, settings);
                        break;
                    // SOF2
                    case -62:
                        // SOF2 uses the same baseline loader setup as SOF0 and SOF1 but keeps its
                        // own marker code 0xC2 in the header.
                        decoderContext.setFrameHeader(JpegFrameHeader.read(segmentReader, (byte) 194));
                        applyBaselineFrame(context, loadOptions, decoderContext, adobe, jfif, exif, xmp, settings);
                        break;
                    // SOF3
                    case -61:
                        decoderContext.setFrameHeader(JpegFrameHeader.read(segmentReader, (byte) 195));
                        // Only SOF3 (0xC3) is sent to the lossless loader.
                        applyLosslessFrame(context, loadOptions, decoderContext, adobe, jfif, exif, xmp, settings);
                        break;
                    // SOF5, SOF6, SOF7, SOF9, SOF10, SOF11, SOF13, SOF14, SOF15
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        // Frame types 0xC5 to 0xC7, 0xC9 to 0xCB and 0xCD to 0xCF are rejected by
                        // name through JpegMarkerType.
                        throw new FrameworkException(StringUtils.format("Format {0} is not supported",
                                new Object[]{EnumExtensions.toString(JpegMarkerType.class, tag)}), new NotSupportedException());
                    // EOI before any scan
                    case -39: {
                        // Reaching EOI before SOS means no scan data exists; the frame header's
                        // components are attached to the exception.
                        JpegLoadException loadException = new JpegLoadException("Not enough data in stream.", 1);
                        loadException.a(decoderContext.getFrameHeader().getComponents());
                        throw new FrameworkException("Cannot parse file.", loadException);
                    }
                    // SOS
                    case -38:
                        // A frame read with code 247 is stored as byte -9, so this matches only
                        // frames from the 0xF7 branch, which alone also read a transform here.
                        if (decoderContext.getFrameHeader().getFrameMarker() == -9) {
                            JpegTransformReader transformReader = JpegTransformReader.read(segmentReader, decoderContext.getFrameHeader());
                            decoderContext.setTransform(transformReader);
                        }

                        // Stopping at SOS leaves the stream at the scan data, where the decode
                        // task later continues.
                        isCompleted = true;
                        break;
                    // APP0
                    case -32:
                        // Only the first APP0 is parsed as JFIF; later ones are skipped by their
                        // length.
                        if (jfif == null) {
                            jfif = JFIFData.a(segmentReader);
                        } else {
                            skipSegment(segmentReader);
                        }

                        break;
                    // APP1
                    case -31:
                        try {
                            // APP1 is parsed while Exif or XMP is still missing, so an Exif
                            // segment read while XMP is absent replaces an earlier Exif result.
                            if ((exif == null) || (xmp == null)) {
                                JpegExifData[] oExifData = new JpegExifData[]{exif};
                                XmpPacketWrapper[] oXmpPacket = new XmpPacketWrapper[]{xmp};
                                // One-element arrays act as in-out holders so the helper can
                                // return both results.
                                readExifSegment(segmentReader, oExifData, oXmpPacket);
                                exif = oExifData[0];
                                xmp = oXmpPacket[0];
                            } else {
                                skipSegment(segmentReader);
                            }
                        } catch (RuntimeException ex) {
                            // A bad APP1 segment is logged and parsing goes on, so broken metadata
                            // does not stop the image from loading.
                            DiagnosticLog.writeError("Error!");
                            DiagnosticLog.writeException(ex);
                        }

                        break;
                    // APP2
                    case -30:
                        // APP2 segments add to the table collection shared with the decoder
                        // context.
                        tables.readTables(segmentReader);
                        break;
                    // APP13
                    case -19:
                        // Only the last APP13 segment is kept, and its data reaches the context
                        // only after the loop.
                        marker = JpegMarkerSegment.read(segmentReader);
                        break;
                    // APP14
                    case -18:
                        // The last APP14 Adobe segment seen before a frame header is the one used
                        // for color detection.
                        adobe = AdobeSegment.read(segmentReader);
                        break;
                    // JPEG-LS frame
                    case -9:
                        // The 0xF7 frame header is read with code 247 and set up through
                        // applyArithmeticFrame.
                        decoderContext.setFrameHeader(JpegFrameHeader.read(segmentReader, (byte) 247));
                        applyArithmeticFrame(context, loadOptions, decoderContext, adobe, jfif, exif, xmp, settings);
                        break;
                    // JPEG-LS parameters
                    case -8: {
                        // Skips the two-byte segment length; the fields below are read at fixed
                        // sizes instead of by that length.
                        segmentReader.skip(2);

                        int[] arTemp = new int[1];
                        segmentReader.readUInt8(arTemp);
                        int flags = arTemp[0];

                        // Only ID 1, the preset coding parameters, is understood; any other ID
                        // ends the load.
                        if (flags != 1) {
                            String message = StringUtils.concat(new String[]{"Unknown/unsupported LSE type ", Int32Formatter.toString(flags), " encountered. Only X'01' is supported."});
                            throw new FrameworkException(message);
                        }

                        // The parsed parameters go onto the decoder context for the loader set up
                        // by the 0xF7 frame.
                        decoderContext.setLsPreset(readLsPresetParameters(segmentReader));
                        break;
                    }
                    // Comment
                    case -2: {
                        // The comment segment's length counts its own two bytes, so values below 2
                        // are rejected before subtracting.
                        int[] length = new int[1];
                        segmentReader.readUInt16(length);
                        int commentLength = length[0];
                        if (commentLength < 2) {
                            throw new FrameworkException("Cannot parse file.", new ImageLoadException("Invalid segment length."));
                        }
                        commentLength -= 2;

                        // A later comment segment replaces an earlier one; a segment of length 2
                        // leaves an empty array, which still gets decoded.
                        commentData = new byte[commentLength];
                        for (int index = 0; index < commentLength; index++) {
                            int[] iTemp = new int[1];
                            segmentReader.readUInt8(iTemp);
                            commentData[index] = (byte) (iTemp[0]);
                        }
                        break;
                    }
                    default:
                        skipSegment(segmentReader);
                        break;
                }
            }
            // The context gets all metadata only after SOS is reached; the frame fields were set
            // during the loop.
            context.setSegmentCache(segmentCache);
            context.setJfifData(jfif);
            context.setExifData(exif);
            context.setXmpPacket(xmp);
            // Without an APP13 segment the context's data is left as it was.
            if (marker != null) {
                context.setData(marker.getData());
            }
            // Comment bytes are turned into text by the shared XmpParserFactory decoder only if a
            // comment segment was seen.
            if (commentData != null) {
                context.setComment(XmpParserFactory.getInstance().decode(commentData));
            }
        }
        return context;
    }

    /**
     * Apply baseline frame.
     *
     * @param context
     * @param loadOptions
     * @param decoderContext
     * @param adobe
     */
    private static void applyBaselineFrame(JpegLoadContext context, LoadOptions loadOptions,
                                           JpegDecoderContext decoderContext, AdobeSegment adobe,
                                           JFIFData jfif, ExifData exif,
                                           XmpPacketWrapper xmp, MemoryScope settings) {
        // Height and width are 16-bit fields in the header; the mask treats them as unsigned, so
        // 0xFFFF gives 65535 and not -1.
        context.setHeight(decoderContext.getFrameHeader().getHeight() & 65535);
        context.setWidth(decoderContext.getFrameHeader().getWidth() & 65535);

        JpegLoadOptions jpegLoadOptions = TypeUtils.as(loadOptions, JpegLoadOptions.class);
        // Explicit JpegLoadOptions bypass detection entirely: the option's color transform is
        // mapped and the frame and metadata are ignored.
        int colorFormat = (jpegLoadOptions != null) ? mapColorTransform(jpegLoadOptions.getColorTransform()) :
                determineColorFormat(decoderContext.getFrameHeader(), adobe, jfif, exif, xmp);

        byte precision = decoderContext.getFrameHeader().getPrecision();
        PixelDataFormat pixelDataFormat;
        // Codes 0 to 5 stand for grayscale, RGB (1 or 2), YCbCr, CMYK and YCCK; the precision,
        // masked to unsigned, sets bits per sample.
        switch (colorFormat) {
            case 0:
                pixelDataFormat = PixelDataFormat.getGrayscale(precision & 255);
                break;

            case 1:
            case 2:
                // Both RGB codes become 1, so the loader and context never see 2.
                colorFormat = 1;
                pixelDataFormat = PixelDataFormat.getRgb(precision & 255);
                break;

            case 3:
                pixelDataFormat = PixelDataFormat.getYCbCr(precision & 255);
                break;

            case 4:
                pixelDataFormat = PixelDataFormat.getCmyk(precision & 255);
                break;

            case 5:
                pixelDataFormat = PixelDataFormat.getYcck(precision & 255);
                break;

            // Codes outside 0 to 5 cannot come from mapColorTransform or determineColorFormat in
            // this class.
            default:
                throw new ArgumentOutOfRangeException();
        }

        // Output settings turn off palette, dithering and indexed conversion, so the loader writes
        // samples in the chosen pixel format.
        BaselineRasterLoader rasterLoader = new BaselineRasterLoader();
        rasterLoader.setDecoderContext(decoderContext);
        rasterLoader.setColorFormat(colorFormat);
        rasterLoader.setRawDataSettings(new RawDataSettings());
        rasterLoader.getOutputSettings().setColorPalette(null);
        rasterLoader.getOutputSettings().setDitheringMethod(0);
        rasterLoader.getOutputSettings().setIndexedColorConverter(null);
        // Bits per row rounded up to whole bytes: precision 8, three components and width 100 give
        // (2400 + 7) / 8 = 300 bytes.
        rasterLoader.getOutputSettings().setLineSize(((precision & 255) * decoderContext.getFrameHeader().getComponents().length * (decoderContext.getFrameHeader().getWidth() & 65535) + 7) / 8);
        rasterLoader.getOutputSettings().setPixelDataFormat(pixelDataFormat);

        // Decoding is deferred: the task holds the loader and options and runs when pixels are
        // needed.
        context.setDecodeTask(new JpegDecodeTask(rasterLoader, jpegLoadOptions));
        context.getRasterSource().setSettings(settings);
        context.setColorFormat(colorFormat);

        // A non-empty profile stream is rewound so the profile is read from its first byte, then
        // used as the RGB profile with the default CMYK profile beside it.
        if (decoderContext.getProfileStream().getLength() > 0) {
            decoderContext.getProfileStream().seek(0L, 0);
            context.setRgbColorProfile(new StreamSource(decoderContext.getProfileStream()));
            context.setCmykColorProfile(DefaultProfileLoader.getDefault());
        }
    }

    /**
     * Apply lossless frame.
     *
     * @param context
     * @param loadOptions
     * @param decoderContext
     * @param adobe
     */
    private static void applyLosslessFrame(JpegLoadContext context, LoadOptions loadOptions,
                                           JpegDecoderContext decoderContext, AdobeSegment adobe,
                                           JFIFData jfif, ExifData exif,
                                           XmpPacketWrapper xmp, MemoryScope settings) {
        // Same sequence as applyBaselineFrame except for the loader type, its settings and the
        // line size.
        context.setHeight(decoderContext.getFrameHeader().getHeight() & 65535);
        context.setWidth(decoderContext.getFrameHeader().getWidth() & 65535);

        JpegLoadOptions jpegLoadOptions = TypeUtils.as(loadOptions, JpegLoadOptions.class);
        int colorFormat = (jpegLoadOptions != null) ? mapColorTransform(jpegLoadOptions.getColorTransform()) :
                determineColorFormat(decoderContext.getFrameHeader(), adobe, jfif, exif, xmp);

        byte precision = decoderContext.getFrameHeader().getPrecision();
        PixelDataFormat pixelDataFormat;
        switch (colorFormat) {
            case 0:
                pixelDataFormat = PixelDataFormat.getGrayscale(precision & 255);
                break;

            case 1:
            case 2:
                colorFormat = 1;
                pixelDataFormat = PixelDataFormat.getRgb(precision & 255);
                break;

            case 3:
                pixelDataFormat = PixelDataFormat.getYCbCr(precision & 255);
                break;

            case 4:
                pixelDataFormat = PixelDataFormat.getCmyk(precision & 255);
                break;

            case 5:
                pixelDataFormat = PixelDataFormat.getYcck(precision & 255);
                break;

            default:
                // The error names the rejected code through PixelFormat so the message shows which
                // format was asked for.
                throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{EnumExtensions.toString(PixelFormat.class, colorFormat), " color format is not supported yet."}));
        }

        // This loader also gets the memory settings directly, besides the raster source.
        LosslessRasterLoader rasterLoader = new LosslessRasterLoader();
        rasterLoader.setSettings(settings);
        rasterLoader.setDecoderContext(decoderContext);
        rasterLoader.setColorFormat(colorFormat);
        rasterLoader.setRawDataSettings(new RawDataSettings());
        rasterLoader.getOutputSettings().setColorPalette(null);
        rasterLoader.getOutputSettings().setDitheringMethod(0);
        rasterLoader.getOutputSettings().setIndexedColorConverter(null);
        // Here the line size is the plain product with no division by 8: precision 8, three
        // components and width 100 give 2400.
        rasterLoader.getOutputSettings().setLineSize(((decoderContext.getFrameHeader().getPrecision() & 255) * decoderContext.getFrameHeader().getComponents().length * (decoderContext.getFrameHeader().getWidth() & 65535)));
        rasterLoader.getOutputSettings().setPixelDataFormat(pixelDataFormat);

        context.setDecodeTask(new JpegDecodeTask(rasterLoader, jpegLoadOptions));
        context.getRasterSource().setSettings(settings);
        context.setColorFormat(colorFormat);

        if (decoderContext.getProfileStream().getLength() > 0) {
            decoderContext.getProfileStream().seek(0L, 0);
            context.setRgbColorProfile(new StreamSource(decoderContext.getProfileStream()));
            context.setCmykColorProfile(DefaultProfileLoader.getDefault());
        }
    }

    /**
     * Apply arithmetic frame.
     *
     * @param context
     * @param loadOptions
     * @param decoderContext
     * @param adobe
     */
    private static void applyArithmeticFrame(JpegLoadContext context, LoadOptions loadOptions,
                                             JpegDecoderContext decoderContext, AdobeSegment adobe,
                                             JFIFData jfif, ExifData exif,
                                             XmpPacketWrapper xmp, MemoryScope settings) {
        // Same setup as applyLosslessFrame with ArithmeticRasterLoader, used for the 0xF7 frame
        // header.
        context.setHeight(decoderContext.getFrameHeader().getHeight() & 65535);
        context.setWidth(decoderContext.getFrameHeader().getWidth() & 65535);

        JpegLoadOptions jpegLoadOptions = TypeUtils.as(loadOptions, JpegLoadOptions.class);
        int colorFormat = (jpegLoadOptions != null) ? mapColorTransform(jpegLoadOptions.getColorTransform()) :
                determineColorFormat(decoderContext.getFrameHeader(), adobe, jfif, exif, xmp);

        byte precision = decoderContext.getFrameHeader().getPrecision();
        PixelDataFormat pixelDataFormat;
        switch (colorFormat) {
            case 0:
                pixelDataFormat = PixelDataFormat.getGrayscale(precision & 255);
                break;

            case 1:
            case 2:
                colorFormat = 1;
                pixelDataFormat = PixelDataFormat.getRgb(precision & 255);
                break;

            case 3:
                pixelDataFormat = PixelDataFormat.getYCbCr(precision & 255);
                break;

            case 4:
                pixelDataFormat = PixelDataFormat.getCmyk(precision & 255);
                break;

            case 5:
                pixelDataFormat = PixelDataFormat.getYcck(precision & 255);
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }

        ArithmeticRasterLoader rasterLoader = new ArithmeticRasterLoader();
        rasterLoader.setSettings(settings);
        rasterLoader.setDecoderContext(decoderContext);
        rasterLoader.setColorFormat(colorFormat);
        rasterLoader.setRawDataSettings(new RawDataSettings());
        rasterLoader.getOutputSettings().setColorPalette(null);
        rasterLoader.getOutputSettings().setDitheringMethod(0);
        rasterLoader.getOutputSettings().setIndexedColorConverter(null);
        // The line size is computed as in applyLosslessFrame, with no rounding to bytes.
        rasterLoader.getOutputSettings().setLineSize(((decoderContext.getFrameHeader().getPrecision() & 255) * decoderContext.getFrameHeader().getComponents().length * (decoderContext.getFrameHeader().getWidth() & 65535)));
        rasterLoader.getOutputSettings().setPixelDataFormat(pixelDataFormat);

        context.setDecodeTask(new JpegDecodeTask(rasterLoader, jpegLoadOptions));
        context.getRasterSource().setSettings(settings);
        context.setColorFormat(colorFormat);
        if (decoderContext.getProfileStream().getLength() > 0) {
            decoderContext.getProfileStream().seek(0L, 0);
            context.setRgbColorProfile(new StreamSource(decoderContext.getProfileStream()));
            context.setCmykColorProfile(DefaultProfileLoader.getDefault());
        }
    }

    /**
     * Read ls preset parameters.
     *
     * @param segmentReader
     * @return segment parameters
     */
    private static JpegLsPresetCodingParameters readLsPresetParameters(JpegSegmentReader segmentReader) {
        // Reads the five 16-bit fields in stream order right after the ID byte; nothing is checked
        // against the segment length.
        JpegLsPresetCodingParameters parameters = new JpegLsPresetCodingParameters();

        int[] iTemp = new int[1];
        // The one array is reused for every field, and each value is copied out before the next
        // read overwrites it.
        segmentReader.readUInt16(iTemp);
        int maximumSampleValue = iTemp[0];
        parameters.setMaximumSampleValue(maximumSampleValue);
        segmentReader.readUInt16(iTemp);
        int threshold1 = iTemp[0];
        parameters.setThreshold1(threshold1);
        segmentReader.readUInt16(iTemp);
        int threshold2 = iTemp[0];
        parameters.setThreshold2(threshold2);
        segmentReader.readUInt16(iTemp);
        int threshold3 = iTemp[0];
        parameters.setThreshold3(threshold3);
        segmentReader.readUInt16(iTemp);
        int resetValue = iTemp[0];
        parameters.setResetValue(resetValue);

        return parameters;
    }

    /**
     * Map color transform.
     *
     * @param colorTransform
     * @return color format
     */
    private static int mapColorTransform(int colorTransform) {
        // Turns an option value into the format codes used by the apply frame methods: 0 gray, 1
        // YCbCr, 2 CMYK, 3 YCCK, 4 RGB.
        switch (colorTransform) {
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
        }
        // Any other option value, negative ones included, falls back to RGB.
        return 1;
    }

    /**
     * Parses the app1 metadata.
     *
     * @param appendDataStream The append data stream.
     * @param oExifData
     * @param oXmpPacket
     */
    private static void parseApp1Metadata(MemoryStream appendDataStream, JpegExifData[] oExifData, XmpPacketWrapper[] oXmpPacket) {
        // The stream was just written, so it is rewound before its signature is read.
        appendDataStream.seek(0L, 0);
        String exifSignature = "Exif";
        // The Exif header is the four letters plus two bytes, six in all, which is also where the
        // TIFF data starts.
        int signatureShortLength = "Exif".length() + 2;

        String xmpSignature = "http://ns.adobe.com/xap/1.0/";
        // The XMP namespace string plus one terminating byte; the packet text begins after these
        // 29 bytes.
        int signatureLength = xmpSignature.length() + 1;

        // Payloads longer than 29 bytes get the full 29-byte read; shorter ones read only six, so
        // they can match Exif but never XMP.
        int lengthForReading = (int) appendDataStream.getLength() > signatureLength ? signatureLength : signatureShortLength;
        byte[] sigBytes = new byte[lengthForReading];
        appendDataStream.read(sigBytes, 0, sigBytes.length);
        // The signature bytes are decoded to text so both signatures can be checked by prefix.
        String signature = CssParser.getInstance().decode(sigBytes, 0, sigBytes.length);

        // Exif is checked first; a payload matching neither signature leaves both holders as they
        // were.
        if (StringUtils.startsWith(signature, exifSignature)) {
            try {
                // The reader gets the whole payload and the six-byte offset, so TIFF parsing
                // starts right after the Exif header.
                TiffStreamReader streamReader = ExifReader.createTiffReader(appendDataStream.toArray(), signatureShortLength);

                oExifData[0] = ExifReader.readExif(streamReader);
                if (oExifData[0] != null) {
                    // The Exif data records big-endian byte order when the factory returned the
                    // big-endian reader type.
                    oExifData[0].setBigEndian(TypeUtils.isInstance(streamReader, TiffBigEndianStreamReader.class));
                }
            } catch (RuntimeException ex) {
                // Exif errors are only logged at debug level, and the Exif holder keeps its
                // earlier value.
                DiagnosticLog.writeDebug(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
            }
        } else if (StringUtils.startsWith(signature, xmpSignature)) {
            // XMP packets are decoded from the bytes after the signature, with the same decoder
            // instance used for the signature.
            XmpStreamDecoder decoder = new XmpStreamDecoder(CssParser.getInstance());
            appendDataStream.seek(signatureLength, 0);
            // The decode length is the payload size minus the 29 signature bytes.
            String xmp = decoder.decode(appendDataStream, (int) appendDataStream.getLength() - signatureLength);

            // The result replaces any XMP packet found earlier.
            oXmpPacket[0] = new XmpPacketParser(xmp).parse();
        }
    }

    /**
     * Skip segment.
     *
     * @param segmentReader
     */
    private static void skipSegment(JpegSegmentReader segmentReader) {
        // Used for segments whose content is not needed; the stream ends right after the segment.
        int[] length = new int[1];
        segmentReader.readUInt16(length);
        // Lengths below 2 cannot cover the length field itself and would give a negative skip.
        if (length[0] < 2) {
            throw new FrameworkException("Cannot parse file.", new ImageLoadException("Invalid segment length."));
        }
        int skipBytesCount = length[0] - 2;

        segmentReader.skip(skipBytesCount);
    }

    /**
     * Look for start of scan section in Jpeg stream.
     *
     * @param stream
     * @return true if start of scan section found else false
     */
    static boolean seekStartOfScan(StreamContainer stream) {
        // Unlike parseJpegData, this starts wherever the stream currently is and walks forward
        // marker by marker.
        boolean result = false;
        while (stream.getPosition() < stream.getLength()) {
            // readMarker returns -1 for end of stream and for undefined codes; both take the
            // length path below.
            byte blockMarker = JpegLoader.readMarker(stream);
            // -38 is 0xDA, so on success the stream sits just after the SOS marker code, at its
            // length field.
            if (blockMarker == -38) {
                result = true;
                break;
            }

            if (stream.getPosition() < stream.getLength()) {
                // Reads the big-endian length and subtracts its own two bytes: bytes 00 10 give 16
                // - 2 = 14 bytes to move past.
                long blockLength = ((long) stream.readByte() << 8 | (long) stream.readByte()) - 2L;
                // A length of 0 or 1 cannot be valid and would mean a backward seek.
                if (blockLength < 0L) {
                    throw new com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.Exception("Incorrect file format");
                }
                // Moves ahead by the payload size so the next readMarker starts after this block.
                stream.seek(blockLength, 1);
            } else {
                // A marker at the very end of the stream, with no room for its length, counts as a
                // bad file and does not return false.
                throw new com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.Exception("Incorrect file format");
            }
        }
        return result;
    }

    /**
     * Load the image.
     */
    @Override
    public final Image load(StreamContainer stream, LoadOptions loadOptions) {
        // Uses getSettings so a loader without its own settings still passes MemoryScope.root.
        return JpegLoader.loadImage(stream, loadOptions, this.getSettings());
    }

    /**
     * Gets the from cache.
     *
     * @param tag      The tag.
     * @return The component entry.
     */
    public static ComponentEntry getFromCache(byte tag, SegmentCache<ComponentEntry> segmentCache) {
        // The entry comes back through a one-element array that starts as null for the case where
        // the tag is not cached.
        ComponentEntry[] rentry = new ComponentEntry[]{null};
        segmentCache.tryGetValue(tag, rentry);
        return rentry[0];
    }

    /**
     * Read byte into.
     *
     * @param reader         The reader.
     * @param b              The b.
     * @return true, if successful.
     */
    private static boolean readByteInto(StreamContainer reader, byte[] b) {
        // A return of -1 means end of stream; the byte is set to zero then so the caller never
        // reads a leftover value.
        int ib = reader.readByte();
        if (ib == -1) {
            b[0] = 0;
            return false;
        }

        b[0] = (byte) ib;
        return true;
    }

    /**
     * Determine color format.
     *
     * @param frameHeader
     * @param adobeInformation
     * @return the color format of the image described by the given header and adobe segment information.
     *                        
     */
    private static int determineColorFormat(JpegFrameHeader frameHeader, AdobeSegment adobeInformation,
                                            JFIFData jfif, ExifData exif, XmpPacketWrapper xmp) {
        // Checks run in a fixed order: JFIF, then Adobe, then component IDs, then sampling
        // factors; the first match decides.
        JpegFrameComponent[] components = frameHeader.getComponents();
        int componentsCount = frameHeader.getComponents().length;
        // A JFIF segment settles one or three components as gray or YCbCr; other counts fall
        // through to the Adobe checks.
        if (jfif != null) {
            if (componentsCount == 1) {
                return 0;
            } else if (componentsCount == 3) {
                return 3;
            }
        }
        // With an Adobe segment present, an unmatched transform and component count throws here
        // and never reaches the ID or sampling checks.
        if (adobeInformation != null) {
            // Transform 2 needs four components (YCCK), transform 1 needs three (YCbCr), and
            // transform 0 means no color conversion.
            if (((adobeInformation.getTransform() & 255) == 2) && (componentsCount == 4)) {
                return 5;
            } else if (((adobeInformation.getTransform() & 255) == 1) && (componentsCount == 3)) {
                return 3;
            } else if ((adobeInformation.getTransform() & 255) == 0) {
                if (componentsCount == 1) {
                    return 0;
                } else if (componentsCount == 3) {
                    return 2;
                } else if (componentsCount == 4) {
                    return 4;
                }
            }
            throw new UnsupportedColorFormatException(adobeInformation, jfif, exif, xmp);
        } else if (componentsCount == 1) {
            // Without Adobe data, one component is always gray.
            return 0;
        } else if (componentsCount == 3) {
            // Component IDs 1, 2, 3 mean YCbCr; IDs 82, 71, 66 are the ASCII letters R, G, B and
            // mean RGB.
            if (((components[0].getId() & 255) == 1) && ((components[1].getId() & 255) == 2) &&
                    ((components[2].getId() & 255) == 3)) {
                return 3;
            } else if (((components[0].getId() & 255) == 82) && ((components[1].getId() & 255) == 71) &&
                    ((components[2].getId() & 255) == 66)) {
                return 2;
            }
        }

        // Any component with a sampling factor above 1 is taken as sign of a luma-chroma image.
        boolean isSubsampling = false;
        for (int i = 0; i < componentsCount; i++) {
            if (((components[i].getHorizontalSampling() & 255) > 1) || ((components[i].getVerticalSampling() & 255) > 1)) {
                isSubsampling = true;
                break;
            }
        }

        // Subsampled three-component images become YCbCr and four-component ones YCCK: IDs 0, 1, 2
        // with the first sampled 2 by 2 give code 3.
        if (isSubsampling) {
            if (componentsCount == 3) {
                return 3;
            } else if (componentsCount == 4) {
                return 5;
            }
        } else {
            // Without subsampling, three components are RGB and four are CMYK.
            if (componentsCount == 3) {
                return 2;
            } else if (componentsCount == 4) {
                return 4;
            }
        }
        // Reached for component counts such as 2 or 5, or a three-component JFIF-free image whose
        // IDs and sampling matched nothing.
        throw new UnsupportedColorFormatException(adobeInformation, jfif, exif, xmp);
    }

    /**
     * Adds component to cache if missing.
     *
     * @param tag      The tag.
     * @param position
     */
    private static void addCacheEntry(SegmentCache<ComponentEntry> segmentCache, byte tag, int position) {
        // The entry is created once per tag and then updated, so the cache keeps one entry per
        // marker type.
        ComponentEntry[] rentry = new ComponentEntry[]{null};
        boolean mustCreate = !segmentCache.tryGetValue(tag, rentry);
        if (mustCreate) {
            rentry[0] = new ComponentEntry();
            segmentCache.add(tag, rentry[0]);
        }
        // The position is set on every call, so the last offset wins: DQT segments at 20 and 89
        // leave position 89.
        rentry[0].setPosition(position);
    }

    /**
     * Exposes the color profiles of a JpegImage through ColorProfileAccessor.
     */
    private static class JpegImageAdapter implements ColorProfileAccessor {
        /**
         * Not final, because setImage can swap the wrapped image.
         */
        private JpegImage image;

        /*
         * Initializes a new instance of the JpegImageAdapter class.
         *
         * @param image The image.
         */
        JpegImageAdapter(JpegImage image) {
            this.image = image;
        }

        /**
         * Gets the cmyk color profile.
         *
         * @return The cmyk color profile.
         */
        @Override
        public final StreamSource getCmykColorProfile() {
            // Every profile getter and setter forwards straight to the wrapped image and keeps no
            // copy.
            return this.image.getCmykColorProfile();
        }

        /**
         * Sets the cmyk color profile.
         *
         * @param value The value.
         */
        @Override
        public final void setCmykColorProfile(StreamSource value) {
            this.image.setCmykColorProfile(value);
        }

        /**
         * Gets a value indicating whether [ignore embedded color profile].
         *
         * @return true, if [ignore embedded color profile]; otherwise, false.
         */
        @Override
        public final boolean getIgnoreEmbeddedColorProfile() {
            return this.image.getIgnoreEmbeddedColorProfile();
        }

        /**
         * Sets a value indicating whether [ignore embedded color profile].
         *
         * @param value true if [ignore embedded color profile]; otherwise, false.
         */
        @Override
        public final void setIgnoreEmbeddedColorProfile(boolean value) {
            this.image.setIgnoreEmbeddedColorProfile(value);
        }

        /**
         * Gets the image.
         *
         * @return The image.
         */
        @Override
        public final RasterImage getImage() {
            return this.image;
        }

        /**
         * Set the image.
         */
        @Override
        public final void setImage(RasterImage value) {
            // The value is converted through TypeUtils.as to JpegImage before it is stored, so
            // later profile calls go to that image.
            this.image = TypeUtils.as(value, JpegImage.class);
        }

        /**
         * Gets the RGB color profile.
         *
         * @return The RGB color profile.
         */
        @Override
        public final StreamSource getRgbColorProfile() {
            return this.image.getRgbColorProfile();
        }

        /**
         * Sets the RGB color profile.
         *
         * @param value The value.
         */
        @Override
        public final void setRgbColorProfile(StreamSource value) {
            this.image.setRgbColorProfile(value);

        }
    }
}
