package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

/**
 * Two skipped-block records stored back to back, first then second.
 */
public class PairRecord extends Operand {
    private SkippedBlockRecord first = new SkippedBlockRecord();
    private SkippedBlockRecord second = new SkippedBlockRecord();

    public SkippedBlockRecord getFirst() {
        return first;
    }

    public void setFirst(SkippedBlockRecord value) {
        first = value;
    }

    public SkippedBlockRecord getSecond() {
        return second;
    }

    public void setSecond(SkippedBlockRecord value) {
        second = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        first.load(reader);
        second.load(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        first.save(writer);
        second.save(writer);
    }
}
