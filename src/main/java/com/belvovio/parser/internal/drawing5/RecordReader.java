/*
 * Walks the child records inside one container record, starting just past the container's header
 * and stopping once its declared length is used up. readNext seeks to the saved position before
 * each read, so other use of the shared stream between calls does not lose its place. rewind
 * restarts from the first child.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.records2.RecordHeader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

class RecordReader implements IDisposable {
    private RecordHeader hdr;
    private StreamReader2 reader;
    private SeekableStream stream;
    private int remaining;
    private long position;

    RecordReader(RecordHeader hdr, StreamReader2 reader) {
        this.hdr = hdr;
        this.reader = reader;

        this.stream = this.reader.getStream();
        rewind();
    }


    final void rewind() {
        this.remaining = this.hdr.getLength();
        // skip the 8-byte record header
        this.position = this.hdr.getPosition8() + 8L;
    }

    final RecordHeader readNext() {
        // When remaining reaches zero or goes below it, null is returned to end iteration.
        if (this.remaining >= 1) {
            this.stream.setPosition(this.position);

            RecordHeader retval = new RecordHeader(this.reader);
            // Each child costs its 8-byte header plus its length, e.g. a child of length 20
            // advances position by 28 and reduces remaining by 28.
            this.position += 8 + retval.getLength();
            this.remaining -= 8 + retval.getLength();

            return retval;
        } else {
            return null;
        }
    }

    final RecordHeader findRecord(int type) {
        RecordHeader current = null;

        do {
            current = readNext();
            if (current != null) {
                // Types are compared as unsigned 16-bit values. Records that do not match are
                // consumed, so a later search continues after them rather than from the start.
                if (ObjectCasts.toUInt16(current.getType(), 8) == ObjectCasts.toUInt16(type, 8)) {
                    return current;
                }
            }
        } while (current != null);

        return null;
    }

    @Override
    public final void dispose() {
        // Dispose only drops the references and does not close the reader or stream here.
        this.hdr = null;
        this.reader = null;
        this.stream = null;
    }
}
