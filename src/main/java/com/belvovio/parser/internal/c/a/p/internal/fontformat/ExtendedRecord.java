/*
 * Parses a block header, a signed 16-bit code, a payload and a pair of skipped-block records, in
 * that order, and writes them back in the same order. The header drives the payload, because its
 * kind is copied into the payload before the payload reads.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class ExtendedRecord extends Operand {
    private BlockHeader header = new BlockHeader();
    private short code;
    private PayloadBlock payload = new PayloadBlock();
    private PairRecord pair = new PairRecord();

    public PayloadBlock getPayload() {
        return payload;
    }

    public void setPayload(PayloadBlock value) {
        payload = value;
    }

    public BlockHeader getHeader() {
        return header;
    }

    public void setHeader(BlockHeader value) {
        header = value;
    }

    public short getCode() {
        return code;
    }

    public void setCode(short value) {
        code = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        getHeader().load(reader);
        setCode(reader.readInt16());
        // Must come after the header load and before payload.load; otherwise the payload would
        // read with whatever kind it held before, not the one just parsed.
        payload.setKind(getHeader().getKind());
        payload.load(reader);
        pair.load(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        getHeader().save(writer);
        writer.write(code);
        payload.save(writer);
        pair.save(writer);
    }
}
