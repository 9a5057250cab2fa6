/*
 * Pairs a BitfieldRecord header with a ModuleStream body. read builds both from the stream, while
 * write emits whatever header and body are set, so a chunk built by hand needs both setters called
 * first.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

class ProjectChunk extends BaseRecord {

    private BitfieldRecord header;
    private ModuleStream body;

    @Override
    void read(StreamReader2 reader) {
        this.header = new BitfieldRecord();
        this.header.read(reader);
        // The body size is the header value read as unsigned 32-bit plus 3, and flag 1 marks the
        // body compressed; a header value of 0xFFF gives 4098.
        this.body = new ModuleStream(((this.header.getValue() & 0xFFFFFFFFL) + 3) & 0xFFFFFFFFL, (this.header.getFlag() & 0xFF) == 1);
        this.body.readData(reader);
    }

    @Override
    void write(StreamWriter2 writer) {
        this.header.write(writer);
        this.body.writeData(writer);
    }

    public final BitfieldRecord getHeader() {
        return header;
    }

    public final void setHeader(BitfieldRecord value) {
        header = value;
    }

    public final ModuleStream getBody() {
        return body;
    }

    public final void setBody(ModuleStream value) {
        body = value;
    }
}
