package com.belvovio.parser.internal.c.a.p.internal.imaging2;

import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.IO.DirectoryHelper;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.IO.DirectoryNotFoundException;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.InsufficientMemoryException;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.Collections.Generic.GenericList;

/**
 * Temporary streams manager.
 *
 */
public class TempStreamManager {
    private static final class StorageType extends EnumBase {
        public final static int inMemory = 0;
        public final static int onDisk = 1;

        static {
            register(new EnumRegistration(StorageType.class, Integer.class) {
                {
                    addValue("InMemory", 0L);
                    addValue("OnDisk", 1L);
                }
            });

        }
    }

    /**
     * Every live stream is recorded here; the usage totals and the limit checks are sums over this
     * list.
     */
    private final static GenericList<SwitchableStream> streams = new GenericList<SwitchableStream>();
    private static int memoryLimit;
    private static int diskLimit;
    private static int storageMode;
    private static String tempFolder = PathHelper.getTempPath();
    private static boolean cleanupOnExit;

    /**
     * When true, growing a stream is checked against the memory and disk limits.
     *
     * @return the cleanupOnExit
     */
    public static boolean isCleanupOnExit() {
        return cleanupOnExit;
    }

    /**
     * When true, growing a stream is checked against the memory and disk limits.
     *
     * @param value the cleanupOnExit to set
     */
    public static void setCleanupOnExit(boolean value) {
        cleanupOnExit = value;
    }

    /**
     * Get or set a folder where to store temporary files.
     *
     * @return the tempFolder
     */
    public static String getTempFolder() {
        return tempFolder;
    }

    /**
     * Get or set a folder where to store temporary files.
     *
     * @param value the tempFolder to set
     */
    public static void setTempFolder(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (!DirectoryHelper.exists(value)) {
            throw new DirectoryNotFoundException(StringHelper.format("The specified directory '{0}' does not exist.",
                    new Object[]{value}));
        }
        tempFolder = value;
    }

    /**
     * Size of RAM used for in-memory allocations, in bytes.
     *
     * @return the memoryUsage
     */
    public static long getMemoryUsage() {
        long memoryUsage = 0;
        for (SwitchableStream stream : streams) {
            if (stream.getMode() == StorageType.inMemory) {
                memoryUsage += stream.getCachedLength();
            }
        }
        return memoryUsage;
    }

    /**
     * Size of disk space used for on-disk allocations, in bytes.
     *
     * @return the diskUsage
     */
    public static long getDiskUsage() {
        long diskUsage = 0;
        for (SwitchableStream stream : streams) {
            if (stream.getMode() == StorageType.onDisk) {
                diskUsage += stream.getCachedLength();
            }
        }
        return diskUsage;
    }

    /**
     * Gets or sets max amount of memory, in bytes, for in-memory allocations.
     * A value of 0 means limit is not set.
     *
     * @return the memoryLimit
     */
    public static int getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Gets or sets max amount of memory, in bytes, for in-memory allocations.
     * A value of 0 means limit is not set.
     *
     * @param value the memoryLimit to set
     */
    public static void setMemoryLimit(int value) {
        memoryLimit = value;
    }

    /**
     * Gets or sets max amount of disk space, in bytes, for on-disk allocations.
     * A value of 0 means limit is not set.
     *
     * @return the diskLimit
     */
    public static int getDiskLimit() {
        return diskLimit;
    }

    /**
     * Gets or sets max amount of disk space, in bytes, for on-disk allocations.
     * A value of 0 means limit is not set.
     *
     * @param value the diskLimit to set
     */
    public static void setDiskLimit(int value) {
        diskLimit = value;
    }

    /**
     * Strategy for storing data, whether it should be in-memory or on-disk.
     *
     * @return the storageMode
     */
    public static int getStorageMode() {
        return storageMode;
    }

    /**
     * Strategy for storing data, whether it should be in-memory or on-disk.
     *
     * @param value the storageMode to set
     */
    public static void setStorageMode(int value) {
        storageMode = value;
    }

    /**
     * Resets properties to default values.
     */
    public static void reset() {
        memoryLimit = 0;
        diskLimit = 0;

        storageMode = StorageType.inMemory;

        tempFolder = PathHelper.getTempPath();
        cleanupOnExit = false;
    }

    /**
     * Closes all allocated streams and remove all corresponding files
     */
    protected static void disposeAllStreams() {
        for (int i = streams.size() - 1; i >= 0; i--) {
            streams.get(i).dispose();
        }
        streams.clear();
    }

    /**
     * Creates a temporary in-memory or on-disk stream depending on current settings.
     *
     * @param size Initial size, in bytes.
     * @return Temporary in-memory or on-disk stream.
     */
    public static ByteWriter2 createStream(long size) {
        SwitchableStream stream = null;

        // Storage mode 2 keeps data in memory only, 1 on disk only, 0 tries memory first and falls back to disk.
        if ((storageMode == 2) || (storageMode == 0)) {
            // A zero limit means no limit; in mode 0 going over the limit leaves the stream null
            // so the disk branch below takes over.
            if (memoryLimit != 0 && (getMemoryUsage() + size) > memoryLimit) {
                if (storageMode == 2) {
                    throw new InsufficientMemoryException(StringHelper.format(
                            "Cannot allocate {0} bytes in-memory as upper limit has reached.",
                            new Object[]{size}));
                }
            } else {
                try {
                    stream = new SwitchableStream(new MemoryStream2(), StorageType.inMemory);
                    stream.setLength(size);
                    streams.addItem(stream);
                } catch (RuntimeException e) {
                    // A stream that failed to grow is disposed, which also takes it back out of
                    // the registry.
                    if (stream != null) {
                        stream.dispose();
                        stream = null;
                    }

                    if (storageMode == 2) {
                        throw e;
                    }
                }
            }
        }

        // When neither branch runs because the mode is another value, the returned writer wraps a
        // null stream.
        if (stream == null &&
                ((storageMode == 1) || (storageMode == 0))) {
            Stream fileStream = createTempFile(size);
            try {
                stream = new SwitchableStream(fileStream, StorageType.onDisk);
                streams.addItem(stream);
            } catch (RuntimeException e) {
                if (stream != null) {
                    stream.dispose();
                }

                fileStream.dispose();

                throw e;
            }
        }

        return new ByteWriter2(stream, true);
    }

    private static Stream createTempFile(long size) {
        Stream stream = null;
        if (diskLimit != 0 && ((getDiskUsage() + size) > diskLimit)) {
            throw new InsufficientMemoryException(StringHelper.format(
                    "Cannot allocate {0} bytes on disk as upper limit has reached.",
                    new Object[]{size}));
        } else {
            String filePath = null;
            try {
                // Names are random values and are regenerated until no file with that name exists
                // in the temp folder.
                do {
                    filePath = PathHelper.combine(tempFolder,
                            StringHelper.concat(new String[]{ByteArrayUtil.newGuid().toString(), ".tmp"}));
                } while (FileHelper.exists(filePath));

                stream = FileHelper.create(filePath);
                // Presizing the file means its length is counted against the disk limit from the
                // start.
                stream.setLength(size);

                return stream;
            } catch (RuntimeException e) {
                if (stream != null) {
                    stream.dispose();
                }

                throw e;
            }
        }
    }

    private static void removeStream(SwitchableStream stream) {
        streams.removeItem(stream);
    }

    private static void reallocateStream(SwitchableStream stream, long size) {
        // Only growth is checked; shrinking a stream never triggers a check or a move.
        long change = size - stream.getCachedLength();
        // The limit checks are made only while the cleanupOnExit flag is set; otherwise streams
        // grow without any check.
        if (TempStreamManager.cleanupOnExit) {
            if (change > 0) {
                if (stream.getMode() == StorageType.inMemory) {
                    if (TempStreamManager.getMemoryLimit() != 0 &&
                            (TempStreamManager.getMemoryUsage() + change) > TempStreamManager.getMemoryLimit()) {
                        // When memory would exceed its limit, the whole stream moves to a new temp
                        // file instead of failing; the disk limit is checked while that file is
                        // created.
                        Stream tempStream = createTempFile(stream.getLength());
                        try {
                            long savedPosition = stream.getPosition();
                            // The copy reads from the start, so the old position is saved and put
                            // back on the new file afterwards.
                            stream.seek(0, 0);
                            copyStream(stream, tempStream);
                            tempStream.setPosition(0);

                            // The memory-backed stream is disposed here; the data only survives in
                            // the temp file copied above.
                            stream.switchBacking(tempStream, StorageType.onDisk);

                            tempStream.setPosition(savedPosition);
                        } catch (RuntimeException e) {
                            tempStream.dispose();

                            throw e;
                        }
                    }
                } else {
                    if (TempStreamManager.getDiskLimit() != 0 &&
                            (TempStreamManager.getDiskUsage() + change) > TempStreamManager.getDiskLimit()) {
                        throw new InsufficientMemoryException(StringHelper.format(
                                "Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                                new Object[]{change}));
                    }
                }
            }
        }
    }

    private static void copyStream(Stream inputStream, Stream outputStream) {
        copyStreamChunked(inputStream, outputStream, 4096, inputStream.getLength());
    }

    private static void copyStreamChunked(Stream inputStream, Stream outputStream, int bufferSize, long length) {
        // The buffer is never larger than the data, so a 100-byte stream uses a 100-byte buffer
        // instead of 4096.
        byte[] buffer = new byte[(int) Math.min(bufferSize, length)];

        long remainingBytes = length;
        int readBytes = 0;
        // Stops early if the input runs out before the expected length.
        while (remainingBytes > 0 &&
                (readBytes = inputStream.read(buffer, 0, (int) MathHelper.min(buffer.length, remainingBytes))) > 0) {
            outputStream.write(buffer, 0, readBytes);
            remainingBytes -= readBytes;
        }
    }

    private final static class SwitchableStream extends Stream {
        private int mode;
        private long cachedLength;
        private Stream backingStream;

        public SwitchableStream(Stream stream, int mode) {
            this.backingStream = stream;
            this.mode = mode;
            // The length is cached so the usage totals can be read without querying each backing
            // stream.
            this.cachedLength = backingStream.getLength();
        }

        public int getMode() {
            return mode;
        }

        public long getCachedLength() {
            return cachedLength;
        }

        @Override
        public long getLength() {
            return backingStream.getLength();
        }

        @Override
        public boolean canRead() {
            return backingStream.canRead();
        }

        @Override
        public boolean canSeek() {
            return backingStream.canSeek();
        }

        @Override
        public boolean canWrite() {
            return backingStream.canWrite();
        }

        @Override
        public long getPosition() {
            return backingStream.getPosition();
        }

        @Override
        public void setPosition(long value) {
            backingStream.setPosition(value);
        }

        public void switchBacking(Stream newStream, int newMode) {
            disposeBacking();

            this.backingStream = newStream;
            this.mode = newMode;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            int streamCount = 0;
            // Invalid arguments count as zero bytes for the growth check; the backing stream still
            // receives them and raises its own error.
            if (buffer != null && offset >= 0 && count >= 0 && (offset + count) <= buffer.length) {
                streamCount = count;
            }

            // The new size is the end of the write or the current length, whichever is larger, so
            // writing inside the data never counts as growth.
            long size = MathHelper.max(getPosition() + streamCount, getLength());
            // Limits are checked, and the stream may move to disk, before the bytes are written.
            reallocateStream(this, size);

            backingStream.write(buffer, offset, count);

            this.cachedLength = size;
        }

        @Override
        public void writeByte(byte value) {
            long size = MathHelper.max(getPosition() + 1, getLength());
            reallocateStream(this, size);

            backingStream.writeByte(value);

            this.cachedLength = size;
        }

        @Override
        public void flush() {
            backingStream.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            return backingStream.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin) {
            return backingStream.seek(offset, origin);
        }

        @Override
        public void setLength(long value) {
            // Setting the length it already has does nothing, so no limit check takes place.
            if (value != backingStream.getLength()) {
                reallocateStream(this, value);

                backingStream.setLength(value);
                this.cachedLength = value;
            }
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    disposeBacking();
                } finally {
                    // The stream is removed from the registry even when disposing the backing
                    // stream throws, so it stops counting toward usage.
                    removeStream(this);
                }
            }

            super.dispose(disposing);
        }

        private void disposeBacking() {
            backingStream.dispose();
        }
    }
}
