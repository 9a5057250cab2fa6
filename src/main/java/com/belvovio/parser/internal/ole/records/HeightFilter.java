/*
 * Reads a single signed 16-bit stack index into a StackIndexOperand and stores it in the caller's
 * slot.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.StackIndexOperand;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

public class HeightFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] curRec, SeekableStream stream) {
        StackIndexOperand operand = new StackIndexOperand(curRec[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // Exactly one 16-bit value is consumed; nothing else from this record is read.
        operand.setStackIndex(reader.readInt16());
        curRec[0] = operand;
        return true;
    }
}
