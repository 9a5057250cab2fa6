/*
 * Reads the header segments of a JPEG stream and builds a JpegImage from them. load calls
 * decodeImage, which calls readJpegFrames. That method walks the markers from start-of-image up to
 * the first start-of-scan, collecting JFIF, Exif, XMP, ICC, Photoshop, Adobe, LSE preset and
 * comment segments. Each frame header it meets is turned into a frame loader by one of three frame
 * builders, which share detectColorType and mapColorSpace. The JpegLoadData it returns gives the
 * new image its size, color type and metadata, and its marker-offset dictionary replaces the
 * class-wide metadata cache under a lock. readMarker and hasStartOfScan separately scan a raw
 * stream for a start-of-scan marker.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.AdobeSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.IccProfileReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegFrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.JpegFrameLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.JpegLsScanHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.JpegSegmentContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.JpegStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.PhotoshopSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ByteDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.DctLoaderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.JpegLsLoaderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.LosslessLoaderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encodings.CommentEncoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encodings.HeaderEncoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ColorTypeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.holders.DataLoaderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.holders.ImageHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.loaders.MemoryManaged;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.Log;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.markers.JpegMarker;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.options.JpegLoadOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.segments.MarkerPosition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strings.IntFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strings.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textio.StreamTextReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.xmp.XmpParser;
import com.belvovio.parser.internal.c.a.p.internal.core.Image;
import com.belvovio.parser.internal.c.a.p.internal.core.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.core.JpegColorType;
import com.belvovio.parser.internal.c.a.p.internal.core.LoadOptions;
import com.belvovio.parser.internal.c.a.p.internal.core.PixelDataFormat;
import com.belvovio.parser.internal.c.a.p.internal.core.RasterImage;
import com.belvovio.parser.internal.c.a.p.internal.core.RawDataSettings;
import com.belvovio.parser.internal.c.a.p.internal.core.StreamContainer;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumUtils;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.StreamReadException;
import com.belvovio.parser.internal.c.a.p.internal.exif.ExifData;
import com.belvovio.parser.internal.c.a.p.internal.exif.JpegExifData;
import com.belvovio.parser.internal.c.a.p.internal.exifio.ExifSource;
import com.belvovio.parser.internal.c.a.p.internal.exifio.ExifStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ioerrors.StreamDataException;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JfifSegment;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegImage;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegLsPresetParameters;
import com.belvovio.parser.internal.c.a.p.internal.sources.StreamSource;
import com.belvovio.parser.internal.c.a.p.internal.xmp.XmpPacket;

import java.lang.ref.WeakReference;

/**
 * ImageLoader for JPEG data. An instance holds only an optional memory manager; everything except
 * the memory-manager accessors and load is static.
 */
public class JpegLoader implements MemoryManaged, ImageLoader {
    /**
     * Guards the replacement of metadataCache in decodeImage.
     */
    private static final Object SYNC_LOCK = new Object();
    /**
     * Class-wide dictionary from marker byte to the offset where that marker was last seen. Each
     * decodeImage replaces it with the dictionary of the stream it just parsed, so it reflects the
     * most recent decode by any instance.
     */
    private static ByteDictionary<MarkerPosition> metadataCache = new ByteDictionary<>();
    private MemoryManager memoryManager;

    public static ByteDictionary<MarkerPosition> getMetadataCache() {
        return metadataCache;
    }

    @Override
    public final MemoryManager getMemoryManager() {
        // Falls back to the shared root manager when none was set, so this getter does not return
        // null just because setMemoryManager was never called.
        return this.memoryManager != null ? this.memoryManager : MemoryManager.root;
    }

    @Override
    public final void setMemoryManager(MemoryManager value) {
        this.memoryManager = value;
    }

    /**
     * Scans forward to the next marker: it skips bytes until a 0xFF, skips any further 0xFF fill
     * bytes, and returns the first other byte if JpegMarker defines it. The value 0xFF doubles as
     * the "no marker" result, both at end of stream and for undefined codes. For example, bytes 12
     * FF FF DA give 0xDA when JpegMarker defines it.
     */
    private static byte readMarker(StreamContainer stream) {
        byte m = 0;
        final byte[] buffer = new byte[]{0};

        // The first byte is read on its own so that an empty stream returns 0xFF at once; the loop
        // below runs only when this byte is not already 0xFF.
        final boolean b = !readNextByte(stream, buffer);
        m = buffer[0];
        if (b) {
            return (byte) 0xff;
        }

        while ((m & 0xff) != 0xff) {
            final boolean b1 = !readNextByte(stream, buffer);
            m = buffer[0];
            if (b1) {
                return (byte) 0xff;
            }
        }
        // Consecutive 0xFF bytes are fill, so reading continues until a byte other than 0xFF
        // appears.
        do {
            final boolean b1 = !readNextByte(stream, buffer);
            m = buffer[0];
            if (b1) {
                return (byte) 0xff;
            }
        }
        while (m == (byte) 0xff);
        if (EnumUtils.isDefined(TypeUtils.getType(JpegMarker.class), m)) {
            return m;
        }
        return (byte) 0xff;
    }

    /**
     * The big-endian length counts its own two bytes, so a length of 30 gives 28 payload bytes.
     * Those bytes are gathered into a MemoryStream, and parseMetadata then fills whichever holder
     * matches the payload. The one-element arrays are in/out holders: a slot keeps the value the
     * caller passed in unless the payload parses as that kind. A length below 2 skips the loop,
     * and an empty payload is parsed.
     */
    private static void readAppSegment(JpegStreamReader reader, JpegExifData[] metadata, XmpPacket[] xmpPacket) {
        int readInt = 0;
        final int[] result1 = new int[]{0};
        reader.readUnsignedShortInto(result1);
        readInt = result1[0];
        final int segmentLength;
        segmentLength = readInt - 2;
        final MemoryStream memoryStream = new MemoryStream();

        int bytesRead;
        for (int remaining = segmentLength; remaining > 0; remaining -= bytesRead) {
            final byte[] data = new byte[segmentLength];
            // Throws when the reader runs dry before the whole payload has been copied.
            if (!reader.hasRemaining()) {
                throw new ImageLoadException("Cannot parse file.", new StreamReadException("Not enough data in stream."));
            }
            // readInto may return fewer bytes than asked for; remaining shrinks by the actual
            // count, so the loop repeats until every payload byte has been copied.
            bytesRead = reader.readInto(data, 0, remaining);
            memoryStream.write(data, 0, bytesRead);
        }
        parseMetadata(memoryStream, metadata, xmpPacket);
    }

    /**
     * Consumes the first two bytes and checks them for the start-of-image marker FF D8. The stream
     * stays after those bytes, so a caller that needs the start must rewind first.
     */
    static boolean isJpegStream(StreamContainer stream) {
        final int b1 = stream.readByte();
        final int b2 = stream.readByte();
        return b1 == 0xff && b2 == 0xd8;
    }

    /**
     * Parses the headers, creates an image with the parsed width, height, color type and memory
     * manager, then copies the collected metadata onto it. This is the only place where the
     * class-wide metadata cache is replaced.
     */
    private static JpegImage decodeImage(StreamContainer stream, LoadOptions options, MemoryManager memoryManager) {
        final JpegLoadData frameDecoder = readJpegFrames(stream, options, memoryManager);
        final JpegImage baseImage = JpegImage.create(frameDecoder.getWidth(), frameDecoder.getHeight(), frameDecoder.getColorType(), frameDecoder.getMemoryManager());
        // The holder passed to the memory manager references the image only weakly.
        frameDecoder.getMemoryManager().releaseBuffer(new WeakImageHolder(baseImage));
        // Publishes this stream's marker offsets as the class-wide cache; the lock stops
        // concurrent decodes from interleaving the replacement.
        synchronized (SYNC_LOCK) {
            metadataCache = frameDecoder.getMetadataCache();
        }
        baseImage.setSegmentCache(frameDecoder.getSegmentCache());
        baseImage.setComment(frameDecoder.getComment());
        baseImage.setXmpData(frameDecoder.getXmpData());
        baseImage.setExifData(frameDecoder.getExifData());
        baseImage.setJfif(frameDecoder.getJfif());
        baseImage.setColorProfile(frameDecoder.getColorProfile());
        baseImage.setCmykProfile(frameDecoder.getCmykProfile());

        // A data loader resolved from the options is attached to the image; without one, the image
        // keeps whatever JpegImage.create gave it.
        if (options != null && options.resolveDataLoader() != null) {
            baseImage.setDataLoaderSafe(options.resolveDataLoader());
        }
        return baseImage;
    }

    /**
     * Walks segments from just after start-of-image until the first start-of-scan and returns what
     * it gathered. Each frame header becomes a frame loader as soon as it is read, so only JFIF,
     * Exif, XMP and Adobe segments that come before a frame header affect that frame's detected
     * color type. The whole walk holds the stream's sync root, because it seeks and reads the
     * shared stream.
     */
    public static JpegLoadData readJpegFrames(StreamContainer jpegData, LoadOptions options, MemoryManager memoryManager) {
        final JpegLoadData frameDecoder = new JpegLoadData();
        final ByteDictionary segmentCache = new ByteDictionary<>();
        final IccProfileReader parser = new IccProfileReader();
        synchronized (jpegData.getSyncRoot()) {
            // Rewinds first because isJpegStream reads its two bytes from the current position.
            jpegData.seek(0L, 0);
            if (!isJpegStream(jpegData)) {
                throw new ImageLoadException("Cannot parse file.", new StreamReadException("Not a jpeg data."));
            }
            final JpegStreamReader reader = new JpegStreamReader(jpegData);
            final JpegSegmentContainer segmentContainer = new JpegSegmentContainer(reader);
            segmentContainer.setLoadOptions(TypeUtils.cast(options, JpegLoadOptions.class));
            segmentContainer.setIccProfile(parser.getIccProfile());
            // These locals hold the latest segment of each kind seen so far; a frame builder
            // receives the values current when its frame header is read.
            XmpPacket xmpPacket = null;
            JpegExifData metadata = null;
            JfifSegment jfif = null;
            PhotoshopSegment photoshopSegment = null;
            AdobeSegment adobeSegment = null;
            boolean streamEnded = false;
            byte[] commentData = null;

            while (!streamEnded) {
                // The offset is taken before the marker, so the cache records where each marker
                // starts; a repeated marker overwrites its earlier offset.
                final int position = reader.getPosition();
                final byte marker = reader.readMarker();
                updateCachedEntry(segmentCache, marker, position);
                switch (marker) {
                    // SOF0 and SOF1 are both read as 0xC0 headers and handed to the DCT builder.
                    case (byte) 0xc0:
                    case (byte) 0xc1:
                        segmentContainer.setFrame(JpegFrameHeader.read(reader, (byte) 0xC0));
                        addBaselineFrame(frameDecoder, options, segmentContainer, adobeSegment, jfif, metadata, xmpPacket, memoryManager);
                        break;
                    // Progressive frames use the same DCT builder but keep 0xC2 as their header
                    // marker.
                    case (byte) 0xc2:
                        segmentContainer.setFrame(JpegFrameHeader.read(reader, (byte) 0xC2));
                        addBaselineFrame(frameDecoder, options, segmentContainer, adobeSegment, jfif, metadata, xmpPacket, memoryManager);
                        break;
                    case (byte) 0xc3:
                        segmentContainer.setFrame(JpegFrameHeader.read(reader, (byte) 0xC3));
                        addLosslessFrame(frameDecoder, options, segmentContainer, adobeSegment, jfif, metadata, xmpPacket, memoryManager);
                        break;
                    // The remaining start-of-frame codes are rejected with an error that names the
                    // marker.
                    case (byte) 0xc5:
                    case (byte) 0xc6:
                    case (byte) 0xc7:
                    case (byte) 0xc9:
                    case (byte) 0xca:
                    case (byte) 0xcb:
                    case (byte) 0xcd:
                    case (byte) 0xce:
                    case (byte) 0xcf:
                        throw new ImageLoadException(StringUtils.format("Format {0} is not supported", new Object[]{EnumNames.getName(JpegMarker.class, marker)}), new NotSupportedException());
                    // End-of-image before any start-of-scan means there is no scan data. The
                    // exception context is taken from the current frame's components, so this
                    // branch reads the frame set by an earlier header.
                    case (byte) 0xd9: {
                        final StreamDataException exception = new StreamDataException("Not enough data in stream.", 1);
                        exception.setContext(segmentContainer.getFrame().getComponents());
                        throw new ImageLoadException("Cannot parse file.", exception);
                    }
                    // Start-of-scan ends header parsing. For a JPEG-LS frame (header marker 0xF7)
                    // the LS scan header is read now; other frame types leave the reader just
                    // after the marker.
                    case (byte) 0xda:
                        if (segmentContainer.getFrame().getMarker() == (byte) 0xf7) {
                            segmentContainer.setLsScanHeader(JpegLsScanHeader.read(reader, segmentContainer.getFrame()));
                        }
                        streamEnded = true;
                        break;
                    // Only the first APP0 is kept as JFIF; later ones are skipped by their length.
                    case (byte) 0xe0:
                        if (jfif == null) {
                            jfif = JfifSegment.read(reader);
                        } else {
                            skipSegment(reader);
                        }
                        break;
                    // APP1 is parsed while Exif or XMP is still missing, so while XMP is missing a
                    // later Exif segment replaces an earlier one. Any RuntimeException is logged
                    // and dropped, and the walk goes on from wherever the reader stopped.
                    case (byte) 0xe1:
                        try {
                            if (metadata == null || xmpPacket == null) {
                                final JpegExifData[] metadata1 = new JpegExifData[]{metadata};
                                final XmpPacket[] xmpPacket1 = new XmpPacket[]{xmpPacket};
                                readAppSegment(reader, metadata1, xmpPacket1);
                                metadata = metadata1[0];
                                xmpPacket = xmpPacket1[0];
                            } else {
                                skipSegment(reader);
                            }
                        } catch (final RuntimeException exception) {
                            Log.logMessage("Error!");
                            Log.logException(exception);
                        }
                        break;
                    // ICC chunks from every APP2 segment are passed to the same parser.
                    case (byte) 0xe2:
                        parser.readIccSegment(reader);
                        break;
                    // A later APP13 replaces an earlier Photoshop segment.
                    case (byte) 0xed:
                        photoshopSegment = PhotoshopSegment.read(reader);
                        break;
                    // A later APP14 replaces an earlier Adobe segment, and it affects only frame
                    // headers read after it.
                    case (byte) 0xee:
                        adobeSegment = AdobeSegment.read(reader);
                        break;
                    case (byte) 0xf7:
                        segmentContainer.setFrame(JpegFrameHeader.read(reader, (byte) 0xF7));
                        addJpegLsFrame(frameDecoder, options, segmentContainer, adobeSegment, jfif, metadata, xmpPacket, memoryManager);
                        break;
                    // LSE segment: the two length bytes are skipped and the ID byte is read. Only
                    // ID 1 is accepted, and its preset parameters are stored on the shared segment
                    // container.
                    case (byte) 0xf8: {
                        reader.skipBytes(2);
                        int lseType = 0;
                        final int[] value = new int[]{0};
                        reader.readByteInto(value);
                        lseType = value[0];
                        if (lseType != 1) {
                            final String message = StringUtils.concat(new String[]{"Unknown/unsupported LSE type ", IntFormatter.toDisplay(lseType), " encountered. Only X'01' is supported."});
                            throw new ImageLoadException(message);
                        }
                        segmentContainer.setPresetParameters(readPresetParameters(reader));
                        break;
                    }
                    // The COM payload length is the length field minus 2: a field of 2 gives an
                    // empty comment, and a field below 2 throws. Each COM replaces the previous
                    // one, so only the last comment survives.
                    case (byte) 0xfe: {
                        int comLength = 0;
                        final int[] value = new int[]{0};
                        reader.readUnsignedShortInto(value);
                        comLength = value[0];
                        comLength -= 2;
                        if (comLength < 0) {
                            throw new ImageLoadException("Cannot parse file.", new StreamReadException("Invalid segment length."));
                        }
                        commentData = new byte[comLength];
                        for (int i = 0; i < comLength; ++i) {
                            int comByte = 0;
                            final int[] byteValue = new int[]{0};
                            reader.readByteInto(byteValue);
                            comByte = byteValue[0];
                            commentData[i] = (byte) comByte;
                        }
                        break;
                    }
                    // Any other marker is skipped using its length field.
                    default:
                        skipSegment(reader);
                        break;
                }
            }
            // Results are copied after the walk. Photoshop resources and the comment are set only
            // when such segments were seen.
            frameDecoder.setMetadataCache(segmentCache);
            frameDecoder.setJfif(jfif);
            frameDecoder.setExifData(metadata);
            frameDecoder.setXmpData(xmpPacket);
            if (photoshopSegment != null) {
                frameDecoder.setPhotoshopResources(photoshopSegment.getResources());
            }
            if (commentData != null) {
                frameDecoder.setComment(CommentEncoding.getInstance().getString(commentData));
            }
        }
        return frameDecoder;
    }

    /**
     * Sets up a DCT frame loader for the current frame header and adds it to frameDecoder. Each
     * call overwrites width, height and color type, so when there are several frame headers the
     * last one's values remain.
     */
    private static void addBaselineFrame(JpegLoadData frameDecoder, LoadOptions options, JpegSegmentContainer segmentContainer, AdobeSegment adobeSegment, JfifSegment jfif, ExifData exifData, XmpPacket xmpPacket, MemoryManager memoryManager
    ) {

        // Masking treats width and height as unsigned 16-bit values, so 0xFFFF reads as 65535.
        frameDecoder.setWidth(segmentContainer.getFrame().getWidth() & 0xffff);
        frameDecoder.setHeight(segmentContainer.getFrame().getHeight() & 0xffff);
        int colorType;
        final JpegLoadOptions jpegOptions = TypeUtils.cast(options, JpegLoadOptions.class);
        // A color transform given in JpegLoadOptions takes precedence over detection from the
        // segments.
        if (jpegOptions != null) {
            colorType = mapColorSpace(jpegOptions.getColorTransform());
        } else {
            colorType = detectColorType(segmentContainer.getFrame(), adobeSegment, jfif, exifData, xmpPacket);
        }
        final int pixelSize;
        PixelDataFormat dataFormat;
        // Type 2 is folded into 1, so the loader and frameDecoder see 1 for any RGB result. The
        // frame's sample precision sets the bits per component in every format.
        switch (colorType) {
            case 0:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getGrayscale(pixelSize);
                break;
            case 1:
            case 2:
                colorType = 1;
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getRgb(pixelSize);
                break;
            case 3:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getYCbCr(pixelSize);
                break;
            case 4:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getCmyk(pixelSize);
                break;
            case 5:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getYcck(pixelSize);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        final DctLoaderSettings yuvSettings = new DctLoaderSettings();
        yuvSettings.setSegmentContainer(segmentContainer);

        yuvSettings.setColorType(colorType);
        yuvSettings.setRawDataSettings(new RawDataSettings());
        yuvSettings.getRawDataSettings().setColorPalette(null);
        yuvSettings.getRawDataSettings().setDitheringMethod(0);
        yuvSettings.getRawDataSettings().setIndexedColorConverter(null);
        // Row size in bytes, rounded up from bits. For example, precision 8, 3 components and
        // width 101 give (8*3*101 + 7) / 8 = 2431 / 8 = 303.
        yuvSettings.getRawDataSettings().setLineSize((pixelSize * segmentContainer.getFrame().getComponents().length * (segmentContainer.getFrame().getWidth() & 0xffff) + 7) / 8);
        yuvSettings.getRawDataSettings().setPixelDataFormat(dataFormat);
        frameDecoder.addFrame(new JpegFrameLoader(yuvSettings, jpegOptions));
        frameDecoder.getMemoryManager().registerChild(memoryManager);
        frameDecoder.setColorType(colorType);
        // Scan data is attached only when the container's stream holds bytes; it is rewound so the
        // source reads from its start.
        if (segmentContainer.getStream().getLength() > 0L) {
            segmentContainer.getStream().seek(0L, 0);
            frameDecoder.setScanData(new StreamSource(segmentContainer.getStream()));
            frameDecoder.setLoaderFactory(DataLoaderFactory.getInstance());
        }
    }

    /**
     * Same steps as addBaselineFrame, but it uses LosslessLoaderSettings, which also carry the
     * memory manager. An unsupported color type is named in the exception text.
     */
    private static void addLosslessFrame(
            JpegLoadData frameDecoder, LoadOptions options, JpegSegmentContainer segmentContainer, AdobeSegment adobeSegment, JfifSegment jfif, ExifData exifData, XmpPacket xmpPacket, MemoryManager memoryManager
    ) {
        PixelDataFormat dataFormat;
        frameDecoder.setWidth(segmentContainer.getFrame().getWidth() & 0xffff);
        frameDecoder.setHeight(segmentContainer.getFrame().getHeight() & 0xffff);
        final JpegLoadOptions jpegOptions = TypeUtils.cast(options, JpegLoadOptions.class);
        int colorType;
        if (jpegOptions != null) {
            colorType = mapColorSpace(jpegOptions.getColorTransform());
        } else {
            colorType = detectColorType(segmentContainer.getFrame(), adobeSegment, jfif, exifData, xmpPacket);
        }
        final int pixelSize;
        switch (colorType) {
            case 0:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getGrayscale(pixelSize);
                break;
            case 1:
            case 2:
                colorType = 1;
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getRgb(pixelSize);
                break;
            case 3:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getYCbCr(pixelSize);
                break;
            case 4:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getCmyk(pixelSize);
                break;
            case 5:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getYcck(pixelSize);
                break;
            default:
                throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{EnumNames.getName(JpegColorType.class, colorType), " color format is not supported yet."}));
        }
        final LosslessLoaderSettings yuvSettings = new LosslessLoaderSettings();
        yuvSettings.setMemoryManager(memoryManager);
        yuvSettings.setSegmentContainer(segmentContainer);

        yuvSettings.setColorType(colorType);
        yuvSettings.setRawDataSettings(new RawDataSettings());
        yuvSettings.getRawDataSettings().setColorPalette(null);
        yuvSettings.getRawDataSettings().setDitheringMethod(0);
        yuvSettings.getRawDataSettings().setIndexedColorConverter(null);
        // Unlike the DCT path, this row size is the plain product of precision, component count
        // and width, with no division by 8. For example, 8 * 3 * 101 = 2424.
        yuvSettings.getRawDataSettings().setLineSize((segmentContainer.getFrame().getPrecision() & 0xFF) * segmentContainer.getFrame().getComponents().length * (segmentContainer.getFrame().getWidth() & 0xffff));
        yuvSettings.getRawDataSettings().setPixelDataFormat(dataFormat);
        frameDecoder.addFrame(new JpegFrameLoader(yuvSettings, jpegOptions));
        frameDecoder.getMemoryManager().registerChild(memoryManager);
        frameDecoder.setColorType(colorType);
        if (segmentContainer.getStream().getLength() > 0L) {
            segmentContainer.getStream().seek(0L, 0);
            frameDecoder.setScanData(new StreamSource(segmentContainer.getStream()));
            frameDecoder.setLoaderFactory(DataLoaderFactory.getInstance());
        }
    }

    /**
     * Same steps as the lossless builder, with JPEG-LS settings. The LS scan header and LSE preset
     * parameters reach the loader through the shared segment container, which readJpegFrames fills
     * after this call returns.
     */
    private static void addJpegLsFrame(
            JpegLoadData frameDecoder, LoadOptions options, JpegSegmentContainer segmentContainer, AdobeSegment adobeSegment, JfifSegment jfif, ExifData exifData, XmpPacket xmpPacket, MemoryManager memoryManager
    ) {
        frameDecoder.setWidth(segmentContainer.getFrame().getWidth() & 0xffff);
        frameDecoder.setHeight(segmentContainer.getFrame().getHeight() & 0xffff);
        final PixelDataFormat dataFormat;
        final JpegLoadOptions jpegOptions = TypeUtils.cast(options, JpegLoadOptions.class);
        int colorType;
        if (jpegOptions != null) {
            colorType = mapColorSpace(jpegOptions.getColorTransform());
        } else {
            colorType = detectColorType(segmentContainer.getFrame(), adobeSegment, jfif, exifData, xmpPacket);
        }
        final int pixelSize;
        switch (colorType) {
            case 0:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getGrayscale(pixelSize);
                break;
            case 1:
            case 2:
                colorType = 1;
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getRgb(pixelSize);
                break;
            case 3:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getYCbCr(pixelSize);
                break;
            case 4:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getCmyk(pixelSize);
                break;
            case 5:
                pixelSize = segmentContainer.getFrame().getPrecision() & 0xFF;
                dataFormat = PixelDataFormat.getYcck(pixelSize);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        final JpegLsLoaderSettings yuvSettings = new JpegLsLoaderSettings();
        yuvSettings.setMemoryManager(memoryManager);
        yuvSettings.setSegmentContainer(segmentContainer);
        yuvSettings.setColorType(colorType);
        yuvSettings.setRawDataSettings(new RawDataSettings());
        yuvSettings.getRawDataSettings().setColorPalette(null);
        yuvSettings.getRawDataSettings().setDitheringMethod(0);
        yuvSettings.getRawDataSettings().setIndexedColorConverter(null);
        yuvSettings.getRawDataSettings().setLineSize((segmentContainer.getFrame().getPrecision() & 0xFF) * segmentContainer.getFrame().getComponents().length * (segmentContainer.getFrame().getWidth() & 0xffff));
        yuvSettings.getRawDataSettings().setPixelDataFormat(dataFormat);
        frameDecoder.addFrame(new JpegFrameLoader(yuvSettings, jpegOptions));
        frameDecoder.getMemoryManager().registerChild(memoryManager);
        frameDecoder.setColorType(colorType);
        if (segmentContainer.getStream().getLength() > 0L) {
            segmentContainer.getStream().seek(0L, 0);
            frameDecoder.setScanData(new StreamSource(segmentContainer.getStream()));
            frameDecoder.setLoaderFactory(DataLoaderFactory.getInstance());
        }
    }

    // Reads the five 16-bit values of an LSE preset parameters segment.
    private static JpegLsPresetParameters readPresetParameters(JpegStreamReader reader) {
        // The fields come in the order maximum sample value, threshold 1, threshold 2, threshold
        // 3, reset value. The caller has already consumed the length and the ID byte.
        int readInt = 0;
        final JpegLsPresetParameters header = new JpegLsPresetParameters();
        final int[] value = new int[]{0};
        reader.readUnsignedShortInto(value);
        readInt = value[0];
        header.setMaximumSampleValue(readInt);
        value[0] = readInt;
        reader.readUnsignedShortInto(value);
        readInt = value[0];
        header.setThreshold1(readInt);
        value[0] = readInt;
        reader.readUnsignedShortInto(value);
        readInt = value[0];
        header.setThreshold2(readInt);
        value[0] = readInt;
        reader.readUnsignedShortInto(value);
        readInt = value[0];
        header.setThreshold3(readInt);
        value[0] = readInt;
        reader.readUnsignedShortInto(value);
        header.setResetValue(value[0]);
        return header;
    }

    // Maps the color mode requested in the load options to the internal color type.
    private static int mapColorSpace(int transform) {
        // 0 gives grayscale, 1 YCbCr, 2 CMYK and 3 YCCK. 4 gives type 2, which the frame builders
        // fold into RGB, and any other value gives RGB directly.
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
     * Identifies an APP1 payload by its leading text and fills at most one holder. Payloads that
     * start with neither header leave both holders untouched.
     */
    private static void parseMetadata(MemoryStream data, JpegExifData[] metadata, XmpPacket[] xmpPacket) {
        data.seek(0L, 0);

        // The Exif header takes 4 + 2 = 6 bytes; the XMP namespace header takes its 28 characters
        // plus one terminating byte, so 29.
        final int exifHeaderOffset = (String.valueOf("Exif").length() + 2);
        final int xmpHeaderOffset = (String.valueOf("http://ns.adobe.com/xap/1.0/").length() + 1);

        // Payloads longer than 29 bytes get the 29-byte XMP header read; others get only 6 bytes.
        // The bytes are decoded as text for the prefix checks.
        final byte[] dst = new byte[(int) data.getLength() > xmpHeaderOffset ? xmpHeaderOffset : exifHeaderOffset];
        data.read(dst, 0, dst.length);
        String segmentMarker = HeaderEncoding.getInstance().getString(dst, 0, dst.length);

        if (StringUtils.startsWith(segmentMarker, "Exif")) {
            try {
                // The Exif reader starts after the 6-byte header. When metadata is found, the same
                // stream is stored on it as its Exif source.
                final ExifStream stream = ExifReader.createReader(data.toArray(), exifHeaderOffset);
                metadata[0] = ExifReader.readMetadata(stream);
                if (metadata[0] != null) {
                    metadata[0].setExifSource(TypeUtils.castTo(stream, ExifSource.class));
                }
            } catch (final RuntimeException exception) {
                Log.logWarning(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", exception.toString()}));
            }
        } else if (StringUtils.startsWith(segmentMarker, "http://ns.adobe.com/xap/1.0/")) {
            final StreamTextReader textReader = new StreamTextReader(HeaderEncoding.getInstance());
            data.seek(xmpHeaderOffset, 0);
            final String xmpText = textReader.read(data, (int) data.getLength() - xmpHeaderOffset);
            xmpPacket[0] = new XmpParser(xmpText).parse();
        }
    }

    /**
     * The length field counts itself, so len - 2 bytes remain; for example, 0x0010 skips 14 bytes.
     */
    private static void skipSegment(JpegStreamReader reader) {
        int len1 = 0;
        final int[] value = new int[]{0};
        reader.readUnsignedShortInto(value);
        len1 = value[0];
        reader.skipBytes(len1 - 2);
    }

    /**
     * Hops from marker to marker by segment length until a start-of-scan is found or the stream
     * ends. It starts at the stream's current position and leaves the stream just after the found
     * marker.
     */
    static boolean hasStartOfScan(StreamContainer stream) {
        boolean found = false;
        while (stream.getPosition() < stream.getLength()) {
            if (readMarker(stream) == (byte) 0xda) {
                found = true;
                break;
            }
            if (stream.getPosition() >= stream.getLength()) {
                break;
            }
            // Reads a big-endian length, subtracts the two length bytes and seeks past the payload
            // from the current position. For example, bytes 00 10 skip 14 bytes.
            final long len = (stream.readByte() << 8 | stream.readByte()) - 2L;
            stream.seek(len, 1);
        }
        return found;
    }

    @Override
    public final Image load(StreamContainer stream, LoadOptions options) {
        // Decodes with this loader's memory manager, which falls back to the root manager.
        return decodeImage(stream, options, this.getMemoryManager());
    }

    /**
     * Returns null when the marker has no entry, because the result slot starts out null.
     */
    public static MarkerPosition getCachedEntry(byte marker, ByteDictionary<MarkerPosition> cache) {
        final MarkerPosition[] result = new MarkerPosition[]{null};
        cache.tryGet(marker, result);
        return result[0];
    }

    /**
     * readByte returns -1 (0xffffffff) at end of stream; the slot is then set to 0 and false is
     * returned.
     */
    private static boolean readNextByte(StreamContainer stream, byte[] b) {
        final int readByte = stream.readByte();
        if (readByte == 0xffffffff) {
            b[0] = 0;
            return false;
        }
        b[0] = (byte) readByte;
        return true;
    }

    /**
     * Chooses a color type from JFIF, then the Adobe segment, then component IDs, then sampling
     * factors, and throws ColorTypeException when none of these settles it.
     */
    private static int detectColorType(JpegFrameHeader frame, AdobeSegment adobeSegment, JfifSegment jfif, ExifData exifData, XmpPacket xmpPacket) {
        final JpegComponent[] components = frame.getComponents();

        final int componentsCount = components.length;
        // When JFIF is present, 1 component means grayscale and 3 mean YCbCr; other counts go on
        // to the checks below.
        if (jfif != null) {
            if (componentsCount == 1) {
                return 0;
            } else if (componentsCount == 3) {
                return 3;
            }
        }
        // When an Adobe segment is present it decides alone. Transform 2 with 4 components gives
        // YCCK, and transform 1 with 3 components gives YCbCr. Transform 0 gives grayscale, RGB or
        // CMYK for 1, 3 or 4 components. Any other combination throws without trying the later
        // checks.
        if (adobeSegment != null) {
            if (((adobeSegment.getColorTransform() & 0xFF) == 2) && (componentsCount == 4)) {
                return 5;
            } else if (((adobeSegment.getColorTransform() & 0xFF) == 1) && (componentsCount == 3)) {
                return 3;
            } else if ((adobeSegment.getColorTransform() & 0xFF) == 0) {
                if (componentsCount == 1) {
                    return 0;
                } else if (componentsCount == 3) {
                    return 2;
                } else if (componentsCount == 4) {
                    return 4;
                }
            }
            throw new ColorTypeException(adobeSegment, jfif, exifData, xmpPacket);
        }
        if (componentsCount == 1) {
            return 0;
        } else if (componentsCount == 3) {
            // Component IDs 1, 2, 3 mean YCbCr; IDs 82, 71, 66 give type 2, which the frame
            // builders treat as RGB.
            if ((components[0].getId() & 0xFF) == 1 && (components[1].getId() & 0xFF) == 2 && (components[2].getId() & 0xFF) == 3) {
                return 3;
            } else if ((components[0].getId() & 0xFF) == 82 && (components[1].getId() & 0xFF) == 71 && (components[2].getId() & 0xFF) == 66) {
                return 2;
            }
        }
        // A sampling factor above 1 on any component counts as subsampled. For example, 3
        // components with the first at 2x2 sampling give YCbCr, while 3 components all at 1x1 give
        // RGB.
        boolean subsampled = false;
        for (final JpegComponent c : components) {
            if (((c.getHorizontalSampling() & 0xFF) > 1) || ((c.getVerticalSampling() & 0xFF) > 1)) {
                subsampled = true;
                break;
            }
        }
        if (subsampled) {
            if (componentsCount == 3) {
                return 3;
            } else if (componentsCount == 4) {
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
        // Component counts not handled above, such as 2, or 4 components under JFIF-only rules,
        // end here.
        throw new ColorTypeException(adobeSegment, jfif, exifData, xmpPacket);
    }

    /**
     * Creates the entry the first time a marker is seen and reuses it afterwards, so each entry
     * holds the offset of the marker's last occurrence.
     */
    private static void updateCachedEntry(ByteDictionary<MarkerPosition> cache, byte marker, int offset) {
        MarkerPosition[] segmentPosition = new MarkerPosition[]{null};
        if (!cache.tryGet(marker, segmentPosition)) {
            segmentPosition[0] = new MarkerPosition();
            cache.put(marker, segmentPosition[0]);
        }
        segmentPosition[0].setValue(offset);
    }

    /**
     * Passes every ImageHolder call to a weakly referenced JpegImage, so the holder alone does not
     * keep the image reachable.
     */
    private static class WeakImageHolder implements ImageHolder {
        private WeakReference<JpegImage> imageRef;

        WeakImageHolder(JpegImage image) {
            this.imageRef = new WeakReference<>(image);
        }

        @Override
        public final StreamSource getThumbnailStream() {
            return this.imageRef.get().getThumbnailStream();
        }

        @Override
        public final void setThumbnailStream(StreamSource value) {
            this.imageRef.get().setThumbnailStream(value);
        }

        /**
         * The loaded state is read from and written to the image's metadata-dirty flag.
         */
        @Override
        public final boolean isLoaded() {
            return this.imageRef.get().isMetadataDirty();
        }

        @Override
        public final void setLoaded(boolean value) {
            this.imageRef.get().setMetadataDirty(value);
        }

        @Override
        public final RasterImage getImage() {
            return this.imageRef.get();
        }

        @Override
        public final void setImage(RasterImage value) {
            // Replacing the image casts the value to JpegImage and keeps only a weak reference to
            // it.
            this.imageRef = new WeakReference<>(TypeUtils.cast(value, JpegImage.class));
        }

        @Override
        public final StreamSource getPreviewStream() {
            return this.imageRef.get().getPreviewStream();
        }

        @Override
        public final void setPreviewStream(StreamSource value) {
            this.imageRef.get().setPreviewStream(value);
        }
    }
}
