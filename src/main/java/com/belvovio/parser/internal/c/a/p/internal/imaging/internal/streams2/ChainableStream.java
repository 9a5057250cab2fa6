/*
 * Defines the operations of a chain of byte sources, where a stream can hand its work to a
 * delegate. attachBuffer installs a ByteArrayStream over a caller's buffer as that delegate, and
 * detachBuffer removes it so the subclass's own source is used again.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams2;

import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Base class for stream chain
 */
public abstract class ChainableStream {
    /**
     * The delegate
     */
    protected ChainableStream delegate = null;

    public abstract boolean isReady();

    public abstract int readChunk(byte[][] buffer, long size, long count);

    public abstract int seek(long offset, long origin);

    public abstract long getOffset();

    public abstract long getSize();

    public abstract int readByte();

    public abstract String readLine(String[] buffer, int maxLength, DataStream source);

    public abstract boolean isEndOfStream();

    public String getDescription() {
        return null;
    }

    public long getSizeHint() {
        return -1;
    }

    public void onClose(){

    }

    public int attachBuffer(byte[] buffer, long dataLength){
        // Only one buffer can be attached at a time: a second attach returns 0x10 and keeps the
        // existing delegate, while success returns 0.
        if (delegate != null)
            return 0x10;

        delegate = new ByteArrayStream(buffer, dataLength);
        return 0;
    }

    public void detachBuffer(){
        delegate = null;
    }
}
