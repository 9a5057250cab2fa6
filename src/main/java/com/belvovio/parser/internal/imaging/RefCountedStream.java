/*
 * Wraps another stream with a reference count and forwards reads, writes, seeks and length calls
 * to it. Every synchronous forward first checks the disposed flag. If the wrapped stream throws
 * ObjectDisposedException, tryRecover looks for a file path through RefCountedStream and
 * BufferedStream layers, reopens that file as the new base and repeats the call. Owners share an
 * instance through addRef and release, and close only frees the base once the count reaches zero.
 * Locking uses the base stream's sync object when it supplies one, so stacked wrappers synchronize
 * on the same monitor.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.vendor.engine.core.internal.streams.BufferedStream;
import com.belvovio.parser.internal.callbacks.ValueSupplier;
import com.belvovio.parser.internal.core.api.base.internal.collections.EqualityComparers;
import com.belvovio.parser.internal.core.api.base.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.base.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.base.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.base.internal.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.core.api.base.internal.io.FileStreamFactory;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.core.api.base.internal.system.AsyncResult;
import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.core.api.base.internal.system.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.api.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;

import java.util.concurrent.atomic.AtomicInteger;

public class RefCountedStream extends AbstractStream implements ValueSupplier {
    public static final int BUFFER_SIZE = 4096;
    private final Object syncLock = new Object();
    private AbstractStream baseStream;
    private boolean disposed;

    /**
     * Starts at 1 for the creating owner. Only when it is zero or below does releaseStream close
     * the base and releaseResources mark this stream disposed.
     */
    private AtomicInteger refCount = new AtomicInteger(1);

    /**
     * baseStream becomes null only when disposed turns true at the same moment, so the
     * throwIfDisposed check at the top of each forward keeps later dereferences away from null.
     */
    public RefCountedStream(AbstractStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");
        baseStream = stream;
    }

    public final int getRefCount() {
        return refCount.get();
    }

    /**
     * Returns the lock object: the base stream's own value when it is a ValueSupplier, else this
     * instance's syncLock. A chain of wrappers therefore resolves to the lock of the innermost
     * ValueSupplier.
     */
    public final Object getValue() {
        return syncRootOf(baseStream, syncLock);
    }

    @Override
    public long getPosition() {
        throwIfDisposed();
        long position = 0l;
        try {
            return baseStream.getPosition();
        } catch (ObjectDisposedException ex) {
            // tryRecover swaps in a reopened file stream and the same call is repeated against it;
            // if nothing can be reopened, the original exception propagates. Every synchronous
            // forward below follows this pattern.
            if (tryRecover())
                return getPosition();
            else
                throw ex;
        }
    }

    @Override
    public void setPosition(long position) {
        throwIfDisposed();
        try {
            baseStream.setPosition(position);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                setPosition(position);
            else
                throw ex;
        }
    }

    @Override
    public long getLength() {
        throwIfDisposed();
        long position = 0l;
        try {
            return baseStream.getLength();
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return getLength();
            else
                throw ex;
        }
    }

    @Override
    public boolean canRead() {
        throwIfDisposed();
        int i = 0;
        try {
            return baseStream.canRead();
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return canRead();
            else
                throw ex;
        }
    }

    @Override
    public boolean canSeek() {
        throwIfDisposed();
        int i = 0;
        try {
            return baseStream.canSeek();
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return canSeek();
            else
                throw ex;
        }
    }

    @Override
    public boolean canWrite() {
        throwIfDisposed();
        int i = 0;
        try {
            return baseStream.canWrite();
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return canWrite();
            else
                throw ex;
        }
    }

    public AbstractStream getBaseStream() {
        return baseStream;
    }

    public final boolean isDisposed() {
        return disposed;
    }

    /**
     * Each addRef has to be matched by a release before close can dispose the stream; both methods
     * return the updated count.
     */
    public int addRef() {
        return refCount.incrementAndGet();
    }

    public int release() {
        return refCount.decrementAndGet();
    }

    /**
     * The fallback is a new object on each call, so for a stream that is not a ValueSupplier two
     * calls never return the same lock.
     */
    public static Object syncRootOf(AbstractStream stream) {
        return syncRootOf(stream, new Object());
    }

    public static Object syncRootOf(AbstractStream stream, Object fallback) {
        ValueSupplier supplier = TypeUtils.tryCast(stream,
                ValueSupplier.class);
        return supplier != null ? supplier.getValue() : fallback;
    }

    /**
     * Returns quietly on an already disposed stream, because releaseResources checks the flag
     * before doing anything.
     */
    @Override
    public final void close() {
        releaseResources(true);
    }

    @Override
    public void flush() {
        throwIfDisposed();
        try {
            baseStream.flush();
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                flush();
            else
                throw ex;
        }
    }

    public void writeBytes(byte[] bytes) {
        throwIfDisposed();
        try {
            if (bytes == null)
                throw new ArgumentNullException("bytes");
            baseStream.write(bytes, 0, bytes.length);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                writeBytes(bytes);
            else
                throw ex;
        }
    }

    @Override
    public void writeByte(byte b) {
        throwIfDisposed();
        try {
            baseStream.writeByte(b);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                writeByte(b);
            else
                throw ex;
        }
    }

    public int readInto(byte[] bytes) {
        throwIfDisposed();
        int i = 0;
        try {
            if (bytes == null)
                throw new ArgumentNullException("bytes");
            return baseStream.read(bytes, 0, bytes.length);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return readInto(bytes);
            else
                throw ex;
        }
    }

    /**
     * Reads from offset 0 to the end. On an empty stream readBytes rejects the request, because
     * position 0 is not below length 0.
     */
    public byte[] readAll() {
        throwIfDisposed();
        return readBytes(0, getLength());
    }

    public byte[] readBytes(long position, long count) {
        throwIfDisposed();
        byte[] bytes = null;
        // Kept because the copy loop decrements count, and a retry after recovery has to ask for
        // the original amount.
        long requestedCount = count;
        try {

            // The position must lie in [0, length) and position + count must not pass the end.
            // With length 100 and position 90, count 10 passes and count 11 fails.
            if (position >= getLength() || position < 0)
                throw new ArgumentOutOfRangeException(
                        "position", "The starting position is out of stream bounds.");
            if (count > getLength())
                throw new ArgumentOutOfRangeException(
                        "bytesCount", "The stream does not contain so many bytes.");
            if ((count + position) > getLength() && count > 0)
                throw new ArgumentException(
                        "Reading so many bytes will cause passing the stream end.");
            // A stream that cannot seek is accepted only when it already sits at the requested
            // offset.
            if (baseStream.canSeek())
                setPosition(position);
            else {
                if (getPosition() != position)
                    throw new BaseXmpException(
                            "Cannot seek to the desired position. The stream does not support seeking.");
            }
            bytes = new byte[(int) count];
            long offset = 0;
            int bytesRead;
            byte[] tmp = new byte[BUFFER_SIZE];
            // Reads in chunks of at most BUFFER_SIZE and requires each chunk in full. Count 10000
            // becomes 4096, 4096 and 1808, and a short read aborts with BaseXmpException instead
            // of reading again.
            while (count > 0) {
                bytesRead = (int) MathUtil.min(tmp.length, count);
                if (baseStream.read(tmp, 0, bytesRead) == bytesRead)
                    System.arraycopy(tmp, 0, bytes, (int) offset, bytesRead);
                else
                    throw new BaseXmpException(
                            StringUtils.concat(new String[]{"Copy operation cannot complete. Cannot read ",
                                    IntFormatter.format(bytesRead), " bytes."}));
                offset += bytesRead;
                count -= bytesRead;
            }
            return bytes;
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return readBytes(position, requestedCount);
            else
                throw ex;
        }
    }

    @Override
    public int read(byte[] bytes, int offset, int count) {
        throwIfDisposed();
        int i = 0;
        try {
            return baseStream.read(bytes, offset, count);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return read(bytes, offset, count);
            else
                throw ex;
        }
    }

    @Override
    public int readByte() {
        throwIfDisposed();
        int i = 0;
        try {
            return baseStream.readByte();
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return readByte();
            else
                throw ex;
        }
    }

    @Override
    public long seek(long offset, int origin) {
        throwIfDisposed();
        long i = 0;
        try {
            return baseStream.seek(offset, origin);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                return seek(offset, origin);
            else
                throw ex;
        }
    }

    @Override
    public void setLength(long length) {
        throwIfDisposed();
        try {
            baseStream.setLength(length);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                setLength(length);
            else
                throw ex;
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int count) {
        throwIfDisposed();
        try {
            baseStream.write(bytes, offset, count);
        } catch (ObjectDisposedException ex) {
            if (tryRecover())
                write(bytes, offset, count);
            else
                throw ex;
        }
    }

    /**
     * Requests getLength() bytes starting at the current position. copyToBuffered stops when read
     * returns 0, so from a nonzero position it copies up to the end.
     */
    public void copyTo(AbstractStream destination) {
        // Call the buffered implementation
        copyToBuffered(destination, BUFFER_SIZE, getLength());
    }

    /**
     * The asynchronous calls only check the disposed flag and go straight to the base; they have
     * no recovery path.
     */
    @Override
    public AsyncResult beginRead(
            byte[] bytes, int offset, int count,
            final ActionTask completeCallback, Object state) {
        throwIfDisposed();
        return baseStream.beginRead(bytes, offset, count, completeCallback, state);
    }

    @Override
    public AsyncResult beginWrite(
            byte[] bytes, int offset, int count,
            final ActionTask completeCallback, Object state) {
        throwIfDisposed();
        return baseStream.beginWrite(bytes, offset, count, completeCallback, state);
    }

    @Override
    public int endRead(AsyncResult asyncResult) {
        throwIfDisposed();
        return baseStream.endRead(asyncResult);
    }

    @Override
    public void endWrite(AsyncResult asyncResult) {
        throwIfDisposed();
        baseStream.endWrite(asyncResult);
    }

    /**
     * Unlike close, this throws when the stream is already disposed, because throwIfDisposed runs
     * first.
     */
    @Override
    public void dispose() {
        throwIfDisposed();
        close();
    }

    // Return true if searched stream is found
    public static boolean findRefCountedStream(Object streamObj, RefCountedStream[] outStream) {
        Object curObj = streamObj; // start with the top level stream
        // Unwraps BaseStream and BufferedStream layers until a RefCountedStream is reached. Any
        // other type ends the walk, and outStream[0] is then set to null.
        while (curObj != null) {
            if (TypeUtils.isInstance(curObj, BaseStream.class))
                curObj = TypeUtils.tryCast(curObj, BaseStream.class).getInnerStream();
            else if (TypeUtils.isInstance(curObj,
                    BufferedStream.class))
                curObj = TypeUtils.tryCast(curObj, BufferedStream.class).getInner();
            else if (TypeUtils.isInstance(curObj, RefCountedStream.class)) {
                outStream[0] = (RefCountedStream) curObj;
                return true;
            } else
                curObj = null;
        }
        outStream[0] = null;
        return false;
    }

    /**
     * Identifies a stream for equality and hashing. A FileStream2 is keyed by its path, so
     * separate handles on one file compare equal; any other stream falls back to its own equals
     * and hashCode.
     */
    static class StreamKey extends EqualityComparers implements Equatable<StreamKey> {
        private final AbstractStream stream;

        public StreamKey(AbstractStream stream) {
            if (stream == null)
                throw new ArgumentNullException("stream");
            this.stream = stream;
            FileStream2 fileStream = TypeUtils.tryCast(stream, FileStream2.class);
            if (fileStream != null)
                key = fileStream.getPath();
        }

        private String key;

        public final String getKey() {
            return this.key;
        }

        public final AbstractStream getStream() {
            return this.stream;
        }

        /**
         * Two nulls are equal and a single null is not. Paths are compared only when both keys
         * have a non-empty path; otherwise the streams themselves are compared.
         */
        public boolean equalKeys(StreamKey lhs, StreamKey rhs) {
            if (lhs == null && rhs == null)
                return true;

            if (lhs == null | rhs == null)
                return false;

            if (StringUtils.isNullOrEmpty(lhs.key) || StringUtils.isNullOrEmpty(rhs.key))
                return lhs.stream.equals(rhs.stream);
            else
                return StringUtils.areEqual(lhs.key, rhs.key);
        }

        public final boolean equalsKey(StreamKey rhs) {
            if (rhs == null)
                return false;

            if (StringUtils.isNullOrEmpty(this.key) || StringUtils.isNullOrEmpty(rhs.key))
                return stream.equals(rhs.stream);
            else
                return StringUtils.areEqual(key, rhs.key);
        }

        @Override
        public boolean equals(Object other) {
            if (other == null)
                return false;

            StreamKey streamKey = TypeUtils.tryCast(other, StreamKey.class);

            if (streamKey == null)
                return false;

            return equalsKey(streamKey);
        }

        public int hashOfKey(StreamKey obj) {
            if (!StringUtils.isNullOrEmpty(obj.key))
                return obj.key.hashCode();
            else
                return obj.stream.hashCode();
        }

        /**
         * Matches equalsKey by using the path's hash when a path exists and the stream's hash
         * otherwise.
         */
        @Override
        public int hashCode() {
            if (!StringUtils.isNullOrEmpty(this.key))
                return this.key.hashCode();
            else
                return stream.hashCode();
        }

        /**
         * Non-null pairs go through equalsKey; if either key is null, the result is true only when
         * both are.
         */
        public static boolean areEqual(StreamKey key1, StreamKey key2) {
            if (key1 != null && key2 != null)
                return key1.equalsKey(key2);
            else
                return ObjectUtils.equalsOrBothNull(key1, key2);
        }

        public static boolean areNotEqual(StreamKey key1, StreamKey key2) {
            if (key1 != null && key2 != null)
                return key1.equalsKey(key2) == false;
            else
                return ObjectUtils.equalsOrBothNull(key1, key2) == false;
        }

        public int hashOrZero(StreamKey obj) {
            if (obj == null)
                return 0;
            else
                return obj.hashCode();
        }

        public boolean equalsNullSafe(StreamKey a, StreamKey b) {
            if (a == null)
                return b == null;
            else
                return a.equalsKey(b);
        }

        /**
         * Adapters for EqualityComparers. An argument that is not a StreamKey fails the cast with
         * ClassCastException.
         */
        @Override
        public boolean itemsEqual(Object o, Object o1) {
            return equalsNullSafe((StreamKey)o, (StreamKey)o1);
        }

        @Override
        public int itemHashCode(Object o) {
            return hashOrZero((StreamKey)o);
        }
    }

    /**
     * Finds the first RefCountedStream reachable from this one. If its base is a FileStream2, that
     * path is reopened as this instance's base. If its base is a BufferedStream instead, the same
     * search runs one level below it. Any other layout returns false, so the caller rethrows.
     * Running under the shared lock keeps concurrent recoveries from replacing baseStream at the
     * same time.
     */
    private boolean tryRecover() {
        synchronized (this.getValue()) {
            RefCountedStream[] streamArr = {null};
            boolean stream = findRefCountedStream(this, streamArr);
            RefCountedStream topBaseStream = streamArr[0];
            if (stream) {
                FileStream2 fileStream = TypeUtils.tryCast(topBaseStream.getBaseStream(), FileStream2.class);
                if (fileStream != null) {
                    // Reopen the file behind the stream
                    this.baseStream = FileStreamFactory.open(fileStream.getPath(), 3, 1, 1);
                    return true;
                } else if (TypeUtils.isInstance(topBaseStream.getBaseStream(),
                        BufferedStream.class)) {
                    streamArr[0] = topBaseStream;
                    boolean stream1 = findRefCountedStream(streamArr[0].getBaseStream(), streamArr);
                    RefCountedStream lowerBaseStream = streamArr[0];
                    if (stream1) {
                        FileStream2 fs = TypeUtils.tryCast(lowerBaseStream.getBaseStream(), FileStream2.class);
                        if (fs != null) {
                            this.baseStream = FileStreamFactory.open(fs.getPath(), 3, 1, 1);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    private void copyToBuffered(AbstractStream destination, int bufferSize, long writeBytes) {
        throwIfDisposed();
        long startPosition = getPosition();
        long totalBytes = writeBytes;
        try {
            if (destination == null)
                throw new ArgumentNullException(
                        "destinationStream");
            // Refuses its own base as the destination, whether given directly or through another
            // RefCountedStream over the same base, because reading and writing would then hit one
            // stream.
            if (destination == baseStream || (TypeUtils.isInstance(destination, RefCountedStream.class)
                    && ((RefCountedStream) destination).getBaseStream() == baseStream))
                throw new BaseXmpException("Saving to the same stream is not allowed.");
            if (bufferSize <= 0)
                throw new ArgumentOutOfRangeException(
                        "bufferSize", "The buffer must be positive.");
            int bytesRead;
            // The buffer is capped at the bytes still wanted, so copying 100 bytes allocates 100
            // rather than 4096; with writeBytes at 0 the buffer is empty and nothing is copied.
            byte[] buffer = new byte[(int) MathUtil.min(bufferSize, writeBytes)];
            while (writeBytes > 0
                    && (bytesRead = baseStream.read(buffer, 0, (int) MathUtil.min(buffer.length, writeBytes))) > 0) {
                destination.write(buffer, 0, bytesRead);
                writeBytes -= bytesRead;
            }
        } catch (ObjectDisposedException ex) {
            // Recover from disposed stream exception
            if (tryRecover()) {
                // Resumes after the bytes already written. A copy starting at 100 with 1000
                // requested and 600 left moves the reopened stream to 500 and then copies the
                // remaining 600.
                setPosition(startPosition + (totalBytes - writeBytes));
                copyToBuffered(destination, bufferSize, writeBytes);
            } else
                throw ex;
        }
    }

    /**
     * Hook for subclasses. It runs inside the lock, before the stream is released, on every
     * releaseResources call that gets past the disposed check.
     */
    protected void onDisposing() {
    }

    @Override
    protected void releaseResources(boolean disposing) {
        synchronized (getValue()) {
            if (disposed)
                return;
            try {
                onDisposing();
                if (disposing)
                    releaseStream();
            } finally {
                // disposed becomes true only once the count is at most zero. A fresh stream (count
                // 1) closed without a release stays usable, so owners call release() before
                // close().
                disposed = refCount.get() <= 0;
            }
        }
    }

    /**
     * The exception message carries the runtime class name, so a subclass reports its own type.
     */
    protected final void throwIfDisposed() {
        if (isDisposed())
            throw new ObjectDisposedException(ObjectUtils.getType(this).getName());
    }

    /**
     * Removes this instance from StreamCache on every call, but closes and drops the base only
     * when the count is zero or below.
     */
    protected void releaseStream() {
        synchronized (getValue()) {
            StreamCache.getInstance().release(RefCountedStream.this);
            {
                if (baseStream != null && !isDisposed()) {
                    if (refCount.get() <= 0) {
                        baseStream.close();
                        baseStream = null;
                    }
                }
            }
        }
    }
}
