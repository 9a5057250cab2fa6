/*
 * Parses a mark-to-base positioning subtable from a shared BinaryReader into two maps stored on
 * the FormatEntry result: mark glyph to mark class and anchor point, and base glyph to mark class
 * and anchor point. The constructor only records the reader and offsets. parse reads the header,
 * parses both coverage tables, then reads mark records and base records. All offsets are relative
 * to baseOffset plus the stored subtable offset, and each helper saves and restores the stream
 * position so helpers can nest without losing the caller's place.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;

public class MarkToBaseLookup {
    private BinaryReader reader;
    private long baseOffset;
    private long startPosition;
    private List<Long> offsets;

    private Dictionary<Long, Dictionary<Integer, Point2>> markRecords = new Dictionary<>();
    private Dictionary<Long,  Dictionary<Integer, Point2>> baseRecords = new Dictionary<>();
    private FormatEntry result;

    public final FormatEntry getResult() {
        return result;
    }

    public final void setResult(FormatEntry value) {
        result = value;
    }

    public MarkToBaseLookup(BinaryReader reader, long baseOffset, long offset) {
        this.reader = reader;
        startPosition = this.reader.getBaseStream().getPosition();
        this.baseOffset = baseOffset;

        List<Long> newItem = new List<Long>();
        newItem.addItem(offset);
        offsets = newItem;
        setResult(new FormatEntry());
    }

    public final void parse() {
        // Seeks to the subtable start. The first 16-bit field is skipped unread and not checked.
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0));
        reader.readShort();

        // Each header field is an unsigned 16-bit offset or count, hence the mask.
        long markToClassCoverage = reader.readUShort() & 0xffff;
        long baseCoverage = reader.readUShort() & 0xffff;
        int classCount = reader.readUShort() & 0xffff;
        long markRecordsOffset = reader.readUShort() & 0xffff;
        long baseRecordsOffset = reader.readUShort() & 0xffff;

        // Coverage offsets are relative to the subtable start. For example, a coverage offset of
        // 0x10 is read at baseOffset + offset + 0x10.
        CoverageTable markToClassCoverageTable = new CoverageTable(reader, baseOffset + offsets.get_Item(0) + markToClassCoverage);
        markToClassCoverageTable.parse();
        CoverageTable baseCoverageTable = new CoverageTable(reader, baseOffset + offsets.get_Item(0) + baseCoverage);
        baseCoverageTable.parse();
        // Both record readers restore the stream position, so their order does not depend on where
        // the coverage parsing left the reader.
        readMarkRecords(markRecordsOffset, markToClassCoverageTable);
        readBaseRecords(baseRecordsOffset, baseCoverageTable, classCount);
        getResult().setMarkRecords(markRecords);
        getResult().setBaseRecords(baseRecords);
    }

    private void readMarkRecords(long recordOffset, CoverageTable coverageTable) {
        long position = reader.getBaseStream().getPosition();
        // The mark array is a count followed by (class, anchor offset) pairs of 4 bytes each.
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0) + recordOffset);
        int markCount = reader.readUShort() & 0xffff;

        for (int markIndex = 0; markIndex < markCount; markIndex++) {
            int markClass = reader.readUShort() & 0xffff;
            long markAnchor = reader.readUShort() & 0xffff;
            Dictionary<Integer, Point2> markDictionary = new Dictionary<Integer, Point2>();
            // Anchor offsets are relative to the mark array. For example, array offset 0x20 plus
            // anchor offset 0x0A reads at subtable start + 0x2A. readAnchor restores the position,
            // so the next record is read in sequence.
            Point2 anch = readAnchor(recordOffset + markAnchor).copy();
            // A sentinel anchor from an unknown format is skipped, and that mark glyph gets no
            // entry at all.
            if (anch.getX() != Integer.MIN_VALUE) {
                markDictionary.addItem(markClass, anch.copy());
                // The coverage index of the record is translated to a glyph id, which becomes the
                // key. Each mark entry holds exactly one class.
                markRecords.addItem(coverageTable.getGlyphMap().get_Item((long) markIndex),markDictionary);
            }
        }

        reader.getBaseStream().setPosition(position);
    }

    private void readBaseRecords(long recordOffset, CoverageTable coverageTable, int classCount) {
        long position = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0) + recordOffset);
        int baseCount = reader.readUShort() & 0xffff;

        for (int baseIndex = 0; baseIndex < baseCount; ++baseIndex) {
            Dictionary<Integer, Point2> baseDictionary = new Dictionary<Integer, Point2>();

            // A base record is classCount anchor offsets in class order, so the loop index is the
            // mark class.
            for (int markClassIndex = 0; markClassIndex < classCount; ++markClassIndex) {
                long baseAnchor = reader.readUShort() & 0xffff;
                // Base anchor offsets are relative to the base array start, not to the subtable.
                Point2 anch = readAnchor(recordOffset + baseAnchor).copy();

                if (anch.getX() != Integer.MIN_VALUE) {
                    baseDictionary.addItem(markClassIndex, anch.copy());
                }
            }

            // Unlike marks, every base glyph is added, even when all of its anchors were invalid
            // and its dictionary is empty.
            baseRecords.addItem(coverageTable.getGlyphMap().get_Item((long) baseIndex),baseDictionary);
        }

        reader.getBaseStream().setPosition(position);
    }

    private Point2 readAnchor(long anchorOffset) {
        long position = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0) + anchorOffset);
        int format = reader.readUShort() & 0xffff;
        short xCoordinate;
        short yCoordinate;

        // Format 1 holds x and y. Format 2 adds one more 16-bit value, which is read and
        // discarded. Format 3 adds two 16-bit values, also read and discarded. Only x and y reach
        // the result.
        if (format == 1) {
            xCoordinate = reader.readShort();
            yCoordinate = reader.readShort();
        } else if (format == 2) {
            xCoordinate = reader.readShort();
            yCoordinate = reader.readShort();
            reader.readShort();
        } else if (format == 3) {
            xCoordinate = reader.readShort();
            yCoordinate = reader.readShort();

            if ((reader.readUShort() & 0xffff) != 0) {
            }

            if ((reader.readUShort() & 0xffff) != 0) {
            }
        } else {
            Debug.writeLine("Ancor table in Mark-To-Base lookup has wrobg format!!!");
            reader.getBaseStream().setPosition(position);
            // An unknown format yields (MIN_VALUE, MIN_VALUE), which callers detect through getX,
            // and the stream position is still restored.
            return new Point2(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        Point2 res = new Point2(xCoordinate, yCoordinate);
        reader.getBaseStream().setPosition(position);
        return res;
    }
}
