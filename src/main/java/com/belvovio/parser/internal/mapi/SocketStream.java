/*
 * Adapts a NetworkStream to the Stream interface. Reads and writes go straight to the transport,
 * and any bytes the transport has buffered come back first. The stream cannot seek, and its length
 * and position always read as zero.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

class SocketStream extends Stream {
    private NetworkStream transport;

    SocketStream(NetworkStream transport) {
        this.transport = transport;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    /**
     * Position, seeking, length setting and flushing do nothing here, so callers must not depend
     * on stream bookkeeping.
     */
    @Override
    public long getLength() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setPosition(long pos) {
        // do nth

    }

    @Override
    public void flush() {
        // do nth

    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        return transport.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        return 0;
    }

    @Override
    public void setLength(long value) {
        // do nth
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        transport.write(buffer, offset, count);
    }
}
