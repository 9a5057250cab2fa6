/*
 * Parses a JPEG byte stream segment by segment, gathering Exif, XMP, JFIF, Adobe, ICC and text
 * segments, and turns the first frame header it meets into a configured decoder and image
 * renderer. parseStream walks the markers until the code -38 arrives and fills a RenderState. Each
 * frame code routes to one of three builders, which pick a color space, a pixel format and a
 * decoder class. loadJpeg then copies that state onto a new JpegImage2 and publishes the per-code
 * marker positions in a static map guarded by a lock.
 */
package com.belvovio.parser.internal.c.a.s.internal.renderstate;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dct.JpegDecoder;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.errors.ExceptionMessage;
import com.belvovio.parser.internal.c.a.s.internal.exif.ExifReader;
import com.belvovio.parser.internal.c.a.s.internal.exiftags.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.exiftags.ExifOptions;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageLoader;
import com.belvovio.parser.internal.c.a.s.internal.images.ColorType;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.ImageDataSource;
import com.belvovio.parser.internal.streams2.ImageResult;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.ScanLinearDecoder;
import com.belvovio.parser.internal.c.a.s.internal.jpegerrors.JpegStreamException;
import com.belvovio.parser.internal.c.a.s.internal.jpegerrors.JpegUnsupportedException;
import com.belvovio.parser.internal.jpeg4.AdobeMarker;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.FrameHeader;
import com.belvovio.parser.internal.jpeg4.IccProfile;
import com.belvovio.parser.internal.jpeg4.ImageInfo;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.c.a.s.internal.jpegformat.JpegContext;
import com.belvovio.parser.internal.jpeg4.JpegImage2;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.JpegMarkerType;
import com.belvovio.parser.internal.c.a.s.internal.metadata.ImageMetadata;
import com.belvovio.parser.internal.tiff3.TiffHeaderWriter;
import com.belvovio.parser.internal.c.a.s.internal.records.RecordTable;
import com.belvovio.parser.internal.render.internal.page.ImageRenderer;
import com.belvovio.parser.internal.c.a.s.internal.rendering.JfifReader;
import com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.c.a.s.internal.xmpparser.XmpMetadataReader;
import com.belvovio.parser.internal.c.a.s.internal.xmptext.XmpReader;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Stateless apart from the static marker map, so the same loader instance can serve any number of
 * calls; every load delegates to the static loadJpeg.
 */
public class JpegLoader implements ImageLoader {

    // Marker positions of the most recently loaded image
    private static Dictionary<Byte, List<Integer>> markerOffsets = new Dictionary<>();
    /**
     * Guards only the swap of markerOffsets. The parsing itself is serialized per source through
     * the source's own sync root instead.
     */
    private static final Object lockObject = new Object();

    /**
     * Runs parseStream first, so any DecodeException or unsupported-format exception leaves the
     * static marker map untouched. The image is sized and typed from the start index, end index,
     * depth and renderer that the frame builder chose.
     */
    public static JpegImage2 loadJpeg(StreamContainer2 source, LayerState active) {
        RenderState state = JpegLoader.parseStream(source, active);
        JpegImage2 image = JpegImage2.create(state.getStartIndex(), state.getEndIndex(), state.getDepth(), state.getMode());
        // Gives the renderer a live view of this image through the adapter, so preview and
        // thumbnail reads made during rendering see the values assigned just below.
        state.getMode().setGraphics(new ImageDataAdapter(image));
        // The whole map object is replaced, never merged, so after concurrent loads it holds the
        // markers of whichever call assigned last.
        synchronized (JpegLoader.lockObject) {
            JpegLoader.markerOffsets = state.getGlyphMap();
        }
        // Fill paint and stroke paint are set only when the frame builder found a non-empty tile
        // buffer; otherwise these fields stay unset on the state.
        image.setPreview(state.getFillPaint());
        image.setThumbnail(state.getStrokePaint());
        // The XMP document goes into metadata, the Exif result into setExif, and the decoded text
        // from the -2 segment into setXmp.
        image.setMetadata(state.getMatrix());
        image.setJfif(state.getCodec());
        image.setExif(state.getCursor());
        image.setXmp(state.getLabel());
        // The tag is copied only when a layer state was given and it carries one.
        if (active != null && active.getTag() != null) {
            image.setTag(active.getTag());
        }
        return image;
    }

    /**
     * Reads markers in stream order and lets later segments refine what earlier ones set. The loop
     * ends normally only at code -38; every other exit is an exception. Frame codes build the
     * decoder at once, using whatever Adobe, JFIF, Exif and XMP data has been seen up to that
     * point. Segments that appear after the frame header therefore cannot affect the chosen color
     * space.
     */
    public static RenderState parseStream(StreamContainer2 source, LayerState active) {
        RenderState buffer = new RenderState();
        Dictionary<Byte, List<Integer>> markers = new Dictionary<Byte, List<Integer>>();
        IccProfile iccProfile = new IccProfile();
        final Object syncRoot = source.getSyncRoot();
        // Holding the source's sync root keeps the rewind, the signature check and the whole
        // segment walk from interleaving with other readers of the same source.
        synchronized (syncRoot) {
            source.seek(0l, 0);
            // Consumes the first two bytes; the reader built next starts after them, where the
            // first marker is expected.
            if (!isJpeg(source)) {
                throw new DecodeException("Cannot parse file.", new ExceptionMessage("Not a jpeg data."));
            }
            final BufferedStreamReader reader = new BufferedStreamReader(source);
            final JpegContext context = new JpegContext(reader);
            // The same cast result is checked again in each frame builder, where a non-null table
            // overrides the inferred color space.
            context.setRecordTable(ObjectCasts.<RecordTable>castTo(active, RecordTable.class));
            // The ICC profile buffer is handed to the context before any segment is read; the -30
            // segments later feed the same profile object.
            context.copyBuffer(iccProfile.getBuffer());
            XmpDocument matrix = null;
            TiffHeaderWriter cursor = null;
            JfifHeader codec = null;
            AdobeMarker timeCode = null;
            boolean done = false;
            byte[] labelArray = null;
            while (!done) {
                // The position is taken before the marker code is read, so each recorded offset
                // points at the marker itself rather than at its payload.
                final int position = reader.getPosition();
                final byte code = reader.readMarkerCode();
                recordMarker(markers, code, position);
                // Codes -64 and -63 both read their frame header tagged as -64, so the two share
                // one DCT decoding path.
                if (code == -64 || code == -63) {
                    context.setFilter(FrameHeader.readFrameHeader(reader, (byte) (-64)));
                    addDctFrame(buffer, active, context, timeCode, codec, cursor, matrix);
                } else if (code == -62) {
                    context.setFilter(FrameHeader.readFrameHeader(reader, (byte) (-62)));
                    addDctFrame(buffer, active, context, timeCode, codec, cursor, matrix);
                } else if (code == -58 || code == -57 || code == -59 || code == -55 || code == -51 || code == -50 || code == -49
                        || code == -54 || code == -53) {
                    // The message names the code through JpegMarkerType, so an unsupported frame
                    // type is reported by its enum name rather than as a raw byte.
                    throw new DecodeException(StringHelper.format("Format {0} is not supported", new Object[] { EnumHelper.format(JpegMarkerType.class, code) }), new NotSupportedException());
                } else if (code == -61) {
                    // Only code -61 goes to the lossless builder, which uses JpegScanDecoder.
                    context.setFilter(FrameHeader.readFrameHeader(reader, (byte) (-61)));
                    addLosslessFrame(buffer, active, context, timeCode, codec, cursor, matrix);
                } else if (code == -17) {
                    skipSegment(reader);
                } else if (code == -39) {
                    // Reaching code -39 before the scan start means the stream ended without image
                    // data. The frame's component tables are attached for diagnosis, which
                    // requires that a frame header was read earlier.
                    final JpegStreamException jpegStreamException = new JpegStreamException("Not enough data in stream.", 1);
                    jpegStreamException.setTables(context.getFilter().getTables());
                    throw new DecodeException("Cannot parse file.", jpegStreamException);
                } else if (code == -9) {
                    // Code -9 builds a ScanLinearDecoder; the -38 branch below then reads a scan
                    // header only for this frame type.
                    context.setFilter(FrameHeader.readFrameHeader(reader, (byte) (-9)));
                    addLinearFrame(buffer, active, context, timeCode, codec, cursor, matrix);
                } else if (code == -30) {
                    iccProfile.readIccProfile(reader);
                } else if (code == -31) {
                    try {
                        // A segment is parsed only while the Exif result or the XMP result is
                        // still missing. Either one may therefore be replaced by a later segment
                        // as long as the other is still null. Once both are set, further segments
                        // are skipped.
                        if (cursor == null || matrix == null) {
                            // One-element arrays act as out-parameters, so readSegment can hand
                            // back whichever of the two it filled.
                            final TiffHeaderWriter[] cursorReference = new TiffHeaderWriter[] { cursor };
                            final XmpDocument[] matrixReference = new XmpDocument[] { matrix };
                            readSegment(reader, cursorReference, matrixReference);
                            cursor = cursorReference[0];
                            matrix = matrixReference[0];
                        }
                        else {
                            skipSegment(reader);
                        }
                    }
                    // Broken APP1 metadata is ignored
                    catch (RuntimeException ex2) {}
                } else if (code == -2) {
                    final int length = 0;
                    final int[] out_ = { length };
                    // The stored length counts its own two bytes, so a value of 10 leaves 8
                    // payload bytes; any value below 2 is rejected as corrupt.
                    reader.readUInt16(out_);
                    int length2 = out_[0];
                    length2 -= 2;
                    if (length2 < 0) {
                        throw new DecodeException("Cannot parse file.", new ExceptionMessage("Invalid segment length."));
                    }
                    // Each -2 segment replaces the previous buffer, so only the last one seen
                    // before the scan start is kept and decoded.
                    labelArray = new byte[length2];
                    for (int index = 0; index < length2; ++index) {
                        final int code2 = 0;
                        final int[] out_2 = { code2 };
                        reader.readByte(out_2);
                        labelArray[index] = (byte)out_2[0];
                    }
                } else if (code == -32) {
                    // Only the first JFIF header is parsed; later ones are skipped by their length
                    // so that the reader stays aligned.
                    if (codec == null) {
                        codec = JfifReader.read(reader);
                        continue;
                    }
                    skipSegment(reader);
                } else if (code == -18) {
                    // No length check is done here; reading the segment is left entirely to
                    // AdobeMarker. A second marker replaces the first.
                    timeCode = AdobeMarker.readAdobeMarker(reader);
                } else if (code == -8) {
                    // Skips the two length bytes and reads one type byte, which must be 1, as the
                    // error message states.
                    reader.skip(2);
                    final int type = 0;
                    final int[] out_3 = { type };
                    reader.readByte(out_3);
                    final int markerCode = out_3[0];
                    if (markerCode != 1) {
                        throw new DecodeException(StringHelper.concat(new String[] { "Unknown/unsupported LSE type ", Int32.toString(markerCode), " encountered. Only X'01' is supported." }));
                    }
                    // The five 16-bit values that follow are stored on the context as an
                    // ImageInfo.
                    context.setCursor(readFrameHeader(reader));
                } else if (code == -38) {
                    // Only a frame read from code -9 needs its scan header parsed here. Other
                    // frame types stop at the marker and leave the scan to their decoder.
                    if (context.getFilter().getMarker() == -9) {
                        context.setRenderer(JpegScanHeader.readScanHeader(reader, context.getFilter()));
                    }
                    // Parsing stops at the first -38, so any segment after it is never seen by
                    // this method.
                    done = true;
                } else {
                    // Every unhandled code is treated as a segment with a length prefix and
                    // skipped whole.
                    skipSegment(reader);
                }
            }
            // These fields are set even when no frame code appeared. The renderer, depth and
            // indices exist only when a frame builder ran.
            buffer.setGlyphMap(markers);
            buffer.setCodec(codec);
            buffer.setCursor(cursor);
            buffer.setMatrix(matrix);
            // The text stays unset when no -2 segment was present; the bytes are decoded as UTF-8.
            if (labelArray != null) {
                buffer.setLabel(Utf8Encoding.getInstance().getString(labelArray, 0, labelArray.length));
            }
        }
        return buffer;
    }

    /**
     * Configures the state for a DCT frame. When the layer state is a RecordTable, its count picks
     * the color space through mapColorType; otherwise the count is inferred from the frame and
     * segment data. Color space 2 is folded into 1, so the renderer only ever sees the values 0,
     * 1, 3, 4 or 5. The tile buffer, when not empty, is rewound and exposed as the preview
     * together with an sRGB profile.
     */
    private static void addDctFrame(final RenderState buffer, final LayerState active, final JpegContext context, final AdobeMarker timeCode, final JfifHeader codec, final ImageMetadata cpi, final XmpDocument matrix) {
        PixelFormat2 clipPath = null;
        // Both values are masked to unsigned 16 bits so that large header values do not turn
        // negative.
        buffer.setStartIndex(context.getFilter().getSamplingY() & 0xFFFF);
        buffer.setEndIndex(context.getFilter().getRestartInterval() & 0xFFFF);
        final RecordTable recordTable = ObjectCasts.<RecordTable>castTo(active, RecordTable.class);
        int colorSpace;
        if (recordTable != null) {
            colorSpace = mapColorType(recordTable.getCount());
        }
        else {
            colorSpace = getColorSpace(context.getFilter(), timeCode, codec, context.getTileBuffer(), cpi, matrix);
        }
        final byte colorMode = context.getFilter().getPrecision();
        switch (colorSpace) {
            case 0: {
                clipPath = PixelFormat2.forGrayscale(colorMode & 0xFF);
                break;
            }
            // Cases 2 and 1 share the RGB pixel format, and colorSpace is rewritten to 1 so that
            // the decoder and the depth agree.
            case 2:
            case 1: {
                colorSpace = 1;
                clipPath = PixelFormat2.forRgb(colorMode & 0xFF);
                break;
            }
            case 3: {
                clipPath = PixelFormat2.forYCbCr(colorMode & 0xFF);
                break;
            }
            case 4: {
                clipPath = PixelFormat2.forCmyk(colorMode & 0xFF);
                break;
            }
            case 5: {
                clipPath = PixelFormat2.forYcck(colorMode & 0xFF);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException();
            }
        }
        final JpegDecoder decoder = new JpegDecoder();
        decoder.setContext(context);
        decoder.setPosition(colorSpace);
        decoder.setStream(new GraphicsState2());
        decoder.getStream().setBrush(null);
        decoder.getStream().setBlendMode(0);
        decoder.getStream().setPen(null);
        // Precision times component count times the masked sampling value, rounded up to whole
        // bytes. For example, 8 × 3 × 640 = 15360, and (15360 + 7) / 8 = 1920.
        decoder.getStream().setFlags(((colorMode & 0xFF) * context.getFilter().getTables().length * (context.getFilter().getSamplingY() & 0xFFFF) + 7) / 8);
        decoder.getStream().setClipPath(clipPath);
        // The record table passed here is null unless the layer state was one.
        buffer.setMode(new ImageRenderer(decoder, recordTable));
        buffer.setDepth(colorSpace);
        // The tile buffer is rewound before it is wrapped, so readers of the preview start at its
        // first byte.
        if (context.getTileBuffer().getLength() > 0l) {
            context.getTileBuffer().seek(0l, 0);
            buffer.setFillPaint(new ImageStreamSource(context.getTileBuffer()));
            buffer.setStrokePaint(IccProfiles.createSrgbProfile());
        }
    }

    /**
     * Same flow as the DCT builder, but it builds a JpegScanDecoder and its unsupported-color
     * error names the ColorType value.
     */
    private static void addLosslessFrame(final RenderState buffer, final LayerState active, final JpegContext context, final AdobeMarker timeCode, final JfifHeader codec, final ImageMetadata cpi, final XmpDocument matrix) {
        PixelFormat2 clipPath = null;
        buffer.setStartIndex(context.getFilter().getSamplingY() & 0xFFFF);
        buffer.setEndIndex(context.getFilter().getRestartInterval() & 0xFFFF);
        final RecordTable recordTable = ObjectCasts.<RecordTable>castTo(active, RecordTable.class);
        int colorSpace;
        if (recordTable != null) {
            colorSpace = mapColorType(recordTable.getCount());
        }
        else {
            colorSpace = getColorSpace(context.getFilter(), timeCode, codec, context.getTileBuffer(), cpi, matrix);
        }
        final byte colorMode = context.getFilter().getPrecision();
        switch (colorSpace) {
            case 1:
            case 2: {
                colorSpace = 1;
                clipPath = PixelFormat2.forRgb(colorMode & 0xFF);
                break;
            }
            case 3: {
                clipPath = PixelFormat2.forYCbCr(colorMode & 0xFF);
                break;
            }
            case 4: {
                clipPath = PixelFormat2.forCmyk(colorMode & 0xFF);
                break;
            }
            case 5: {
                clipPath = PixelFormat2.forYcck(colorMode & 0xFF);
                break;
            }
            case 0: {
                clipPath = PixelFormat2.forGrayscale(colorMode & 0xFF);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[] { EnumHelper.format(ColorType.class, colorSpace), " color format is not supported yet." }));
            }
        }
        final JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setContext(context);
        decoder.setPosition(colorSpace);
        decoder.setStream(new GraphicsState2());
        decoder.getStream().setBrush(null);
        decoder.getStream().setBlendMode(0);
        decoder.getStream().setPen(null);
        // Unlike the DCT builder, this is the plain product with no rounding: 8 × 3 × 640 gives
        // 15360.
        decoder.getStream().setFlags((context.getFilter().getPrecision() & 0xFF) * context.getFilter().getTables().length * (context.getFilter().getSamplingY() & 0xFFFF));
        decoder.getStream().setClipPath(clipPath);
        buffer.setMode(new ImageRenderer(decoder, recordTable));
        buffer.setDepth(colorSpace);
        if (context.getTileBuffer().getLength() > 0l) {
            context.getTileBuffer().seek(0l, 0);
            buffer.setFillPaint(new ImageStreamSource(context.getTileBuffer()));
            buffer.setStrokePaint(IccProfiles.createSrgbProfile());
        }
    }

    /**
     * Same flow again, used for code -9 frames, and it builds a ScanLinearDecoder.
     */
    private static void addLinearFrame(final RenderState buffer, final LayerState active, final JpegContext context, final AdobeMarker timeCode, final JfifHeader codec, final ImageMetadata cpi, final XmpDocument matrix) {
        PixelFormat2 clipPath = null;
        buffer.setStartIndex(context.getFilter().getSamplingY() & 0xFFFF);
        buffer.setEndIndex(context.getFilter().getRestartInterval() & 0xFFFF);
        final RecordTable recordTable = ObjectCasts.<RecordTable>castTo(active, RecordTable.class);
        int colorSpace;
        if (recordTable != null) {
            colorSpace = mapColorType(recordTable.getCount());
        }
        else {
            colorSpace = getColorSpace(context.getFilter(), timeCode, codec, context.getTileBuffer(), cpi, matrix);
        }
        final byte colorMode = context.getFilter().getPrecision();
        switch (colorSpace) {
            case 1:
            case 2: {
                colorSpace = 1;
                clipPath = PixelFormat2.forRgb(colorMode & 0xFF);
                break;
            }
            case 3: {
                clipPath = PixelFormat2.forYCbCr(colorMode & 0xFF);
                break;
            }
            case 4: {
                clipPath = PixelFormat2.forCmyk(colorMode & 0xFF);
                break;
            }
            case 5: {
                clipPath = PixelFormat2.forYcck(colorMode & 0xFF);
                break;
            }
            case 0: {
                clipPath = PixelFormat2.forGrayscale(colorMode & 0xFF);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException();
            }
        }
        final ScanLinearDecoder decoder = new ScanLinearDecoder();
        decoder.setContext(context);
        decoder.setPosition(colorSpace);
        decoder.setStream(new GraphicsState2());
        decoder.getStream().setBrush(null);
        decoder.getStream().setBlendMode(0);
        decoder.getStream().setPen(null);
        // Same plain product as the lossless builder, with no division by 8.
        decoder.getStream().setFlags((context.getFilter().getPrecision() & 0xFF) * context.getFilter().getTables().length * (context.getFilter().getSamplingY() & 0xFFFF));
        decoder.getStream().setClipPath(clipPath);
        buffer.setMode(new ImageRenderer(decoder, recordTable));
        buffer.setDepth(colorSpace);
        if (context.getTileBuffer().getLength() > 0l) {
            context.getTileBuffer().seek(0l, 0);
            buffer.setFillPaint(new ImageStreamSource(context.getTileBuffer()));
            buffer.setStrokePaint(IccProfiles.createSrgbProfile());
        }
    }

    /**
     * Reads five unsigned 16-bit values in this fixed order: x origin, y origin, x size, y size
     * and depth. The caller has already consumed the length and type bytes.
     */
    private static ImageInfo readFrameHeader(final BufferedStreamReader reader) {
        final ImageInfo info = new ImageInfo();
        final int length = 0;
        final int[] out_ = { length };
        reader.readUInt16(out_);
        final int pixelOffsetX = out_[0];
        info.setXOrigin(pixelOffsetX);
        out_[0] = pixelOffsetX;
        reader.readUInt16(out_);
        final int pixelOffsetY = out_[0];
        info.setYOrigin(pixelOffsetY);
        out_[0] = pixelOffsetY;
        reader.readUInt16(out_);
        final int sy = out_[0];
        info.setXSize(sy);
        out_[0] = sy;
        reader.readUInt16(out_);
        final int sm = out_[0];
        info.setYSize(sm);
        out_[0] = sm;
        reader.readUInt16(out_);
        info.setDepth(out_[0]);
        return info;
    }

    /**
     * Widens the JpegImage2 to ImageResult for the ImageLoader contract.
     */
    @Override
    public final ImageResult load(final StreamContainer2 source, final LayerState active) {
        return loadJpeg(source, active);
    }

    /**
     * Maps a record-table count to a color-space code: 0→0, 1→3, 2→4, 3→5, 4→2, and anything
     * else→1. Because the builders fold 2 into 1, a count of 4 and an unknown count both end up as
     * RGB.
     */
    private static int mapColorType(final int type) {
        switch (type) {
            case 1: {
                return 3;
            }
            case 0: {
                return 0;
            }
            case 2: {
                return 4;
            }
            case 4: {
                return 2;
            }
            case 3: {
                return 5;
            }
            default: {
                return 1;
            }
        }
    }

    /**
     * Reads and consumes exactly two bytes and accepts only the pair 255 then 216, in that order.
     */
    public static boolean isJpeg(final StreamContainer2 stream) {
        final int startByte = stream.readByte();
        final int stopByte = stream.readByte();
        return startByte == 255 && stopByte == 216;
    }

    /**
     * Copies the whole segment payload into memory before parsing it. The metadata readers then
     * work on an isolated buffer and cannot run past the segment end.
     */
    public static void readSegment(final BufferedStreamReader reader, final TiffHeaderWriter[] cpi, final XmpDocument[] matrix) {
        final int length = 0;
        final int[] out_ = { length };
        reader.readUInt16(out_);
        int length2 = out_[0];
        length2 -= 2;
        if (length2 < 0) {
            throw new DecodeException("Cannot parse file.", new ExceptionMessage("Invalid segment length."));
        }
        final MemoryStream2 buffer = new MemoryStream2();
        final byte[] array = new byte[length2];
        int n = 0;
        // k counts the bytes still missing, and each pass subtracts what read actually returned,
        // so short reads are retried until the payload is complete.
        for (int k = length2; k > 0; k -= n) {
            if (!reader.hasData()) {
                throw new DecodeException("Cannot parse file.", new ExceptionMessage("Not enough data in stream."));
            }
            n = reader.read(array, 0, k);
            buffer.write(array, 0, n);
        }
        // Results come back through the one-element arrays; a segment that matches neither header
        // leaves both untouched.
        readMetadata(buffer, cpi, matrix);
    }

    /**
     * Tells the two metadata kinds apart by the ASCII text at the start of the buffer.
     */
    private static void readMetadata(final MemoryStream2 stream, final TiffHeaderWriter[] cpi, final XmpDocument[] matrix) {
        stream.seek(0l, 0);
        final String headers = "Exif";
        // The Exif header is the four letters plus two more bytes, 6 in all. The XMP header is the
        // 28-character namespace string plus one terminator byte, 29 in all.
        final int exifHeaderLength = "Exif".length() + 2;
        final int xmpHeaderLength = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // The 29-byte probe is used only when the buffer is longer than 29 bytes; otherwise only 6
        // bytes are read. The shorter probe still holds enough to match "Exif".
        byte[] fileHeader = new byte[(int)stream.getLength() > xmpHeaderLength ? xmpHeaderLength : exifHeaderLength];
        stream.read(fileHeader, 0, fileHeader.length);
        final String strHeader = AsciiEncoding.getInstance().getString(fileHeader, 0, fileHeader.length);
        if (StringHelper.startsWith(strHeader, "Exif")) {
            try {
                // Exif parsing restarts from the full buffer at offset 6, just past the header.
                final DataReader reader = ExifReader.readExif(stream.toArray(), exifHeaderLength);
                cpi[0] = ExifReader.readMetadata(reader);
                if (cpi[0] != null) {
                    cpi[0].setStream(ObjectCasts.<ExifOptions>isInstanceOf(reader, ExifOptions.class));
                }
            }
            catch (RuntimeException ex) {
                // Exif failures are only logged, so an unreadable Exif block leaves the result
                // null and the load continues.
                Debug.writeLine(StringHelper.concat(new String[] { "Exception on JpegLoader.GetMetadata: ", ex.toString() }));
            }
        }
        else if (StringHelper.startsWith(strHeader, "http://ns.adobe.com/xap/1.0/")) {
            final XmpReader xmpReader = new XmpReader(Utf8Encoding.getInstance());
            // Skips the 29-byte namespace header and hands the remaining length to the XMP text
            // reader. Exceptions here are not caught locally; they reach the APP1 catch in
            // parseStream.
            stream.seek(xmpHeaderLength, 0);
            final String xmpXml = xmpReader.read(stream, (int)stream.getLength() - xmpHeaderLength);
            final XmpMetadataReader metadataReader = new XmpMetadataReader(xmpXml);
            matrix[0] = metadataReader.parse();
        }
    }

    /**
     * The stored length includes its own two bytes, so a length of 16 skips 14 payload bytes.
     * Values below 2 are rejected.
     */
    private static void skipSegment(final BufferedStreamReader reader) {
        final int length = 0;
        final int[] out_ = { length };
        reader.readUInt16(out_);
        final int sn = out_[0];
        if (sn < 2) {
            throw new DecodeException("Cannot parse file.", new ExceptionMessage("Invalid segment length."));
        }
        reader.skip(sn - 2);
    }

    /**
     * Infers the color-space code from the component count, the JFIF and Adobe headers and the
     * component ids. A JFIF header wins first for 1 or 3 components. Otherwise the Adobe transform
     * decides. Without either header, the ids and the count decide. Any combination these rules
     * leave open ends in JpegUnsupportedException.
     */
    public static int getColorSpace(final FrameHeader frame, final AdobeMarker marker, final JfifHeader jfifMarker, final SeekableStream tileBuffer, final ImageMetadata metaData, final XmpDocument xmpData) {
        final DecodeParams[] tables = frame.getTables();
        final int length = frame.getTables().length;
        // With a JFIF header, 1 component gives 0 and 3 components give 3. Other counts fall
        // through to the Adobe and component-id checks.
        if (jfifMarker != null) {
            if (length == 1) {
                return 0;
            }
            if (length == 3) {
                return 3;
            }
        }
        resolve: {
            // With an Adobe marker, transform 2 with 4 components gives 5, and transform 1 with 3
            // components gives 3. Any other nonzero transform is unsupported. Transform 0 maps 1,
            // 3 and 4 components to 0, 2 and 4, so 3 components with transform 0 become 2 and
            // later RGB.
            if (marker != null) {
                if ((marker.getTransform() & 0xFF) == 0x2 && length == 4) {
                    return 5;
                }
                if ((marker.getTransform() & 0xFF) == 0x1 && length == 3) {
                    return 3;
                }
                if ((marker.getTransform() & 0xFF) != 0x0) {
                    break resolve;
                }
                if (length == 1) {
                    return 0;
                }
                if (length == 3) {
                    return 2;
                }
                if (length == 4) {
                    return 4;
                }
                break resolve;
            }
            else {
                // Without an Adobe marker, 3 components with ids 1, 2, 3 give 3, and ids 0x52,
                // 0x47, 0x42 give 2. Any other 3-component id set still yields 3.
                if (length == 1) {
                    return 0;
                }
                if (length == 3) {
                    if ((tables[0].getComponentId() & 0xFF) == 0x1 && (tables[1].getComponentId() & 0xFF) == 0x2 && (tables[2].getComponentId() & 0xFF) == 0x3) {
                        return 3;
                    }
                    if ((tables[0].getComponentId() & 0xFF) == 0x52 && (tables[1].getComponentId() & 0xFF) == 0x47 && (tables[2].getComponentId() & 0xFF) == 0x42) {
                        return 2;
                    }
                }
                // Marks the frame when any component has a horizontal or vertical sampling factor
                // above 1. Either way, 3 components yield 3 and 4 yield 4; counts of 2 or 5 and up
                // fall through to the exception.
                boolean broken = false;
                for (int i = 0; i < length; ++i) {
                    if ((tables[i].getHorizontalSampling() & 0xFF) > 1 || (tables[i].getVerticalSampling() & 0xFF) > 1) {
                        broken = true;
                        break;
                    }
                }
                if (broken) {
                    if (length == 3) {
                        return 3;
                    }
                    if (length == 4) {
                        return 4;
                    }
                }
                else {
                    if (length == 3) {
                        return 3;
                    }
                    if (length == 4) {
                        return 4;
                    }
                }
            }
        }
        // Carries every input used in the decision, so the caller can see why no color space
        // matched.
        throw new JpegUnsupportedException(frame, tileBuffer, marker, jfifMarker, metaData, xmpData);
    }

    /**
     * Groups offsets by marker code. The list for a code is created on first sight, and each later
     * occurrence appends to it, so repeated codes keep all their positions in stream order.
     */
    private static void recordMarker(final Dictionary<Byte, List<Integer>> markers, final byte code, final int position) {
        final List[] list2 = { null };
        // tryGetValue fills the one-element array only on a hit, so the list is read from it only
        // on the existing-key path.
        final boolean n = !markers.tryGetValue(code, list2);
        final List<Integer> list3 = list2[0];
        List<Integer> list;
        if (n) {
            list = new List<Integer>();
            markers.addItem(code, list);
        }
        else {
            list = list3;
        }
        list.addItem(position);
    }

    // Exposes the preview and thumbnail of a loaded image
    private static class ImageDataAdapter implements ImageDataSource
    {
        /**
         * Holds the image that owns the renderer this adapter is given to.
         */
        private JpegImage2 image;

        public ImageDataAdapter(JpegImage2 image) {
            this.image = image;
        }

        /**
         * Each getter reads the image at call time, so values set on it after construction are
         * seen.
         */
        @Override
        public final ImageStreamSource getPreview() {
            return this.image.getPreview();
        }

        @Override
        public final boolean isModified() {
            return this.image.isModified();
        }

        @Override
        public final ImageStreamSource getThumbnail() {
            return this.image.getThumbnail();
        }
    }
}
