/*
 * Reads a fixed number of bytes into a style holder's buffer, creating a new holder sized by the
 * length when none is supplied.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.layout2.ByteBuffer2;
import com.belvovio.parser.internal.layout2.StyleHolder;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class ResourceReader {
    private final StyleHolder resource;
    private final int offset;
    private final int length;

    /**
     * As called from the bitmap reader, offset is the number of bytes to read and length is the
     * capacity of a new buffer.
     */
    public ResourceReader(StyleHolder resource, int offset, int length) {
        this.resource = resource;
        this.offset = offset;
        this.length = length;
    }

    public final StyleHolder read(StreamReader2 reader) {
        StyleHolder holder;
        if (this.resource == null) {
            holder = new StyleHolder();
            holder.setStyle(new ByteBuffer2(this.length));
        } else {
            holder = this.resource;
        }

        // When the write reports true, a memory stream is built over the buffered bytes and
        // disposed at once.
        if (holder.getStyle().write(reader.readBytes(this.offset))) {
            IDisposable stream = new MemoryStream2(holder.getStyle().getBytes());
            if (stream != null) {
                stream.dispose();
            }
        }

        return holder;
    }
}
