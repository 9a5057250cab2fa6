/*
 * Parses a chunked raster container into the document held by ReadContext. readAll and readUntil
 * walk records; readRecord reads a tag and length, recurses into container chunks and passes other
 * tags to readRecordBody, which dispatches header, image-info list, mask and bitmap-data records.
 * The header sets reader state (byte order, coordinate size, presentation) that later bitmap
 * parsing depends on, and may jump to offsets to extract embedded streams or run the nested block
 * reader. Image-info entries append CmxRasterImage objects; later mask and data records fill the
 * last one, so info must come first.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxraster;

import com.belvovio.parser.internal.shaded.drawing.imaging.fileformats.cmx.objectmodel.specs.CmxRasterImage;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.annotations.NumberFormatInfo;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.binary.BinaryReader;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.binary.closeAll;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.cmxdata.Brush2;
import com.belvovio.parser.internal.primitives.Base64;
import com.belvovio.parser.internal.primitives.Consumer;
import com.belvovio.parser.internal.primitives.Int32Formatter;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.compression.PieceEntry;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.context.ReadContext;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.records.RecordHandler;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.records.RecordReaderBase;
import com.belvovio.parser.internal.shaded.drawing.imaging.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.drawing.imaging.system.io.Stream;

/**
 * Serves as the record-driving reader and also as the handler that readList calls back for each
 * image-info entry.
 */
public class CmxRasterReader extends RecordReaderBase implements RecordHandler<List<CmxRasterImage>> {
    /**
     * Block processor whose callback sends each block it processes to readEmfPlusBlock; readHeader
     * runs it on the data found at the header's mask offset.
     */
    private final BitPackedPixelWriter recordReader = new BitPackedPixelWriter(new Consumer<ReadContext>() {
        @Override
        public void accept(ReadContext ctx) {
            CmxRasterReader.this.readEmfPlusBlock(ctx);
        }
    });

    /**
     * Needs at least 12 bytes left. It accepts the direct signature value at the start. Otherwise
     * the first value must be one of two container tags, and then either the form-type value or a
     * case-insensitive three-letter marker at offset 8. The reader is advanced and not restored,
     * so callers needing the old position must reset it.
     */
    public static boolean isCmxSignature(StreamReader2 reader) {

        Stream stream = reader.getBaseStream();
        if (stream.getLength() - stream.getPosition() < 12) {
            return false;
        }

        long firstNum = reader.readUInt32();

        // readUInt32 returns a long, so the mask keeps only the low 32 bits for the comparison.
        if ((firstNum & 0xFFFFFFFFL) == 0x33584D43) {
            return true;
        } else if ((firstNum & 0xFFFFFFFFL) != 0x46464952 && (firstNum & 0xFFFFFFFFL) != 0x58464952) {
            return false;
        }

        // Skips the 4-byte length field so the next read is the form type at offset 8.
        stream.seek(4, 1);

        if (reader.readInt32() == 0x58524443) {
            return true;
        }

        // Steps back to offset 8 so the form-type bytes can be checked one letter at a time.
        stream.seek(-4, 1);

        char firstChar = Base64.toChar(Byte.valueOf(reader.readByte()));
        if (firstChar != 'C' && firstChar != 'c') {
            return false;
        } else {
            char secondChar = Base64.toChar(Byte.valueOf(reader.readByte()));
            if (secondChar != 'M' && secondChar != 'm') {
                return false;
            } else {
                char thirdChar = Base64.toChar(Byte.valueOf(reader.readByte()));
                return thirdChar == 'X' || thirdChar == 'x';
            }
        }
    }

    public final boolean readAll(ReadContext ctx) {
        return readUntil(ctx, -1);
    }

    /**
     * A positive endPosition is a length relative to the current position; zero or negative means
     * read to the end of the stream. Example: at position 100 with endPosition 40, records are
     * read until position 140. A failing record makes the whole call return false.
     */
    public final boolean readUntil(ReadContext ctx, long endPosition) {

        if (endPosition > 0) {
            endPosition += ctx.getStream().getPosition();
        } else {
            endPosition = -1;
        }

        while (!closeAll.isAtEnd(ctx.getStream()) && (endPosition < 0 || ctx.getStream().getPosition() < endPosition)) {

            long before = ctx.getStream().getPosition();
            if (!readRecord(ctx))
                return false;
            // A record that does not advance the stream would loop forever, so the walk stops here
            // and still reports success.
            if (ctx.getStream().getPosition() <= before)
                break;
        }

        return true;
    }

    @Override
    @NumberFormatInfo
    public final void read(ReadContext ctx, List<CmxRasterImage> context) {
        addImage(ctx, context);
    }

    @Override
    @NumberFormatInfo
    public final void readIfFlagged(ReadContext ctx, List<CmxRasterImage> context, byte flags, int bits) {
        // Only a flag byte of exactly 1 adds an image; any other value reads nothing.
        if (flags == 1)
            addImage(ctx, context);
    }

    @Override
    @NumberFormatInfo
    public final void skipRecord(ReadContext ctx, List<CmxRasterImage> context, int recordType) {

    }

    /**
     * Returns true without reading when hasRecord reports nothing to read. The signature tag has
     * no length field and is read by Brush2 in place.
     */
    private boolean readRecord(ReadContext ctx) {
        if (!hasRecord(ctx))
            return true;

        long tag = ctx.getReader().readUInt32();
        if ((tag & 0xFFFFFFFFL) == 0x33584D43) {
            new Brush2().read(ctx);
            return true;
        }

        long length = ctx.getReader().readUInt32() & 0xFFFFFFFFL;
        //Check length
        long maxLength = closeAll.getRemaining(ctx.getStream());
        if (length > maxLength)
            length = maxLength;

        long endPos = ctx.getStream().getPosition() + length;
        // The cast keeps the low 32 bits of the tag, which are the same bits the case constants
        // hold.
        switch ((int) tag) {
            case 0x46464952:
            case 0x58464952:
            case 0x5453494C:
                // Container chunks need at least their 4-byte subtype; a shorter length aborts the
                // whole walk.
                if (length < 4)
                    return false;

                long subType = ctx.getReader().readUInt32();
                ctx.getReader().setCdrx(((subType & 0xFFFFFFFFL) == 0x58524443));
                // The subtype is counted in the length, so children are limited to length minus 4
                // bytes. Example: length 100 lets nested records use the next 96 bytes.
                if (length > 4 && !readUntil(ctx, length - 4))
                    return false;
                break;
            default:
                readRecordBody(ctx, tag, length);
                break;
        }

        // Realigns to the clamped record end, so the next record starts correctly however much the
        // body consumed.
        closeAll.seekTo(ctx.getStream(), endPos);
        return true;
    }

    /**
     * Handles only a list tag with one specific subtype, recursing through readUntil over its
     * contents. Any other tag or subtype returns at once, leaving the stream inside the block.
     */
    private void readEmfPlusBlock(ReadContext ctx) {
        if (!hasRecord(ctx))
            return;

        long tag = ctx.getReader().readUInt32();
        long length = ctx.getReader().readUInt32();

        //Check length
        long maxLength = closeAll.getRemaining(ctx.getStream());
        if ((length & 0xFFFFFFFFL) > (maxLength))
            length = (maxLength & 0xFFFFFFFFL);

        long endPos = ctx.getStream().getPosition() + (length & 0xFFFFFFFFL);
        switch ((int) (tag & 0xFFFFFFFFL)) {
            case 0x5453494C:
                long subType = ctx.getReader().readUInt32();
                if ((subType & 0xFFFFFFFFL) != 0x67616D69)
                    return;

                if ((length & 0xFFFFFFFFL) > 4 && !readUntil(ctx, ((length & 0xFFFFFFFFL) - 4) & 0xFFFFFFFFL))
                    return;

                break;
            default:
                return;
        }

        // Only moves forward; a block whose contents overran its length is not rewound.
        if (ctx.getStream().getPosition() < endPos)
            ctx.getStream().seek(endPos, 0);
    }

    /**
     * Unknown tags read nothing, and the seek at the end skips their bodies.
     */
    private void readRecordBody(ReadContext ctx, long tag, long length) {
        long recordStart = ctx.getStream().getPosition();
        long endPos = recordStart + length;
        switch ((int) tag) {
            case 0x746E6F63:
                readHeader(ctx);
                break;
            case 0x6F666E69:
                // Passes this reader as the handler, so each list entry reaches read or
                // readIfFlagged and is appended to the document's raster images.
                readList(ctx, ctx.getDocument().getRasterImages(), this, 0);
                break;
            case 0x6B73616D:
                readMask(ctx);
                break;
            case 0x61746164:
                this.readBitmapData(ctx);
                break;
        }

        closeAll.seekTo(ctx.getStream(), endPos);
    }

    /**
     * Text fields are fixed width and parsed as decimal numbers.
     */
    private void readHeader(ReadContext ctx) {
        ctx.getDocument().setIdentifier(ctx.getReader().readString(32));
        ctx.getDocument().setPlatform(ctx.getReader().readString(16));

        // A byte-order field of 4 switches the reader to big-endian for all later numeric reads.
        if (Int32Formatter.parse(ctx.getReader().readString(4)) == 4)
            ctx.getReader().setBigEndian(true);

        // Field value 2 maps to coordinate size 1, 4 to size 2, anything else to 0. For example, a
        // field holding 4 gives size 2, which makes readBitmapData parse entry by entry.
        switch (Int32Formatter.parse(ctx.getReader().readString(2))) {
            case 2:
                ctx.getReader().setCoordinateSize(1);
                break;
            case 4:
                ctx.getReader().setCoordinateSize(2);
                break;
            default:
                ctx.getReader().setCoordinateSize(0);
                break;
        }

        ctx.getDocument().setMajorVersion(Int32Formatter.parse(ctx.getReader().readString(4)));
        ctx.getDocument().setMinorVersion(Int32Formatter.parse(ctx.getReader().readString(4)));

        // Presentation mode is 1 only when the 16-bit value equals 0x23, else 0.
        int hasColorPresentation = (ctx.getReader().readUInt16() & 0xffff) == 0x23 ? 1 : 0;
        float presentationResolution = (float) ctx.getReader().readDouble();

        ctx.getReader().setPresentationMode(hasColorPresentation);
        ctx.getReader().setPresentationResolution(presentationResolution);

        // Skips 12 bytes to reach the three offset fields.
        ctx.getStream().seek(12, 1);

        long maskOffset =  ctx.getReader().readUInt32();
        ctx.getReader().readUInt32();// unused
        long chunksOffset = ctx.getReader().readUInt32();

        ctx.getDocument().setBounds(ctx.getReader().readBounds());

        // An offset of 0xFFFFFFFF skips the jump. The current position is saved and restored so
        // the record walk resumes right after the header.
        if ((chunksOffset & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            long position = ctx.getStream().getPosition();
            ctx.getStream().seek(chunksOffset & 0xFFFFFFFFL, 0);
            if (ctx.getReader().canRead()) {
                readChunks(ctx);
            }

            ctx.getStream().seek(position, 0);
        }

        if ((maskOffset & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            // When tracking is on, the block is processed between setTracking calls and
            // endTracking without restoring the position. Otherwise the position is saved and
            // restored around the block.
            if (ctx.isTracking()) {
                ctx.setTracking(true);
                ctx.getStream().seek(maskOffset & 0xFFFFFFFFL, 0);
                recordReader.process(ctx);
                ctx.setTracking(false);
                ctx.endTracking();
            } else {
                long position = ctx.getStream().getPosition();
                ctx.getStream().seek(maskOffset & 0xFFFFFFFFL, 0);
                recordReader.process(ctx);
                ctx.getStream().seek(position, 0);
            }
        }
    }

    /**
     * A pack-type chunk is extracted and registered at the offset of its type field; other chunks
     * are skipped by their length. It recurses while more than 4 bytes remain, so chunks are read
     * to the end of the stream with one call level per chunk.
     */
    private void readChunks(ReadContext ctx) {

        int chunkType = ctx.getReader().readInt32();

        Stream stream = ctx.getStream();
        if (chunkType == 0x6B636170) {
            long recordStart = stream.getPosition() - 4;
            Stream extracted = extractStream(ctx);
            if (extracted != null) {
                ctx.addEmbeddedStream(extracted, recordStart);
            }
        } else{
            skipBytes(ctx);
        }

        if (stream.getLength() - stream.getPosition() > 4) {
            readChunks(ctx);
        }
    }

    /**
     * Reads a 32-bit length and skips it. Non-positive lengths skip nothing, and the skip is
     * clamped to the end of the stream.
     */
    private static void skipBytes(ReadContext ctx) {

        BinaryReader reader = ctx.getReader();
        long length = reader.readInt32();
        if (length > 0) {
            Stream stream = reader.getBaseStream();
            long toSkip = stream.getLength() - stream.getPosition();
            if (length > toSkip)
                length = toSkip;

            stream.seek(length, 1);
        }
    }

    /**
     * Returns null, leaving the stream after the fields already read, unless the type value and
     * the two 16-bit values 1 and 4 all match. Otherwise it decompresses through PieceEntry into
     * memory until a read returns 0.
     */
    private static Stream extractStream(ReadContext ctx) {
        long recordStart = ctx.getStream().getPosition();

        int length = ctx.getReader().readInt32();
        ctx.getReader().readInt32(); // skipped

        int type = ctx.getReader().readInt32();
        if (type != 0x676E5043) {
            return null;
        }

        int codePage = ctx.getReader().readInt16();
        if (codePage != 1) {
            return null;
        }

        if (ctx.getReader().readInt16() != 4) {
            return null;
        }

        // Resume point is the length field's position plus length. Example: a length of 500 read
        // at 200 resumes at 700, however much PieceEntry consumed.
        recordStart += length;

        MemoryStream stream = new MemoryStream();
        byte[] buffer = new byte[1024];
        PieceEntry ns = new PieceEntry(ctx.getStream(), 1);

        try {
            int bytesRead;
            while ((bytesRead = ns.read(buffer, 0, buffer.length)) > 0) {
                stream.write(buffer, 0, bytesRead);
            }

        } finally {
            ns.dispose();
        }

        // Rewinds the copy so its consumer reads from the first decompressed byte.
        stream.setPosition(0);
        ctx.getStream().setPosition(recordStart);
        return stream;
    }

    /**
     * Reads one 12-byte entry of two 16-bit and two 32-bit fields. The image starts as a non-mask
     * entry.
     */
    private static void addImage(ReadContext ctx, List<CmxRasterImage> context) {

        CmxRasterImage i = new CmxRasterImage();
        i.setMask(false);
        BinaryReader reader = ctx.getReader();
        i.setType(reader.readUInt16());
        i.setCompression(reader.readUInt16());
        i.setSize(reader.readUInt32());
        i.setCompressedSize(reader.readUInt32());

        context.addItem(i);
    }

    /**
     * Marks the most recently added image as a mask, skips 3 bytes and reads its bitmap header. It
     * does nothing when no image exists.
     */
    private void readMask(ReadContext ctx) {
        List<CmxRasterImage> images = ctx.getDocument().getRasterImages();

        if (images == null || images.isEmpty())
            return;

        CmxRasterImage i = images.get_Item(images.size() - 1);
        i.setMask(true);

        ctx.getReader().getBaseStream().seek(3, 1);
        readBitmapHeader(ctx);
    }

    /**
     * With coordinate size 2 and image type 0x10, the data is a run of entries: a type byte and a
     * 32-bit length counted from the entry start, and only type 2 carries a bitmap header.
     * Example: an entry at 1000 with length 60 puts the next one at 1060. A type byte of -1 or a
     * zero length ends the run. Coordinate size 0 with type 0x10 reads nothing.
     */
    private void readBitmapData(ReadContext ctx) {
        List<CmxRasterImage> images = ctx.getDocument().getRasterImages();

        if (images == null || images.isEmpty())
            return;

        CmxRasterImage i = images.get_Item(images.size() - 1);
        BinaryReader reader = ctx.getReader();
        if (reader.getCoordinateSize() == 0x02 && ((i.getType() & 0xFFFF) == 0x10)) {
            byte imageEntryType;
            do {
                long recordStart = ctx.getStream().getPosition();
                imageEntryType = reader.readByte();
                if (imageEntryType == -1) {
                    return;
                }
                long length = (reader.readUInt32() & 0xFFFFFFFFL);
                if (length == 0) {
                    return;
                }
                switch (imageEntryType) {
                    case 0x02:
                        readBitmapHeader(ctx);
                        break;
                }

                ctx.getStream().seek(recordStart + (length & 0xFFFFFFFFL), 0);
            } while (imageEntryType != -1);
        } else if (reader.getCoordinateSize() == 0x01 || ((i.getType() & 0xFFFF) != 0x10)) {
            readBitmapHeader(ctx);
        }
    }

    /**
     * A two-byte marker selects the layout; unrecognised markers read nothing more.
     */
    private void readBitmapHeader(ReadContext ctx) {
        byte c1 = ctx.getReader().readByte();
        byte c2 = ctx.getReader().readByte();

        if ((c1 & 0xFF) == 0x42 && (c2 & 0xFF) == 0x4D) {
            long fileSize = ctx.getReader().readUInt32();
            ctx.getStream().seek(8, 1);
            // The 14-byte file header is taken out of the file size. Example: 1054 becomes 1040.
            readDibInfo(ctx, ((fileSize & 0xFFFFFFFFL) - 14) & 0xFFFFFFFFL);
        } else if ((c1 & 0xFF) == 0x52 && (c2 & 0xFF) == 0x49) {
            ctx.getStream().seek(12, 1);
            readRawBitmap(ctx);
        }
    }

    /**
     * Accepts only a 40-byte info header and a 16-bit value of 1 after the dimensions. Width and
     * height are stored before that check, so they stay set even when parsing stops there. A data
     * length of 0 stops before any pixel bytes.
     */
    private static void readDibInfo(ReadContext ctx, long fileSize) {

        BinaryReader reader = ctx.getReader();
        if ((reader.readUInt32() & 0xFFFFFFFFL) != 40)
            return;

        List<CmxRasterImage> images = ctx.getDocument().getRasterImages();
        CmxRasterImage i = images.get_Item(images.size() - 1);

        i.setWidth(reader.readUInt32());
        i.setHeight(reader.readUInt32());

        Stream stream = ctx.getStream();
        stream.seek(2, 1);

        if ((reader.readUInt16() & 0xFFFF) != 1)
            return;
        stream.seek(4, 1);

        long rawDataLen = reader.readUInt32();

        if ((rawDataLen & 0xFFFFFFFFL) == 0)
            return;

        // Unsigned 32-bit arithmetic; the skip is fileSize minus rawDataLen minus 24, so a
        // fileSize of 1000 with rawDataLen 800 skips 176 bytes to reach the pixel data, which is
        // taken as the tail of the bitmap.
        stream.seek(((((fileSize & 0xFFFFFFFFL) - (rawDataLen & 0xFFFFFFFFL)) & 0xFFFFFFFFL) - 24) & 0xFFFFFFFFL, 1);
        // Keeps the read within the stream and within int range for the cast.
        rawDataLen = clampToRemaining(stream, rawDataLen & 0xFFFFFFFFL);
        i.setRawData(reader.readBytes((int) rawDataLen));
    }

    /**
     * Reads fixed fields into the last image, then an optional palette, then the raw pixel bytes.
     */
    private void readRawBitmap(ReadContext ctx) {
        List<CmxRasterImage> images = ctx.getDocument().getRasterImages();
        CmxRasterImage i = images.get_Item(images.size() - 1);
        BinaryReader reader = ctx.getReader();

        i.setColorModel(reader.readUInt32());

        Stream stream = ctx.getStream();
        stream.seek(4, 1);
        i.setWidth(reader.readUInt32());
        i.setHeight(reader.readUInt32());

        stream.seek(4, 1);

        i.setBitsPerPixel(reader.readUInt32());
        i.setBytesPerLine(reader.readUInt32());

        long rawLen = reader.readUInt32();
        stream.seek(32, 1);

        // A palette is read only below 24 bits per pixel and when the colour model is neither 5
        // nor 6.
        if ((i.getBitsPerPixel() & 0xFFFFFFFFL) < 24 && (i.getColorModel() & 0xFFFFFFFFL) != 5 && (i.getColorModel() & 0xFFFFFFFFL) != 6) {
            stream.seek(2, 1);

            // The count is wrapped in a one-element array so adjustCount can replace it in place.
            int[] count = new int[]{reader.readUInt16()};
            adjustCount(ctx, count, 3);
            int[] paletteData = new int[count[0] & 0xFFFF];
            i.setColorPalette(paletteData);

            int value;
            // The counter is compared as unsigned 16-bit, and each palette entry takes 3 bytes.
            for (int t = 0; (t & 0xFFFF) < (count[0] & 0xFFFF); t++) {
                byte red = reader.readByte();
                byte blue = reader.readByte();

                // opaque colour: third byte in bits 16-23, second in bits 8-15, first in bits 0-7
                value = (int) ((0xFF000000L | (reader.readByte() & 0xFF) << 16 | (blue & 0xFF) << 8) & 0xFFFFFFFFL | red & 0xFF);

                // Example: bytes 10, 20, 30 give 0xFF1E140A.
                paletteData[t] = value;
            }
        }

        // A zero length leaves the image with its palette but no pixel data.
        if ((rawLen & 0xFFFFFFFFL) == 0)
            return;

        rawLen = clampToRemaining(stream, rawLen & 0xFFFFFFFFL);
        i.setRawData(reader.readBytes((int) rawLen));
    }

    /**
     * Clamps a negative remaining count to 0 and caps it at Integer.MAX_VALUE, so callers' int
     * casts cannot overflow. Example: length 5000 with 3000 bytes left returns 3000.
     */
    private static long clampToRemaining(Stream stream, long length) {
        long remaining = closeAll.getRemaining(stream);
        if (remaining < 0)
            remaining = 0;
        if (remaining > Integer.MAX_VALUE)
            remaining = Integer.MAX_VALUE;
        return length > remaining ? remaining : length;
    }
}
