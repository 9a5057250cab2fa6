package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.FailureSimulator;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * The Stream Allocator.
 */
public class StreamAllocator {
    /**
     * The allocations.
     */
    private static final List<ReallocatableStream> allocations = new List<ReallocatableStream>();
    /**
     * The memory limit.
     */
    private static int memoryLimit = 0;
    /**
     * The disk limit.
     */
    private static int diskLimit = 0;
    /**
     * The default mode: 0 - memory or disk, 1 - disk only, 2 - memory only.
     */
    private static int defaultMode = 0;
    /**
     * The temp directory.
     */
    private static String tempDirectory = PathUtil.getTempPath();
    /**
     * The auto reallocate.
     */
    private static boolean autoReallocate = false;

    /**
     * Gets memory usage.
     * Counts of memory used by in-memory allocations.
     *
     * @return the memory usage.
     */
    public static long getMemoryUsage() {
        long result = 0;
        final Iterator iterator = allocations.iterator();
        try {
            while (iterator.hasNext()) {
                final ReallocatableStream item = (ReallocatableStream) iterator.next();
                // Mode 0 marks in-memory allocations; the tracked length is counted, not the
                // backing stream length.
                if (item.getMode() == 0) {
                    result += item.getTrackedLength();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Gets disk usage.
     *
     * @return the disk usage.
     */
    public static long getDiskUsage() {
        long result = 0;
        final Iterator iterator = allocations.iterator();
        try {
            while (iterator.hasNext()) {
                final ReallocatableStream item = (ReallocatableStream) iterator.next();
                // Mode 1 marks allocations backed by temporary files.
                if (item.getMode() == 1) {
                    result += item.getTrackedLength();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Gets the memory limit.
     *
     * @return the memory limit
     */
    public static int getMemoryLimit() {
        return StreamAllocator.memoryLimit;
    }

    /**
     * Allocates stream based on default allocation mode. If memory mode is selected, checks
     * for memory limit set.
     *
     * @param size The size of allocation.
     * @return The stream container.
     */
    public static StreamContainer2 allocate(long size) {
        return allocateWithMode(size, StreamAllocator.defaultMode);
    }

    /**
     * Allocates stream with explicit mode. If memory mode is selected, checks
     * for memory limit set.
     *
     * @param size The size of allocation.
     * @param mode The allocation mode.
     * @return The stream container.
     */
    private static StreamContainer2 allocateWithMode(long size, int mode) {
        ReallocatableStream container = null;

        // try to allocate in-memory if needed
        if (mode == 2 || mode == 0) {
            // check the memory limit
            if (StreamAllocator.memoryLimit != 0 && ((StreamAllocator.getMemoryUsage() + size) > StreamAllocator.memoryLimit)) {
                if (mode == 2) {
                    throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes in-memory as upper limit has reached.", new Object[]{size}));
                }
            } else {
                try {
                    container = new ReallocatableStream(new MemoryStream2(), 0);
                    container.setLength(size);
                    StreamAllocator.allocations.addItem(container);

                } catch (RuntimeException runtimeException) {
                    if (container != null) {
                        container.dispose();
                        container = null;
                    }

                    if (mode == 2) {
                        throw runtimeException;
                    }
                }
            }
        }

        // try to allocate in-disk if needed
        if (container == null && (mode == 1 || mode == 0)) {
            SeekableStream localBaseStream = StreamAllocator.createTempStream(size);
            try {
                container = new ReallocatableStream(localBaseStream, 1);
                StreamAllocator.allocations.addItem(container);
            } catch (RuntimeException exception) {
                if (container != null) {
                    container.dispose();
                }
                localBaseStream.dispose();

                throw exception;
            }
        }

        // The returned container owns the allocation, so disposing it disposes the stream and
        // removes it from the allocation list.
        return new StreamContainer2(container, true);
    }

    /**
     * Creates temp stream.
     *
     * @param size the size
     * @return the seekable stream
     */
    private static SeekableStream createTempStream(long size) {
        SeekableStream stream = null;

        // A disk limit of 0 means no limit.
        if (StreamAllocator.diskLimit != 0 && (StreamAllocator.getDiskUsage() + size) > StreamAllocator.diskLimit) {
            throw new OutOfMemoryException(StringHelper.format("Cannot allocate {0} bytes on disk as upper limit has reached.", new Object[]{size}));
        }

        try {
            String tempFileName;
            // New names are generated until one does not already exist in the temp directory.
            do {
                tempFileName = PathUtil.combine(StreamAllocator.tempDirectory, StringHelper.concat(new String[]{Guid.newGuid().toString(), ".tmp"}));
            } while (CffValueFactory.exists(tempFileName));

            stream = CffValueFactory.createStream(tempFileName);
            stream.setLength(size);
        } catch (RuntimeException exception) {
            if (stream != null) {
                stream.dispose();
            }

            throw exception;
        }

        return stream;
    }

    /**
     * Removes the allocation.
     *
     * @param allocatedStream the allocated stream
     */
    private static void removeAllocation(ReallocatableStream allocatedStream) {
        allocations.removeItem(allocatedStream);
    }

    /**
     * Reallocates the selected stream container.
     *
     * @param container         Reference of container to reallocate.
     * @param simulatedPosition Simulated position of the stream.
     */
    private static void reallocate(ReallocatableStream container, long simulatedPosition) {
        long currentLength = container.getTrackedLength();
        long augmentsLength = simulatedPosition - currentLength;

        // The change in length is computed first, but nothing happens unless automatic
        // reallocation is on.
        if (!StreamAllocator.autoReallocate) {
            return;
        }

        if (augmentsLength > 0) {
            if (container.getMode() == 0) {
                // Growing past the memory limit moves the data to a temporary file instead of
                // failing.
                if (StreamAllocator.getMemoryLimit() != 0 && (StreamAllocator.getMemoryUsage() + augmentsLength) > StreamAllocator.getMemoryLimit()) {
                    // we have reached the limit
                    SeekableStream seekable = StreamAllocator.createTempStream(container.getLength());
                    try {
                        // copy stream
                        long currentPosition = container.getPosition();
                        container.seek(0, 0);
                        // Data is copied from position 0 and the old position is restored
                        // afterwards on the new backing.
                        StreamAllocator.copyStreamData(container, seekable);

                        if (FailureSimulator.isEnabled()) {
                            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Simulating rellocation failed situation.");
                        }

                        // rebind
                        seekable.setPosition(0);
                        // Rebinding disposes the in-memory backing and switches the mode to disk.
                        container.rebind(seekable, 1);

                        seekable.setPosition(currentPosition);
                    } catch (RuntimeException exception) {
                        // On failure the temp file stream is disposed and the container keeps its
                        // memory backing.
                        seekable.dispose();
                        throw exception;
                    }
                }
            } else if (StreamAllocator.diskLimit != 0 && (StreamAllocator.getDiskUsage() + augmentsLength) > StreamAllocator.diskLimit) {
                throw new OutOfMemoryException(StringHelper.format(
                        "Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.", new Object[]{augmentsLength}));
            }
        }
    }

    /**
     * Copies the stream data.
     *
     * @param source the source
     * @param target the target
     */
    private static void copyStreamData(SeekableStream source, SeekableStream target) {
        copyChunks(source, target, 4096, source.getLength());
    }

    /**
     * Copies the selected amount of bytes.
     *
     * @param source             the source
     * @param target             the target
     * @param chunkSize          the chunk size
     * @param remainingBytesSize the remaining bytes size
     */
    private static void copyChunks(SeekableStream source, SeekableStream target, int chunkSize, long remainingBytesSize) {
        byte[] buffer = new byte[(int) MathHelper.min(chunkSize, remainingBytesSize)];

        int lastRead;
        long remainingBytes = remainingBytesSize;

        // Copying stops early if the source returns no bytes before the requested amount is
        // reached.
        while (remainingBytes > 0 && (lastRead = source.read(buffer, 0, (int) MathHelper.min(buffer.length, remainingBytes))) > 0) {
            // read/write
            target.write(buffer, 0, lastRead);
            remainingBytes -= lastRead;
        }

    }

    /**
     * The Class ReallocatableStream.
     */
    private static final class ReallocatableStream extends SeekableStream {
        /**
         * Track container mode - memory (0) where data is or disk (1) where data is.
         */
        private int mode;

        /**
         * Used as buffer for tracking length.
         */
        private long trackedLength;

        /**
         * The backing.
         */
        private SeekableStream backing;

        /**
         * Instantiates a new reallocatable stream.
         *
         * @param backingStream the backing stream
         * @param mode          the mode
         */
        public ReallocatableStream(SeekableStream backingStream, int mode) {
            this.backing = backingStream;
            this.mode = mode;

            this.trackedLength = this.backing.getLength();
        }

        /**
         * Gets the mode.
         *
         * @return the mode
         */
        public final int getMode() {
            return this.mode;
        }

        /**
         * Gets the tracked length.
         *
         * @return the tracked length
         */
        public final long getTrackedLength() {
            return this.trackedLength;
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#getLength()
         */
        @Override
        public long getLength() {
            return this.backing.getLength();
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#canRead()
         */
        @Override
        public boolean canRead() {
            return this.backing.canRead();
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#canSeek()
         */
        @Override
        public boolean canSeek() {
            return this.backing.canSeek();
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#canWrite()
         */
        @Override
        public boolean canWrite() {
            return this.backing.canWrite();
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#getPosition()
         */
        @Override
        public long getPosition() {
            return this.backing.getPosition();
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#setPosition(long)
         */
        @Override
        public void setPosition(long value) {
            this.backing.setPosition(value);
        }

        /**
         * Rebinds the stream with another one.
         *
         * @param newStream Backing stream to bind.
         * @param newMode   The new container mode.
         */
        public final void rebind(SeekableStream newStream, int newMode) {
            this.disposeBacking();

            this.backing = newStream;
            this.mode = newMode;
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#write(byte[], int, int)
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            // Invalid arguments count as zero bytes, so the expected length never grows for a
            // write that will fail in the backing stream.
            long newMemoryBufferSize = MathHelper.max(this.getPosition() + ((buffer == null || offset < 0 || count < 0 || offset + count > buffer.length) ? 0 : count), this.getLength());
            // Reallocation happens before writing, so the data lands in the new backing if the
            // stream was moved.
            StreamAllocator.reallocate(this, newMemoryBufferSize);

            this.backing.write(buffer, offset, count);

            // The tracked length is updated only after a successful write, and it is what the
            // usage totals count.
            this.trackedLength = newMemoryBufferSize;
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#writeByte(byte)
         */
        @Override
        public void writeByte(byte value) {
            long newMemoryBufferSize = MathHelper.max(this.getPosition() + 1, this.getLength());
            StreamAllocator.reallocate(this, newMemoryBufferSize);

            this.backing.writeByte(value);

            this.trackedLength = newMemoryBufferSize;
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#flush()
         */
        @Override
        public void flush() {
            this.backing.flush();
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] buffer, int offset, int count) {
            return this.backing.read(buffer, offset, count);
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#seek(long, int)
         */
        @Override
        public long seek(long offset, int origin) {
            return this.backing.seek(offset, origin);
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#setLength(long)
         */
        @Override
        public void setLength(long value) {
            // Setting the current length again does nothing.
            if (value != this.backing.getLength()) {
                StreamAllocator.reallocate(this, value);

                this.backing.setLength(value);
                this.trackedLength = value;
            }
        }

        /**
         * @see com.belvovio.parser.internal.imaging.io.SeekableStream#dispose(boolean)
         */
        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                try {
                    this.disposeBacking();
                } finally {
                    // The allocation is removed from the usage totals even when disposing the
                    // backing fails.
                    StreamAllocator.removeAllocation(this);
                }
            }
            super.dispose(disposing);
        }

        /**
         * Disposes the implementation stream.
         */
        private void disposeBacking() {
            this.backing.dispose();
        }
    }

}
