/*
 * Presents a run of bytes inside a Stream as an indexable collection, with element i stored at
 * stream position offset + i. Every single-byte read and write, and every bulk copy in either
 * direction, goes through the nested accessor's runAtPosition. That method seeks the shared stream
 * and then runs the action, holding the stream's sync root while it does so when the stream is a
 * SynchronizedStream. The public constructors either zero-fill n bytes or copy a range from
 * another BufferCollection. Both record the length that all later index and range checks are
 * measured against.
 */
package com.belvovio.parser.internal.buffer.internal.window;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.MathHelper;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.functional.Actions;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.streams.SynchronizedStream;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.io.Stream;

public class ByteStreamList implements BufferCollection {
    private final Stream stream;
    private final ByteStreamAccessor accessor;
    /**
     * Stream position of element 0; it stays fixed for the life of the instance.
     */
    private final long offset;
    /**
     * Element count, set by the public constructors and only read afterwards; it is the upper
     * bound for checkIndex and for the range checks in copyTo and readFrom.
     */
    private long length;

    /**
     * Writes n zero bytes one at a time, starting at offset, so the window's region of the stream
     * reads back as zeros; with n of 0 nothing is written and the list is empty.
     */
    public ByteStreamList(long n, Stream stream, long offset)
    {
        this(stream, offset);
        if (n < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        long position = offset;
        length = n;

        byte value = 0;
        // The post-decrement runs the body exactly n times: for n = 3 the test sees 3, 2 and 1,
        // then stops at 0, writing positions offset, offset + 1 and offset + 2.
        while (0 < n--)
        {
            accessor.writeByte(value, stream, position);
            position += 1;
        }
    }

    /**
     * Copies count bytes, starting at offset in the source collection, into this stream from
     * position on; the source's own copyTo does the writing once the stream has been seeked.
     */
    public ByteStreamList(BufferCollection collection, long offset, long count, Stream stream, long position)
    {
        this(stream, position);
        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        this.length = count;
        accessor.writeRange(collection, offset, count, stream, position);
    }

    /**
     * Shared setup for both public constructors; each instance gets its own accessor.
     */
    private ByteStreamList(Stream stream, long position)
    {
        this.stream = stream;
        this.accessor = new ByteStreamAccessor();
        this.offset = position;
    }

    @Override
    public final int getLength() {
        // A narrowing cast, so a length above Integer.MAX_VALUE does not survive it; getLongLength
        // returns the full value.
        return (int) length;
    }

    @Override
    public final long getLongLength() {
        return length;
    }

    @Override
    public final byte getByte(int i) {
        checkIndex(i);
        // The index is checked before the stream is touched; a read past the end of the stream
        // yields 0 rather than failing, as handled in readByte.
        return accessor.readByte(stream, offset + i);
    }

    @Override
    public final byte getByte(long i) {
        checkIndex(i);
        return accessor.readByte(stream, offset + i);
    }

    @Override
    public Byte getItem(int i) {
        return getByte(i);
    }

    @Override
    public void setItem(int i, Byte value) {
        // byteValue() unboxes the argument, so a null Byte fails here before any index check runs.
        setByte(i, value.byteValue());
    }

    @Override
    public Byte getItem(long i) {
        return getByte(i);
    }

    @Override
    public void setItem(long i, Byte value) {
        setByte(i, value.byteValue());
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType castTo() {
        return null;
    }

    @Override
    public ArrayBase getElementInfo() {
        return null;
    }

    @Override
    public final void setByte(int i, byte value) {
        checkIndex(i);
        accessor.writeByte(value, stream, offset + i);
    }

    @Override
    public final void setByte(long i, byte value) {
        checkIndex(i);
        accessor.writeByte(value, stream, offset + i);
    }

    @Override
    public final void copyTo(Stream stream) {
        // The parameter is the destination and hides the field; inside the three-argument overload
        // the field stream is the source.
        copyTo(stream, 0, (int)length);
    }

    /**
     * Validates the range against this window, then seeks this list's stream to offset + srcOffset
     * and streams numItems bytes into dstStream. Example: offset 100, srcOffset 5, numItems 10 and
     * length 20 read positions 105 to 114, while srcOffset 15 with numItems 10 is rejected because
     * 25 > 20.
     */
    @Override
    public final void copyTo(Stream dstStream, long srcOffset, long numItems) {
        if (dstStream == null)
            throw new ArgumentNullException("dstStream");
        if (srcOffset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");
        if (numItems < 0)
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");
        if (srcOffset + numItems > length)
            throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");

        // A zero count returns before any seek, so the stream position is left as it was.
        if (numItems == 0)
            return;

        // Positioning and copying here are wrapped in runAtPosition, so a synchronized stream
        // is locked across these two steps.
        ByteStreamAccessor.runAtPosition(stream, offset + srcOffset, new Actions.Callback() {
            @Override
            public void invoke() {
                ByteStreamAccessor.copyStream(stream, dstStream, numItems);
            }
        });
    }

    /**
     * Mirror of copyTo: seeks this list's stream to offset + dstOffset and copies up to numItems
     * bytes from srcStream into it. It returns how many bytes srcStream actually supplied, which
     * is fewer than numItems if srcStream ends early.
     */
    @Override
    public final int readFrom(Stream srcStream, long dstOffset, long numItems) {
        if (srcStream == null)
            throw new ArgumentNullException("srcStream");
        if (dstOffset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is negative.");
        if (numItems < 0)
            throw new ArgumentOutOfRangeException("numItems", "count is negative.");
        if (dstOffset + numItems > length)
            throw new ArgumentOutOfRangeException("numItems", "The sum of offset and numItems is greater than the buffer length.");

        if (numItems == 0)
            return 0;

        // A one-element array lets the anonymous callback pass its result back out, since captured
        // locals must be effectively final.
        final int[] copied = new int[]{0};
        ByteStreamAccessor.runAtPosition(stream, offset + dstOffset, new Actions.Callback() {
            @Override
            public void invoke() {
                copied[0] = ByteStreamAccessor.copyStream(srcStream, stream, numItems);
            }
        });
        return copied[0];
    }

    /**
     * Shared bounds check for the int and long overloads; valid indexes run from 0 to length - 1,
     * so an empty list rejects every index.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        if (index >= length)
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
    }

    /**
     * Holds no per-call state: each operation is a callback run by runAtPosition, so the seek and
     * the stream access share one lock when the stream is synchronized.
     */
    private static class ByteStreamAccessor {
        /**
         * Returned by readByte when the stream has no byte at the requested position.
         */
        private final byte defaultValue = 0;

        public final void writeRange(final BufferCollection collection, final long offset, final long count, final Stream stream, final long position) {
            runAtPosition(stream, position, new Actions.Callback() {
                @Override
                public void invoke() {
                    collection.copyTo(stream, offset, count);
                }
            });
        }

        public final void writeByte(final byte value, final Stream stream, final long position) {
            runAtPosition(stream, position, new Actions.Callback() {
                @Override
                public void invoke() {
                    stream.writeByte(value);
                }
            });
        }

        public final byte readByte(final Stream stream, long position) {
            final int[] result = new int[]{0};
            runAtPosition(stream, position, new Actions.Callback() {
                @Override
                public void invoke() {
                    result[0] = stream.readByte();
                }
            });

            // Stream.readByte gives -1 at end of stream, which maps to 0; any other value from 0
            // to 255 is narrowed to a signed byte, so 200 becomes -56.
            return result[0] < 0 ? defaultValue : (byte)result[0];
        }

        /**
         * Moves up to length bytes from src's current position to dst's current position, in
         * chunks of at most 4096 bytes. It stops early when src.read returns 0 or less and returns
         * the number of bytes moved. Example: a length of 10000 reads 4096, then 4096, then 1808.
         */
        public static int copyStream(Stream src, Stream dst, long length) {
            final int bufferSize = 4096;

            // The buffer is sized to the smaller of length and 4096, so a short copy allocates
            // only what it needs.
            byte[] buffer = new byte[(int) MathHelper.min(length, bufferSize)];
            int size = 0;
            for (int n = 0; 0 < length && 0 < (n = src.read(buffer, 0, (int)MathHelper.min(length, bufferSize)));) {
                dst.write(buffer, 0, n);
                length -= n;
                size += n;
            }
            return size;
        }

        // Streams that expose a sync root are locked while positioned and accessed.
        private static void runAtPosition(Stream stream, long position, Actions.Callback action)
        {
            if (stream instanceof SynchronizedStream)
            {
                synchronized (((SynchronizedStream)stream).getSyncRoot())
                {
                    stream.setPosition(position);
                    action.invoke();
                }
            }
            else
            {
                stream.setPosition(position);
                action.invoke();
            }
        }
    }
}
