/*
 * Reads a metrics table as an array of 2-byte unsigned values indexed by glyph ID, and supplies a
 * builder that wraps written data back into an HmtxTable.
 */
package com.belvovio.parser.internal.core.rendering.shared.internal.glyphs;

import com.belvovio.parser.internal.c.a.s.internal.binary.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.binary.DataBlock2;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.EncodedValue;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.Font;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.Table;
import com.belvovio.parser.internal.core.rendering.shared.internal.tables.TableBuilder;

public class HmtxTable extends EncodedValue {
    protected HmtxTable(Font parent, DataBlock2 data) {
        super(parent, data);
    }

    public final int getAdvanceWidth(int gid) {
        // Each entry is 2 bytes, so glyph 3 is read from byte 6.
        return data.readUFWord(gid * 2);
    }

    public final int getMetricCount() {
        // A 100-byte table gives 50 metrics, and integer division drops an odd trailing byte.
        return this.getDataLength() / 2;
    }

    public static class HmtxTableBuilder extends TableBuilder {
        public static HmtxTableBuilder create(Font owner, BinaryWriter writer) {
            return new HmtxTableBuilder(owner, writer);
        }
        protected HmtxTableBuilder(Font owner, BinaryWriter writer) {
            super(owner, writer);
        }

        @Override
        protected Table createTable(DataBlock2 data) {
            return new HmtxTable(this.getFont(), data);
        }
    }
}
