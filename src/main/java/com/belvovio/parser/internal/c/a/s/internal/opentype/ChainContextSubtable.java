package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.Collections.Generic.List;

public class ChainContextSubtable extends FontTable {

    private List<Integer> backtrackGlyphs;
    private List<Integer> inputGlyphs = new List<Integer>();
    private List<Integer> lookaheadGlyphs;
    private List<IntPair> records = new List<IntPair>();

    public ChainContextSubtable(long offset) {
        super(offset);
    }

    /**
     * Glyph IDs for the sequence backtrack glyph block
     */
    public final int[] getBacktrackGlyphs() {
        return ListConverter.toIntArray(backtrackGlyphs);
    }

    /**
     * Size of the input sequence of glyphs
     */
    public final int getInputCount() {
        // The stored list omits the first input glyph, which is covered elsewhere, so 1 is added
        // back. An empty list still reports 1.
        return inputGlyphs.size() + 1; // 1st element(InputCoverage) is ignored when loading
    }

    /**
     * Glyph IDs for the sequence input block (InputCoverage excluded)
     */
    public final int[] getInputGlyphs() {
        return ListConverter.toIntArray(inputGlyphs);
    }

    /**
     * Glyph IDs for the sequence lookahead glyph block
     */
    public final int[] getLookaheadGlyphs() {
        return ListConverter.toIntArray(lookaheadGlyphs);
    }

    public final IntPair getRecord(int index) {
        return records.get_Item(index);
    }

    @Override
    public void load(BigEndianGlyphReader reader) {
        // The offset is masked so that a negative int seeks to its unsigned 32-bit position.
        reader.seek(offset & 0xffffffffl);

        // Glyph IDs for the sequence backward block
        backtrackGlyphs = FontTable.readIntList(reader);

        // InputCount: 1st element(InputCoverage) is ignored
        int inputCount = reader.readUnsignedShort();

        // read Glyph IDs for the sequence input block
        for (int i = 0; i < (inputCount & 0xffff) - 1; i++) {
            inputGlyphs.addItem(reader.readUnsignedShort());
        }

        lookaheadGlyphs = FontTable.readIntList(reader); // Glyph IDs for the sequence lookahead block

        // Read Lookup Records
        int count = reader.readUnsignedShort() & 0xffff;

        // Read each Sequence Lookup Records
        for (int i = 0; i < count; i++) {
            // Each lookup record is a pair of unsigned shorts: sequence index first, then
            // lookup-list index.
            int sequenceIndex = reader.readUnsignedShort();
            int lookupListIndex = reader.readUnsignedShort();

            records.addItem(new IntPair(sequenceIndex, lookupListIndex));
        }

        // Validation runs against the full input count, including the skipped first glyph, after
        // all records are read.
        SequenceValidator.validateSequenceIndices(records, getInputCount());
    }
}
