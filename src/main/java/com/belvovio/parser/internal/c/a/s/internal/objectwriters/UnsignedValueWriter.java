/*
 * Writes a stack-index operand as a single unsigned 32-bit value and nothing else.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.StackIndexOperand;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class UnsignedValueWriter extends RecordWriterBase {
    public UnsignedValueWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        StackIndexOperand record = (StackIndexOperand) source;
        StreamWriter2 output = new StreamWriter2(stream);
        // The mask stops sign extension, so an index stored as -1 is passed as 4294967295 and not
        // as a negative long.
        output.write(record.getStackIndex() & 0xFFFFFFFFL);
    }
}
