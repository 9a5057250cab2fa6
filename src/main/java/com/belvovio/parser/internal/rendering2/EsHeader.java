/*
 * Holds an 8-byte record header: one 32-bit word that packs version, instance and type, then a
 * 32-bit length. The DataWriter constructor reads a header from a stream, and write emits it
 * through a RecordWriter2 in the same packed layout. The setters let callers change fields between
 * reading and writing.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class EsHeader {
    private int version;
    private int instance;
    private int type;
    private int length;

    EsHeader() {
    }

    /**
     * Builds a header straight from the stream's current position; see read for the short-stream
     * case.
     */
    EsHeader(final DataWriter dataStream) throws Exception {
        this.read(dataStream);
    }

    @Override
    public final String toString() {
        return MessageFormatter.formatArgs("EsHeader, Type:{0:X}, Version:{1}, Instance:{2}, Length:{3}", this.type, this.version, this.instance, this.length);
    }

    private void read(final DataWriter dataStream) throws Exception {
        // Too few bytes left for a header: skip to the end of the stream.
        if (!NodeUtils.hasBytes(dataStream, 8)) {
            dataStream.getStream().seek(0L, 2);
            return;
        }
        final int ver_inst_type = dataStream.readInt();
        // Low 4 bits are the version, bits 4 to 15 the instance, and the high 16 bits the type;
        // for example 0xF0120031 gives version 1, instance 3 and type 0xF012.
        this.version = (ver_inst_type & 0xF);
        this.instance = (ver_inst_type & 0xFFF0) >> 4;
        // Masking with a long constant keeps the sign bit from spreading, so type always comes out
        // in 0 to 0xFFFF.
        this.type = (int)((ver_inst_type & 0xFFFF0000L) >> 16);
        this.length = dataStream.readInt();
    }

    final void write(final RecordWriter2 writer) throws Exception {
        // Reverses read's packing; fields are ORed in without masking, so each must already fit
        // its width (4, 12, 16 bits) to read back unchanged.
        int ver_inst_type = 0;
        ver_inst_type |= this.version;
        ver_inst_type |= this.instance << 4;
        ver_inst_type |= this.type << 16;
        writer.write(ver_inst_type);
        writer.write(this.length);
    }

    final void resetVersion(final boolean isContainer) {
        // Containers use version 15; other records are reset to 0.
        this.version = isContainer ? 15 : 0;
    }

    final void setVersion(final int value) {
        this.version = value;
    }

    final int getInstance() {
        return this.instance;
    }

    final void setInstance(final int value) {
        this.instance = value;
    }

    final int getType() {
        return this.type;
    }

    final void setType(final int value) {
        this.type = value;
    }

    final int getLength() {
        return this.length;
    }

    final void setLength(final int len) {
        this.length = len;
    }
}
