/*
 * Subsets and decodes TrueType-style glyph data through one shared BinaryReader, and readLocaTable
 * must run first to load the per-glyph byte offsets that every other path uses. readGlyphCount
 * copies each selected glyph's outline bytes into outlineStream in new-index order. It renumbers
 * composite components, pulls missing ones into the subset, writes one metrics record per glyph
 * into metricsStream and serializes the new offset table into glyfStream. The readGlyphs methods
 * instead decode outlines into GlyphClass objects, recursing through composite components with
 * activeGlyphs guarding against cycles. Every method moves the reader's stream position, so calls
 * must not interleave.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedIntList;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedIntObjectList;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DrawParams {
    /**
     * Shared cursor over the whole font data; table and glyph reads seek from record offsets, and
     * composite reading saves and restores the position around each recursive read.
     */
    private BinaryReader reader;
    /**
     * Byte offsets into the glyf data taken from the loca table; glyph i spans glyphOffsets[i] up
     * to glyphOffsets[i+1], so n glyphs need n+1 entries.
     */
    private int[] glyphOffsets;
    private boolean shortLocaFormat;
    /**
     * New start offsets of each copied glyph within outlineStream plus one final end offset, built
     * by writeGlyphData.
     */
    private SortedIntList locaTable;
    private MemoryStream2 glyfStream;
    private MemoryStream2 outlineStream;
    private MemoryStream2 metricsStream;
    /**
     * Indexes of glyphs on the current recursion path; entries leave on exit, so a later, separate
     * component may decode the same glyph again.
     */
    private final Set<Integer> activeGlyphs = new HashSet<Integer>();

    public final MemoryStream2 getGlyfStream() {
        return this.glyfStream;
    }

    public final MemoryStream2 getOutlineStream() {
        return this.outlineStream;
    }

    public final MemoryStream2 getMetricsStream() {
        return this.metricsStream;
    }

    /**
     * shortLocaFormat selects halved 16-bit offsets rather than 32-bit byte offsets, both when
     * reading the loca table and when writing the new one.
     */
    public DrawParams(BinaryReader reader, boolean shortLocaFormat) {
        this.reader = reader;
        this.shortLocaFormat = shortLocaFormat;
    }

    /**
     * The order is required: writeGlyphData needs glyphOffsets from readLocaTable, and
     * writeGlyfStream needs the locaTable it builds. indexMap is extended in place with any
     * composite components it lacked. The result drops the trailing end offset, giving the number
     * of glyphs written.
     */
    public final int readGlyphCount(ValueReaderBase locaRecord, ValueReaderBase glyfRecord, ZebraPatternTable zebraPattern, SortedIntObjectList indexMap) {
        readLocaTable(locaRecord);
        writeGlyphData(glyfRecord, zebraPattern, indexMap);
        writeGlyfStream();
        return locaTable.getCount() - 1;
    }

    public final Dictionary<Integer, GlyphClass> readGlyphsByIndex(ValueReaderBase locaRecord, ValueReaderBase glyfRecord, SortedIntObjectList indexMap, int zebraCount) {
        readLocaTable(locaRecord);
        Dictionary<Integer, GlyphClass> result = new Dictionary<Integer, GlyphClass>();
        // The swapped copy iterates in order of the new indexes; getValueAt then yields the
        // original glyph index, and the result is keyed by position i rather than by either index.
        indexMap = copyIndexMap(indexMap);
        for (int i = 0; i < indexMap.getCount(); i++) {
            GlyphClass glyph = new GlyphClass(zebraCount);
            readGlyph(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(indexMap.getValueAt(i), int.class).intValue(), glyfRecord, glyph, 1f, 1f);
            result.set_Item(i, glyph);
        }
        return result;
    }

    public final Dictionary<Long, GlyphClass> readGlyphsByKey(ValueReaderBase locaRecord, ValueReaderBase glyfRecord, List<Long> indexList, int zebraCount) {
        Dictionary<Long, GlyphClass> result = new Dictionary<Long, GlyphClass>();
        readLocaTable(locaRecord);
        Iterator<Long> iterator = indexList.iterator();

        try {
            // Each list value is both the glyph read and its result key; a repeated value is
            // decoded again and replaces the earlier entry.
            while (iterator.hasNext()) {
                long index = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(iterator.next(), long.class).longValue();
                GlyphClass glyph = new GlyphClass(zebraCount);
                readGlyph((int) index, glyfRecord, glyph, 1f, 1f);
                result.set_Item(index, glyph);
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this happens even
            // when a read throws.
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        return result;
    }

    private void readGlyph(int index, ValueReaderBase glyfRecord, GlyphClass glyph, float scaleX, float scaleY) {
        // A glyph that refers to itself through its components is read only once per path.
        if (index < 0 || index + 1 >= glyphOffsets.length || glyphOffsets[index + 1] == glyphOffsets[index] || !activeGlyphs.add(Integer.valueOf(index))) {
            // Also reached for out-of-range indexes and for empty glyphs whose neighbouring
            // offsets are equal; glyph is then left untouched.
            return;
        }

        try {
            reader.getBaseStream().setPosition((long)(glyfRecord.offset + glyphOffsets[index]));
            short numberOfContours = reader.readShort();
            // Peeks the contour count and rewinds two bytes, because both glyph readers start by
            // reading it themselves.
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2L);
            if (numberOfContours < 0) {
                // A negative contour count marks a composite; the scale is not passed on because
                // readCompositeGlyph takes per-component scales from the data.
                readCompositeGlyph(glyph, glyfRecord);
            } else {
                readSimpleGlyph(glyph, scaleX, scaleY);
            }
        } finally {
            // Removing in finally keeps the guard scoped to the path even if reading throws.
            activeGlyphs.remove(Integer.valueOf(index));
        }

    }

    private void readCompositeGlyph(GlyphClass glyph, ValueReaderBase glyfRecord) {
        // Skips the contour count; later simple components write their own boxes into the same
        // glyph over the one set here.
        reader.readShort();
        glyph.setXMin(reader.readShort());
        glyph.setYMin(reader.readShort());
        glyph.setXMax(reader.readShort());
        glyph.setYMax(reader.readShort());

        int flags;
        do {
            float scaleX = 1.0F;
            float scaleY = 1.0F;
            flags = reader.readUShort() & '\uffff';
            int component = reader.readUShort() & '\uffff';
            int argument1;
            int argument2;
            // Flag 1 selects 16-bit arguments, otherwise one byte each.
            if ((flags & 1) != 0) {
                argument1 = reader.readShort();
                argument2 = reader.readShort();
            } else {
                argument1 = reader.readByte();
                argument2 = reader.readByte();
            }

            // Flag 8 gives one uniform scale and 64 separate x and y scales; a 128 two-by-two
            // matrix is read only to advance past it.
            if ((flags & 8) != 0) {
                scaleX = scaleY = readF2Dot14();
            } else if ((flags & 64) != 0) {
                scaleX = readF2Dot14();
                scaleY = readF2Dot14();
            } else if ((flags & 128) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }

            // Saved after the whole component record so the next record is still found after the
            // recursive read moves the stream.
            long position = reader.getBaseStream().getPosition();
            if ((flags & 2) != 0) {
                // Flag 2 marks the signed arguments as the component's x/y offset.
                glyph.getOutline().setOffset(argument1, argument2);
            }

            this.readGlyph(component, glyfRecord, glyph, scaleX, scaleY);
            reader.getBaseStream().setPosition(position);
        } while((flags & 32) != 0);

        // Flag 32 on the last record ended the loop; flag 256 there means instructions follow, and
        // they are skipped.
        if ((flags & 256) != 0) {
            int instructionCount = reader.readUShort() & '\uffff';
            reader.readBytes(instructionCount);
        }

    }

    private void readSimpleGlyph(GlyphClass glyph, float scaleX, float scaleY) {
        short numberOfContours = reader.readShort();
        glyph.setXMin(reader.readShort());
        glyph.setYMin(reader.readShort());
        glyph.setXMax(reader.readShort());
        glyph.setYMax(reader.readShort());
        // Only counts of zero or more reach here, since readGlyph sends negative counts to
        // readCompositeGlyph.
        int[] contourEndPoints = new int[numberOfContours];

        int point;
        for(point = 0; point < contourEndPoints.length; ++point) {
            contourEndPoints[point] = reader.readUShort() & '\uffff';
        }

        point = 0;

        // The point count ends one past the largest end point; for ends 3 and 7 it becomes 4, then
        // 8.
        for(int i = 0; i < contourEndPoints.length; ++i) {
            point = 1 + (point < contourEndPoints[i] ? contourEndPoints[i] : point);
        }

        int numInstruction = reader.readUShort() & '\uffff';
        reader.readBytes(numInstruction);
        byte[] flags = new byte[point];

        int count;
        byte flag;
        for(count = 0; count < point; ++count) {
            flag = reader.readByte();
            flags[count] = flag;
            // Flag index 3 marks a repeat: the next byte copies this flag that many more times,
            // stopped at the point count, so a repeat of 2 fills three slots.
            if (ListHelper.getFlagBits(flags[count])[3]) {
                int repeat = reader.readByte() & 255;

                for(int j = 0; j < repeat && count + 1 < point; ++j) {
                    flags[++count] = flag;
                }
            }
        }

        int[] x = new int[point];

        boolean[] args;
        for(count = 0; count < point; ++count) {
            args = ListHelper.getFlagBits(flags[count]);
            // Index 1 means a one-byte magnitude, with index 4 set making it positive. Without
            // index 1, index 4 set means no stored value and leaves 0; otherwise a 16-bit value
            // follows. Values stay as stored, with no running sum.
            if (args[1]) {
                x[count] = (reader.readByte() & 255) * (args[4] ? 1 : -1);
            } else {
                x[count] = args[4] ? x[count] : reader.readShort();
            }
        }

        int[] y = new int[point];

        // Same scheme for y using indexes 2 and 5; all x values precede all y values in the data.
        for(count = 0; count < point; ++count) {
            args = ListHelper.getFlagBits(flags[count]);
            if (args[2]) {
                y[count] = (reader.readByte() & 255) * (args[5] ? 1 : -1);
            } else {
                y[count] = args[5] ? y[count] : reader.readShort();
            }
        }

        count = 0;

        // count walks contourEndPoints so each point matching the next end point closes its
        // contour; flag index 0 is passed through as the on-curve bit.
        for(int i = 0; i < point; ++i) {
            args = ListHelper.getFlagBits(flags[i]);
            boolean endContour = false;
            if (count < contourEndPoints.length && contourEndPoints[count] == i) {
                endContour = true;
                ++count;
            }

            // Coordinates are scaled by the component's factors before conversion to int.
            glyph.getOutline().addPoint(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf(x[i] * scaleX), 13), com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf(y[i] * scaleY), 13), args[0], endContour);
        }

    }

    // Reads a 2.14 fixed-point value.
    private float readF2Dot14() {
        short s = reader.readShort();
        // The top two bits give the signed integer part and the low 14 bits a fraction over 16383:
        // 0x4000 gives 1.0, 0xC000 gives -1 + 0 = -1.0, and 8192 gives about 0.50003.
        return (float)(s >> 14) + (float)(s & 16383) / 16383.0F;
    }

    private void readLocaTable(ValueReaderBase locaRecord) {
        reader.getBaseStream().setPosition((long)locaRecord.offset);
        int count;
        int i;
        // Short entries hold half the byte offset, so a stored 50 means byte 100; the count
        // follows from the record length, e.g. 202 bytes give 101 entries.
        if (shortLocaFormat) {
            count = locaRecord.length / 2;
            glyphOffsets = new int[count];

            for(i = 0; i < count; ++i) {
                glyphOffsets[i] = (reader.readUShort() & '\uffff') * 2;
            }
        } else {
            count = locaRecord.length / 4;
            glyphOffsets = new int[count];

            for(i = 0; i < count; ++i) {
                glyphOffsets[i] = reader.readInt();
            }
        }

    }

    private void writeGlyfStream() {
        glyfStream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(glyfStream);
        int i;
        // Halving mirrors the short-format read and is exact because writeGlyphData pads every
        // glyph to an even length.
        if (shortLocaFormat) {
            for(i = 0; i < locaTable.getCount(); ++i) {
                writer.writeShort(locaTable.get(i) / 2);
            }
        } else {
            for(i = 0; i < locaTable.getCount(); ++i) {
                writer.writeInt(locaTable.get(i));
            }
        }

    }

    private void writeGlyphData(ValueReaderBase glyfRecord, ZebraPatternTable zebraPattern, SortedIntObjectList indexMap) {
        SortedIntObjectList reversedMap = copyIndexMap(indexMap);
        locaTable = new SortedIntList();
        outlineStream = new MemoryStream2();
        BinaryWriter outlineWriter = new BinaryWriter(outlineStream);
        metricsStream = new MemoryStream2();
        BinaryWriter metricsWriter = new BinaryWriter(metricsStream);

        // The bound is re-read on each pass, so components appended to reversedMap below are
        // copied and given metrics in later passes.
        for(int i = 0; i < reversedMap.getCount(); ++i) {
            locaTable.add((int)outlineWriter.getBaseStream().getPosition());
            int index = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(reversedMap.getValueAt(i), int.class).intValue();
            int count = 0;
            // An index with no loca span leaves count 0: no outline bytes are written and the next
            // loca entry equals this one, so the glyph is empty.
            if (index >= 0 && index + 1 < glyphOffsets.length) {
                reader.getBaseStream().setPosition((long)(glyfRecord.offset + glyphOffsets[index]));
                count = glyphOffsets[index + 1] - glyphOffsets[index];
            }
            if (count > 0) {
                short numberOfContours = reader.readShort();
                if (numberOfContours < 0) {
                    outlineWriter.writeShort(numberOfContours);
                    byte[] b = reader.readBytes(8);
                    outlineWriter.write(b, 0, b.length);

                    int flags;
                    do {
                        flags = reader.readUShort() & '\uffff';
                        outlineWriter.writeShort(flags);
                        int glyphIndex = reader.readUShort() & '\uffff';
                        Object indexObj = indexMap.get(glyphIndex);
                        int newIndex;
                        if (indexObj != null) {
                            newIndex = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(indexObj, int.class).intValue();
                        } else {
                            // Components not yet in the subset are appended after the last entry.
                            newIndex = reversedMap.getKeyAt(reversedMap.getCount() - 1) + 1;
                            // The pair is recorded both ways: with new indexes 0 to 4 and an
                            // unmapped component 17, indexMap gains 17 to 5 and reversedMap 5 to
                            // 17. The new key is the largest, so earlier positions in reversedMap
                            // do not shift.
                            indexMap.add(glyphIndex, Integer.valueOf(newIndex));
                            reversedMap.add(newIndex, Integer.valueOf(glyphIndex));
                        }

                        // Only the component index is rewritten; the argument and transform bytes
                        // are copied unchanged, their length taken from flags.
                        byte[] bytes = reader.readBytes(getComponentSize(flags));
                        outlineWriter.writeShort(newIndex);
                        outlineWriter.write(bytes, 0, bytes.length);
                    } while((flags & 32) != 0);

                    if ((flags & 256) != 0) {
                        count = reader.readUShort() & '\uffff';
                        byte[] instructions = reader.readBytes(count);
                        outlineWriter.writeShort(count);
                        outlineWriter.write(instructions, 0, instructions.length);
                    }
                } else {
                    // Simple glyphs are copied whole, including the contour count just read, so
                    // the two bytes are rewound first.
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2L);
                    byte[] b = reader.readBytes(count);
                    outlineWriter.write(b, 0, b.length);
                }

                // Padding to an even length keeps every offset divisible by 2, as the halved short
                // loca format needs.
                if (ListHelper.isOdd(outlineWriter.getBaseStream().getPosition())) {
                    outlineWriter.writeByte((byte)0);
                }
            }

            // Metrics are written for every new index, empty glyphs included, so metricsStream
            // holds one record per loca span.
            zebraPattern.getEntry(index).getMetrics().write(metricsWriter);
        }

        // The closing end offset gives locaTable one more entry than there are glyphs.
        locaTable.add((int)outlineWriter.getBaseStream().getPosition());
    }

    // Byte size of a composite component's arguments and transform.
    private static int getComponentSize(int flags) {
        int size;
        // Flags 1|8 give 4 bytes of 16-bit arguments plus 2 for the scale, 6 in all; flags 0 give
        // just 2.
        if ((flags & 1) != 0) {
            size = 4;
        } else {
            size = 2;
        }

        if ((flags & 8) != 0) {
            size += 2;
        } else if ((flags & 64) != 0) {
            size += 4;
        } else if ((flags & 128) != 0) {
            size += 8;
        }

        return size;
    }

    // Returns a copy with keys and values swapped.
    private static SortedIntObjectList copyIndexMap(SortedIntObjectList indexMap) {
        SortedIntObjectList result = new SortedIntObjectList();

        // Each original value becomes a key and its key becomes the value, so iterating the copy
        // follows the new indexes.
        for(int i = 0; i < indexMap.getCount(); ++i) {
            int key = indexMap.getKeyAt(i);
            result.add(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.requireNonNull(indexMap.getValueAt(i), int.class).intValue(), Integer.valueOf(key));
        }

        return result;
    }
}
