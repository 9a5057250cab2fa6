/*
 * Wraps a seekable stream and forwards reading, writing, seeking, length and position straight to
 * it, so the wrapper and the wrapped stream share one position. On top of that it offers a
 * whole-stream byte copy and a synchronisation object tied to the wrapped stream. Disposing it
 * releases the wrapped stream at most once through this wrapper.
 */
package com.belvovio.parser.internal.streams;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.sync.SyncRootProvider;
import com.belvovio.parser.internal.streams2.RefCountedStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BufferedStream extends SeekableStream implements SyncRootProvider {
    public static boolean enabled = true;

    private final SeekableStream baseStream;

    public final SeekableStream getBaseStream() {
        return baseStream;
    }

    private int bufferSize;
    private boolean disposed = false;

    /**
     * Default wrapper over a new in-memory stream, created with buffer size 2.
     */
    public BufferedStream() {
        this(new MemoryStream2(), 2);
    }

    public BufferedStream(SeekableStream baseStream, int bufferSize) {
        this.baseStream = baseStream;
        this.bufferSize = bufferSize;
    }

    private final Object lock = new Object();

    @Override
    public final Object getSyncRoot() {
        // Asks RefCountedStream for the lock object of the wrapped stream, passing this wrapper's
        // private lock along with it.
        return RefCountedStream.getSyncRootOf(getBaseStream(), lock);
    }

    @Override
    public boolean canRead() {
        checkAccessMode(1, false);
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        checkAccessMode(2, false);
        return baseStream.canWrite();
    }

    @Override
    public void flush() {
        checkAccess(2);
        baseStream.flush();
    }

    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        return baseStream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        baseStream.setPosition(value);
    }

    /**
     * An existing BufferedStream is returned as is rather than wrapped twice. Otherwise a new
     * wrapper with buffer size 0 is made, and disposing that wrapper disposes the given stream
     * too.
     */
    public static BufferedStream wrap(SeekableStream stream) {
        if (ObjectCasts.isInstanceOf(stream, BufferedStream.class)) {
            return ObjectCasts.castTo(stream, BufferedStream.class);
        }
        return new BufferedStream(stream, 0);
    }

    @Override
    public final InputStream toInputStream() {
        // Returns a snapshot, so later writes to the stream are not seen by the returned
        // InputStream.
        checkAccess(2);
        byte[] buffer = toByteArray();
        return new ByteArrayInputStream(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        checkAccess(1);
        return baseStream.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        checkAccess(2);
        baseStream.write(buffer, offset, count);
    }

    @Override
    public int readByte() {
        checkAccess(1);
        return baseStream.readByte();
    }

    @Override
    public void writeByte(byte value) {
        checkAccess(2);
        baseStream.writeByte(value);
    }

    @Override
    public long seek(long offset, int origin) {
        return baseStream.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }

    /**
     * Reads the whole stream from offset 0 regardless of the current position, then seeks back, so
     * the caller's position is unchanged on success. The length must fit in an int for the array
     * size.
     */
    public final byte[] toByteArray() {
        long position = baseStream.getPosition();

        byte[] data = new byte[(int) baseStream.getLength()];
        byte[] buffer = new byte[4096];
        int size;
        // Each chunk seeks to pos before reading, and the loop stops only when pos reaches the
        // length exactly: a 10000-byte stream is read as 4096, 4096 and 1808 bytes.
        for (long pos = 0; pos != baseStream.getLength(); pos += size) {
            baseStream.seek(pos, 0);
            size = baseStream.read(buffer, 0, buffer.length);
            System.arraycopy(buffer, 0, data, (int) pos, size);
        }

        baseStream.seek(position, 0);
        return data;
    }

    @Override
    protected void dispose(boolean disposing) {
        // The disposed flag makes later calls no-ops, so the wrapped stream and the superclass are
        // disposed only once. With disposing false, the wrapped stream is left open.
        if (!disposed) {
            if (disposing && baseStream != null) {
                baseStream.dispose();
            }
            disposed = true;
            super.dispose(disposing);
        }
    }

    private void checkAccess(int mode) {
        checkAccessMode(mode, true);
    }

    // Access modes are not enforced.
    private void checkAccessMode(int mode, boolean write) {
    }
}
