/*
 * Skips a length-prefixed block: read takes a 32-bit size and parses ReservedEntry items,
 * discarding them, until the stream position reaches the block end. write emits only a zero size,
 * so a written block is empty.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class SkippedBlockRecord extends Operand {

    @Override
    protected void read(BinaryReader reader) {
        long size = reader.readUInt32();
        // Masking treats the size as unsigned. Example: at position 100 with size 20, entries are
        // read until the position reaches 120 or more; a size of 0 reads nothing.
        long end = reader.getBaseStream().getPosition() + (size & 0xFFFFFFFFl);
        // The loop tests with <, so an entry that runs past the end stops the loop without
        // rewinding the stream.
        while (reader.getBaseStream().getPosition() < end) {
            new ReservedEntry().readFrom(reader);
        }
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeUInt32(0);
    }
}
