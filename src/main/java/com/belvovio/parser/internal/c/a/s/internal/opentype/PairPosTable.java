/*
 * Loads a pair positioning table that is indexed by two class definitions. load reads a header of
 * offsets, two value formats and the grid size, then reads a grid of value record pairs row by
 * row, and then loads the coverage table and both class definition tables at positions relative to
 * the table offset. The getters only return what load stored, so they must be called after it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class PairPosTable extends IndexedTable {
    private CoverageTable coverage;
    private int valueFormat1;
    private int valueFormat2;
    private ClassDefTable classDef1;
    private ClassDefTable classDef2;
    /**
     * The grid holds rowCount × columnCount entries: 2 rows and 3 columns give 2 PairSets of 3
     * PairValueRecords each.
     */
    private int rowCount;
    private int columnCount;
    private List<PairSet> pairSets = new List<PairSet>();

    /**
     Gets the coverage table.
    */
    public final CoverageTable getCoverage() {
        return coverage;
    }

    /**
     Gets the value format1.
    */
    public final int getValueFormat1() {
        return valueFormat1;
    }

    /**
     Gets the value format2.
    */
    public final int getValueFormat2() {
        return valueFormat2;
    }

    /**
     Gets the class definition1 table.
    */
    public final ClassDefTable getClassDef1() {
        return classDef1;
    }

    /**
     Gets the class definition2 table.
    */
    public final ClassDefTable getClassDef2() {
        return classDef2;
    }

    /**
     Gets the row count.
    */
    public final int getRowCount() {
        return rowCount;
    }

    /**
     Gets the column count.
    */
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     Gets the pair sets.
    */
    public final PairSet[] getPairSets() {
        return pairSets.toArray(new PairSet[0]);
    }

    /**
     Initializes a new instance of the {@link PairPosTable} class.
     
     @param offset The offset.
     @param glyphIndex Index of the glyph.
    */
    public PairPosTable(long offset, int glyphIndex) {
        super(offset, glyphIndex);
    }

    /**
     Loads this instance.
    */
    @Override
    public void load(BigEndianReader reader) {
        // The offset is masked to unsigned 32 bits, and the +2 skips the first 16-bit field; the
        // seek happens only when the reader is not already at that position.
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2 & 0xffffffffL)) {
            reader.seek((offset & 0xffffffffL) + 2 & 0xffffffffL);
        }

        // These locals hold offsets relative to the table start; they share names with fields,
        // which are assigned later through this.
        int coverage = reader.readUnsignedShort();
        valueFormat1 = reader.readUnsignedShort();
        valueFormat2 = reader.readUnsignedShort();

        int classDef1 = reader.readUnsignedShort();
        int classDef2 = reader.readUnsignedShort();
        rowCount = reader.readUnsignedShort() & 0xffff;
        columnCount = reader.readUnsignedShort() & 0xffff;

        for (int i = 0; i < rowCount; i++) {
            List<PairValueRecord> pairValueRecords = new List<PairValueRecord>();

            for (int j = 0; j < columnCount; j++) {
                ValueRecordTable valueRecord1 = null;
                // A value format of 0 means no record is read and null is stored; each
                // ValueRecordTable is built at the reader's current position, so the grid is
                // consumed in row-major order.
                if ((valueFormat1 & 0xffff) != 0) {
                    valueRecord1 = FontTable.loadTable(
                            new ValueRecordTable(
                                    valueFormat1, reader.getPosition(), offset & 0xffffffffL, true),
                            reader);
                }

                ValueRecordTable valueRecord2 = null;
                if ((valueFormat2 & 0xffff) != 0) {
                    valueRecord2 = FontTable.loadTable(
                            new ValueRecordTable(
                                    valueFormat2, reader.getPosition(), offset & 0xffffffffL, true),
                            reader);
                }

                // Either side of the pair may be null when its value format is 0.
                pairValueRecords.addItem(new PairValueRecord(valueRecord1, valueRecord2));
            }

            pairSets.addItem(new PairSet(pairValueRecords));
        }

        // These sub-tables are loaded only after the grid, so that the grid reads run on from the
        // position the header reads left.
        this.coverage = FontTable.<CoverageTable>loadTable(
                new CoverageTable(offset & 0xffffffffL, ((int) coverage) & 0xffff), reader);
        this.classDef1 = FontTable.<ClassDefTable>loadTable(
                new ClassDefTable(offset & 0xffffffffL, ((int) classDef1) & 0xffff), reader);
        this.classDef2 = FontTable.<ClassDefTable>loadTable(
                new ClassDefTable(offset & 0xffffffffL, ((int) classDef2) & 0xffff), reader);
    }
}
