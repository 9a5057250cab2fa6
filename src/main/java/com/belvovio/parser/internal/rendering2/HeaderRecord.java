/*
 * Reads and writes a fixed header made of a version, a start offset, a kind and a length. The
 * constructor and write use the same field order, so a written header reads back field for field.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class HeaderRecord implements Record {
    private short version;
    int startOffset;
    short kind;
    int length;
    ExtensionData extension;

    /**
     * Leaves every field at its default, for headers built up in code before writing.
     */
    HeaderRecord() {
    }

    HeaderRecord(DataWriter input) throws Exception {
        this.version = input.readShort();
        this.startOffset = input.readInt();
        this.kind = input.readShort();
        this.length = input.readInt();
    }

    @Override
    public final void write(InputReader output) throws Exception {
        output.writeShort(this.version);
        output.writeInt(this.startOffset);
        output.writeShort(this.kind);
        output.writeInt(this.length);
    }
}
