/*
 * Reads a StreamContainer2 through a 4096-byte buffer, offering byte, big-endian 16-bit, block,
 * skip and marker-code reads. Every refill seeks the shared stream to this reader's own offset
 * under the stream's global lock, so readers sharing one stream each keep their own position.
 * streamPos is the stream offset of the buffer start, while bufferPos and bytesAvailable track the
 * unread part; pushedBack holds one marker code that readMarkerCode hands out before reading.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.contracts.SyncRootHolder;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.JpegMarkerType;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public class BufferedStreamReader implements SyncRootHolder {
    public final StreamContainer2 source;
    protected byte[] buffer;
    /**
     * Stream offset of buffer[0]; fillBuffer advances it by bytesRead before each refill.
     */
    private int streamPos;
    protected int bufferPos;
    private int bytesRead;
    protected int bytesAvailable;
    private int pushedBack;
    private final Object lock;


    public BufferedStreamReader(StreamContainer2 inputStream) {
        this.lock = new Object();
        synchronized (inputStream.getGlobalLock()) {
            this.source = inputStream;
            // Counting starts from the stream's current position, not zero, so getPosition reports
            // absolute offsets.
            this.streamPos = (int) inputStream.getPosition();
            this.bytesRead = 0;
        }

        this.buffer = new byte[4096];
    }

    @Override
    public final Object getSyncRoot() {
        return this.source != null ? this.source.getGlobalLock() : this.lock;
    }

    public final int getPosition() {
        // Absolute offset of the next unread byte: a buffer start of 100 plus bufferPos 5 gives
        // 105.
        return this.streamPos + this.bufferPos;
    }

    public final int getPushedBack() {
        return this.pushedBack;
    }

    public final void setPushedBack(int value) {
        this.pushedBack = value;
    }

    public final void skip(int count) {
        if (count > 0) {
            // Consumes whole buffers until the rest fits. With 10 bytes left, a count of 25 drops
            // to 15, a refill resets bufferPos to 0, and 15 is skipped in the new buffer. At end
            // of stream it returns without skipping the rest. Zero or negative counts go straight
            // to the index update.
            while (count > this.bytesAvailable) {
                count -= this.bytesAvailable;
                if (!this.fillBuffer()) {
                    return;
                }
            }
        }

        this.bufferPos += count;
        this.bytesAvailable -= count;
    }

    public final boolean hasData() {
        return this.bytesAvailable != 0 || this.fillBuffer();
    }

    public boolean fillBuffer() {
        synchronized (this.source.getGlobalLock()) {
            // The stream is repositioned explicitly because another reader sharing it may have
            // moved it since the last fill.
            this.streamPos += this.bytesRead;
            this.source.setPosition(this.streamPos);
            this.bytesRead = this.source.readInto(this.buffer, 0, 4096);
        }

        // A zero or negative read result means end of stream and leaves the buffer empty.
        if (this.bytesRead > 0) {
            this.bytesAvailable = this.bytesRead;
            this.bufferPos = 0;
            return true;
        } else {
            this.bytesAvailable = 0;
            return false;
        }
    }

    public final boolean readUInt16(int[] result) {
        if (!this.hasData()) {
            result[0] = 0;
            return false;
        } else {
            --this.bytesAvailable;
            // The high byte comes first, so bytes 0x01 then 0x02 give 258. If the second byte is
            // missing, false is returned with only the shifted high byte in result.
            result[0] = (this.buffer[this.bufferPos++] & 255) << 8;
            if (!this.hasData()) {
                return false;
            } else {
                --this.bytesAvailable;
                result[0] += this.buffer[this.bufferPos++] & 255;
                return true;
            }
        }
    }

    public final boolean readByte(int[] value) {
        if (!this.hasData()) {
            value[0] = 0;
            return false;
        } else {
            --this.bytesAvailable;
            value[0] = this.buffer[this.bufferPos++] & 255;
            return true;
        }
    }

    public final int read(byte[] buffer, int offset, int count) {
        if (this.bytesAvailable == 0 && !this.fillBuffer()) {
            return 0;
        } else {
            int originalCount = count;

            while (count > this.bytesAvailable) {
                System.arraycopy(this.buffer, this.bufferPos, buffer, offset, this.bytesAvailable);
                offset += this.bytesAvailable;
                count -= this.bytesAvailable;
                if (!this.fillBuffer()) {
                    return originalCount - count;
                }
            }

            System.arraycopy(this.buffer, this.bufferPos, buffer, offset, count);
            this.bufferPos += count;
            this.bytesAvailable -= count;
            return originalCount;
        }
    }

    public final byte readMarkerCode() {
        if (this.pushedBack != 0) {
            byte res = (byte) this.pushedBack;
            this.pushedBack = 0;
            return res;
        } else if (!this.hasData()) {
            return (byte) -39;
        } else {
            int[] cArr = new int[]{0};
            boolean b0 = !this.readByte(cArr);
            int b = cArr[0];

            if (b0) {
                return 1;
            }

            // Discards bytes up to the 0xFF prefix; the loop below then skips a run of repeated
            // 0xFF bytes. A failed read at any point returns 1.
            while (b != 255) {
                b = cArr[0] = b;
                b0 = !this.readByte(cArr);
                b = cArr[0];

                if (b0) {
                    return 1;
                }

            }

            do {
                b = cArr[0] = b;
                b0 = !this.readByte(cArr);
                b = cArr[0];

                if (b0) {
                    return 1;
                }

            } while (b == 255);

            // Only codes defined in JpegMarkerType are returned; any other byte after the prefix
            // is reported as 1.
            return EnumBase.isDefined(ObjectCasts.typeOf(JpegMarkerType.class), (byte) b) ? (byte) b : 1;
        }
    }

    public final void reset() {
        synchronized (this.source.getGlobalLock()) {
            this.source.reset();
            // Rewinds to the stream start and discards the buffered bytes; pushedBack is left
            // unchanged.
            this.streamPos = this.bytesRead = 0;
        }

        this.bytesAvailable = 0;
        this.bufferPos = 0;
    }
}
