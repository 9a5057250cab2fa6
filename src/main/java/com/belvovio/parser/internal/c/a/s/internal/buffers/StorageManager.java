/*
 * Hands out byte storage backed by memory or by temporary files, and keeps every live stream in a
 * static registry so usage can be summed against the memory and disk limits. allocate picks memory
 * or disk according to mode, wraps the result in StorageStream and registers it. Each growth of a
 * StorageStream calls back into checkReallocate, which may move an in-memory stream to a new
 * temporary file, and disposing a stream removes it from the registry.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StorageManager {
    private static final List<StorageStream> streams = new List<>();
    private static int memoryLimit;
    private static int diskLimit;
    private static int mode;
    private static String tempFolder = com.belvovio.parser.internal.imaging.io.PathUtil.getTempPath();
    private static boolean autoGrow;

    /**
     * Sums trackedLength, the length recorded at the last size change, over streams in mode 0, the
     * in-memory ones; getDiskUsed does the same for mode 1.
     */
    public static long getMemoryUsed() {
        long result = 0L;
        for (StorageStream ss : streams) {
            if (ss.getMode() == 0) {
                result += ss.getTrackedLength();
            }
        }
        return result;
    }

    public static long getDiskUsed() {
        long result = 0L;
        for (StorageStream ss : streams) {
            if (ss.getMode() == 1) {
                result += ss.getTrackedLength();
            }
        }
        return result;
    }

    public static int getMemoryLimit() {
        return memoryLimit;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Mode 0 tries memory and falls back to disk, mode 2 uses memory only and throws when over the
     * limit or on failure, and mode 1 goes straight to disk. A memory limit of 0 means the limit
     * is not checked.
     */
    public static SubStream allocate(long size) {
        StorageStream storage = null;
        com.belvovio.parser.internal.imaging.io.SeekableStream disk = null;
        if (mode == 2 || mode == 0) {
            if (memoryLimit != 0 && (getMemoryUsed() + size) > memoryLimit) {
                if (mode == 2) {
                    throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[] {
                            Long.valueOf(size)
                    }));
                }
            } else {
                try {
                    storage = new StorageStream(new com.belvovio.parser.internal.imaging.io.MemoryStream2(), 0);
                    // If setting the length throws a RuntimeException, the stream is disposed and,
                    // in mode 0, the disk path below takes over.
                    storage.setLength(size);
                    streams.addItem(storage);
                } catch (RuntimeException e) {
                    if (storage != null) {
                        storage.dispose();
                        storage = null;
                    }
                    if (mode == 2) {
                        throw e;
                    }
                }
            }
        }
        // Falls back to a temporary file when memory is not allowed or not available
        if (storage == null && (mode == 1 || mode == 0)) {
            disk = createDiskStream(size);
            try {
                storage = new StorageStream(disk, 1);
                streams.addItem(storage);
            } catch (RuntimeException e) {
                if (storage != null) {
                    storage.dispose();
                }
                disk.dispose();
                throw e;
            }
        }
        return new SubStream(storage, true);
    }

    private static com.belvovio.parser.internal.imaging.io.SeekableStream createDiskStream(long size) {
        String filePath = null;
        // The disk limit is checked against the sum of registered disk streams before any file is
        // created; a limit of 0 disables the check.
        if (diskLimit != 0 && (getDiskUsed() + size) > diskLimit) {
            throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[] {
                    Long.valueOf(size)
            }));
        }
        com.belvovio.parser.internal.imaging.io.SeekableStream result = null;
        try {
            // Builds a random GUID file name in the temp folder and picks a new one while a file
            // with that name exists.
            do {
                filePath = com.belvovio.parser.internal.imaging.io.PathUtil.combine(tempFolder, StringHelper.concat(new String[] { Guid.newGuid().toString(), ".tmp" }));
            } while (com.belvovio.parser.internal.imaging.io.CffValueFactory.fileExists(filePath));
            result = com.belvovio.parser.internal.imaging.io.CffValueFactory.createFile(filePath);
            result.setLength(size);
        } catch (RuntimeException e) {
            if (result != null) {
                result.dispose();
            }
            throw e;
        }
        return result;
    }

    private static void removeStream(StorageStream stream) {
        streams.removeItem(stream);
    }

    /**
     * Runs before every size change of a StorageStream and acts only when autoGrow is on and the
     * stream grows. delta is measured from the tracked length, so growing a stream tracked at 400
     * to 500 adds 100 to the current usage before the comparison.
     */
    private static void checkReallocate(StorageStream stream, long newLength) {
        long delta = newLength - stream.getTrackedLength();
        if (autoGrow && delta > 0) {
            if (stream.getMode() == 0) {
                // Moves the in-memory content to a temporary file once the memory limit is exceeded
                if (getMemoryLimit() != 0 && (getMemoryUsed() + delta) > getMemoryLimit()) {
                    // The file is sized to the current length, not the new one; the growth itself
                    // then happens on the file.
                    com.belvovio.parser.internal.imaging.io.SeekableStream disk = createDiskStream(stream.getLength());
                    try {
                        // The position is saved before rewinding for the copy and restored on the
                        // file, so the caller's pending write lands at the same offset. setInner
                        // disposes the memory stream and switches the mode to 1, so the length
                        // counts toward disk usage from then on.
                        long position = stream.getPosition();
                        stream.seek(0L, 0);
                        copyStream(stream, disk);
                        disk.setPosition(0L);
                        stream.setInner(disk, 1);
                        disk.setPosition(position);
                    } catch (RuntimeException e) {
                        disk.dispose();
                        throw e;
                    }
                }
            } else if (diskLimit != 0 && (getDiskUsed() + delta) > diskLimit) {
                throw new OutOfMemoryException(StringHelper.format("Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[] {
                        Long.valueOf(delta)
                }));
            }
        }
    }

    private static void copyStream(com.belvovio.parser.internal.imaging.io.SeekableStream source, com.belvovio.parser.internal.imaging.io.SeekableStream target) {
        copyStreamInChunks(source, target, 4096, source.getLength());
    }

    private static void copyStreamInChunks(com.belvovio.parser.internal.imaging.io.SeekableStream source, com.belvovio.parser.internal.imaging.io.SeekableStream target, int bufferSize, long length) {
        // Copies in chunks of at most bufferSize bytes until length bytes are done or a read
        // returns 0, so 10000 bytes go as 4096, 4096 and 1808.
        byte[] buffer = new byte[(int) Math.min(bufferSize, length)];
        int read;
        for (; length > 0L && (read = source.read(buffer, 0, (int) MathHelper.min(buffer.length, length))) > 0; length -= (long) read) {
            target.write(buffer, 0, read);
        }
    }

    /**
     * Forwards all I/O to an inner stream that can be swapped, and records the length last set
     * through it, so StorageManager can account usage per mode even after the inner stream
     * changes.
     */
    private static final class StorageStream extends com.belvovio.parser.internal.imaging.io.SeekableStream {
        private com.belvovio.parser.internal.imaging.io.SeekableStream inner;
        private int mode;
        private long trackedLength;

        public StorageStream(com.belvovio.parser.internal.imaging.io.SeekableStream stream, int mode) {
            this.inner = stream;
            this.mode = mode;
            this.trackedLength = this.inner.getLength();
        }

        public int getMode() {
            return mode;
        }

        public long getTrackedLength() {
            return trackedLength;
        }

        @Override
        public long getLength() {
            return this.inner.getLength();
        }

        @Override
        public boolean canRead() {
            return this.inner.canRead();
        }

        @Override
        public boolean canSeek() {
            return this.inner.canSeek();
        }

        @Override
        public boolean canWrite() {
            return this.inner.canWrite();
        }

        @Override
        public long getPosition() {
            return this.inner.getPosition();
        }

        @Override
        public void setPosition(long value) {
            this.inner.setPosition(value);
        }

        public void setInner(com.belvovio.parser.internal.imaging.io.SeekableStream stream, int mode) {
            disposeInner();
            this.inner = stream;
            this.mode = mode;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Invalid arguments count as zero bytes for the length estimate, leaving argument
            // checks to the inner write.
            int actualCount = (buffer != null && offset >= 0 && count >= 0 && offset + count <= buffer.length) ? count : 0;
            long newLength = MathHelper.max(getPosition() + actualCount, getLength());
            // The check runs before the write so that a memory stream can be moved to disk first;
            // trackedLength is updated only after the write succeeds.
            StorageManager.checkReallocate(this, newLength);
            this.inner.write(buffer, offset, count);
            trackedLength = newLength;
        }

        @Override
        public void writeByte(byte value) {
            long newLength = MathHelper.max(getPosition() + 1, getLength());
            StorageManager.checkReallocate(this, newLength);
            this.inner.writeByte(value);
            trackedLength = newLength;
        }

        @Override
        public void flush() {
            this.inner.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return this.inner.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return this.inner.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Setting the same length does nothing, so no reallocation check runs.
            if (value != this.inner.getLength()) {
                StorageManager.checkReallocate(this, value);
                this.inner.setLength(value);
                trackedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // The stream is removed from the registry even when disposing the inner stream
                // throws.
                try {
                    disposeInner();
                } finally {
                    StorageManager.removeStream(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeInner() {
            this.inner.dispose();
        }
    }
}
