/*
 * Rebuilds TrueType glyf and loca tables from the WOFF2 transformed glyph format, and decodes the
 * WOFF2 table directory that says which tables are transformed. readTableEntry decodes one
 * directory record into a TableEntry. readTableRecord then walks the decompressed data with a
 * shared cursor: it copies plain tables and, for a transformed glyf, decodes every glyph through
 * GlyfStreamReader into TransformState. applyTransform runs after all records are read: it checks
 * that glyf and loca were transformed together, re-encodes the glyphs as plain glyf records and
 * gives both table records fresh data, length and checksum. Decoding keeps one StreamCursors
 * object per glyf table, so each substream is consumed in glyph order.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.async.AsyncInvocation;
import com.belvovio.parser.internal.c.a.p.internal.async.AsyncInvoker;
import com.belvovio.parser.internal.c.a.p.internal.conversion.StringSwitchMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncOperation;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.io.IOException;
import java.io.InputStream;

/**
 * The context field has no initializer here, so a subclass or caller must assign a TransformState
 * before readTableRecord, readGlyphs or applyTransform run, since each of them reads or writes
 * through it. One TransformState covers one font, because its -1 markers record which transformed
 * tables have been seen so far.
 */
abstract class Woff2GlyfTransformer {
    protected TransformState context;

    private static final String BBOX_FLAG_ERROR = "Incorrect bbox flag for glyph #{0}";
    private static final String TRANSFORMED_LENGTH_ERROR = "Transformed length for loca table must be zero, but actually this length is {0}";
    private static final String ORIGINAL_LENGTH_ERROR = StringHelper.concat(new String[]{"Incorrect original length for loca table. Calculated value is {0} bytes,",
            " when actual length is {1} bytes"});
    /**
     * The transformed tag goes in the first slot and the missing partner in the second;
     * applyTransform uses this message in both directions, glyf without loca and loca without
     * glyf.
     */
    private static final String TRANSFORM_PAIR_ERROR = StringHelper.concat(new String[]{"Transformed version for '{0}' table was found, but at the same time ",
            "transformed version for  '{1}' table was not found"});
    /**
     * Lookup positions follow the constructor order, glyf at 0, loca at 1 and hmtx at 2. The case
     * labels of the switch in readTableRecord rely on exactly that order, so reordering the
     * arguments would send glyph data to the loca or hmtx branch.
     */
    private static final StringSwitchMap TRANSFORM_TAGS = new StringSwitchMap(TableTags.GLYF, TableTags.LOCA, TableTags.HMTX);

    /**
     * Reads the fixed header fields strictly in file order from the reader's current position, 44
     * bytes in total: 4+4+2+2+4+4+2+2+4+4+4+4+4. numTables and the two version numbers are 16-bit
     * values widened to long before they are stored. No field is validated here, and reordering
     * any call would shift every later field.
     */
    public static void readHeader(GlyphReader reader, Woff2Header header) {
        header.setFlavor(reader.readUInt32());
        header.setLength(reader.readUInt32());
        header.setNumTables((long) reader.readUInt16());
        header.setReserved(reader.readUInt16());
        header.setTotalSfntSize(reader.readUInt32());
        header.setTotalCompressedSize(reader.readUInt32());
        header.setMajorVersion((long) reader.readUInt16());
        header.setMinorVersion((long) reader.readUInt16());
        header.setMetaOffset(reader.readUInt32());
        header.setMetaLength(reader.readUInt32());
        header.setMetaOrigLength(reader.readUInt32());
        header.setPrivOffset(reader.readUInt32());
        header.setPrivLength(reader.readUInt32());
    }

    /**
     * Decodes one table directory record: a flags byte, an optional explicit tag, the base-128
     * original length and, only for transformed tables, the base-128 transform length. The tag
     * must be set before hasTransform is consulted, because hasTransform treats glyf and loca
     * differently from every other tag. A missing or malformed length throws
     * FontTransformException naming the table.
     */
    protected TableEntry readTableEntry(GlyphReader reader) {
        TableEntry result = new TableEntry();

        result.setFlags(reader.readFlags());
        // For tag index 63 this also consumes the four tag bytes that follow the flags, so it must
        // run before the lengths are read.
        setTagByIndex(reader, result);

        {
            long[] longVar = new long[]{0};
            // readBase128 reports failure through its return value rather than an exception; the
            // decoded value comes back in element 0 of the one-slot array.
            boolean boolVar = !readBase128(reader, longVar);
            long longVal = longVar[0];

            if (boolVar) {
                throw new FontTransformException(StringHelper.format("Original length field is absent for table '{0}'",
                        new Object[]{result.getTag()}));
            }
            result.setOrigLength(longVal);
            // Example: flags 0x0A give tag index 10, glyf, with version bits 0, which hasTransform
            // treats as transformed, so a second length follows. Flags 0xCA give the same tag with
            // version bits 0xC0, and no transform length is read.
            if (result.hasTransform()) {
                // readBase128 resets the slot to zero before decoding, so this assignment does not
                // seed the second read.
                longVar[0] = longVal;
                boolVar = !readBase128(reader, longVar);
                long transLength = longVar[0];
                if (boolVar) {
                    throw new FontTransformException(StringHelper.format("Transform length field is absent for table '{0}'",
                            new Object[]{result.getTag()}));
                }
                result.setTransformLength(transLength);
            }
        }

        return result;
    }

    /**
     * Turns one directory entry into a table record, reading its bytes from data at dataCursor[0].
     * dataCursor is a one-element in-out cursor, advanced past the table on return. Plain tables
     * are copied whole and get a fresh checksum. Transformed tables are only bounds-checked and
     * registered in context, with data, length and checksum left unset; the glyf and loca records
     * are filled later by applyTransform. Records must be read in directory order because each
     * table starts where the previous one ended.
     */
    protected FontTableWriter.TableRecord readTableRecord(byte[] data, TableEntry entry, int tableIndex, int[] dataCursor) {
        FontTableWriter.TableRecord result = new FontTableWriter.TableRecord();

        result.tag = entry.getTag();

        if (!entry.hasTransform()) {
            // The check runs before the copy, so a declared length past the end of the buffer
            // raises FontTransformException rather than an array copy failure.
            checkTableLength(data, dataCursor[0], entry.getOrigLength(), entry.getTag());
            result.data = new byte[(int) entry.getOrigLength()];
            SystemArray.copy(SystemArray.wrap(data), dataCursor[0], SystemArray.wrap(result.data), 0L, entry.getOrigLength());
            result.length = result.data.length;
            result.checksum = FontTable.calculateChecksum(result.data);
            // Example: with the cursor at 100 and an original length of 56, the next table is read
            // from offset 156.
            dataCursor[0] += (int) entry.getOrigLength();
        } else {
            checkTableLength(data, dataCursor[0], entry.getTransformLength(), entry.getTag());
            switch (TRANSFORM_TAGS.indexOf(entry.getTag())) {
                case 0:
                    // The whole glyph stream is decoded here, and result gets no data yet.
                    // readGlyphs also sets context.indexFormat as a side effect.
                    context.glyphs = readGlyphs(entry, data, dataCursor[0], result);
                    break;
                case 1:
                    // A transformed loca carries no bytes of its own, because it is rebuilt from
                    // the glyph offsets; only its directory index is kept, for the length check in
                    // applyTransform.
                    if (entry.getTransformLength() != 0) {
                        throw new FontTransformException(StringHelper.format(TRANSFORMED_LENGTH_ERROR,
                                new Object[]{Long.valueOf(entry.getTransformLength())}));
                    }
                    this.context.locaIndex = tableIndex;
                    break;
                case 2:
                    // Only the position is recorded here; applyTransform later rejects any
                    // transformed hmtx.
                    this.context.hmtxIndex = tableIndex;
                    this.context.hmtxOffset = dataCursor[0];
                    break;
                default:
                    break;
            }

            // Transformed tables advance the cursor by their transform length, not their original
            // length, which matches the sum checked in checkDecompressedSize.
            dataCursor[0] += (int) entry.getTransformLength();
        }

        return result;
    }

    /**
     * Rejects a negative offset, a negative length and any length beyond the bytes left after
     * dataOffset. The subtraction is done in long, so a large offset cannot overflow int. Example:
     * a 100-byte buffer with offset 90 leaves 10 bytes, so a length of 20 throws while 10 passes.
     */
    private static void checkTableLength(byte[] data, int dataOffset, long length, String tag) {
        if (dataOffset < 0 || length < 0 || length > (long) data.length - dataOffset) {
            throw new FontTransformException(StringHelper.format("Length {0} of table '{1}' exceeds the remaining {2} bytes of font data",
                    new Object[]{Long.valueOf(length), tag, Long.valueOf((long) data.length - dataOffset)}));
        }
    }

    /**
     * For each entry, adds the transform length if hasTransform is true and the original length
     * otherwise, then requires an exact match with the decompressed buffer size. Example: a plain
     * 'head' of 54 bytes and a transformed glyf of 1000 bytes require exactly 1054 bytes; 1053 and
     * 1055 both throw. An empty entry array requires a size of 0.
     */
    protected void checkDecompressedSize(TableEntry[] tableEntries, long decompressedSize) {
        long calculatedSize = 0;
        for (TableEntry tableEntry : tableEntries) {
            calculatedSize += tableEntry.hasTransform() ? tableEntry.getTransformLength() : tableEntry.getOrigLength();
        }

        if (calculatedSize != decompressedSize) {
            throw new FontTransformException(StringHelper.format("Incorrect decompressed buffer. " + "Size of buffer is {0}, when size required by font tables is {1}",
                    new Object[]{Long.valueOf(decompressedSize), Long.valueOf(calculatedSize)}));
        }
    }

    /**
     * Decodes every glyph of a transformed glyf table into an in-memory list, in glyph index
     * order. All glyphs share one StreamCursors instance, so each substream is read strictly in
     * sequence; skipping or reordering a glyph would misalign every later one. The contour count
     * picks the glyph kind: positive means simple, negative means composite, zero means empty. The
     * glyfTable argument is not touched here.
     */
    protected GenericList<Glyph> readGlyphs(TableEntry entry, byte[] data, int dataOffset, FontTableWriter.TableRecord glyfTable) {

        // The transform length sets the length of the view. The constructor parses the stream
        // header at once, so a short or corrupt header fails here.
        GlyfStreamReader reader = new GlyfStreamReader(data, dataOffset, (int) entry.getTransformLength());

        StreamCursors cursors = new StreamCursors();
        // byteSource binds the same reader and cursors, so the 255UInt16 decoder can pull bytes
        // from the nPoints and glyph streams.
        GlyfStreamReader.GlyphCursor byteSource = new GlyfStreamReader.GlyphCursor(reader, cursors);

        GenericList<Glyph> glyphs = new GenericList<Glyph>();
        int nGlyphs = reader.getNumGlyphs();

        for (int i = 0; i < nGlyphs; i++) {
            short nContours = reader.readContourCount(i);
            Glyph glyph;

            if (nContours > 0) {
                glyph = new SimpleGlyph(nContours);
                readSimpleGlyph(reader, cursors, byteSource, i, (SimpleGlyph) glyph);
            } else if (nContours < 0) {
                glyph = new CompositeGlyph(nContours);
                readCompositeGlyph(reader, cursors, byteSource, i, (CompositeGlyph) glyph);
            } else {
                // An empty glyph has no bounding box of its own, so its bit in the bbox bitmap
                // must be clear; a set bit throws.
                if (reader.isBitSet(i)) {
                    throw new FontTransformException(StringHelper.format(BBOX_FLAG_ERROR, new Object[]{Integer.valueOf(i)}));
                }
                // An empty glyph is kept as a SimpleGlyph with zero contours and no points, and
                // writeGlyphStreams writes no bytes for it.
                glyph = new SimpleGlyph(nContours);
            }

            glyphs.addItem(glyph);
        }
        // Copied from the header's index-format field after the loop; applyTransform later accepts
        // only 0 or 1.
        this.context.indexFormat = reader.getIndexFormat();
        return glyphs;
    }

    /**
     * Reads one simple glyph from several substreams in a fixed order. First comes one 255UInt16
     * point count per contour from the nPoints stream. Then, per point, a flag byte from the flag
     * stream and its coordinate bytes from the glyph stream. The instruction length comes next
     * from the glyph stream, the instructions from the instruction stream, and last the bounding
     * box. Points hold deltas, not absolute positions.
     */
    protected void readSimpleGlyph(GlyfStreamReader reader, StreamCursors cursors, GlyfStreamReader.GlyphCursor byteSource, int i, SimpleGlyph simpleGlyph) {
        simpleGlyph.endPtsOfContours = new int[simpleGlyph.numberOfContours];
        int nPoints = 0;
        for (int j = 0; j < simpleGlyph.numberOfContours; j++) {
            // The adapter sends each byte request of the decoder to the nPoints stream, advancing
            // the shared nPoints cursor.
            int nextPointCount = read255UInt16(new ByteSource() {
                @Override
                public byte readByte() {
                    return byteSource.readNPointsByte();
                }
            });
            for (int k = 0; k < nextPointCount; k++) {
                nPoints++;
            }

            // Each end point index is the running point total minus one. Example: contours with 3
            // and 4 points give endPtsOfContours [2, 6] and nPoints 7. A first contour with 0
            // points stores 0xFFFF, the 16-bit form of -1.
            simpleGlyph.endPtsOfContours[j] = (nPoints - 1) & 0xFFFF;
        }

        simpleGlyph.points = new GlyphPoint[nPoints];

        for (int j = 0; j < nPoints; j++) {
            // Flag bytes and coordinate bytes are consumed in step, point by point, so the point
            // array is filled in stream order.
            readCoordinate(reader, cursors, simpleGlyph, j, reader.readFlagByte(cursors));
        }

        // Comes after the coordinates because the instruction length is the next value in the
        // glyph stream.
        readInstructions(simpleGlyph, byteSource);

        // A set bbox bit means an explicit box is stored; otherwise the box is derived from the
        // decoded points.
        if (reader.isBitSet(i)) {
            simpleGlyph.bounds = reader.readBoundingBox(cursors);
        } else {
            simpleGlyph.bounds = computeBounds(simpleGlyph);
        }
    }

    /**
     * Copies every component record of a composite glyph from the composite stream without
     * interpreting it, stopping after the first record whose flags lack 0x0020. The byte count of
     * each record depends only on its flags. Instructions are read once, after all components, if
     * any component set 0x0100. A composite glyph must have an explicit bounding box, so a clear
     * bbox bit throws.
     */
    protected void readCompositeGlyph(GlyfStreamReader reader, StreamCursors cursors, GlyfStreamReader.GlyphCursor byteSource, int i, CompositeGlyph compositeGlyph) {
        boolean atLeastOneHasInstructions = false;
        int flags;
        do {
            flags = reader.readCompositeFlags(cursors);
            // flags and glyph index take 2 bytes; the rest depends on the argument and scale flags
            int argumentsSize = 2;
            boolean arg1AndArg2AreWords = (flags & 0x0001) != 0;
            boolean haveAScale = (flags & 0x0008) != 0;
            boolean weHaveAnXAndYScale = (flags & 0x0040) != 0;
            boolean weHaveATwoByTwo = (flags & 0x0080) != 0;
            boolean haveInstructions = (flags & 0x0100) != 0;

            // Example: flags 0x0009 (0x0001 word arguments plus 0x0008 single scale) give 2 + 4 +
            // 2 = 8 bytes after the flags; flags 0x0000 give 2 + 2 = 4.
            if (arg1AndArg2AreWords) {
                argumentsSize += 4;
            } else {
                argumentsSize += 2;
            }

            // The scale variants are tested in this priority order, so at most one of 2, 4 or 8
            // bytes is added even if several bits are set.
            if (haveAScale) {
                argumentsSize += 2;
            } else if (weHaveAnXAndYScale) {
                argumentsSize += 4;
            } else if (weHaveATwoByTwo) {
                argumentsSize += 8;
            }

            CompositeComponent component = new CompositeComponent();
            component.flags = flags;
            // The bytes are kept raw and written back unchanged by writeCompositeGlyph, so the
            // flags and the argument length must stay consistent.
            component.arguments = reader.readCompositeBytes(cursors, argumentsSize);
            compositeGlyph.components.addItem(component);

            // Once any component sets 0x0100, the flag stays true for the rest of the loop.
            atLeastOneHasInstructions = atLeastOneHasInstructions || haveInstructions;
        } while ((flags & 0x0020) != 0);

        // Instructions for a composite glyph come from the glyph stream (length) and the
        // instruction stream (bytes), the same as for simple glyphs.
        if (atLeastOneHasInstructions) {
            readInstructions(compositeGlyph, byteSource);
        }

        if (!reader.isBitSet(i)) {
            throw new FontTransformException(StringHelper.format("Incorrect bbox flag for glyph #{0}", new Object[]{Integer.valueOf(i)}));
        }

        compositeGlyph.bounds = reader.readBoundingBox(cursors);
    }

    /**
     * Decodes one point from its flag byte and stores it in simpleGlyph.points at index i. Bit
     * 0x80 clear marks an on-curve point. The low seven bits choose how many bytes follow in the
     * glyph stream and how they map to a signed x and y delta. Values stay relative to the
     * previous point; only computeBounds turns them into positions.
     */
    protected void readCoordinate(GlyfStreamReader reader, StreamCursors cursors, SimpleGlyph simpleGlyph, int i, byte flagByte) {
        boolean onCurve = (flagByte & 0x80) == 0;
        // Masking to seven bits leaves 0 to 127, and each of those values has its own case, so the
        // default branch is never taken.
        int flag = (int) flagByte & 0x7f;
        short deltaX = 0;
        short deltaY = 0;

        switch (flag) {
            // Flags 0 to 9 read one byte as a vertical-only move. The pair index flag/2 adds a
            // base of 0, 256, 512, 768 or 1024, and an even flag makes the move negative. Example:
            // flag 3 with byte 10 gives deltaY 266 and deltaX 0.
            case 0: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) -b;
                break;
            }
            case 1: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) b;
                break;
            }
            case 2: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) -(256 + b);
                break;
            }
            case 3: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) (256 + b);
                break;
            }
            case 4: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) -(512 + b);
                break;
            }
            case 5: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) (512 + b);
                break;
            }
            case 6: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) -(768 + b);
                break;
            }
            case 7: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) (768 + b);
                break;
            }
            case 8: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) -(1024 + b);
                break;
            }
            case 9: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = 0;
                deltaY = (short) (1024 + b);
                break;
            }
            // Flags 10 to 19 mirror flags 0 to 9 for a horizontal-only move. Example: flag 12 with
            // byte 5 gives deltaX -261 and deltaY 0.
            case 10: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -b;
                deltaY = 0;
                break;
            }
            case 11: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) b;
                deltaY = 0;
                break;
            }
            case 12: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(256 + b);
                deltaY = 0;
                break;
            }
            case 13: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (256 + b);
                deltaY = 0;
                break;
            }
            case 14: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(512 + b);
                deltaY = 0;
                break;
            }
            case 15: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (512 + b);
                deltaY = 0;
                break;
            }
            case 16: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(768 + b);
                deltaY = 0;
                break;
            }
            case 17: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (768 + b);
                deltaY = 0;
                break;
            }
            case 18: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(1024 + b);
                deltaY = 0;
                break;
            }
            case 19: {
                int b = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (1024 + b);
                deltaY = 0;
                break;
            }
            // Flags 20 to 83 read one byte and split it into a high and a low nibble, each 0 to
            // 15. The flag picks a base of 1, 17, 33 or 49 for x and for y, plus a sign for each.
            // Within each group of four, odd flags make x positive and flags with bit 1 set make y
            // positive. The signed byte is harmless because both masks discard the sign bits.
            // Example: flag 20 with byte 0x35 gives deltaX -(1+3) = -4 and deltaY -(1+5) = -6.
            case 20: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 21: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 22: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 23: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 24: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 25: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 26: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 27: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 28: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 29: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 30: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 31: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 32: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 33: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 34: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(1 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            case 35: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (1 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            case 36: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 37: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 38: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 39: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 40: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 41: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 42: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 43: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 44: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 45: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 46: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 47: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 48: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 49: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 50: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(17 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            case 51: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (17 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            case 52: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 53: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 54: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 55: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 56: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 57: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 58: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 59: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 60: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 61: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 62: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 63: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 64: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 65: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 66: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(33 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            case 67: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (33 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            case 68: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 69: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) -(1 + yByte);
                break;
            }
            case 70: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 71: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) (1 + yByte);
                break;
            }
            case 72: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 73: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) -(17 + yByte);
                break;
            }
            case 74: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 75: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) (17 + yByte);
                break;
            }
            case 76: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 77: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) -(33 + yByte);
                break;
            }
            case 78: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 79: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) (33 + yByte);
                break;
            }
            case 80: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 81: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) -(49 + yByte);
                break;
            }
            case 82: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) -(49 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            case 83: {
                int b = reader.readGlyphBytes(cursors, 1)[0];
                int xByte = (int) (b & 0xf0) >> 4;
                int yByte = b & 0x0f;
                deltaX = (short) (49 + xByte);
                deltaY = (short) (49 + yByte);
                break;
            }
            // Flags 84 to 119 read two whole bytes, one for x and one for y. Each is added to a
            // base of 1, 257 or 513 chosen by the flag, and the signs follow the same four-step
            // pattern as the nibble cases. Example: flag 99 with bytes 4 and 9 gives deltaX 257+4
            // = 261 and deltaY 1+9 = 10.
            case 84: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (-1 - b1);
                deltaY = (short) (-1 - b2);
                break;
            }
            case 85: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (1 + b1);
                deltaY = (short) (-1 - b2);
                break;
            }
            case 86: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (-1 - b1);
                deltaY = (short) (1 + b2);
                break;
            }
            case 87: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (1 + b1);
                deltaY = (short) (1 + b2);
                break;
            }
            case 88: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (-1 - b1);
                deltaY = (short) -(257 + b2);
                break;
            }
            case 89: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (1 + b1);
                deltaY = (short) -(257 + b2);
                break;
            }
            case 90: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (-1 - b1);
                deltaY = (short) (257 + b2);
                break;
            }
            case 91: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (1 + b1);
                deltaY = (short) (257 + b2);
                break;
            }
            case 92: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (-1 - b1);
                deltaY = (short) -(513 + b2);
                break;
            }
            case 93: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (1 + b1);
                deltaY = (short) -(513 + b2);
                break;
            }
            case 94: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (-1 - b1);
                deltaY = (short) (513 + b2);
                break;
            }
            case 95: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (1 + b1);
                deltaY = (short) (513 + b2);
                break;
            }
            case 96: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(257 + b1);
                deltaY = (short) (-1 - b2);
                break;
            }
            case 97: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (257 + b1);
                deltaY = (short) (-1 - b2);
                break;
            }
            case 98: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(257 + b1);
                deltaY = (short) (1 + b2);
                break;
            }
            case 99: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (257 + b1);
                deltaY = (short) (1 + b2);
                break;
            }
            case 100: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(257 + b1);
                deltaY = (short) -(257 + b2);
                break;
            }
            case 101: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (257 + b1);
                deltaY = (short) -(257 + b2);
                break;
            }
            case 102: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(257 + b1);
                deltaY = (short) (257 + b2);
                break;
            }
            case 103: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (257 + b1);
                deltaY = (short) (257 + b2);
                break;
            }
            case 104: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(257 + b1);
                deltaY = (short) -(513 + b2);
                break;
            }
            case 105: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (257 + b1);
                deltaY = (short) -(513 + b2);
                break;
            }
            case 106: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(257 + b1);
                deltaY = (short) (513 + b2);
                break;
            }
            case 107: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (257 + b1);
                deltaY = (short) (513 + b2);
                break;
            }
            case 108: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(513 + b1);
                deltaY = (short) (-1 - b2);
                break;
            }
            case 109: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (513 + b1);
                deltaY = (short) (-1 - b2);
                break;
            }
            case 110: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(513 + b1);
                deltaY = (short) (1 + b2);
                break;
            }
            case 111: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (513 + b1);
                deltaY = (short) (1 + b2);
                break;
            }
            case 112: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(513 + b1);
                deltaY = (short) -(257 + b2);
                break;
            }
            case 113: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (513 + b1);
                deltaY = (short) -(257 + b2);
                break;
            }
            case 114: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(513 + b1);
                deltaY = (short) (257 + b2);
                break;
            }
            case 115: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (513 + b1);
                deltaY = (short) (257 + b2);
                break;
            }
            case 116: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(513 + b1);
                deltaY = (short) -(513 + b2);
                break;
            }
            case 117: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (513 + b1);
                deltaY = (short) -(513 + b2);
                break;
            }
            case 118: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) -(513 + b1);
                deltaY = (short) (513 + b2);
                break;
            }
            case 119: {
                int b1 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                int b2 = reader.readGlyphBytes(cursors, 1)[0] & 0xff;
                deltaX = (short) (513 + b1);
                deltaY = (short) (513 + b2);
                break;
            }
            // Flags 120 to 123 read three bytes holding two 12-bit magnitudes. x comes from the
            // first byte and the high nibble of the second, y from the low nibble of the second
            // and the third byte. Example: bytes 0x12 0x34 0x56 give x 0x123 = 291 and y 0x456 =
            // 1110, so flag 121 yields deltaX 291 and deltaY -1110.
            case 120: {
                byte[] triplet = reader.readGlyphBytes(cursors, 3);
                int xByte = ((((triplet[0] & 0xff) << 8) | (triplet[1] & 0xf0)) >> 4);
                int yByte = (((triplet[1] & 0x0f) << 8) + (triplet[2] & 0xff));
                deltaX = (short) -xByte;
                deltaY = (short) -yByte;
                break;
            }
            case 121: {
                byte[] triplet = reader.readGlyphBytes(cursors, 3);
                int xByte = ((((triplet[0] & 0xff) << 8) | (triplet[1] & 0xf0)) >> 4);
                int yByte = (((triplet[1] & 0x0f) << 8) + (triplet[2] & 0xff));
                deltaX = (short) xByte;
                deltaY = (short) -yByte;
                break;
            }
            case 122: {
                byte[] triplet = reader.readGlyphBytes(cursors, 3);
                int xByte = ((((triplet[0] & 0xff) << 8) | (triplet[1] & 0xf0)) >> 4);
                int yByte = (((triplet[1] & 0x0f) << 8) + (triplet[2] & 0xff));
                deltaX = (short) -xByte;
                deltaY = (short) yByte;
                break;
            }
            case 123: {
                byte[] triplet = reader.readGlyphBytes(cursors, 3);
                int xByte = ((((triplet[0] & 0xff) << 8) | (triplet[1] & 0xf0)) >> 4);
                int yByte = (((triplet[1] & 0x0f) << 8) + (triplet[2] & 0xff));
                deltaX = (short) xByte;
                deltaY = (short) yByte;
                break;
            }
            // Flags 124 to 127 read four bytes as two unsigned 16-bit magnitudes. The cast to
            // short keeps only 16 bits, so a magnitude above 32767 wraps. Example: 0x0100 and
            // 0x0002 under flag 127 give deltaX 256 and deltaY 2.
            case 124: {
                byte[] triplet = reader.readGlyphBytes(cursors, 4);
                int xByte = ((triplet[0] & 0xff) << 8) | (triplet[1] & 0xff);
                int yByte = ((triplet[2] & 0xff) << 8) | (triplet[3] & 0xff);
                deltaX = (short) -xByte;
                deltaY = (short) -yByte;
                break;
            }
            case 125: {
                byte[] triplet = reader.readGlyphBytes(cursors, 4);
                int xByte = ((triplet[0] & 0xff) << 8) | (triplet[1] & 0xff);
                int yByte = ((triplet[2] & 0xff) << 8) | (triplet[3] & 0xff);
                deltaX = (short) xByte;
                deltaY = (short) -yByte;
                break;
            }
            case 126: {
                byte[] triplet = reader.readGlyphBytes(cursors, 4);
                int xByte = ((triplet[0] & 0xff) << 8) | (triplet[1] & 0xff);
                int yByte = ((triplet[2] & 0xff) << 8) | (triplet[3] & 0xff);
                deltaX = (short) -xByte;
                deltaY = (short) yByte;
                break;
            }
            case 127: {
                byte[] triplet = reader.readGlyphBytes(cursors, 4);
                int xByte = ((triplet[0] & 0xff) << 8) | (triplet[1] & 0xff);
                int yByte = ((triplet[2] & 0xff) << 8) | (triplet[3] & 0xff);
                deltaX = (short) xByte;
                deltaY = (short) yByte;
                break;
            }
            default:
                break;
        }

        // Points are stored at their decode position, so the flag and glyph stream cursors must
        // advance in point order.
        simpleGlyph.points[i] = new GlyphPoint(deltaX, deltaY, onCurve);
    }

    /**
     * Rebuilds absolute positions by summing the stored deltas in point order and tracks the
     * extremes of the running sums. The sums are kept in short, so they wrap at 16 bits like the
     * stored values. The start (0, 0) counts only if a running sum reaches it. Example: deltas
     * (10, 5) and (-4, 20) give positions (10, 5) and (6, 25), so the box is xMin 6, yMin 5, xMax
     * 10, yMax 25. With no points the box stays at xMin 32767 and xMax -32768.
     */
    protected BoundingBox computeBounds(SimpleGlyph glyph) {
        short rawXMin = Short.MAX_VALUE;
        short rawYMin = Short.MAX_VALUE;
        short rawXMax = Short.MIN_VALUE;
        short rawYMax = Short.MIN_VALUE;

        short rawX = 0;
        short rawY = 0;

        for (GlyphPoint point : glyph.points) {
            rawX += point.x;
            if (rawX < rawXMin) {
                rawXMin = rawX;
            }
            if (rawX > rawXMax) {
                rawXMax = rawX;
            }

            rawY += point.y;
            if (rawY < rawYMin) {
                rawYMin = rawY;
            }
            if (rawY > rawYMax) {
                rawYMax = rawY;
            }
        }

        return new BoundingBox(rawXMin, rawYMin, rawXMax, rawYMax);
    }

    /**
     * Finishes the transform after every record has been read. When glyphs were decoded, it
     * requires a transformed loca entry, an index format of 0 or 1, and a loca original length of
     * glyph count + 1 entries. It then re-encodes the glyphs and replaces data, length and
     * checksum of the 'loca' and 'glyf' records in tables, which must contain both tags. A
     * transformed loca without glyf throws, and so does any transformed hmtx. sfntData is not read
     * here.
     */
    protected void applyTransform(byte[] sfntData, TableEntry[] tableEntries, GenericDictionary<String, FontTableWriter.TableRecord> tables) {

        if (context.glyphs != null) {

            if (context.locaIndex == -1) {
                throw new FontTransformException(StringHelper.format(TRANSFORM_PAIR_ERROR, new Object[]{TableTags.GLYF, TableTags.LOCA}));
            }

            if (context.indexFormat != 0 && context.indexFormat != 1) {
                throw new FontTransformException(StringHelper.format(StringHelper.concat(new String[]{"Incorrect index format for font, {0} when acceptable",
                        " values are [0,1]"}), new Object[]{Integer.valueOf(context.indexFormat)}));
            }

            // Example: 10 glyphs in short format need (10 + 1) * 2 = 22 bytes; in long format they
            // need (10 + 1) * 4 = 44.
            int entrySize = context.indexFormat == 0 ? 2 : 4;
            int expectedOrigLength = (context.glyphs.size() + 1) * entrySize;

            // Compared against the directory's original length, since the transformed loca itself
            // has a transform length of 0.
            if (expectedOrigLength != tableEntries[context.locaIndex].getOrigLength()) {
                throw new FontTransformException(StringHelper.format(StringHelper.concat(new String[]{"Original length for transformed 'loca' table must be {0}",
                        ", but acual value is {1}"}),
                        new Object[]{Integer.valueOf(expectedOrigLength), Long.valueOf(tableEntries[context.locaIndex].getOrigLength())}));
            }
            MemoryStream glyphData = new MemoryStream();
            try {
                MemoryStream indexData = new MemoryStream();
                try {
                    // Both streams are filled in one pass: glyph records go into glyphData and
                    // their offsets into indexData.
                    writeGlyphStreams(glyphData, indexData, context, context.glyphs.size());
                    // The streams are closed before their bytes are taken with toArray. The
                    // finally blocks then dispose each stream whether or not encoding throws.
                    indexData.close();
                    glyphData.close();

                    FontTableWriter.TableRecord loca = tables.get_Item(TableTags.LOCA);
                    FontTableWriter.TableRecord glyf = tables.get_Item(TableTags.GLYF);

                    // Records are updated in place, so the caller's dictionary holds the rebuilt
                    // tables, with checksums recomputed from the new bytes.
                    loca.data = indexData.toArray();
                    loca.length = loca.data.length;
                    loca.checksum = FontTable.calculateChecksum(loca.data);

                    glyf.data = glyphData.toArray();
                    glyf.length = glyf.data.length;
                    glyf.checksum = FontTable.calculateChecksum(glyf.data);
                } finally {
                    if (indexData != null) {
                        indexData.dispose();
                    }
                }
            } finally {
                if (glyphData != null) {
                    glyphData.dispose();
                }
            }

        } else if (context.locaIndex != -1) {
            // A loca index with no decoded glyphs means loca was marked transformed while glyf was
            // not.
            throw new FontTransformException(StringHelper.format(TRANSFORM_PAIR_ERROR, new Object[]{TableTags.LOCA, TableTags.GLYF}));
        }

        // Checked separately from glyf, so a font with a transformed hmtx fails here even after
        // glyf and loca were rebuilt.
        if (context.hmtxIndex != -1) {
            throw new FontTransformException(StringHelper.concat(new String[]{"'hmtx' table presented in font in transformed version, which is not supported",
                    " by current version of Aspose.Font"}));
        }
    }

    /**
     * Reads a glyph's instruction length as a 255UInt16 from the glyph stream. For a non-zero
     * length it then reads that many bytes from the separate instruction stream. A length of zero
     * leaves instructions null. An empty instruction stream is an error only when a glyph asks for
     * a non-zero length.
     */
    protected void readInstructions(Glyph glyph, GlyfStreamReader.GlyphCursor byteSource) {
        int length = read255UInt16(new ByteSource() {
            @Override
            public byte readByte() {
                return byteSource.readGlyphByte();
            }
        });
        glyph.instructionLength = length;
        if (length != 0) {
            if (byteSource.getReader().isInstructionStreamEmpty()) {
                throw new FontTransformException("Attempt to read instructions when instruction stream is empty");
            }

            // The read position and its advance both come from the shared cursors, so the
            // instruction stream is consumed in glyph order.
            glyph.instructions = byteSource.getReader().readInstructionBytes(byteSource.getCursors(), length);
        }
    }

    /**
     * Maps the six-bit tag index from the flags byte to a known four-character tag; index 63
     * instead reads the tag from the reader as four bytes. The mask keeps only six bits, so the
     * index is always 0 to 63, each value has a case, and the default branch is never reached.
     * Example: flags 0x0B give index 11, 'loca'.
     */
    protected void setTagByIndex(GlyphReader reader, TableEntry entry) {
        switch ((int) entry.getTagIndex()) {
            case 0:
                entry.setTag(TableTags.CMAP);
                break;
            case 1:
                entry.setTag(TableTags.HEAD);
                break;
            case 2:
                entry.setTag(TableTags.HHEA);
                break;
            case 3:
                entry.setTag(TableTags.HMTX);
                break;
            case 4:
                entry.setTag(TableTags.MAXP);
                break;
            case 5:
                entry.setTag(TableTags.NAME);
                break;
            case 6:
                entry.setTag(TableTags.OS2);
                break;
            case 7:
                entry.setTag(TableTags.POST);
                break;
            case 8:
                entry.setTag(TableTags.CVT);
                break;
            case 9:
                entry.setTag(TableTags.FPGM);
                break;
            case 10:
                entry.setTag(TableTags.GLYF);
                break;
            case 11:
                entry.setTag(TableTags.LOCA);
                break;
            case 12:
                entry.setTag(TableTags.PREP);
                break;
            case 13:
                entry.setTag(TableTags.CFF);
                break;
            case 14:
                entry.setTag(TableTags.VORG);
                break;
            case 15:
                entry.setTag(TableTags.EBDT);
                break;
            case 16:
                entry.setTag(TableTags.EBLC);
                break;
            case 17:
                entry.setTag(TableTags.GASP);
                break;
            case 18:
                entry.setTag(TableTags.HDMX);
                break;
            case 19:
                entry.setTag(TableTags.KERN);
                break;
            case 20:
                entry.setTag(TableTags.LTSH);
                break;
            case 21:
                entry.setTag(TableTags.PCLT);
                break;
            case 22:
                entry.setTag(TableTags.VDMX);
                break;
            case 23:
                entry.setTag(TableTags.VHEA);
                break;
            case 24:
                entry.setTag(TableTags.VMTX);
                break;
            case 25:
                entry.setTag(TableTags.BASE);
                break;
            case 26:
                entry.setTag(TableTags.GDEF);
                break;
            case 27:
                entry.setTag(TableTags.GPOS);
                break;
            case 28:
                entry.setTag(TableTags.GSUB);
                break;
            case 29:
                entry.setTag(TableTags.EBSC);
                break;
            case 30:
                entry.setTag(TableTags.JSTF);
                break;
            case 31:
                entry.setTag(TableTags.MATH);
                break;
            case 32:
                entry.setTag(TableTags.CBDT);
                break;
            case 33:
                entry.setTag(TableTags.CBLC);
                break;
            case 34:
                entry.setTag(TableTags.COLR);
                break;
            case 35:
                entry.setTag(TableTags.CPAL);
                break;
            case 36:
                entry.setTag(TableTags.SVG);
                break;
            case 37:
                entry.setTag(TableTags.SBIX);
                break;
            case 38:
                entry.setTag(TableTags.ACNT);
                break;
            case 39:
                entry.setTag(TableTags.AVAR);
                break;
            case 40:
                entry.setTag(TableTags.BDAT);
                break;
            case 41:
                entry.setTag(TableTags.BLOC);
                break;
            case 42:
                entry.setTag(TableTags.BSLN);
                break;
            case 43:
                entry.setTag(TableTags.CVAR);
                break;
            case 44:
                entry.setTag(TableTags.FDSC);
                break;
            case 45:
                entry.setTag(TableTags.FEAT);
                break;
            case 46:
                entry.setTag(TableTags.FMTX);
                break;
            case 47:
                entry.setTag(TableTags.FVAR);
                break;
            case 48:
                entry.setTag(TableTags.GVAR);
                break;
            case 49:
                entry.setTag(TableTags.HSTY);
                break;
            case 50:
                entry.setTag(TableTags.JUST);
                break;
            case 51:
                entry.setTag(TableTags.LCAR);
                break;
            case 52:
                entry.setTag(TableTags.MORT);
                break;
            case 53:
                entry.setTag(TableTags.MORX);
                break;
            case 54:
                entry.setTag(TableTags.OPBD);
                break;
            case 55:
                entry.setTag(TableTags.PROP);
                break;
            case 56:
                entry.setTag(TableTags.TRAK);
                break;
            case 57:
                entry.setTag(TableTags.ZAPF);
                break;
            case 58:
                entry.setTag(TableTags.SILF);
                break;
            case 59:
                entry.setTag(TableTags.GLAT);
                break;
            case 60:
                entry.setTag(TableTags.GLOC);
                break;
            case 61:
                // Tags are compared with their exact case, so 'Feat' here and 'feat' at index 45
                // are distinct tables.
                entry.setTag(TableTags.FEAT_ALT);
                break;
            case 62:
                entry.setTag(TableTags.SILL);
                break;
            case 63:
                // arbitrary tag follows the flags byte
                entry.setTag(reader.readTag(4));
                break;
            default:
                break;
        }
    }

    /**
     * Writes the glyph records back to back with one loca offset per glyph, then one closing
     * offset, so loca ends up with nGlyphs + 1 entries. Each offset is the start of its glyph,
     * found by adding the previous glyph's size before the current one is written. Example: glyph
     * sizes 12, 0 and 8 give offsets 0, 12, 12 and a final 20. An empty simple glyph takes no
     * bytes and repeats the next offset.
     */
    protected void writeGlyphStreams(Stream glyphStream, Stream locaStream, TransformState context, int nGlyphs) {
        int glyphOffset = 0;
        int glyphSize = 0;
        GlyphWriter glyphWriter = new GlyphWriter(glyphStream, false);
        try {
            GlyphWriter locaWriter = new GlyphWriter(locaStream, false);
            try {
                for (int i = 0; i < nGlyphs; i++) {
                    Glyph glyph = context.glyphs.get_Item(i);
                    // Adds the previous glyph's size, so glyphOffset now marks where the current
                    // glyph starts.
                    glyphOffset += glyphSize;
                    if (glyph instanceof SimpleGlyph) {
                        if (glyph.numberOfContours == 0) {
                            glyphSize = 0;
                        } else {
                            glyphSize = writeSimpleGlyph(glyphWriter, (SimpleGlyph) glyph);
                        }
                    } else {
                        // Any glyph that is not a SimpleGlyph is treated as composite; readGlyphs
                        // creates only these two kinds.
                        glyphSize = writeCompositeGlyph(glyphWriter, (CompositeGlyph) glyph);
                    }

                    writeLocaOffset(locaWriter, context.indexFormat, (long) glyphOffset);
                }

                // The closing entry marks the end of the last glyph and equals the total glyf
                // length.
                writeLocaOffset(locaWriter, context.indexFormat, (long) (glyphOffset + glyphSize));
            } finally {
                // The nested finally blocks dispose the loca writer first and the glyph writer
                // second, even when writing throws.
                if (locaWriter != null) {
                    locaWriter.dispose();
                }
            }
        } finally {
            if (glyphWriter != null) {
                glyphWriter.dispose();
            }
        }
    }

    /**
     * Serializes a simple glyph in the plain TrueType layout: header, end point indices,
     * instruction length and bytes, one flag byte per point, then every x and every y as 16-bit
     * values. The flag holds only the on-curve bit, so no short or repeated encoding is used and
     * each stored delta is written as a full signed word. size adds the byte counts returned by
     * the writer calls, plus one per single byte. Example: 1 contour, 3 points and no instructions
     * give 10 + 2 + 2 + 3 + 6 + 6 = 29, padded to 30.
     */
    protected int writeSimpleGlyph(GlyphWriter writer, SimpleGlyph glyph) {
        int size = writeGlyphHeader(writer, glyph);

        short contourCount = glyph.numberOfContours;
        for (int i = 0; i < contourCount; i++) {
            size += writer.writeUInt16(glyph.endPtsOfContours[i]);
        }

        // The loop below writes exactly instructionLength bytes, so instructions must hold at
        // least that many when the length is non-zero.
        int instructionSize = glyph.instructionLength;
        size += writer.writeUInt16(instructionSize & 0xFFFF);

        for (int j = 0; j < instructionSize; j++) {
            writer.writeByte(glyph.instructions[j]);
            size++;
        }
        for (GlyphPoint point : glyph.points) {
            writer.writeByte(pointFlag(point));
            size++;
        }
        for (GlyphPoint point : glyph.points) {
            size += writer.writeInt16(point.x);
        }
        for (GlyphPoint point : glyph.points) {
            size += writer.writeInt16(point.y);
        }

        // glyph records are padded to an even length
        if (size % 2 != 0) {
            writer.writeByte((byte) 0);
            size++;
        }

        return size;
    }

    /**
     * Writes the header, then each component's flags followed by its raw argument bytes as read
     * from the composite stream. The instruction length and bytes follow only when
     * instructionLength is non-zero. The record is padded to an even size, like simple glyphs.
     * Example: one component with 4 argument bytes and no instructions gives 10 + 2 + 4 = 16
     * bytes, already even.
     */
    protected int writeCompositeGlyph(GlyphWriter writer, CompositeGlyph glyph) {
        int size = writeGlyphHeader(writer, glyph);

        for (CompositeComponent component : glyph.components) {
            size += writer.writeUInt16(component.flags);
            writer.writeBytes(component.arguments);
            size += component.arguments.length;
        }

        if (glyph.instructionLength != 0) {
            size += writer.writeUInt16(glyph.instructionLength);

            // Iterates the whole instructions array; when it came from readInstructions, its size
            // equals instructionLength.
            for (byte instr : glyph.instructions) {
                writer.writeByte(instr);
                size++;
            }
        }

        if (size % 2 != 0) {
            writer.writeByte((byte) 0);
            size++;
        }

        return size;
    }

    /**
     * Writes the five signed 16-bit header fields in the order contour count, xMin, yMin, xMax,
     * yMax, and returns the sum of the byte counts the writer reports. bounds must be set;
     * writeGlyphStreams never passes the empty glyphs that lack one.
     */
    protected int writeGlyphHeader(GlyphWriter writer, Glyph glyph) {
        return writer.writeInt16(glyph.numberOfContours) + writer.writeInt16(glyph.bounds.getXMin()) + writer.writeInt16(glyph.bounds.getYMin()) + writer
                .writeInt16(glyph.bounds.getXMax()) + writer.writeInt16(glyph.bounds.getYMax());
    }

    /**
     * Only bit 0, the on-curve bit, can be set and every other flag bit stays clear, which is why
     * writeSimpleGlyph writes full-word coordinates.
     */
    protected byte pointFlag(GlyphPoint point) {
        return (byte) (point.onCurve ? 1 : 0);
    }

    protected void writeLocaOffset(GlyphWriter writer, int indexFormat, long offset) {
        // short format stores half of the offset
        if (indexFormat == 0) {
            // Example: offset 20 is written as 10. Every glyph record is padded to an even size,
            // so offsets stay even and halving loses nothing; the & 0xFFFF keeps only the low 16
            // bits.
            writer.writeUInt16((int) ((offset / 2L) & 0xFFFF));
        } else {
            // Long format writes the offset unchanged as 32 bits.
            writer.writeUInt32(offset);
        }
    }

    /**
     * Bytes left between the reader's current position and its end.
     */
    protected long remainingLength(GlyphReader reader) {
        return reader.getLength() - reader.getPosition();
    }

    // Reads a 255UInt16 value: codes 253, 254 and 255 mark a two-byte word or an offset one-byte value
    protected int read255UInt16(GlyphReader reader) {
        final int oneMoreByteCode1 = 255;
        final int oneMoreByteCode2 = 254;
        final int wordCode = 253;
        final int lowestUCode = 253;

        byte code = reader.readByte();
        int result;
        // Example: code 255 then 10 gives 263; code 254 then 0 gives 506; code 253 then 0x01 0x02
        // gives 258; any other code, such as 200, is the value itself.
        if ((code & 0xff) == wordCode) {
            int high = ((reader.readByte() & 0xff) << 8) & 0xff00;
            int low = reader.readByte() & 0xff;
            result = high | (low & 0xff);
        } else if ((code & 0xff) == oneMoreByteCode1) {
            result = (reader.readByte() & 0xff) + lowestUCode;
        } else if ((code & 0xff) == oneMoreByteCode2) {
            result = (reader.readByte() & 0xff) + lowestUCode * 2;
        } else {
            result = code & 0xff;
        }
        return result;
    }

    // Reads a variable-length base-128 value of at most five bytes; fails on a leading zero byte or overflow
    protected boolean readBase128(GlyphReader reader, long[] value) {
        long accum = 0L;
        value[0] = 0L;
        for (int i = 0; i < 5; i++) {
            byte dataByte = reader.readByte();
            // A first byte of exactly 0x80 would encode a leading zero group, so it is rejected;
            // 0x80 later in the sequence is allowed.
            if (i == 0 && (dataByte & 0xff) == 128) {
                return false;
            }
            // If any of the top seven bits of a 32-bit value are already set, seven more bits
            // would not fit in 32, so decoding stops with false. Example: bytes 0x81 0x00 give 1
            // after the first byte, then (1 << 7) | 0 = 128.
            if ((accum & 0xfe000000L) != 0L) {
                return false;
            }
            accum = (accum << 7) | (long) (dataByte & 0x7f);
            if ((dataByte & 0x80) == 0) {
                value[0] = accum;
                return true;
            }
        }
        // Five bytes that all carry the continuation bit also fail. value stays 0 on every
        // failure, because it was cleared first.
        return false;
    }

    /**
     * Decodes the same way as the GlyphReader overload but pulls bytes from a ByteSource, which
     * lets readSimpleGlyph and readInstructions read from the nPoints or glyph stream through
     * GlyphCursor. It consumes one, two or three bytes, depending on the first code.
     */
    protected int read255UInt16(ByteSource source) {
        final int oneMoreByteCode1 = 255;
        final int oneMoreByteCode2 = 254;
        final int wordCode = 253;
        final int lowestUCode = 253;

        byte code = source.readByte();
        int result;
        if ((code & 0xff) == wordCode) {
            int high = ((source.readByte() & 0xff) << 8) & 0xff00;
            int low = source.readByte() & 0xff;
            result = high | (low & 0xff);
        } else if ((code & 0xff) == oneMoreByteCode1) {
            result = (source.readByte() & 0xff) + lowestUCode;
        } else if ((code & 0xff) == oneMoreByteCode2) {
            result = (source.readByte() & 0xff) + lowestUCode * 2;
        } else {
            result = code & 0xff;
        }
        return result;
    }

    /**
     * Same base-128 decoding and failure rules as the GlyphReader overload, drawing bytes from a
     * ByteSource.
     */
    protected boolean readBase128(ByteSource source, long[] value) {
        long accum = 0L;
        value[0] = 0L;
        for (int i = 0; i < 5; i++) {
            byte dataByte = source.readByte();
            if (i == 0 && (dataByte & 0xff) == 128) {
                return false;
            }
            if ((accum & 0xfe000000L) != 0L) {
                return false;
            }
            accum = (accum << 7) | (long) (dataByte & 0x7f);
            if ((dataByte & 0x80) == 0) {
                value[0] = accum;
                return true;
            }
        }
        return false;
    }

    /**
     * A single-method byte supplier used as an adapter, with asynchronous wrappers on top.
     * beginReadByte schedules readByte through AsyncInvoker and pushes the byte as the operation
     * result. endReadByte completes through endInvoke and unboxes that result, so it must get the
     * IAsyncResult that beginReadByte returned.
     */
    protected abstract static class ByteSource extends AsyncOperation {
        public abstract byte readByte();

        public final IAsyncResult beginReadByte(AsyncCallback callback, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncInvocation(this, callback, state) {
                @Override
                public void execute() {
                    ByteSource.this.pushResult(ByteSource.this.readByte());
                }
            });
        }

        public final byte endReadByte(IAsyncResult result) {
            AsyncInvoker.endInvoke(this, result);
            return ((Byte) peekResult()).byteValue();
        }
    }

    /**
     * Static big-endian decoders over a byte array at a given offset. There is no range check
     * beyond Java's own array index check, so reading past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    static class BigEndianReader {
        public static int readUInt16(byte[] data, int offset) {
            return ((data[offset] & 0xff) << 8) + (data[offset + 1] & 0xff);
        }

        public static long readUInt32(byte[] data, int offset) {
            // The value is built in int, where a first byte of 0x80 or more makes it negative,
            // then masked to its unsigned 32-bit value. Example: FF FF FF FF gives 4294967295.
            return ((long) (((data[offset] & 0xff) << 24)
                    + ((data[offset + 1] & 0xff) << 16)
                    + ((data[offset + 2] & 0xff) << 8)
                    + ((data[offset + 3] & 0xff) << 0))) & 0xFFFFFFFFL;
        }

        /**
         * readInt64 and readUInt64 compute the same 64-bit value; Java has no unsigned long, so
         * bytes starting at 0x80 give a negative result from both.
         */
        public static long readInt64(byte[] data, int offset) {
            return (((long) (data[offset] & 0xff)) << 56)
                    + (((long) (data[offset + 1] & 0xff)) << 48)
                    + (((long) (data[offset + 2] & 0xff)) << 40)
                    + (((long) (data[offset + 3] & 0xff)) << 32)
                    + (((long) (data[offset + 4] & 0xff)) << 24)
                    + (((long) (data[offset + 5] & 0xff)) << 16)
                    + (((long) (data[offset + 6] & 0xff)) << 8)
                    + (((long) (data[offset + 7] & 0xff)) << 0);
        }

        public static int readInt32(byte[] data, int offset) {
            return (int) readUInt32(data, offset);
        }

        public static short readInt16(byte[] data, int offset) {
            return (short) readUInt16(data, offset);
        }

        public static long readUInt64(byte[] data, int offset) {
            return (((long) (data[offset] & 0xff)) << 56)
                    + (((long) (data[offset + 1] & 0xff)) << 48)
                    + (((long) (data[offset + 2] & 0xff)) << 40)
                    + (((long) (data[offset + 3] & 0xff)) << 32)
                    + (((long) (data[offset + 4] & 0xff)) << 24)
                    + (((long) (data[offset + 5] & 0xff)) << 16)
                    + (((long) (data[offset + 6] & 0xff)) << 8)
                    + (((long) (data[offset + 7] & 0xff)) << 0);
        }

        // 16.16 fixed-point value
        public static float readFixed(byte[] data, int offset) {
            float result = 0;
            // The integer part is the signed first word and the fraction is the unsigned second
            // word over 65536. Example: 00 01 80 00 gives 1.5, and FF FF 80 00 gives -1 + 0.5 =
            // -0.5.
            result = readInt16(data, offset);
            return result + readUInt16(data, offset + 2) / (float) (0x100 * 0x100);
        }

        public static byte readByte(byte[] data, int offset) {
            return data[offset];
        }
    }

    /**
     * Parses the same 36-byte transformed glyf header directly from a byte array. It derives
     * substream offsets as running sums of the stream sizes, starting from the 36-byte header
     * size, with the bbox bitmap size added just before instructionOffset.
     */
    protected static class GlyfTableHeader {

        private byte[] data;
        private int offset;
        private int length;
        private float version;
        private int numGlyphs;
        private int flags;
        private long nContoursStreamSize;
        private long nPointsStreamSize;
        private long flagStreamSize;
        private long glyphStreamSize;
        private long compositeStreamSize;
        private long bboxStreamSize;
        private long instructionStreamSize;
        private long bboxBitmapSize;
        private int HEADER_SIZE;
        private int nContoursOffset;
        private int nPointsOffset;
        private int flagOffset;
        private int glyphOffset;
        private int compositeOffset;
        private int instructionOffset;
        private int endOffset;

        public GlyfTableHeader(byte[] data, int offset, int length) {

            this.data = data;
            this.offset = offset;
            this.length = length;

            version = BigEndianReader.readFixed(data, offset);
            numGlyphs = BigEndianReader.readUInt16(data, offset + 4);
            flags = BigEndianReader.readUInt16(data, offset + 6);
            nContoursStreamSize = BigEndianReader.readUInt32(data, offset + 8);
            nPointsStreamSize = BigEndianReader.readUInt32(data, offset + 12);
            flagStreamSize = BigEndianReader.readUInt32(data, offset + 16);
            glyphStreamSize = BigEndianReader.readUInt32(data, offset + 20);
            compositeStreamSize = BigEndianReader.readUInt32(data, offset + 24);
            bboxStreamSize = BigEndianReader.readUInt32(data, offset + 28);
            instructionStreamSize = BigEndianReader.readUInt32(data, offset + 32);
            HEADER_SIZE = 36;
            nContoursOffset = HEADER_SIZE + (int) nContoursStreamSize;
            nPointsOffset = nContoursOffset + (int) nPointsStreamSize;
            flagOffset = nPointsOffset + (int) flagStreamSize;
            glyphOffset = flagOffset + (int) glyphStreamSize;
            compositeOffset = glyphOffset + (int) compositeStreamSize;
            // The bbox bitmap holds one bit per glyph, rounded up to whole 32-bit words. Example:
            // 40 glyphs give floor(71 / 32) = 2 words, so 8 bytes; 32 glyphs give exactly 4 bytes,
            // and 0 glyphs give 0.
            bboxBitmapSize = (long) (4.0 * MathHelper.floor((double) (numGlyphs + 31) / 32.0));
            instructionOffset = compositeOffset + (int) bboxBitmapSize;
            // After this subtraction bboxStreamSize holds only the size of the box data that
            // follows the bitmap.
            bboxStreamSize = bboxStreamSize - bboxBitmapSize;
            endOffset = instructionOffset + (int) bboxStreamSize;
        }

        public short getContourCount(int i) {
            // Contour counts are signed 16-bit values stored right after the header, two bytes per
            // glyph.
            return BigEndianReader.readInt16(data, offset + HEADER_SIZE + 2 * i);
        }

        /**
         * Decodes a 255UInt16 from the array starting at data[start]. The count of bytes consumed
         * is tracked only in a local and is not returned.
         */
        private int read255UInt16(byte[] data, int start) {
            final int oneMoreByteCode1 = 255;
            final int oneMoreByteCode2 = 254;
            final int wordCode = 253;
            final int lowestUCode = 253;
            int offset = start;

            byte code = data[offset];
            offset++;
            int result;
            if ((code & 0xff) == wordCode) {
                int dataByte1 = data[offset] & 0xff;
                offset++;
                int high = (dataByte1 << 8) & 0xff00;
                int dataByte2 = data[offset] & 0xff;
                offset++;
                result = high | (dataByte2 & 0xff);
            } else if ((code & 0xff) == oneMoreByteCode1) {
                int dataByte1 = data[offset] & 0xff;
                offset++;
                result = dataByte1 + lowestUCode;
            } else if ((code & 0xff) == oneMoreByteCode2) {
                int dataByte1 = data[offset] & 0xff;
                offset++;
                result = dataByte1 + lowestUCode * 2;
            } else {
                result = code & 0xff;
            }

            return result;
        }
    }

    /**
     * Tags are always four characters, so 'cvt ', 'CFF ' and 'SVG ' carry a trailing space that
     * comparisons must keep.
     */
    public static class TableTags {
        public static final String CMAP = "cmap";
        public static final String HEAD = "head";
        public static final String HHEA = "hhea";
        public static final String HMTX = "hmtx";
        public static final String MAXP = "maxp";
        public static final String NAME = "name";
        public static final String OS2 = "OS/2";
        public static final String POST = "post";
        public static final String CVT = "cvt ";
        public static final String FPGM = "fpgm";
        public static final String GLYF = "glyf";
        public static final String LOCA = "loca";
        public static final String PREP = "prep";
        public static final String CFF = "CFF ";
        public static final String VORG = "VORG";
        public static final String EBDT = "EBDT";
        public static final String EBLC = "EBLC";
        public static final String GASP = "gasp";
        public static final String HDMX = "hdmx";
        public static final String KERN = "kern";
        public static final String LTSH = "LTSH";
        public static final String PCLT = "PCLT";
        public static final String VDMX = "VDMX";
        public static final String VHEA = "vhea";
        public static final String VMTX = "vmtx";
        public static final String BASE = "BASE";
        public static final String GDEF = "GDEF";
        public static final String GPOS = "GPOS";
        public static final String GSUB = "GSUB";
        public static final String EBSC = "EBSC";
        public static final String JSTF = "JSTF";
        public static final String MATH = "MATH";
        public static final String CBDT = "CBDT";
        public static final String CBLC = "CBLC";
        public static final String COLR = "COLR";
        public static final String CPAL = "CPAL";
        public static final String SVG = "SVG ";
        public static final String SBIX = "sbix";
        public static final String ACNT = "acnt";
        public static final String AVAR = "avar";
        public static final String BDAT = "bdat";
        public static final String BLOC = "bloc";
        public static final String BSLN = "bsln";
        public static final String CVAR = "cvar";
        public static final String FDSC = "fdsc";
        public static final String FEAT = "feat";
        public static final String FMTX = "fmtx";
        public static final String FVAR = "fvar";
        public static final String GVAR = "gvar";
        public static final String HSTY = "hsty";
        public static final String JUST = "just";
        public static final String LCAR = "lcar";
        public static final String MORT = "mort";
        public static final String MORX = "morx";
        public static final String OPBD = "opbd";
        public static final String PROP = "prop";
        public static final String TRAK = "trak";
        public static final String ZAPF = "Zapf";
        public static final String SILF = "Silf";
        public static final String GLAT = "Glat";
        public static final String GLOC = "Gloc";
        public static final String FEAT_ALT = "Feat";
        public static final String SILL = "Sill";
    }

    /**
     * Mutable per-font state shared by readTableRecord, readGlyphs and applyTransform. glyphs
     * stays null unless a transformed glyf was read. An index of -1 means no transformed table of
     * that kind was seen, and applyTransform relies on this for its pairing checks.
     */
    protected static class TransformState {
        public GenericList<Glyph> glyphs;
        public int hmtxIndex = -1;
        public int hmtxOffset = -1;
        public int locaIndex = -1;
        /**
         * Defaults to 0 and is overwritten by readGlyphs from the glyf header.
         */
        public int indexFormat = 0;
    }

    /**
     * Read positions inside each substream, measured from that substream's start and advanced by
     * the GlyfStreamReader methods that take this object. All start at 0, so one instance must be
     * created per glyf table and shared across all of its glyphs.
     */
    protected static class StreamCursors {
        public int nPointsCursor = 0;
        public int flagCursor = 0;
        public int glyphCursor = 0;
        public int compositeCursor = 0;
        public int bboxCursor = 0;
        public int instructionCursor = 0;
    }

    protected static class BoundingBox {
        private short xMin;
        private short xMax;
        private short yMin;
        private short yMax;

        /**
         * Arguments come in the order xMin, yMin, xMax, yMax, which differs from the order the
         * fields are declared in.
         */
        public BoundingBox(short xMin, short yMin, short xMax, short yMax) {
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMin = yMin;
            this.yMax = yMax;
        }

        public short getXMin() {
            return this.xMin;
        }

        public short getYMin() {
            return this.yMin;
        }

        public short getXMax() {
            return this.xMax;
        }

        public short getYMax() {
            return this.yMax;
        }
    }

    /**
     * Here x and y hold the delta from the previous point, as produced by readCoordinate, not an
     * absolute position. computeBounds sums them, and writeSimpleGlyph writes them unchanged.
     */
    protected static class GlyphPoint {
        public short x;
        public short y;
        public boolean onCurve;

        public GlyphPoint(short x, short y, boolean onCurve) {
            this.x = x;
            this.y = y;
            this.onCurve = onCurve;
        }
    }

    /**
     * flags is the 16-bit component flag word. arguments holds the rest of the record, glyph index
     * included, sized by readCompositeGlyph from those flags.
     */
    protected static class CompositeComponent {
        public int flags;
        public byte[] arguments;
    }

    /**
     * numberOfContours is negative for these glyphs, and the shape is carried entirely by the
     * components list.
     */
    protected static class CompositeGlyph extends Glyph {
        public GenericList<CompositeComponent> components = new GenericList<CompositeComponent>();

        public CompositeGlyph(short numberOfContours) {
            super(numberOfContours);
        }
    }

    /**
     * endPtsOfContours has one entry per contour and points has one per point; both stay null for
     * an empty glyph with zero contours.
     */
    protected static class SimpleGlyph extends Glyph {
        public int[] endPtsOfContours;
        public GlyphPoint[] points;

        public SimpleGlyph(short numberOfContours) {
            super(numberOfContours);
        }
    }

    /**
     * readInstructions sets instructionLength and instructions. bounds comes from the bbox stream
     * or computeBounds, and stays null for empty glyphs.
     */
    protected static class Glyph {
        public short numberOfContours;
        public BoundingBox bounds;
        public int instructionLength = 0;
        public byte[] instructions;

        public Glyph(short numberOfContours) {
            this.numberOfContours = numberOfContours;
        }
    }

    /**
     * Random-access view of one transformed glyf table inside a larger byte array. The constructor
     * reads the 36-byte header and computes each substream's start relative to offset, in the
     * order nContours, nPoints, flag, glyph, composite, bbox bitmap, bbox data, instructions.
     * Every read seeks to offset + stream start + cursor, so reads from different streams can
     * interleave freely as long as each stream's cursor advances in order.
     */
    protected static class GlyfStreamReader implements Disposable {
        private byte[] data;
        private int offset;
        private int length;
        private boolean closed = false;
        private GlyphReader reader;
        private DataSource source;
        private float version;
        private int numGlyphs;
        private int indexFormat;
        private long nContoursStreamSize;
        private long nPointsStreamSize;
        private long flagStreamSize;
        private long glyphStreamSize;
        private long compositeStreamSize;
        private long bboxStreamSize;
        private long instructionStreamSize;
        private long bboxBitmapSize;
        private int nContoursOffset;
        private int nPointsOffset;
        private int flagOffset;
        private int glyphOffset;
        private int compositeOffset;
        private int bboxBitmapOffset;
        private int bboxDataOffset;
        private int instructionOffset;

        public GlyfStreamReader(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
            // The source wraps the whole array, so reader positions are absolute indexes into
            // data; the seek moves to offset before parsing.
            source = new MemoryDataSource(data);
            reader = new GlyphReader(source);
            reader.seek((long) this.offset);
            version = reader.readFixed();
            numGlyphs = reader.readUInt16();
            indexFormat = reader.readUInt16();
            nContoursStreamSize = reader.readUInt32();
            nPointsStreamSize = reader.readUInt32();
            flagStreamSize = reader.readUInt32();
            glyphStreamSize = reader.readUInt32();
            compositeStreamSize = reader.readUInt32();
            bboxStreamSize = reader.readUInt32();
            instructionStreamSize = reader.readUInt32();
            // The header spans 36 bytes: a 4-byte fixed version, two 16-bit fields and seven
            // 32-bit sizes. The contour-count stream therefore begins 36 bytes in.
            nContoursOffset = (int) reader.getPosition() - this.offset;
            nPointsOffset = nContoursOffset + (int) nContoursStreamSize;
            flagOffset = nPointsOffset + (int) nPointsStreamSize;
            glyphOffset = flagOffset + (int) flagStreamSize;
            compositeOffset = glyphOffset + (int) glyphStreamSize;
            bboxBitmapOffset = compositeOffset + (int) compositeStreamSize;
            // Same rounding as in GlyfTableHeader: one bit per glyph, padded to whole 32-bit
            // words.
            bboxBitmapSize = (long) (4.0 * MathHelper.floor((double) (numGlyphs + 31) / 32.0));
            bboxDataOffset = bboxBitmapOffset + (int) bboxBitmapSize;
            // The bbox stream size includes the bitmap, so only the remainder is box data, and the
            // instructions follow the box data.
            instructionOffset = bboxDataOffset + (int) (bboxStreamSize - bboxBitmapSize);
        }

        public int getNumGlyphs() {
            return numGlyphs;
        }

        public int getIndexFormat() {
            return indexFormat;
        }

        /**
         * readInstructions uses this to reject a non-zero instruction length when the header
         * declares no instruction bytes.
         */
        public boolean isInstructionStreamEmpty() {
            return instructionStreamSize == 0L;
        }

        /**
         * Contour counts are indexed directly by glyph number rather than through a cursor.
         */
        public short readContourCount(int i) {
            reader.seek((long) (offset + nContoursOffset + 2 * i));
            return reader.readInt16();
        }

        public byte readNPointsByte(StreamCursors cursors) {
            reader.seek((long) (offset + nPointsOffset + cursors.nPointsCursor));
            byte result = reader.readByte();
            cursors.nPointsCursor++;
            return result;
        }

        /**
         * Reads by absolute flag index without moving any cursor; readFlagByte is the
         * cursor-driven form used while decoding points.
         */
        public byte readFlagByteAt(int i) {
            reader.seek((long) (offset + flagOffset + i));
            return reader.readByte();
        }

        public byte readFlagByte(StreamCursors cursors) {
            byte result = readFlagByteAt(cursors.flagCursor);
            cursors.flagCursor++;
            return result;
        }

        /**
         * Bits run from the most significant bit of each byte. Example: glyph 10 reads byte 1 of
         * the bitmap and passes bit position 7 - 2 = 5 to BitTester.
         */
        public boolean isBitSet(int i) {
            int byteIndex = (int) MathHelper.floor((double) i / 8.0);
            int position = offset + bboxBitmapOffset + byteIndex;
            reader.seek((long) position);
            return BitTester.isSet(reader.readByte(), 7 - i % 8);
        }

        /**
         * Each box takes 8 bytes: four signed words in the order xMin, yMin, xMax, yMax.
         */
        public BoundingBox readBoundingBox(StreamCursors cursors) {
            reader.seek((long) (offset + bboxDataOffset + cursors.bboxCursor));
            short xMin = reader.readInt16();
            short yMin = reader.readInt16();
            short xMax = reader.readInt16();
            short yMax = reader.readInt16();
            cursors.bboxCursor += 8;
            return new BoundingBox(xMin, yMin, xMax, yMax);
        }

        public byte readInstructionByteAt(int i) {
            reader.seek((long) (offset + instructionOffset + i));
            return reader.readByte();
        }

        public byte readInstructionByte(StreamCursors cursors) {
            reader.seek((long) (offset + instructionOffset + cursors.instructionCursor));
            byte result = reader.readByte();
            cursors.instructionCursor++;
            return result;
        }

        public byte[] readInstructionBytes(StreamCursors cursors, int length) {
            reader.seek((long) (offset + instructionOffset + cursors.instructionCursor));
            byte[] result = reader.readBytes(length);
            // The cursor advances by the bytes actually returned, so it stays consistent with what
            // was read.
            cursors.instructionCursor += result.length;
            return result;
        }

        public byte[] readGlyphBytes(StreamCursors cursors, int length) {
            reader.seek((long) (offset + glyphOffset + cursors.glyphCursor));
            byte[] result = reader.readBytes(length);
            cursors.glyphCursor += result.length;
            return result;
        }

        public byte[] readCompositeBytes(StreamCursors cursors, int length) {
            reader.seek((long) (offset + compositeOffset + cursors.compositeCursor));
            byte[] result = reader.readBytes(length);
            cursors.compositeCursor += result.length;
            return result;
        }

        /**
         * Flags are read from the same composite stream and cursor as the argument bytes, so flags
         * and arguments alternate in one sequence.
         */
        public int readCompositeFlags(StreamCursors cursors) {
            reader.seek((long) (offset + compositeOffset + cursors.compositeCursor));
            int result = reader.readUInt16();
            cursors.compositeCursor += 2;
            return result;
        }

        @Override
        public void dispose() {
            if (!closed) {
                reader = null;
                if (source.ownsStream()) {
                    InputStream stream = source.getStream();
                    try {
                        stream.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                closed = true;
            }
        }

        /**
         * Pairs a reader with one cursor set, so ByteSource adapters can fetch single bytes from
         * the glyph or nPoints stream and advance the same cursors the decoder uses.
         */
        public static class GlyphCursor {
            private GlyfStreamReader reader;
            private StreamCursors cursors;

            public GlyphCursor(GlyfStreamReader reader, StreamCursors cursors) {
                this.reader = reader;
                this.cursors = cursors;
            }

            public GlyfStreamReader getReader() {
                return this.reader;
            }

            public StreamCursors getCursors() {
                return this.cursors;
            }

            public byte readGlyphByte() {
                return this.reader.readGlyphBytes(this.cursors, 1)[0];
            }

            public byte readNPointsByte() {
                return this.reader.readNPointsByte(this.cursors);
            }
        }
    }

    /**
     * One decoded directory entry. The flags byte packs a six-bit tag index in bits 0 to 5 and a
     * transform version in bits 6 and 7.
     */
    protected static class TableEntry {
        private byte flags;
        private String tag;
        private long origLength;
        private long transformLength;

        public static final long KNOWN_TAG_MASK = 0x3f;
        private static final long TRANSFORM_VERSION_MASK = 0xc0;

        public String getTag() {
            return this.tag;
        }

        public void setTag(String value) {
            this.tag = value;
        }

        public byte getFlags() {
            return this.flags;
        }

        public void setFlags(byte value) {
            this.flags = value;
        }

        public long getOrigLength() {
            return this.origLength;
        }

        public void setOrigLength(long value) {
            this.origLength = value;
        }

        public long getTransformLength() {
            return this.transformLength;
        }

        public void setTransformLength(long value) {
            this.transformLength = value;
        }

        /**
         * Example: flags 0x4A give tag index 10 and transform version 0x40.
         */
        public long getTagIndex() {
            return flags & KNOWN_TAG_MASK;
        }

        /**
         * The version is returned still in place, so its values are 0, 0x40, 0x80 or 0xC0 rather
         * than 0 to 3.
         */
        public long getTransformVersion() {
            return flags & TRANSFORM_VERSION_MASK;
        }

        // glyf and loca are transformed unless the version bits are all set; other tables only when any is set
        public boolean hasTransform() {
            long transform = getTransformVersion();
            if (!StringHelper.isEqual(tag, TableTags.GLYF) && !StringHelper.isEqual(tag, TableTags.LOCA)) {
                if (transform == 0) {
                    return false;
                }
                return true;
            }
            // Example: for glyf, version bits 0 mean transformed and 0xC0 mean stored plain; for
            // 'cmap', 0 means plain and 0x40 means transformed.
            if (transform == 0xc0) {
                return false;
            }
            return true;
        }
    }
}
