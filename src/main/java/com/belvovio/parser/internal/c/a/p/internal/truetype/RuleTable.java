/*
 * Base for rule tables. load resolves an absolute position as base plus pointer and then reads
 * content. newInstance lets RuleSetTable create fresh tables from a prototype.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * The Rule tables, specifying the contexts that needs to be satisfied to make a substitution.
 */
abstract class RuleTable extends OpenTypeTable {

    RuleTable() {
        super(0l);
    }

    void load(long componentPixels, long pointer, GlyphReader reader) {
        // A zero pointer is rejected rather than read from the base position itself.
        if (pointer == 0l)
            throw new TableFormatException("Trying to load table with zero offset");
        this.componentPixels = TypeHelper.toUInt32(componentPixels + pointer, 11);
        readContent(reader);
    }

    static void checkSequenceIndices(GenericList<SequenceLookupRecord> records, int inputCount) {
        for (SequenceLookupRecord record : records) {
            // Each sequence index must be below inputCount; inputCount 3 allows 0 to 2. With
            // inputCount 0, any record fails.
            if (TypeHelper.castToUInt16(Integer.valueOf(record.getSequenceIndex()), 8) > inputCount - 1)
                throw new TableFormatException(StringHelper.concat(new String[]{"Incorrect sequence index in rule table", " exceeds input glyph count"}));
        }
    }

    abstract RuleTable newInstance();
}
