/*
 * Writes one raw data block, chosen by index from an embedded font's TrueType data map, to an
 * output stream. write adapts the OutputStream to a SeekableStream through StreamUtils and then
 * delegates to writeTo.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamAction;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamUtils;

import java.io.OutputStream;

class ItemStreamWriter extends StreamWriterBase {
    private final EmbeddedFont source;
    private final int index;

    public ItemStreamWriter(EmbeddedFont source, int index) {
        this.source = source;
        this.index = index;
    }

    @Override
    public void write(OutputStream stream) {
        StreamUtils.invokeAction(new StreamAction(stream) {
            @Override
            public void run(SeekableStream seekable) {
                ItemStreamWriter.this.writeTo(seekable);
            }
        });
    }

    @Override
    void writeTo(SeekableStream seekable) {
        // The map entry must be a non-null byte array, or the cast or the length read throws; the
        // whole array is written from offset 0.
        byte[] data = (byte[]) source.getTrueTypeDataMap().get_Item(index);
        seekable.write(data, 0, data.length);
    }
}
