package com.belvovio.parser.internal.c.a.s.internal.opentype;

/**
 * The 'kern' table contains kerning information for the characters in the font:
 * a list of character pairs and the corresponding adjustment value for the
 * spacing between them.
 */

public class KernTable extends LazyTableData {
    private FontGeometry kernPairs;

    /**
     * Initializes a new instance of the <b>KernTable</b> class.
     * 
     * @param owner
     *            The owner.
     * @param source
     *            Offset to the table start.
     * @param length
     *            Size of the table.
     * @param checkSum
     *            Checksum of the table.
     */
    public KernTable(ParseNode owner, long source, long length, long checkSum) {
        super(owner, source, length, checkSum);
    }

    /**
     * Gets the kerning pairs.
     * 
     * @return The kern pairs.
     */
    public final FontGeometry getKernPairs() {
        ensureLoaded();
        return kernPairs;
    }

    /**
     * Loads data from the specified source for the physical data of this font
     * table.
     * 
     * @param source
     *            A data reader which points to an internal
     *            TrueType dynamic data.
     */
    @Override
    public void readData(BigEndianReader source) {
        super.readData(source);
    }

    /**
     * Pairs are parsed only on demand; getKernPairs calls ensureLoaded first, so this runs before
     * the pairs are returned.
     */
    @Override
    public void loadData(BigEndianReader source) {
        super.loadData(source);
        kernPairs = new FontGeometry(getTableRecord().getTable());

        // Reading starts at the position given by the table length value, after the base class has
        // loaded its data.
        source.seek(0xFFFFFFFFL & getLength());
        int version = source.readUnsignedShort();
        int nTables = source.readUnsignedShort();
        // Subtable version is read but not used; the loop moves through the data by
        // reading each header in turn.
        for (int a = 0; a < (nTables & 0xffff); a++) {
            int subTableVersion = source.readUnsignedShort();
            int subTableLength = source.readUnsignedShort();

            int info = source.readUnsignedShort();
            // The check sits before the pair header is read, so a skipped subtable's remaining
            // bytes are consumed here before the next loop pass reads the following header.
            if ((info & 0xffff & 0xff00) >> 8 != 0) {
                // Only subtables whose high byte of the coverage field is 0 are read.
                source.seek(source.getPosition() + (subTableLength & 0xffff) - 6);
                continue;
            }
            int nKerningPairs = source.readUnsignedShort();
            int searchRange = source.readUnsignedShort();
            int entrySelector = source.readUnsignedShort();
            int rangeShift = source.readUnsignedShort();

            // Each pair is 6 bytes: a left glyph, a right glyph and a signed FWORD adjustment.
            for (int b = 0; b < (nKerningPairs & 0xffff); b++) {
                int left = source.readUnsignedShort();
                int right = source.readUnsignedShort();
                short value = source.readFWord();
                kernPairs.addPair(new FontValue(left & 0xffff),
                        new FontValue(right & 0xffff), value);
            }
        }
    }
}
