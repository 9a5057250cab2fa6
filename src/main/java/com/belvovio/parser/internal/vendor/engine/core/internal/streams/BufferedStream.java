/*
 * Wraps another AbstractStream and forwards reads, writes, seeks and length changes straight to
 * it. The class holds no buffer of its own, and the access checks called before each operation do
 * nothing. The mode field records how the instance was built: 0 for a wrapped stream, 1 for a
 * given byte array, 2 for a new empty ByteArrayStream. readAll and toInputStream copy the whole
 * inner contents and restore the position, and closing closes the inner stream once.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.streams;

import com.belvovio.parser.internal.callbacks.ValueSupplier;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.imaging.RefCountedStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.FileStream2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BufferedStream extends AbstractStream implements ValueSupplier {

    public static final int BUFFER_SIZE = 4096;
    public static boolean bufferEnabled = true;

    private boolean closed = false;
    private final Object lock = new Object();
    private int mode;
    private final AbstractStream inner;

    public final Object getValue() {
        // Hands the inner stream and this instance's private lock to RefCountedStream, which picks
        // the sync root.
        return RefCountedStream.syncRootOf(getInner(), lock);
    }

    public final AbstractStream getInner() {
        return inner;
    }

    public final int getMode() {
        return mode;
    }

    public BufferedStream() {
        this(new ByteArrayStream(), 2);
    }

    public BufferedStream(byte buffer[]) {
        this(new ByteArrayStream(buffer, false), 1);
    }

    public BufferedStream(byte[] buffer, int offset, int count) {
        this(new ByteArrayStream(buffer, offset, count, false), 1);
    }

    public BufferedStream(AbstractStream innerStream) {
        this(innerStream, 0);
    }

    public BufferedStream(AbstractStream innerStream, int mode) {
        this.inner = innerStream;
        this.mode = mode;
    }

    @Override
    public boolean canRead() {
        verifyAccess(1, false);
        return inner.canRead();
    }

    @Override
    public boolean canSeek() {
        return inner.canSeek();
    }

    @Override
    public boolean canWrite() {
        verifyAccess(2, false);
        return inner.canWrite();
    }

    @Override
    public void flush() {
        releaseWaitHandle(2);
        inner.flush();
    }

    @Override
    public long getLength() {
        return inner.getLength();
    }

    @Override
    public long getPosition() {
        return inner.getPosition();
    }

    @Override
    public void setPosition(long position) {
        inner.setPosition(position);
    }

    public static BufferedStream wrap(AbstractStream source) {
        // An existing BufferedStream is returned as is, so wrapping twice does not stack wrappers.
        // The typed overloads below always build a new wrapper.
        if (TypeUtils.isInstanceOf(source, BufferedStream.class))
            return TypeUtils.castAs(source, BufferedStream.class);
        return new BufferedStream(source, 0);
    }

    public static BufferedStream wrap(ByteArrayStream source) {
        return new BufferedStream(source, 0);
    }

    public static BufferedStream wrap(FileStream2 source) {
        return new BufferedStream(source, 0);
    }

    public static BaseStream wrapInPlace(BaseStream source) {
        // The new BaseStream wraps a mode-1 stream over source.getData(), with true passed to
        // BaseStream.
        BufferedStream bf = (BufferedStream) TypeUtils.castAs(source.getStream(), BufferedStream.class);
        bf.releaseWaitHandle(2);
        return new BaseStream(new BufferedStream(source.getData()), true);
    }

    @Override
    public final InputStream toInputStream() {
        releaseWaitHandle(2);
        // Reads the whole stream into memory, so the returned InputStream is a snapshot that later
        // writes do not change.
        byte[] buffer = readAll();
        return new ByteArrayInputStream(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        releaseWaitHandle(1);
        return inner.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        releaseWaitHandle(2);
        inner.write(buffer, offset, count);
    }

    @Override
    public int readByte() {
        releaseWaitHandle(1);
        return inner.readByte();
    }

    @Override
    public void writeByte(byte value) {
        releaseWaitHandle(2);
        inner.writeByte(value);
    }

    @Override
    public long seek(long offset, int origin) {
        return inner.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        inner.setLength(value);
    }

    public final byte[] readAll() {
        // Saves the caller's position so it can be restored at the end.
        long position = inner.getPosition();
        // The length is cast to int, so the whole content must fit in one array.
        byte[] buffer = new byte[(int) inner.getLength()];
        byte[] bytes = new byte[4096];

        // Iterate over the entire stream
        long pos = 0;
        while (pos != inner.getLength()) {
            // Seeks to the absolute offset before each chunk, so each read starts where the
            // previous copy ended. A 10000-byte stream takes chunks of 4096, 4096 and 1808.
            inner.seek(pos, 0);
            int length = inner.read(bytes, 0, bytes.length);
            System.arraycopy(bytes, 0, buffer, (int) pos, length);
            pos += length;
        }

        inner.seek(position, 0);
        return buffer;
    }

    @Override
    protected void releaseResources(boolean disposing) {
        // The closed flag makes a second call a no-op. The inner stream is closed only when
        // disposing is true.
        if (!closed) {
            if (disposing && inner != null) {
                inner.close();
            }
            closed = true;
            super.releaseResources(disposing);
        }
    }

    private void releaseWaitHandle(int access) {
        verifyAccess(access, true);
    }

    // Access checks are not performed.
    private void verifyAccess(int access, boolean releaseWaitHandle) {
    }
}
