/*
 * Serializes a rectangle-array record as a flags int, then the count as an unsigned 32-bit value,
 * then the rectangles, whose element type depends on the record's extended flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusRectArray;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ArrayListObjectWriter extends RecordWriterBase {

    public ArrayListObjectWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        EmfPlusRectArray record = (EmfPlusRectArray) source;
        StreamWriter2 output = new StreamWriter2(stream);

        output.writeInt(record.getFlags());
        // The mask widens the int to a long without sign extension, so a count stored as -1 is
        // passed on as 4294967295.
        output.write(record.getCount() & 0xFFFFFFFFL);
        // Extended data is coerced to ShortRectangle[] and written as spans; otherwise it is
        // coerced to RectangleF2[] and written as items, so the stored array type must agree with
        // the flag.
        if (record.isExtended()) {
            RecordArrayWriter.writeSpans(ObjectCasts.coerce(record.getRectData(), ShortRectangle[].class), output);
        } else {
            RecordArrayWriter.writeItems(ObjectCasts.coerce(record.getRectData(), RectangleF2[].class), output);
        }
    }
}
