/*
 * Reads a JPEG stream marker by marker, collects its header data and metadata, and builds an image
 * object whose decoder is set up for the frame type found. The loop in parse records where every
 * marker occurs. It keeps the first APP0 header, up to one Exif block and one XMP document from
 * APP1 segments, the APP14 block, ICC data and the last comment. When a frame header arrives, a
 * color type is chosen, either from a caller-supplied record table or from the collected markers,
 * and a matching decoder is configured. Parsing stops at the first start-of-scan marker. loadImage
 * then turns the result into an image and publishes the marker positions through a static field
 * shared by all instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.exif;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.po;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.hk;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.hs;
import com.belvovio.parser.internal.c.a.s.internal.hx.eb;
import com.belvovio.parser.internal.xmp3.b4;
import com.belvovio.parser.internal.streams2.c9;
import com.belvovio.parser.internal.streams2.n9;
import com.belvovio.parser.internal.streams2.vs;
import com.belvovio.parser.internal.streams2.vt;
import com.belvovio.parser.internal.streams2.xt;
import com.belvovio.parser.internal.streams2.ya;
import com.belvovio.parser.internal.streams2.zy;
import com.belvovio.parser.internal.c.a.s.internal.q3.ix;
import com.belvovio.parser.internal.jpeg4.eu;
import com.belvovio.parser.internal.jpeg4.gi;
import com.belvovio.parser.internal.jpeg4.it;
import com.belvovio.parser.internal.jpeg4.kq;
import com.belvovio.parser.internal.jpeg4.mp;
import com.belvovio.parser.internal.jpeg4.p6;
import com.belvovio.parser.internal.jpeg4.q0;
import com.belvovio.parser.internal.jpeg4.vr;
import com.belvovio.parser.internal.jpeg4.x6;
import com.belvovio.parser.internal.jpeg4.xb;
import com.belvovio.parser.internal.c.a.s.ms.System.cc;
import com.belvovio.parser.internal.c.a.s.ms.System.mq;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;
import com.belvovio.parser.internal.c.a.s.ms.System.zp;

/**
 * JPEG/JFIF image loader.
 *
 */
public class JpegLoader implements eb {
    ///#region  Fields
    private static Dictionary<Byte, List<Integer>> markerPositions = new Dictionary<Byte, List<Integer>>();
    /**
     * Guards the replacement of the static markerPositions map, which loadImage swaps in on every
     * load.
     */
    private static final Object lock = new Object();

    ///#endregion

    ///#region  Properties
    public final Dictionary<Byte, List<Integer>> getMarkerPositions() {
        // Returns the static map, so any instance sees the marker positions of the most recent
        // loadImage call, whichever instance made it.
        return markerPositions;
    }

    ///#endregion

    public static byte readMarker(vs streamContainer) {
        // Works on the raw stream rather than the buffered reader. Reaching the end of the stream
        // at any step yields 0xFF, so callers cannot tell end of data from a 0xFF result.
        byte[] value = {0};
        boolean failed = !tryReadByte(streamContainer, value);
        byte b = value[0];
        if (failed) {
            return (byte) 0xFF;
        }

        // skip everything up to the 0xFF marker prefix
        while ((b & 0xFF) != 0xFF) {
            value[0] = b;
            failed = !tryReadByte(streamContainer, value);
            b = value[0];
            if (failed) {
                return (byte) 0xFF;
            }

        }

        // skip fill bytes
        do {
            value[0] = b;
            failed = !tryReadByte(streamContainer, value);
            b = value[0];
            if (failed) {
                return (byte) 0xFF;
            }

        } while ((b & 0xFF) == 0xFF);
        // The first non-0xFF byte after the prefix is the marker code, kept only if it is defined
        // in the marker enum; otherwise 0xFF. Example: bytes 12 FF FF D8 skip 12 and both FF bytes
        // and return D8.
        return mq.isDefined(com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(com.belvovio.parser.internal.c.a.s.internal.wf.dz.class),
                b) ? b : (byte) 0xFF;
    }

    /**
     * The two output arrays act as in/out parameters: getMetadata fills slot 0 of whichever kind
     * the segment holds and leaves the other untouched.
     */
    public static void readSegmentMetadata(eu bufferedStreamReader, com.belvovio.parser.internal.c.a.s.internal.a4.ky[] exifData,
                                           b4[] xmpDocument) {
        int[] lengthRef = {0};
        bufferedStreamReader.w9(lengthRef);
        int length = lengthRef[0];
        // The stored length counts its own two bytes. A length of 2 leaves 0 payload bytes, so the
        // loop never runs and an empty stream is passed on.
        length -= 2;
        ix memoryStream = new ix();
        int read = 0;
        int remaining = length;
        // A buffer of the full payload size lets each read ask for all remaining bytes at once.
        // The max guards against a negative size when the stored length is below 2.
        byte[] buffer = new byte[Math.max(length, 0)];
        while (remaining > 0) {
            if (!bufferedStreamReader.dz()) {
                throw new com.belvovio.parser.internal.c.a.s.internal.ey.ut("Cannot parse file.",
                        new com.belvovio.parser.internal.c.a.s.internal.ey.v6("Not enough data in stream."));
            }

            // A read may return fewer bytes than asked, so the loop keeps going until remaining
            // reaches zero. It fails only when the reader reports no more data.
            int bytesRead = bufferedStreamReader.w9(buffer, 0, remaining);
            memoryStream.write(buffer, 0, bytesRead);
            remaining -= bytesRead;
            read += bytesRead;
        }

        // The whole segment is buffered before inspection so its header can be matched and its
        // body reread from offset 0.
        getMetadata(memoryStream, exifData, xmpDocument);
    }

    /**
     * Consumes two bytes and advances the stream. Only the pair FF D8 passes; a stream shorter
     * than two bytes gets -1 and fails.
     */
    public static boolean isJpeg(vs streamContainer) {
        int first = streamContainer.ng();
        int second = streamContainer.ng();
        return first == 0xFF && second == 0xD8;
    }

    /**
     * The frame header must come before the adapter is attached. The adapter needs the created
     * image, which in turn is built from the parse result.
     */
    public static p6 loadImage(vs streamContainer, vt records) {
        ut tiffImageInfo = parse(streamContainer, records);
        p6 jpegImage = p6.w9(tiffImageInfo.w9(), tiffImageInfo.ky(),
                tiffImageInfo.ut(), tiffImageInfo.dz());
        // Gives the decoder in the parse result a way back to the image it will fill.
        tiffImageInfo.dz().w9(new RasterAdapter(jpegImage));
        synchronized(lock) {
            // Replaces the shared map rather than merging, so only the latest load's positions
            // remain.
            markerPositions = tiffImageInfo.ng();
        }
        jpegImage.ky(tiffImageInfo.v6());
        jpegImage.w9(tiffImageInfo.po());
        jpegImage.w9(tiffImageInfo.q0());
        jpegImage.w9(tiffImageInfo.eb());
        jpegImage.w9(tiffImageInfo.xb());
        jpegImage.w9(tiffImageInfo.b4());
        // Data from records, when present, is applied last and overrides what the parse produced
        // for that setting.
        if (records != null && records.dz() != null) {
            jpegImage.w9(records.dz());
        }

        return jpegImage;
    }

    /**
     * Reads only up to the first start-of-scan marker; image data after it is left for the
     * decoder.
     */
    public static ut parse(vs streamContainer, vt records) {
        ut tiffImageInfo = new ut();
        Dictionary<Byte, List<Integer>> bitsPerSampleMap = new Dictionary<Byte, List<Integer>>();
        xb iccProfile = new xb();
        // Holds the stream's own lock for the whole pass, because the stream is rewound to 0 and
        // read forward; concurrent parses of the same stream would interleave positions.
        synchronized(streamContainer.w9()) {
            streamContainer.w9(0L, 0);
            if (!isJpeg(streamContainer)) {
                throw new com.belvovio.parser.internal.c.a.s.internal.ey.ut("Cannot parse file.",
                        new com.belvovio.parser.internal.c.a.s.internal.ey.v6("Not a jpeg data."));
            }

            // From here on, markers and segments are read through this buffered reader, not the
            // raw stream.
            eu bufferedStreamReader = new eu(streamContainer);
            kq renderState = new kq(bufferedStreamReader);
            renderState.w9(com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(records,
                    com.belvovio.parser.internal.c.a.s.internal.cu.w9.class));
            renderState.w9(iccProfile.w9());
            b4 xmpDocument = null;
            com.belvovio.parser.internal.c.a.s.internal.a4.ky exifData = null;
            q0 jfifHeader = null;
            com.belvovio.parser.internal.c.a.s.internal.qp.w9 adobeMarker = null;
            boolean flag = false;
            byte[] description = null;
            while (!flag) {
                // The position is taken before the marker is read, so recorded positions point at
                // the marker itself.
                int position = bufferedStreamReader.ky();
                byte b = bufferedStreamReader.po();
                // Every marker code, including repeats and the final start-of-scan, is recorded in
                // the order met.
                addMarkerPosition(bitsPerSampleMap, b, position);
                switch (b) {
                    // SOF0, SOF1
                    case -64:
                    case -63:
                        // Both cases pass -64 as the code, so a frame header read here cannot be
                        // told apart from the other one by code.
                        renderState.w9(x6.w9(bufferedStreamReader, (byte) -64));
                        // The decoder is configured with the metadata gathered so far. APP
                        // segments that appear after the frame header do not affect the chosen
                        // color type.
                        setupDctDecoder(tiffImageInfo, records, renderState, adobeMarker, jfifHeader, exifData, xmpDocument);
                        continue;
                    // SOF2
                    case -62:
                        renderState.w9(x6.w9(bufferedStreamReader, (byte) -62));
                        setupDctDecoder(tiffImageInfo, records, renderState, adobeMarker, jfifHeader, exifData, xmpDocument);
                        continue;
                    // SOF3 (lossless)
                    case -61:
                        renderState.w9(x6.w9(bufferedStreamReader, (byte) -61));
                        setupLosslessDecoder(tiffImageInfo, records, renderState, adobeMarker, jfifHeader, exifData, xmpDocument);
                        continue;
                    // These frame codes raise a not-supported error naming the marker from its
                    // enum.
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49: {
                        throw new com.belvovio.parser.internal.c.a.s.internal.ey.ut(
                                sz.w9("Format {0} is not supported",
                                        new Object[]{
                                                zp.w9(com.belvovio.parser.internal.c.a.s.internal.wf.dz.class, b)
                                        }),
                                new NotSupportedException());
                    }
                    // EOI before any scan
                    case -39: {
                        // Reaching the end-of-image marker without a scan is an error; the
                        // exception carries the frame's component array from the render state.
                        com.belvovio.parser.internal.c.a.s.internal.j5.ky e = new com.belvovio.parser.internal.c.a.s.internal.j5.ky(
                                "Not enough data in stream.", 1);
                        e.w9(renderState.dz().ky());
                        throw new com.belvovio.parser.internal.c.a.s.internal.ey.ut("Cannot parse file.", e);
                    }
                    // SOS
                    case -38: {
                        // The -9 case passes -9 to x6.w9. When the current frame header carries
                        // that code, the extra data read by vr.w9 is attached before parsing
                        // stops.
                        if (renderState.dz().ut() == -9) {
                            renderState.w9(vr.w9(bufferedStreamReader, renderState.dz()));
                        }
                        flag = true;
                        continue;
                    }
                    // APP0
                    case -32: {
                        // Only the first APP0 segment is parsed; later ones are skipped by length.
                        if (jfifHeader == null) {
                            jfifHeader = q0.w9(bufferedStreamReader);
                        } else {
                            skipSegment(bufferedStreamReader);
                        }
                        continue;
                    }
                    // APP1
                    case -31: {
                        try {
                            // APP1 is skipped only once both an Exif block and an XMP document are
                            // held. Otherwise it is read, and a second Exif segment can replace
                            // the first.
                            if (exifData != null && xmpDocument != null) {
                                skipSegment(bufferedStreamReader);
                            } else {
                                com.belvovio.parser.internal.c.a.s.internal.a4.ky[] exifDataArray =
                                        new com.belvovio.parser.internal.c.a.s.internal.a4.ky[]{exifData};
                                b4[] xmpDocumentArray = new b4[]{xmpDocument};
                                // One-element arrays carry the current values in and the possibly
                                // updated values out.
                                readSegmentMetadata(bufferedStreamReader, exifDataArray, xmpDocumentArray);
                                exifData = exifDataArray[0];
                                xmpDocument = xmpDocumentArray[0];
                            }
                        } catch (RuntimeException ignored) {
                            // a broken metadata segment does not stop loading
                        }
                        continue;
                    }
                    // APP2
                    case -30: {
                        // Each APP2 segment is handed to the same ICC object, so data from several
                        // segments builds up in one place.
                        iccProfile.w9(bufferedStreamReader);
                        continue;
                    }
                    // APP14
                    case -18: {
                        // A later APP14 segment replaces an earlier one.
                        adobeMarker = com.belvovio.parser.internal.c.a.s.internal.qp.w9.w9(bufferedStreamReader);
                        continue;
                    }
                    // This marker's segment is skipped by its length, like the default case.
                    case -17: {
                        skipSegment(bufferedStreamReader);
                        continue;
                    }
                    // SOF55 (JPEG-LS)
                    case -9: {
                        renderState.w9(x6.w9(bufferedStreamReader, (byte) -9));
                        setupJpegLsDecoder(tiffImageInfo, records, renderState, adobeMarker, jfifHeader, exifData, xmpDocument);
                        continue;
                    }
                    // LSE
                    case -8: {
                        // Skips the two-byte segment length, then reads the single type byte that
                        // follows.
                        bufferedStreamReader.ky(2);
                        int[] mrk = new int[]{0};
                        bufferedStreamReader.ky(mrk);
                        int t8Id = mrk[0];
                        // Any type other than 1 aborts parsing with the type in the message.
                        if (t8Id != 0x01) {
                            String message = sz.w9(new String[]{"Unknown/unsupported LSE type ", cc.ky(t8Id),
                                    " encountered. Only X'01' is supported."});
                            throw new com.belvovio.parser.internal.c.a.s.internal.ey.ut(message);
                        }

                        // Five more 16-bit values are read as parameters and stored in the render
                        // state.
                        renderState.w9(readLsParameters(bufferedStreamReader));
                        continue;
                    }
                    // COM
                    case -2: {
                        int[] komLength = new int[]{0};
                        bufferedStreamReader.w9(komLength);
                        int commentLength = komLength[0];
                        // The stored length counts its own two bytes. A value below 2 is rejected
                        // before the array is allocated, so the array size is never negative.
                        commentLength -= 2;
                        if (commentLength < 0) {
                            throw new com.belvovio.parser.internal.c.a.s.internal.ey.ut("Cannot parse file.",
                                    new com.belvovio.parser.internal.c.a.s.internal.ey.v6("Invalid segment length."));
                        }
                        // Each comment segment replaces the previous one, so only the last is
                        // kept.
                        description = new byte[commentLength];
                        for (int i = 0; i < commentLength; i++) {
                            int[] comByte = new int[]{0};
                            bufferedStreamReader.ky(comByte);
                            description[i] = (byte) comByte[0];
                        }
                        continue;
                    }

                    case -1: {
                        skipSegment(bufferedStreamReader);
                        continue;
                    }
                    default: {
                        skipSegment(bufferedStreamReader);
                        continue;
                    }
                }
            }
            // These values are stored only after the loop ends at a start-of-scan. Any throw
            // leaves the result unreturned.
            tiffImageInfo.w9(bitsPerSampleMap);
            tiffImageInfo.w9(jfifHeader);
            tiffImageInfo.w9(exifData);
            tiffImageInfo.w9(xmpDocument);
            if (description != null) {
                // The comment bytes are decoded with the hs encoding only when a comment segment
                // was seen.
                String comment = hs.me().ky(description, 0, description.length);
                tiffImageInfo.w9(comment);
            }
        }
        return tiffImageInfo;
    }

    /**
     * Width and height are read as unsigned 16-bit values. The color type comes from the record
     * table when records holds one, otherwise from detectColorSpace.
     */
    private static void setupDctDecoder(ut tiffImageInfo, vt records, kq renderState,
                                        com.belvovio.parser.internal.c.a.s.internal.qp.w9 adobeMarker, q0 jfifHeader,
                                        com.belvovio.parser.internal.c.a.s.internal.a4.w9 jpegScanContext, b4 xmpDocument) {
        tiffImageInfo.w9(renderState.dz().xb() & 0xFFFF);
        tiffImageInfo.ky(renderState.dz().q0() & 0xFFFF);
        com.belvovio.parser.internal.c.a.s.internal.cu.w9 recordTable = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(records,
                com.belvovio.parser.internal.c.a.s.internal.cu.w9.class);
        int jpegColorType;
        if (recordTable != null) {
            // See toColorType: for example, a table kind of 2 gives color type 4.
            jpegColorType = toColorType(recordTable.xb());
        } else {
            jpegColorType = detectColorSpace(renderState.dz(), adobeMarker, jfifHeader,
                    renderState.ky(), jpegScanContext, xmpDocument);
        }

        byte samplePrecision = renderState.dz().w9();
        ya pixelFormat;
        switch (jpegColorType) {
            case 0: {
                pixelFormat = ya.w9(samplePrecision & 0xFF);
                break;
            }
            case 1:
            case 2: {
                // Types 1 and 2 share one pixel format and are both passed on as 1.
                jpegColorType = 1;
                pixelFormat = ya.ky(samplePrecision & 0xFF);
                break;
            }
            case 3: {
                pixelFormat = ya.ut(samplePrecision & 0xFF);
                break;
            }
            case 4: {
                pixelFormat = ya.dz(samplePrecision & 0xFF);
                break;
            }
            case 5: {
                pixelFormat = ya.v6(samplePrecision & 0xFF);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException();
            }
        }

        com.belvovio.parser.internal.c.a.s.internal.dp.w9 decoder = new com.belvovio.parser.internal.c.a.s.internal.dp.w9();
        decoder.ky(renderState);
        decoder.ky(jpegColorType);
        decoder.w9(new xt());
        decoder.eb().w9((com.belvovio.parser.internal.c.a.s.internal.hx.v6) null);
        decoder.eb().w9(0);
        decoder.eb().w9((com.belvovio.parser.internal.c.a.s.internal.hx.q0) null);
        // bytes per row, rounded up to whole bytes
        decoder.eb().ut(((samplePrecision & 0xFF) *
                renderState.dz().ky().length *
                (renderState.dz().xb() & 0xFFFF) + 7) / 8);
        decoder.eb().w9(pixelFormat);
        // The decoder and the record table travel together in the result. The color type stored
        // next is the merged value, so 2 never reaches it.
        tiffImageInfo.w9(new mp(decoder, recordTable));
        tiffImageInfo.ut(jpegColorType);
        // When the stream held in the render state has data, it is rewound so the reader built
        // from it starts at its beginning.
        if (renderState.ky().getLength() > 0L) {
            renderState.ky().seek(0L, 0);
            tiffImageInfo.w9(new com.belvovio.parser.internal.c.a.s.internal.le.w9(renderState.ky()));
            tiffImageInfo.ky(n9.ky());
        }
    }

    /**
     * Same steps as setupDctDecoder, except for the decoder type, the error message on an unknown
     * color type and the row size formula.
     */
    private static void setupLosslessDecoder(ut tiffImageInfo, vt records, kq renderState,
                                             com.belvovio.parser.internal.c.a.s.internal.qp.w9 adobeMarker, q0 jfifHeader,
                                             com.belvovio.parser.internal.c.a.s.internal.a4.w9 jpegScanContext, b4 xmpDocument) {
        tiffImageInfo.w9(renderState.dz().xb() & 0xFFFF);
        tiffImageInfo.ky(renderState.dz().q0() & 0xFFFF);
        com.belvovio.parser.internal.c.a.s.internal.cu.w9 recordTable = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(records,
                com.belvovio.parser.internal.c.a.s.internal.cu.w9.class);
        int jpegColorType;
        if (recordTable != null) {
            jpegColorType = toColorType(recordTable.xb());
        } else {
            jpegColorType = detectColorSpace(renderState.dz(), adobeMarker, jfifHeader,
                    renderState.ky(), jpegScanContext, xmpDocument);
        }

        byte samplePrecision = renderState.dz().w9();
        ya pixelFormat;
        switch (jpegColorType) {
            case 0: {
                pixelFormat = ya.w9(samplePrecision & 0xFF);
                break;
            }
            case 1:
            case 2: {
                jpegColorType = 1;
                pixelFormat = ya.ky(samplePrecision & 0xFF);
                break;
            }
            case 3: {
                pixelFormat = ya.ut(samplePrecision & 0xFF);
                break;
            }
            case 4: {
                pixelFormat = ya.dz(samplePrecision & 0xFF);
                break;
            }
            case 5: {
                pixelFormat = ya.v6(samplePrecision & 0xFF);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException(
                        sz.w9(new String[]{
                                zp.w9(com.belvovio.parser.internal.c.a.s.internal.ps.hs.class,
                                        jpegColorType), " color format is not supported yet."}));
            }
        }

        com.belvovio.parser.internal.c.a.s.internal.dp.dz decoder = new com.belvovio.parser.internal.c.a.s.internal.dp.dz();
        decoder.ky(renderState);
        decoder.ky(jpegColorType);
        decoder.w9(new xt());
        decoder.eb().w9((com.belvovio.parser.internal.c.a.s.internal.hx.v6) null);
        decoder.eb().w9(0);
        decoder.eb().w9((com.belvovio.parser.internal.c.a.s.internal.hx.q0) null);
        // The product is taken without the divide-by-8 step of setupDctDecoder: precision 8, 3
        // components and width 100 give 2400.
        decoder.eb()
                .ut((renderState.dz().w9() & 0xFF) * renderState.dz().ky().length *
                        (renderState.dz().xb() & 0xFFFF));
        decoder.eb().w9(pixelFormat);
        tiffImageInfo.w9(new mp(decoder, recordTable));
        tiffImageInfo.ut(jpegColorType);
        if (renderState.ky().getLength() > 0L) {
            renderState.ky().seek(0L, 0);
            tiffImageInfo.w9(new com.belvovio.parser.internal.c.a.s.internal.le.w9(renderState.ky()));
            tiffImageInfo.ky(n9.ky());
        }
    }

    /**
     * Same steps as setupLosslessDecoder, including its row size formula, but builds the po
     * decoder and throws without a message on an unknown color type.
     */
    private static void setupJpegLsDecoder(ut tiffImageInfo, vt records, kq renderState,
                                           com.belvovio.parser.internal.c.a.s.internal.qp.w9 adobeMarker, q0 jfifHeader,
                                           com.belvovio.parser.internal.c.a.s.internal.a4.w9 jpegScanContext, b4 xmpDocument) {
        tiffImageInfo.w9(renderState.dz().xb() & 0xFFFF);
        tiffImageInfo.ky(renderState.dz().q0() & 0xFFFF);
        com.belvovio.parser.internal.c.a.s.internal.cu.w9 recordTable = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(records,
                com.belvovio.parser.internal.c.a.s.internal.cu.w9.class);
        int jpegColorType;
        if (recordTable != null) {
            jpegColorType = toColorType(recordTable.xb());
        } else {
            jpegColorType = detectColorSpace(renderState.dz(), adobeMarker, jfifHeader,
                    renderState.ky(), jpegScanContext, xmpDocument);
        }

        byte samplePrecision = renderState.dz().w9();
        ya pixelFormat;
        switch (jpegColorType) {
            case 0: {
                pixelFormat = ya.w9(samplePrecision & 0xFF);
                break;
            }
            case 1:
            case 2: {
                jpegColorType = 1;
                pixelFormat = ya.ky(samplePrecision & 0xFF);
                break;
            }
            case 3: {
                pixelFormat = ya.ut(samplePrecision & 0xFF);
                break;
            }
            case 4: {
                pixelFormat = ya.dz(samplePrecision & 0xFF);
                break;
            }
            case 5: {
                pixelFormat = ya.v6(samplePrecision & 0xFF);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException();
            }
        }

        po scanLinearDecoder = new po();
        scanLinearDecoder.ky(renderState);
        scanLinearDecoder.ky(jpegColorType);
        scanLinearDecoder.w9(new xt());
        scanLinearDecoder.eb().w9((com.belvovio.parser.internal.c.a.s.internal.hx.v6) null);
        scanLinearDecoder.eb().w9(0);
        scanLinearDecoder.eb().w9((com.belvovio.parser.internal.c.a.s.internal.hx.q0) null);
        scanLinearDecoder.eb()
                .ut((renderState.dz().w9() & 0xFF) * renderState.dz().ky().length *
                        (renderState.dz().xb() & 0xFFFF));
        scanLinearDecoder.eb().w9(pixelFormat);
        tiffImageInfo.w9(new mp(scanLinearDecoder, recordTable));
        tiffImageInfo.ut(jpegColorType);
        if (renderState.ky().getLength() > 0L) {
            renderState.ky().seek(0L, 0);
            tiffImageInfo.w9(new com.belvovio.parser.internal.c.a.s.internal.le.w9(renderState.ky()));
            tiffImageInfo.ky(n9.ky());
        }
    }

    /**
     * Reads five consecutive values with the same 16-bit read used for segment lengths, in the
     * order they are stored.
     */
    private static gi readLsParameters(eu bufferedStreamReader) {
        gi componentInfo = new gi();
        int[] value = {0};
        bufferedStreamReader.w9(value);
        componentInfo.w9(value[0]);
        bufferedStreamReader.w9(value);
        componentInfo.ky(value[0]);
        bufferedStreamReader.w9(value);
        componentInfo.ut(value[0]);
        bufferedStreamReader.w9(value);
        componentInfo.dz(value[0]);
        bufferedStreamReader.w9(value);
        componentInfo.v6(value[0]);
        return componentInfo;
    }

    /**
     * Maps a record table kind to a color type: 0→0, 1→3, 2→4, 3→5, 4→2.
     */
    private static int toColorType(int kind) {
        switch (kind) {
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
            // Any other kind, including negative ones, maps to 1, which the setup methods merge
            // with 2.
            default:
                return 1;
        }
    }

    /**
     * Works out from the segment's opening bytes whether it holds Exif or XMP data; anything else
     * is ignored.
     */
    private static void getMetadata(ix memoryStream,
                                    com.belvovio.parser.internal.c.a.s.internal.a4.ky[] exifData, b4[] xmpDocument) {
        memoryStream.seek(0L, 0);
        String exifId = "Exif";
        // The identifier plus the two bytes after it make 6 bytes, which is also where the Exif
        // reader starts.
        int exifIdLength = exifId.length() + 2;
        int uriLength = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // Segments longer than the namespace string plus one byte read that many header bytes;
        // shorter ones read only the 6-byte Exif header.
        byte[] header = new byte[(int) memoryStream.getLength() > uriLength ? uriLength : exifIdLength];
        memoryStream.read(header, 0, header.length);
        String h = hk.me().ky(header, 0, header.length);
        if (sz.ky(h, exifId)) {
            try {
                // The reader starts 6 bytes into a copy of the whole segment. Reader metadata is
                // attached only when an Exif object was produced.
                com.belvovio.parser.internal.c.a.s.internal.tj.dz reader = v6.w9(memoryStream.toArray(), exifIdLength);
                exifData[0] = v6.w9(reader);
                if (exifData[0] != null) {
                    exifData[0].w9(com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(reader,
                            com.belvovio.parser.internal.c.a.s.internal.tj.w9.class));
                }
            } catch (RuntimeException e2) {
                // Exif parse errors are logged and swallowed, leaving exifData[0] as the reader
                // call left it.
                com.belvovio.parser.internal.c.a.s.internal.g3.w9.dz(sz.w9(new String[]{"Exception on JpegLoader.GetMetadata: ",
                        e2.toString()}));
            }
        } else if (sz.ky(h, "http://ns.adobe.com/xap/1.0/")) {
            com.belvovio.parser.internal.c.a.s.internal.y2.w9 xmpReader = new com.belvovio.parser.internal.c.a.s.internal.y2.w9(hk.me());
            // Skips the namespace string and the byte after it, then reads the rest of the segment
            // as text and parses it into the document.
            memoryStream.seek(uriLength, 0);
            String xml = xmpReader.ky(memoryStream, (int) memoryStream.getLength() - uriLength);
            xmpDocument[0] = new com.belvovio.parser.internal.c.a.s.internal.e7.q0(xml).w9();
        }
    }

    /**
     * The length read includes its own two bytes, so only length minus 2 bytes are skipped.
     */
    private static void skipSegment(eu bufferedStreamReader) {
        int[] length = {0};
        bufferedStreamReader.w9(length);
        bufferedStreamReader.ky(length[0] - 2);
    }

    /**
     * Scans the raw stream from its current position. It skips each segment by its big-endian
     * length until a start-of-scan marker is read, and returns false if the end is reached first.
     */
    public static boolean findStartOfScan(vs streamContainer) {
        boolean flag = false;
        while (streamContainer.ky() < streamContainer.dz()) {
            // readMarker returns 0xFF (-1) at end of stream, so no match occurs there and the loop
            // condition ends the scan.
            if (readMarker(streamContainer) == -38) {
                flag = true;
                break;
            }

            if (streamContainer.ky() < streamContainer.dz()) {
                // Big-endian length: bytes 00 10 give 16, and the seek with origin 1 moves 14
                // bytes past the two length bytes.
                int segmentLen = streamContainer.ng() << 8 | streamContainer.ng();
                streamContainer.w9(segmentLen - 2, 1);
            } else {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Incorrect file format");
            }

        }

        return flag;
    }

    /**
     * Loader entry point for the eb interface; delegates to loadImage.
     */
    @Override
    public final zy w9(vs streamContainer2, vt records) {
        return loadImage(streamContainer2, records);
    }

    /**
     * Returns null when the marker code was never recorded, because the holder slot stays null on
     * a miss.
     */
    public static List<Integer> getPositions(byte componentIndex, Dictionary<Byte, List<Integer>> bitsPerSampleMap) {
        List[] result = {null};
        bitsPerSampleMap.tryGetValue(componentIndex, result);
        return result[0];
    }


    /**
     * A read of -1 means end of data; the slot is then set to 0 and false returned. Other values
     * 0–255 are narrowed to a signed byte.
     */
    private static boolean tryReadByte(vs streamContainer, byte[] b) {
        int value = streamContainer.ng();
        if (value == -1) {
            b[0] = 0;
            return false;
        }

        b[0] = (byte) value;
        return true;
    }

    /**
     * Tries ordered rules and returns the first match. The APP0 header wins over APP14 when both
     * are present, and any component count with no rule throws an error carrying all inputs.
     */
    private static int detectColorSpace(x6 frameHeader, com.belvovio.parser.internal.c.a.s.internal.qp.w9 adobeMarker, q0 jfifHeader,
                                        com.belvovio.parser.internal.c.a.s.internal.q3.x6 seekableStream,
                                        com.belvovio.parser.internal.c.a.s.internal.a4.w9 jpegScanContext, b4 xmpDocument) {
        boolean flag = false;
        it[] scanComponents = frameHeader.ky();
        int numberOfComponents = frameHeader.ky().length;
        // With an APP0 header, 1 component gives 0 and 3 give 3. Other counts fall through to the
        // APP14 checks.
        if (jfifHeader != null) {
            if (numberOfComponents == 1) {
                return 0;
            }
            if (numberOfComponents == 3) {
                return 3;
            }
        }

        // Rules keyed on the APP14 byte and the component count. For example, a byte of 0 with 3
        // components gives 2; an unmatched pair throws without trying the rules below.
        if (adobeMarker != null) {
            if ((adobeMarker.w9() & 0xFF) == 2 && numberOfComponents == 4) {
                return 5;
            }
            if ((adobeMarker.w9() & 0xFF) == 1 && numberOfComponents == 3) {
                return 3;
            }
            if ((adobeMarker.w9() & 0xFF) == 0) {
                if (numberOfComponents == 1) {
                    return 0;
                }
                if (numberOfComponents == 3) {
                    return 2;
                }
                if (numberOfComponents == 4) {
                    return 4;
                }
            }
        } else {
            // Without APP14, one component always gives 0. Three components with ids 1, 2, 3 give
            // 3.
            if (numberOfComponents == 1) {
                return 0;
            }
            if (numberOfComponents == 3) {
                if ((scanComponents[0].po() & 0xFF) == 1 &&
                        (scanComponents[1].po() & 0xFF) == 2 &&
                        (scanComponents[2].po() & 0xFF) == 3) {
                    return 3;
                }
                // Three components with ids 82, 71, 66 in that order give 2.
                if ((scanComponents[0].po() & 0xFF) == 82 &&
                        (scanComponents[1].po() & 0xFF) == 71 &&
                        (scanComponents[2].po() & 0xFF) == 66) {
                    return 2;
                }
            }

            // subsampled components point to a YCbCr/YCCK image
            for (int k = 0; k < numberOfComponents; ++k) {
                // Any component with a sampling factor above 1 in either direction sets the flag.
                // For example, 3 components where the first is 2×2 give 3, while 3 components all
                // 1×1 give 2.
                if ((scanComponents[k].dz() & 0xFF) > 1 ||
                        (scanComponents[k].it() & 0xFF) > 1) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                if (numberOfComponents == 3) {
                    return 3;
                }
                if (numberOfComponents == 4) {
                    return 5;
                }
            } else {
                if (numberOfComponents == 3) {
                    return 2;
                }
                if (numberOfComponents == 4) {
                    return 4;
                }
            }
        }

        // Reached for component counts such as 2, or for combinations no rule above covers.
        throw new com.belvovio.parser.internal.c.a.s.internal.j5.ut(frameHeader, seekableStream, adobeMarker, jfifHeader,
                jpegScanContext, xmpDocument);
    }

    /**
     * Creates the list for a marker code on first sight and appends each later position. A marker
     * seen three times ends up with three positions in stream order.
     */
    private static void addMarkerPosition(Dictionary<Byte, List<Integer>> bitsPerSampleMap, byte markerCode, int markerPosition) {
        List[] positions = {null};
        boolean b1 = !bitsPerSampleMap.tryGetValue(Byte.valueOf(markerCode), positions);
        List<Integer> positionList = positions[0];
        if (b1) {
            positionList = new List<Integer>();
            bitsPerSampleMap.addItem(Byte.valueOf(markerCode), positionList);
        }

        positionList.addItem(markerPosition);
    }

    ///#region  Nested Types

    private static class RasterAdapter implements c9 {
        /**
         * The image this adapter forwards all three calls to; set once in the constructor.
         */
        private p6 image;

        public RasterAdapter(p6 raster) {
            image = raster;
        }

        /**
         * Each override forwards directly to the wrapped image, so results reflect the image's
         * state at call time.
         */
        @Override
        public final com.belvovio.parser.internal.c.a.s.internal.le.w9 ky() {
            return image.hs();
        }

        @Override
        public final boolean ut() {
            return image.bf();
        }

        @Override
        public final com.belvovio.parser.internal.c.a.s.internal.le.w9 w9() {
            return image.ya();
        }
    }
    ///#endregion
}
