/*
 * Wraps table data whose entry count is stored as a signed short at byte 4. The table reads that
 * short from its own data, while the builder reads the same offset from its source data. The
 * builder produces a HeaderTable over whatever data createLookup is given.
 */
package com.belvovio.parser.internal.c.a.s.internal.glyphtables;

import com.belvovio.parser.internal.c.a.s.internal.data.ReadableData;
import com.belvovio.parser.internal.c.a.s.internal.data.WritableData;
import com.belvovio.parser.internal.c.a.s.internal.tables.DataTable;
import com.belvovio.parser.internal.c.a.s.internal.tables.DataTableBuilder;
import com.belvovio.parser.internal.c.a.s.internal.tables.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableContext;

public class HeaderTable extends DataTable {
    private HeaderTable(TableContext li, ReadableData data) {
        super(li,data);
    }


    public final int getEntryCount() {
        return data.readShort(4);
    }


    public static class HeaderTableBuilder extends DataTableBuilder {
        public static HeaderTableBuilder create(TableContext lu, WritableData data) {
            return new HeaderTableBuilder(lu, data);
        }

        protected HeaderTableBuilder(TableContext lu, WritableData data) {
            super(lu, data);
        }


        @Override
        protected FontTable createLookup(ReadableData data) {
            return new HeaderTable(getContext(), data);
        }

        /**
         * Reads the same byte-4 short as getEntryCount, but from the builder's source data rather
         * than from a built table.
         */
        public final int getSize() {
            return getSource().readShort(4);
        }
    }
}
