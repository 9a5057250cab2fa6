/*
 * Reads a pair adjustment subtable of a glyph positioning table into a map of adjustments keyed by
 * the first glyph of each pair. readSubtable seeks to subtableOffset plus the stored offset, which
 * every later offset in the subtable is relative to. It reads the header and coverage, then either
 * explicit pair sets (format 1) or class pairs (any other format), expanding classes to their
 * glyphs. Value records are decoded by readValueRecord, which calls readDeviceTable for device
 * offsets. Each jump to another offset saves and restores the stream position, and the whole read
 * leaves the stream where it was at construction.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.helpers.Operators;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PairAdjustmentSubtable {
    private BinaryReader reader;
    private long subtableOffset;
    private long startPosition;
    private List<Long> offsets;
    /**
     * Filled by readSubtable; each entry pairs a first glyph with a TableRecord holding the second
     * glyph and both value records.
     */
    private NestedEntryMap adjustments = new NestedEntryMap();

    public final NestedEntryMap getAdjustments() {
        return adjustments;
    }

    public PairAdjustmentSubtable(BinaryReader reader, long subtableOffset, long offset) {
        this.reader = reader;
        // Saved here and restored at the end of readSubtable, so reading does not change the
        // caller's stream position.
        this.startPosition = this.reader.getBaseStream().getPosition();
        this.subtableOffset = subtableOffset;

        List<Long> offset1 = new List<Long>();
        offset1.addItem(offset);
        this.offsets = offset1;
    }

    public final void readSubtable() {
        // Position beginning
        reader.getBaseStream().setPosition(subtableOffset + offsets.get_Item(0));

        // Subtable format
        short format = reader.readShort();

        // Coverage offset
        long coverageOffset = reader.readUShort() & 0xFFFF;

        // Value format 1
        byte valueFormat1 = (byte)reader.readShort();

        // Value format 2
        byte valueFormat2 = (byte)reader.readShort();

        // Coverage table
        CmapSubtable coverageTable = new CmapSubtable(reader, subtableOffset + offsets.get_Item(0) + coverageOffset);
        // readMappings restores the stream to where it stood when the coverage object was built,
        // just after the value formats, so reading resumes at the next header field.
        coverageTable.readMappings();

        if (format == 1) {
            // Pair set count
            short pairSetCount = reader.readShort();

            // The loop index doubles as a coverage index: pair set n belongs to the glyph that
            // coverage maps n to.
            for (long pairSetNum = 0; pairSetNum < pairSetCount; pairSetNum++) {
                // Pair set offset
                long pairSetOffset = reader.readUShort() & 0xFFFF;
                List<TableRecord> subtables = new List<TableRecord>();

                // Go to Pair Values
                long position = reader.getBaseStream().getPosition();
                // The current position, inside the pair set offset array, is restored after each
                // pair set so the next offset is read in turn.
                reader.getBaseStream().setPosition(subtableOffset + offsets.get_Item(0) + pairSetOffset);

                // Pair value count
                long pairValueCount = reader.readUShort() & 0xFFFF;

                for (long j = 0; j < pairValueCount; j++) {
                    long secondGlyph = reader.readUShort() & 0xFFFF;
                    ValueRecord valueRecord1 = readValueRecord(valueFormat1);
                    ValueRecord valueRecord2 = readValueRecord(valueFormat2);

                    TableRecord pairValueTable = new TableRecord(secondGlyph, valueRecord1, valueRecord2);
                    subtables.addItem(pairValueTable);

                    // addEntry is called once per pair value, so a first glyph may collect many
                    // entries, one per second glyph in its pair set.
                    adjustments.addEntry(coverageTable.getGlyphMap().get_Item(pairSetNum), pairValueTable);
                }

                // Go back to the pair set offsets
                reader.getBaseStream().setPosition(position);
            }
        }
        else {
            // ClassDef offset 1
            long classDef1Offset = reader.readUShort() & 0xFFFF;
            // Both class definitions are read from offsets relative to the subtable start; reading
            // then continues from wherever the stream stands after readSubtable returns.
            CharacterMapReader classDefs1 = new CharacterMapReader(reader, subtableOffset + offsets.get_Item(0) + classDef1Offset);
            classDefs1.readSubtable();

            // ClassDef offset 2
            long classDef2Offset = reader.readUShort() & 0xFFFF;
            CharacterMapReader classDefs2 = new CharacterMapReader(reader, subtableOffset + offsets.get_Item(0) + classDef2Offset);
            classDefs2.readSubtable();

            // Class 1 count
            long class1Count = reader.readUShort() & 0xFFFF;

            // Class 2 count
            long class2Count = reader.readUShort() & 0xFFFF;

            // Records come in class1-major order, class2Count per class1, each holding two value
            // records.
            for (long class1Record = 0; class1Record < class1Count; class1Record++) {
                List<TableRecord> subtables = new List<TableRecord>();

                for (long class2Record = 0; class2Record < class2Count; class2Record++) {
                    long secondClassRecord = class2Record;

                    ValueRecord valueRecord1 = readValueRecord(valueFormat1);
                    ValueRecord valueRecord2 = readValueRecord(valueFormat2);

                    // Both records are read before this check, so skipping an all-empty pair still
                    // keeps the stream in step with the next record.
                    if (valueRecord1.isEmpty() && valueRecord2.isEmpty())
                        continue;

                    TableRecord tableRecord = new TableRecord(secondClassRecord, valueRecord1, valueRecord2);

                    // Expands the class pair to every glyph pair. If class1 holds two glyphs and
                    // class2 holds one, two entries are added, each keyed by a class1 glyph and
                    // pointing at the class2 glyph.
                    for (int i = 0; i < classDefs1.getGlyphMap().get_Item(class1Record).size(); i++) {
                        for (int j = 0; j < classDefs2.getGlyphMap().get_Item(class2Record).size(); j++) {
                            TableRecord tableRecordnew = new TableRecord(classDefs2.getGlyphMap().get_Item(class2Record).get_Item(j), valueRecord1, valueRecord2);
                            adjustments.addEntry(classDefs1.getGlyphMap().get_Item(class1Record).get_Item(i), tableRecordnew);
                        }
                    }
                    subtables.addItem(tableRecord);
                }
            }
        }
        reader.getBaseStream().setPosition(startPosition);
    }

    /**
     * Reads only the fields whose flag bit is set, in flag order, so the stream advances by
     * exactly the record's size; format 0x0005 reads xPlacement, then xAdvance. All tested flags
     * lie in the low eight bits kept by the byte cast, and bit 0x0080 still tests true after sign
     * extension.
     */
    private ValueRecord readValueRecord(byte valueFormat) {
        ValueRecord valueRecord = new ValueRecord();
        if ((valueFormat & 0x0001) != 0) {
            valueRecord.setXPlacement(reader.readShort());
        }

        if ((valueFormat & 0x0002) != 0) {
            valueRecord.setYPlacement(reader.readShort());
        }

        if ((valueFormat & 0x0004) != 0) {
            valueRecord.setXAdvance(reader.readShort());
        }

        if ((valueFormat & 0x0008) != 0) {
            valueRecord.setYAdvance(reader.readShort());
        }

        if ((valueFormat & 0x0010) != 0) {
            valueRecord.setXPlaDevice(readDeviceTable());
        }

        if ((valueFormat & 0x0020) != 0) {
            valueRecord.setYPlaDevice(readDeviceTable());
        }

        if ((valueFormat & 0x0040) != 0) {
            valueRecord.setXAdvDevice(readDeviceTable());
        }

        if ((valueFormat & 0x0080) != 0) {
            valueRecord.setYAdvDevice(readDeviceTable());
        }

        return valueRecord;
    }

    /**
     * Reads the device table behind the next offset into a map from size to delta value. It
     * returns null for delta formats other than 1, 2 and 3, and restores the stream to just after
     * the offset.
     */
    private Dictionary<Long, Integer> readDeviceTable() {
        Dictionary<Long, Integer> devices = null;
        // Device offset
        long deviceOffset = reader.readUShort() & 0xFFFF;
        long position = reader.getBaseStream().getPosition();
        // Read delta
        reader.getBaseStream().setPosition(subtableOffset + offsets.get_Item(0) + deviceOffset);
        // Start size
        long startSize = reader.readUShort() & 0xFFFF;

        // End size
        long endSize = reader.readUShort() & 0xFFFF;

        // Delta format
        int deltaFormat = reader.readUShort() & 0xFFFF;

        // Local 2 bit Delta Format
        if (deltaFormat == 1) {
            devices = new Dictionary<Long, Integer>();

            // Entry width is 2 raised to deltaFormat bits, so 2, 4 or 8, giving 8, 4 or 2 entries
            // per 16-bit word and masks 3, 15 or 255.
            int deltaBitNum = Operators.castToInt32(Double.valueOf(MathHelper.pow(2.0, deltaFormat)), 14);
            int slotNum = 16 / deltaBitNum;

            long currDeltaIndex = startSize;
            int mask = Operators.castToInt32(Double.valueOf(MathHelper.pow(2.0, deltaBitNum) - 1.0), 14);

            // Entries are taken from the low bits first and stored without sign extension. With
            // startSize 10, endSize 12 and format 2, word 0x4321 yields 10→1, 11→2 and 12→3. The
            // fourth slot is skipped because the map already holds three entries, and the loop
            // ends as the index passes 12.
            do {
                long rowDeltas = reader.readUShort() & 0xFFFF;
                for (int j = 0; j < slotNum; j++) {
                    // Caps the map at endSize - startSize + 1 entries, the number of sizes in the
                    // range.
                    if (devices.size() > ((endSize - startSize) & 0xFFFFFFFFL)) {
                        break;
                    }
                    devices.addItem(currDeltaIndex++, (int)(((rowDeltas & 0xFFFFFFFFL) >> (j * deltaBitNum) & 0xFFFFFFFFL) & mask & 0xFFFFFFFFL));
                }
            } while (currDeltaIndex <= endSize);
            // Local 4 bit Delta Format
        }
        else if (deltaFormat == 2) {
            devices = new Dictionary<Long, Integer>();

            int deltaBitNum = Operators.castToInt32(Double.valueOf(MathHelper.pow(2.0, deltaFormat)), 14);
            int slotNum = 16 / deltaBitNum;

            long currDeltaIndex = startSize;
            int mask = Operators.castToInt32(Double.valueOf(MathHelper.pow(2.0, deltaBitNum) - 1.0), 14);

            do {
                long rowDeltas = reader.readUShort() & 0xFFFF;
                for (int j = 0; j < slotNum; j++) {
                    if (devices.size() > ((endSize - startSize) & 0xFFFFFFFFL)) {
                        break;
                    }

                    devices.addItem(currDeltaIndex++, (int)(((rowDeltas & 0xFFFFFFFFL) >> (j * deltaBitNum) & 0xFFFFFFFFL) & mask & 0xFFFFFFFFL));
                }

            } while (currDeltaIndex <= endSize);
            // Local 8 bit Delta Format
        }
        else if(deltaFormat == 3) {
            devices = new Dictionary<Long, Integer>();

            int deltaBitNum = Operators.castToInt32(Double.valueOf(MathHelper.pow(2.0, deltaFormat)), 14);
            int slotNum = 16 / deltaBitNum;

            long currDeltaIndex = startSize;
            int mask = Operators.castToInt32(Double.valueOf(MathHelper.pow(2.0, deltaBitNum) - 1.0), 14);

            do {
                long rowDeltas = reader.readUShort() & 0xFFFF;
                for (int j = 0; j < slotNum; j++) {
                    if (devices.size() > ((endSize - startSize) & 0xFFFFFFFFL)) {
                        break;
                    }

                    devices.addItem(currDeltaIndex++, (int) (((rowDeltas & 0xFFFFFFFFL) >> (j * deltaBitNum) & 0xFFFFFFFFL) & mask & 0xFFFFFFFFL));
                }

            } while (currDeltaIndex <= endSize);
        }

        reader.getBaseStream().setPosition(position);
        return devices;
    }
}
