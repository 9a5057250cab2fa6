package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;

/// <summary>
/// Provides functionality for buffering data using a chain of memory blocks, the chain grows
/// automatically as more data is added.
/// </summary>
class ChunkedBuffer {
    /// <summary>
    /// The head of the internal chain of memory blocks.
    /// </summary>
    private Chunk head;

    /// <summary>
    /// The tail of the internal chain of memory blocks.
    /// </summary>
    private Chunk tail;

    /// <summary>
    /// The recycles list of free memory blocks for reuse.
    /// </summary>
    private Chunk freeList;

    /// <summary>
    /// The total number of bytes in the buffer.
    /// </summary>
    private int size;

    /// <summary>
    /// Allocates, initializes and links in a new block.
    /// </summary>
    /// <param name="minSpace">
    /// The minimum amount of space that is needed in the new block.
    /// </param>
    private void allocateChunk(int minSpace) {
        // See if it is possible to re-use an old chunk.
        Chunk chunk = freeList;
        if (chunk != null) {
            // Re-use an old chunk.
            freeList = chunk.getNext();
            chunk.setNext(null);
        } else {
            // Allocate a new chunk.
            chunk = new Chunk(minSpace);
        }

        // Link in the new chunk.
        if (tail != null)
            tail.setNext(chunk);
        else
            head = chunk;

        tail = chunk;
    }

    /// <summary>
    /// Commits a write operation of the given size.
    /// </summary>
    /// <param name="count">
    /// The size to commit.
    /// </param>
    public final void commitWrite(int count) {
        tail.commitWrite(count);
        size += count;
    }

    /// <summary>
    /// Provides a buffer where data can be written.
    /// </summary>
    /// <param name="minSpace">
    /// The minimum amount of data to write.
    /// </param>
    /// <param name="buffer">
    /// An array with a single entry, in which the buffer reference shall be stored.
    /// </param>
    /// <param name="offset">
    /// An array with a single entry, in which the buffer offset shall be stored.
    /// </param>
    public final void getWriteSpace(int minSpace, byte[][] buffer, int[] offset) {
        if (tail == null || !tail.tryGetWriteSpace(minSpace, buffer, offset)) {
            allocateChunk(minSpace);
            tail.tryGetWriteSpace(minSpace, buffer, offset);
        }
    }

    /// <summary>
    /// Retreives a reference to a buffer and information about where to read data.
    /// </summary>
    /// <param name="buffer">
    /// An array with a single entry, in which the buffer reference shall be stored.
    /// </param>
    /// <param name="offset">
    /// An array with a single entry, in which the buffer offset shall be stored.
    /// </param>
    /// <param name="length">
    /// An array with a single entry, in which the amount of data available shall be stored.
    /// </param>
    public final void getReadSpace(byte[][] buffer, int[] offset, int[] length) {
        head.getReadSpace(buffer, offset, length);
    }

    /// <summary>
    /// Reads data from the buffer.
    /// </summary>
    /// <param name="buffer">
    /// The buffer to read into.
    /// </param>
    /// <param name="offset">
    /// The offset within <paramref name="buffer"/>.
    /// </param>
    /// <param name="count">
    /// The amount of data to read.
    /// </param>
    /// <returns>
    /// The amount of data actually read.
    /// </returns>
    public final int read(byte[] buffer, int offset, int count) {
        int readCount = 0;

        while (count != 0) {
            int n = head.read(buffer, offset, count);
            offset += n;
            count -= n;
            readCount += n;
            size -= n;

            if (head.getCount() == 0) {
                // Recycle exhausted chunk
                Chunk oldHead = head;
                head = head.getNext();
                if (head == null)
                    tail = null;
                oldHead.setNext(freeList);
                freeList = oldHead;
            }

            if (count == 0 || head == null)
                return readCount;
        }

        return readCount;
    }

    /// <summary>
    /// Skips data in the buffer.
    /// </summary>
    /// <param name="count">
    /// The amount of data to skip.
    /// </param>
    public final void skip(int count) {
        head.skip(count);
        size -= count;
        if (head.getCount() == 0) {
            // Recycle exhausted chunk
            Chunk oldHead = head;
            head = head.getNext();
            if (head == null)
                tail = null;
            oldHead.setNext(freeList);
            freeList = oldHead;
        }
    }

    /// <summary>
    /// Clear all data from the buffer.
    /// </summary>
    public final void clear() {
        while (head != null) {
            head.clear();
            Chunk oldHead = head;
            head = head.getNext();
            if (head == null)
                tail = null;
            oldHead.setNext(freeList);
            freeList = oldHead;
        }
        size = 0;
    }

    /// <summary>
    /// Gets the number of bytes in the buffer.
    /// </summary>
    public final int getSize() {
        return size;
    }

    /// <summary>
    /// Represents a chunk of memory that can be chained with other chucks.
    /// </summary>
    static class Chunk {
        /// <summary>
        /// The data bytes.
        /// </summary>
        private byte[] data;

        /// <summary>
        /// The readable offset.
        /// </summary>
        private int offset;

        /// <summary>
        /// The number of readable bytes.
        /// </summary>
        private int count;

        /// <summary>
        /// The next chunk in the chain.
        /// </summary>
        private Chunk next;

        /// <summary>
        /// Initializes a new instance of the <see cref="ChunkedBuffer.Chunk"/> type.
        /// </summary>
        /// <param name="minSpace">
        /// The minimum amount of free space in the new chunk.
        /// </param>
        public Chunk(int minSpace) {
            allocate(minSpace);
        }

        /// <summary>
        /// Allocates a new byte buffer for this chunk.
        /// </summary>
        /// <param name="minSpace">
        /// The minimum amount of free space in the new space.
        /// </param>
        private void allocate(int minSpace) {
            if (minSpace < 2048)
                minSpace = 2048;

            int length = minSpace * 2;
            length = (length + 1023) / 1024 * 1024; // Round up to nearest 1024 boundary
            data = new byte[length];
        }

        /// <summary>
        /// Informs the chunk that a write has been made to the internal buffer.
        /// </summary>
        /// <param name="n">The number of bytes that was written.</param>
        public final void commitWrite(int n) {
            count += n;
        }

        /// <summary>
        /// Tries to get a buffer and offset for writing. If needed, data can be relocated or the internal buffer
        /// can be resized in order to get enough write space.
        /// </summary>
        /// <param name="minSpace">The minimum number of bytes required.</param>
        /// <param name="buffer">A receiver for the reference to the internal buffer.</param>
        /// <param name="offset">A receiver for the offset of the write area.</param>
        /// <returns>If the requested information can be supplied successfully.</returns>
        public final boolean tryGetWriteSpace(int minSpace, byte[][] buffer, int[] offset) {
            if (count == 0) {
                this.offset = 0;

                if (data.length < minSpace)
                    this.allocate(minSpace);
            }

            if (data.length - (this.offset + count) >= minSpace) {
                buffer[0] = data;
                offset[0] = this.offset + count;
                return true;
            } else if (count < 64 && data.length - count >= minSpace) {
                ArrayCopier.copy(
                        Array.boxing(data), this.offset,
                        Array.boxing(data), 0,
                        count);
                this.offset = 0;
                buffer[0] = data;
                offset[0] = this.offset + count;
                return true;
            }

            buffer[0] = null;
            offset[0] = 0;
            return false;
        }

        /// <summary>
        /// Gets a buffer and offset for reading.
        /// </summary>
        /// <param name="buffer">A receiver for the reference to the internal buffer.</param>
        /// <param name="offset">A receiver for the offset of the read area.</param>
        /// <param name="length">A receiver for the amount of data available for reading.</param>
        public final void getReadSpace(byte[][] buffer, int[] offset, int[] length) {
            buffer[0] = data;
            offset[0] = this.offset;
            length[0] = count;
        }

        /// <summary>
        /// Reads data from the buffer into another buffer.
        /// </summary>
        /// <param name="buffer">The other buffer.</param>
        /// <param name="offset">The offset within the other buffer where to write.</param>
        /// <param name="count">The maximum number of bytes to write.</param>
        /// <returns>The actual number of bytes written.</returns>
        public final int read(byte[] buffer, int offset, int count) {
            int n = MathHelper.min(count, this.count);
            ArrayCopier.copy(
                    Array.boxing(data), this.offset,
                    Array.boxing(buffer), offset,
                    n);
            this.count -= n;
            this.offset += n;
            return n;
        }

        /// <summary>
        /// Skips a number of bytes in the buffer.
        /// </summary>
        /// <param name="n">The number of bytes to skip.</param>
        public final void skip(int n) {
            this.offset += n;
            this.count -= n;
        }

        /// <summary>
        /// Clears all data from the buffer.
        /// </summary>
        public final void clear() {
            count = 0;
        }

        /// <summary>
        /// Gets the number of bytes in the buffer.
        /// </summary>
        public final int getCount() {
            return count;
        }

        /// <summary>
        /// Gets a reference to the next chunk in the chain, if any.
        /// </summary>
        public final Chunk getNext() {
            return next;
        }

        /// <summary>
        /// Sets a reference to the next chunk in the chain, if any.
        /// </summary>
        public final void setNext(Chunk value) {
            next = value;
        }
    }
}
