/*
 * Hands out streams backed either by memory or by temporary files, and keeps a static registry of
 * live streams so that per-kind totals can be checked against configured limits. allocate picks
 * the backing from the mode and the limits, wraps it in SwappableStream and registers it. Each
 * growth of a wrapped stream passes through ensureCapacity before the backing is written or
 * resized. With swapping on, a memory stream that would pass the memory limit has its contents
 * copied to a new temp file and its backing replaced. Disposing a wrapped stream disposes its
 * backing and removes it from the registry.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.files.FileHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.files.PathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.collections.generic.List;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.io.MemoryStream;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.io.Stream;

/**
 * Provides allocation of memory or disk backed streams.
 */
public class StreamAllocator
{
    /**
     * Registry of every live stream allocated here, memory and disk alike; the size getters sum it
     * by kind, and each stream removes itself on dispose.
     */
    private static final List<SwappableStream> memorySize = new List<SwappableStream>();

    /**
     * Specifies maximus size (in bytes) of data allocated in memory.
     */
    private static int memoryLimit;
    /**
     * Specifies maximus size (in bytes) of data allocated on disk.
     */
    private static int diskLimit;

    /**
     * Defines how streams should be allocated in runtime.
     */
    private static int mode;

    /**
     * Temporary folder used for on-disk allocation.
     */
    private static String tempFolder = PathHelper.getTempPath();

    /**
     * Enables or disables on-the-fly memory
     * reallocation when underlying stream upper limit is reached.
     *
     */
    private static boolean swapEnabled=false;

    /**
     * Gets allocated memory size.
     */
    public static long getMemorySize()
    {
        // Totals the captured length of each registered kind 0 (memory) stream; the captured
        // length changes only after a successful write or resize, so it can lag the backing.
        long size = 0;
        for (SwappableStream stream : memorySize)
        {
            if (stream.getKind() == 0)
            {
                size += stream.getCapturedLength();
            }
        }
        return size;
    }

    /**
     * Gets allocated disk size.
     */
    public static long getDiskSize()
    {
        // Same sum over kind 1 (disk) streams.
        long size = 0;
        for (SwappableStream stream : memorySize)
        {
            if (stream.getKind() == 1)
            {
                size += stream.getCapturedLength();
            }
        }
        return size;
    }

    /**
     * Gets maximum size of data that can be allocated in memory.
     */
    public static int getMemoryLimit()
    {
        return memoryLimit;
    }

    /**
     * Gets the stream allocation mode.
     */
    public static int getMode()
    {
        return mode;
    }

    /**
     * Allocates new stream that can be used to store specified amount of data.
     */
    public static StreamSlice allocate(long length)
    {
        SwappableStream allocated = null;
        // Modes 0 and 2 try memory first, and a limit of 0 disables the check. Mode 2 fails when
        // the limit would be passed, while mode 0 falls through to disk; for example, limit 1000
        // with 900 in use and a request of 200 gives 1100 > 1000.
        if (mode == 2 || mode == 0)
        {
            if (memoryLimit != 0 && getMemorySize() + length > memoryLimit)
            {
                if (mode == 2)
                {
                    throw new OutOfMemoryException(StringHelper.format(
                            "Cannot allocate {0} bytes in-memory as upper limit has reached.",
                            length));
                }
            }
            else
            {
                try
                {
                    // Starts empty and grows through setLength, which runs ensureCapacity and then
                    // records the requested size as the captured length.
                    allocated = new SwappableStream(new MemoryStream(), 0);
                    allocated.setLength(length);
                    memorySize.addItem(allocated);
                }
                catch (RuntimeException e)
                {
                    // A failed memory allocation is disposed and cleared so that mode 0 falls back
                    // to disk below; mode 2 rethrows instead.
                    if (null != allocated)
                    {
                        allocated.dispose();
                        allocated = null;
                    }
                    if (mode == 2)
                    {
                        throw e;
                    }
                }
            }
        }

        // Reached with nothing allocated when mode 1 is set or when mode 0 could not use memory.
        if (allocated==null && (mode == 1 || mode == 0))
        {
            Stream femStream = createDiskStream(length);
            try
            {
                // The disk stream already has the requested length, so the wrapper captures that
                // length on construction.
                allocated = new SwappableStream(femStream, 1);
                memorySize.addItem(allocated);
            }
            catch (RuntimeException e)
            {
                if (null != allocated)
                {
                    allocated.dispose();
                }
                femStream.dispose();
                throw e;
            }
        }

        return new StreamSlice(allocated, true);
    }

    private static Stream createDiskStream(long length)
    {
        // Checked before any file is created; a limit of 0 disables it.
        if (diskLimit != 0 && getDiskSize() + length > diskLimit)
        {
            throw new OutOfMemoryException(StringHelper.format(
                    "Cannot allocate {0} bytes on disk as upper limit has reached.",
                    length));
        }

        Stream femStream=null;
        try
        {
            String fileName;
            // Random names are regenerated until no file of that name exists in the temp folder.
            do
            {
                fileName = PathHelper.combine(
                        tempFolder,
                        StringHelper.concat(Guid.newGuid().toString(), ".tmp"));
            }

            while (FileHelper.exists(fileName));

            femStream = FileHelper.create(fileName);

            // Pre-sizing the file makes the captured length match the request from the start.
            femStream.setLength(length);

            return femStream;
        }
        catch (RuntimeException e)
        {
            // Releases the file if sizing fails, then rethrows.
            if (null != femStream)
            {
                femStream.dispose();
            }
            throw e;
        }
    }

    private static void unregister(SwappableStream stream)
    {
        // Called from SwappableStream disposal, so registry totals drop once a stream is released.
        memorySize.removeItem(stream);
    }

    private static void ensureCapacity(SwappableStream currentStream, long position)
    {
        // Only growth beyond the captured length counts: captured 100 with target 150 gives 50
        // extra, while target 80 gives a negative value and nothing is checked.
        long additionalCapacity = position - currentStream.getCapturedLength();
        // With swapping off, nothing here runs, so limits apply only at allocation time.
        if (swapEnabled && additionalCapacity > 0)
        {
            if (currentStream.getKind() == 0)
            {
                if (getMemoryLimit() != 0 && getMemorySize() + additionalCapacity > getMemoryLimit())
                {
                    // The temp file is created at the current backing length, and the copy below
                    // then fills it.
                    Stream femStream = createDiskStream(currentStream.getLength());
                    try
                    {
                        // copyStream reads from the current position, so the position is saved and
                        // the source rewound to 0 for a full copy. The saved position is then
                        // applied to the new backing so the caller's write continues at the same
                        // offset.
                        long position1 = currentStream.getPosition();
                        currentStream.seek(0, 0);
                        copyStream(currentStream, femStream);
                        femStream.setPosition(0);
                        // replace disposes the memory backing and switches the kind to 1, so this
                        // stream's captured length now counts toward the disk total instead.
                        currentStream.replace(femStream, 1);
                        femStream.setPosition(position1);
                    }
                    catch (RuntimeException e)
                    {
                        femStream.dispose();
                        throw e;
                    }
                }
            }
            else
            {
                // A disk stream has nowhere further to swap, so passing the disk limit fails the
                // write or resize.
                if (diskLimit != 0 && getDiskSize() + additionalCapacity > diskLimit)
                {
                    throw new OutOfMemoryException(StringHelper.format(
                            "Cannot perform reallocate for additional {0} bytes on disk as upper limit has reached.",
                            additionalCapacity));
                }
            }
        }
    }

    private static void copyStream(Stream source, Stream destination)
    {
        copyStream(source, destination, 4096, source.getLength());
    }

    private static void copyStream(Stream source, Stream destination, int bufferLength, long length)
    {
        // The buffer is capped at the data length, so a source of length 0 gives an empty buffer
        // and the loop does not run.
        byte[] buffer = new byte[(int) Math.min(bufferLength, length)];
        long remaining = length;
        while (remaining > 0)
        {
            int bytesRead = source.read(buffer, 0, (int) (MathHelper.min(buffer.length, remaining)));
            // Stops at end of stream instead of looping on a read that returns nothing.
            if (bytesRead <= 0)
            {
                break;
            }
            destination.write(buffer, 0, bytesRead);
            remaining -= bytesRead;
        }
    }

    /**
     * Wraps a memory or disk stream so the backing can be swapped underneath callers; kind 0 is
     * memory and 1 is disk, and length is the size last recorded for limit accounting.
     */
    private static final class SwappableStream extends Stream
    {
        private int kind;

        private long length;

        private Stream backing;

        public SwappableStream(Stream backing, int kind)
        {
            this.backing = backing;
            this.kind = kind;
            length = this.backing.getLength();
        }

        public int getKind()
        {
            return kind;
        }

        public long getCapturedLength()
        {
            return length;
        }

        @Override
        public long getLength()
        {
            // Live length of the backing, which can differ from the captured length while a growth
            // is in progress.
            return this.backing.getLength();
        }

        @Override
        public boolean canRead()
        {
            return this.backing.canRead();
        }

        @Override
        public boolean canSeek()
        {
            return this.backing.canSeek();
        }

        @Override
        public boolean canWrite()
        {
            return this.backing.canWrite();
        }

        @Override
        public long getPosition()
        {
            return this.backing.getPosition();
        }

        @Override
        public void setPosition(long value)
        {
            this.backing.setPosition(value);
        }

        public void replace(Stream newBacking, int newKind)
        {
            // The old backing is disposed before the switch, so the new backing must already hold
            // the data.
            disposeBacking();
            this.backing = newBacking;
            this.kind = newKind;
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            int addedLength = 0;
            // Invalid arguments count as adding nothing, so the capacity check sees no growth and
            // the arguments reach the backing write unchanged.
            if (buffer != null && offset >= 0 && count >= 0
                    && offset + count <= buffer.length)
            {
                addedLength = count;
            }
            // For example, position 10, count 5 and length 12 give a new length of 15, while a
            // write inside existing data keeps the length.
            long newLen = MathHelper.max(getPosition() + addedLength,
                    getLength());
            StreamAllocator.ensureCapacity(this, newLen);
            this.backing.write(buffer, offset, count);
            // The captured length is updated only after the backing write returns, so a failed
            // write leaves the accounting unchanged.
            length = newLen;
        }

        @Override
        public void writeByte(byte value)
        {
            long newLen = MathHelper.max(getPosition() + 1,
                    getLength());
            StreamAllocator.ensureCapacity(this, newLen);
            this.backing.writeByte(value);
            length = newLen;
        }

        @Override
        public void flush()
        {
            this.backing.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            return this.backing.read(buffer, offset, count);
        }

        @Override
        public long seek(long offset, int origin)
        {
            return this.backing.seek(offset, origin);
        }

        @Override
        public void setLength(long value)
        {
            // An unchanged length skips the capacity check; a shrink passes through ensureCapacity
            // without effect because its extra size is negative.
            if (value != this.backing.getLength())
            {
                StreamAllocator.ensureCapacity(this, value);
                this.backing.setLength(value);
                length = value;
            }
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (disposing)
            {
                try
                {
                    // unregister runs in finally so the stream leaves the registry even if
                    // disposing its backing throws.
                    disposeBacking();
                }
                finally
                {
                    StreamAllocator.unregister(this);
                }
            }
            super.dispose(disposing);
        }

        private void disposeBacking()
        {
            this.backing.dispose();
        }
    }
}
