/*
 * Carries the input and output buffers and counters that a DeflateState works on, while the state
 * itself does the compressing. The constructor creates a state with the header flag on at the
 * default level 6 and throws if its init returns nonzero. start replaces the state with one at a
 * chosen level and header flag, flush passes through to the state's deflate, and end releases it.
 * flushPending moves the state's pending bytes into outBuffer, and readOutput copies bytes out of
 * buffer while updating the checksum.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflate;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.exceptions.InvalidOperationException;

final class DeflateStream {
        /**
         * buffer, bufferPos and bufferCount are the source that readOutput draws from: bufferPos
         * moves forward and bufferCount shrinks by each amount taken.
         */
        public byte[] buffer;

        public int bufferPos;
        public int bufferCount;

        public long totalRead;
        /**
         * outBuffer, outPos and outRemaining are the destination that flushPending fills;
         * totalWritten counts every byte copied there.
         */
        public byte[] outBuffer;

        public int outPos;
        public int outRemaining;
        public long totalWritten;
        DeflateState state;
        private long checksum;
        private int level = 6;

        public int windowBits = 15;

        public int strategy = 0;

        public long getChecksum() { return this.checksum; }

        public void setChecksum(long value) { this.checksum = value; }

        public int getLevel() { return this.level; }

        public void setLevel(int value) { this.level = value; }

        public DeflateStream() {
            if (initialize() != 0) throw new InvalidOperationException("CompressorException: Cannot initialize for deflate.");
        }

        private int initialize() { return createState(true); }

        /**
         * Replaces any current state with a fresh one at the given level and returns init's status
         * instead of throwing on failure.
         */
        public int start(int level, boolean gzip) {
            setLevel(level);
            return createState(gzip);
        }

        private int createState(boolean addGzipHeader) {
            this.state = new DeflateState();
            this.state.setHeader(addGzipHeader);
            return this.state.init(this, getLevel());
        }

        public int flush(boolean flush) {
            if (this.state == null) {
                throw new InvalidOperationException("CompressorException: No Deflate State!");
            }
            return this.state.deflate(flush);
        }

        public int end() {
            if (this.state == null) {
                throw new InvalidOperationException("CompressorException: No Deflate State!");
            }
            int r = this.state.end();
            // Once the state is dropped, flush and end throw until start creates a new state.
            this.state = null;
            return r;
        }

        void flushPending() {
            int len = this.state.pendingCount;
            // Copies at most outRemaining bytes; e.g. 300 pending with room for 100 moves 100 and
            // leaves 200 pending from pendingOffset+100.
            if (len > this.outRemaining) len = this.outRemaining;
            if (len == 0) {
                return;
            }
            // Both the source and target ranges must lie inside their arrays; otherwise nothing is
            // copied and the array length and pending count go into the message.
            if ((this.state.pending.length > this.state.pendingOffset) && (this.outBuffer.length > this.outPos) && (this.state.pending.length >= this.state.pendingOffset + len) && (this.outBuffer.length >= this.outPos + len)) {
                System.arraycopy(this.state.pending, this.state.pendingOffset, this.outBuffer, this.outPos, len);

                this.outPos += len;
                this.state.pendingOffset += len;
                this.totalWritten += len;
                this.outRemaining -= len;
                this.state.pendingCount -= len;
                if (this.state.pendingCount == 0) {
                    // Once the pending bytes are drained, the next pending data starts again at
                    // the start of the array.
                    this.state.pendingOffset = 0;
                }
            } else {
                throw new InvalidOperationException(StringHelper.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})", new Object[] { TypeHelper.box(this.state.pending.length),
                        TypeHelper.box(this.state.pendingCount) }));
            }
        }

        int readOutput(byte[] buf, int index, int len) {
            int n = this.bufferCount;
            // Takes the smaller of what is left and what was asked for; it returns 0 without
            // touching the checksum when nothing is available.
            if (n > len) n = len;
            if (n == 0) {
                return 0;
            }
            this.bufferCount -= n;
            if (this.state.needsChecksum()) {
                // The running checksum is kept as an unsigned 32-bit value going in and coming
                // out, and it covers exactly the n bytes copied.
                setChecksum(Checksum.update(getChecksum() & 0xFFFFFFFFL, this.buffer, this.bufferPos, n) & 0xFFFFFFFFL);
            }
            System.arraycopy(this.buffer, this.bufferPos, buf, index, n);

            this.bufferPos += n;
            this.totalRead += n;
            return n;
        }
    }
