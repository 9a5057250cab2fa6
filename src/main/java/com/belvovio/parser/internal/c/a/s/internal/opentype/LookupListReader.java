/*
 * Reads the subtables of a lookup and picks a subtable class from the inherited length field and
 * each subtable's format word. For each offset, it seeks to the lookup offset plus that entry,
 * reads the format, builds the matching subtable, loads it and appends it. Unmatched pairs become
 * UnknownSubtable, so each offset adds exactly one subtable.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class LookupListReader extends LookupTable {
    @Override
    public void readSubtables(List<Integer> offsets, BigEndianReader context) {
        for (int i = 0; i < offsets.size(); i++) {
            // The lookup offset is taken as unsigned 32 bits and the entry as unsigned 16 bits,
            // and the sum wraps to 32 bits; for example, 0x100 plus 0x20 gives 0x120.
            long subtableOffset = (offset & 0xFFFFFFFFL) + (offsets.get_Item(i) & 0xFFFF) & 0xFFFFFFFFL;
            context.seek(subtableOffset);

            int format = context.readUnsignedShort() & 0xFFFF;
            // Value 2 has no case and goes to default, like 7 and above. Cases 3 and 4 ignore the
            // format.
            switch (length) {
                case 1:
                    if (format == 1) {
                        subtables.addItem(loadSubtable(new FormatSubtable(subtableOffset, format), context));
                    } else if (format == 2) {
                        subtables.addItem(loadSubtable(new SingleSubstFormat2(subtableOffset, format), context));
                    } else {
                        subtables.addItem(LookupTable.loadSubtable(new UnknownSubtable(subtableOffset, format), context));
                    }
                    break;
                case 3:
                    subtables.addItem(loadSubtable(new AlternateSubtable(subtableOffset, format), context));
                    break;
                case 4:
                    subtables.addItem(loadSubtable(new ClassValueTable(subtableOffset, format), context));
                    break;
                case 5:
                    if (format == 2) {
                        subtables.addItem(loadSubtable(new ContextSubstitutionFormat2(subtableOffset, format), context));
                    } else {
                        subtables.addItem(LookupTable.loadSubtable(new UnknownSubtable(subtableOffset, format), context));
                    }
                    break;

                case 6:
                    if (format == 2) {
                        subtables.addItem(loadSubtable(new ContextTable2(subtableOffset, format), context));
                    } else if (format == 3) {
                        subtables.addItem(loadSubtable(new GlyphOffsetTable(subtableOffset, format), context));
                    } else {
                        subtables.addItem(LookupTable.loadSubtable(new UnknownSubtable(subtableOffset, format), context));
                    }
                    break;

                default:
                    subtables.addItem(LookupTable.loadSubtable(new UnknownSubtable(subtableOffset, format), context));
                    break;
            }
        }
    }
}
