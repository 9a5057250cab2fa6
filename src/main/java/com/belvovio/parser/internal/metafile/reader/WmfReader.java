/*
 * Decodes little-endian binary metafile data from a stream wrapped in a StreamContainer, which
 * every read advances. readHeader handles the optional leading block and the fixed header, and
 * readRecord reads each record's size and type. Typed helpers decode integers, arrays, strings,
 * points, rectangles and colors for record bodies. Bulk reads call ensureAvailable before
 * allocating. A separate handle pool hands out the smallest released id before fresh ones, and
 * reset must be called before allocateHandle or releaseHandle because the table starts null.
 */
package com.belvovio.parser.internal.metafile.reader;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.parser.internal.core.graphics.imaging.internal.collections.ComponentEntry;
import com.belvovio.parser.internal.core.graphics.imaging.internal.css.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.emf.EmfHeader;
import com.belvovio.parser.internal.c.a.i.internal.emf.ScaleContext;
import com.belvovio.parser.internal.core.graphics.imaging.internal.text.Encoding;
import com.belvovio.parser.internal.core.graphics.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.core.graphics.imaging.system.io.Stream;

public class WmfReader {
    private final StreamContainer container;
    /**
     * Shared four-byte buffer for single-value reads, so each such read overwrites what the
     * previous one left there.
     */
    private final byte[] scratch = new byte[4];
    private ComponentEntry handleTable;
    private int nextHandle;
    private long lastValue;

    public WmfReader(Stream stream) {
        this.container = new StreamContainer(stream);
    }

    public long getPosition() {
        return this.container.getPosition();
    }

    public StreamContainer getContainer() {
        return this.container;
    }

    public long getLastValue() {
        return this.lastValue;
    }

    public void setLastValue(long value) {
        this.lastValue = value;
    }

    public final boolean readHeader(EmfHeader header, boolean checkHeaderType) {
        boolean headerPresent = false;
        // Streams shorter than 9 bytes are rejected before anything is read, so the position stays
        // unchanged.
        if (this.container.getLength() < 9) {
            return false;
        }

        // When the caller passes null, a fresh header is filled and validated, but the
        // version-zero skip and the pixel-size step below are bypassed.
        if (header == null) {
            header = new EmfHeader();
            headerPresent = true;
        }

        long marker = readUInt32();
        ScaleContext deviceContext = header.getDeviceContext();
        // an optional leading block is identified by this key
        if (marker == 0x9AC6CDD7L) {
            header.setValid(true);
            deviceContext.setOriginX(readUInt16());
            deviceContext.setBounds(readRectangle());
            deviceContext.setScaleFrom(readUInt16());
            deviceContext.setScaleTo(readInt32());
            deviceContext.setChecksum(readUInt16());
        } else {
            // no key: step back over the four bytes just read (origin 1 = current position)
            this.container.seek(-4L, 1);
        }

        header.setVersion(readInt16());
        header.setPlanes(readInt16());
        header.setBitCount(readInt16());
        header.setSize(readUInt32());
        header.setType(readUInt16());
        header.setOffset(readUInt32());
        header.setReserved(readInt16());

        // Validation happens before the version-zero skip, so the extra 16-bit value consumed
        // there never affects the result.
        boolean isHeaderValid = header.validate(checkHeaderType);
        if (!headerPresent) {
            if (header.getVersion() == 0) {
                readInt16();
            }

            Rectangle bounds = header.getDeviceContext().getBounds();
            // Pixel size is derived from the device-context bounds, which only the keyed leading
            // block sets.
            header.getDeviceContext().setPixelSize(new Size(
                    MathHelper.roundToPixels(bounds.getWidth()),
                    MathHelper.roundToPixels(bounds.getHeight())));
        }

        return isHeaderValid;
    }

    public WmfRecord readRecord() {
        WmfRecord record = new WmfRecord();
        // Reads six bytes: a 32-bit size followed by a 16-bit type.
        record.setSize(readUInt32());
        record.setRecordType(readInt16());
        return record;
    }

    public int readUInt16() {
        byte[] buffer = this.scratch;
        this.container.read(buffer, 0, 2);
        // Assembles the value low byte first, for example bytes 0x34 0x12 give 0x1234, always in
        // the range 0 to 65535.
        return ((int) buffer[1] & 0xFF) << 8 | (int) buffer[0] & 0xFF;
    }

    public long readUInt32() {
        byte[] buffer = this.scratch;
        this.container.read(buffer, 0, buffer.length);
        // Little-endian: bytes 01 02 03 04 give 0x04030201. The long and the mask keep values
        // above 0x7FFFFFFF positive.
        return 0xFFFFFFFFL &
                (((long) buffer[3] & 0xFFL) << 24 |
                ((long) buffer[2] & 0xFFL) << 16 |
                ((long) buffer[1] & 0xFFL) << 8 |
                (long) buffer[0] & 0xFFL);
    }

    public short readInt16() {
        byte[] buffer = this.scratch;
        this.container.read(buffer, 0, 2);
        // Same byte order as readUInt16, but the short cast makes bytes FF FF come back as -1.
        return (short) (((int) buffer[1] & 0xFF) << 8 | (int) buffer[0] & 0xFF);
    }

    public short[] readInt16Array(int count) {
        // The byte count is computed as a long so that a huge count is rejected instead of
        // overflowing before allocation.
        ensureAvailable((long) count * 2);
        byte[] buffer = new byte[count * 2];
        this.container.read(buffer, 0, buffer.length);
        short[] result = new short[count];
        for (int i = 0; i < count; i++) {
            result[i] = (short) (int) (((long) buffer[i * 2 + 1] & 0xFFL) << 8 | (long) buffer[i * 2] & 0xFFL);
        }
        return result;
    }

    public int readInt32() {
        byte[] buffer = this.scratch;
        this.container.read(buffer, 0, buffer.length);
        return ((int) buffer[3] & 0xFF) << 24 |
                ((int) buffer[2] & 0xFF) << 16 |
                ((int) buffer[1] & 0xFF) << 8 |
                (int) buffer[0] & 0xFF;
    }

    public int[] readInt32Array(int count) {
        ensureAvailable((long) count * 4);
        byte[] buffer = new byte[count * 4];
        this.container.read(buffer, 0, buffer.length);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = (((int) buffer[i * 4 + 3] & 0xFF) << 24 |
                    ((int) buffer[i * 4 + 2] & 0xFF) << 16 |
                    ((int) buffer[i * 4 + 1] & 0xFF) << 8 |
                    (int) buffer[i * 4] & 0xFF);
        }
        return result;
    }

    public String readCodepageString(int length, byte[] hasPadding) {
        // Odd lengths are padded to even, so a length of 5 reads 6 bytes, places buffer[5] in
        // hasPadding[0] and decodes only the first 5.
        int actualLength = (length % 2 > 0) ? length + 1 : length;
        ensureAvailable(length);
        byte[] buffer = new byte[actualLength];
        this.container.read(buffer, 0, actualLength);
        hasPadding[0] = (byte) ((actualLength > length) ? buffer[length] : 0x00);
        return Encoding.getEncoding(1250).getString(buffer, 0, length);
    }

    public String readNullTerminatedString(int length) {
        ensureAvailable(length);
        byte[] buffer = new byte[length];
        int actualLength = length;

        // Reads one byte at a time and stops at the first zero, so bytes after the terminator are
        // left in the stream.
        for (int i = 0; i < length; i++) {
            this.container.read(buffer, i, 1);
            if (buffer[i] == 0x00) {
                actualLength = i;
                break;
            }
        }

        // The parity check uses the requested length, not the bytes consumed: length 5 with a zero
        // at index 2 reads 3 bytes, then one more.
        if (buffer.length % 2 != 0) {
            this.container.readByte();
        }

        return CssParser.getEncoding().getString(buffer, 0, actualLength);
    }

    public int[] readUInt16Array(long count) {
        // The range check comes first because the count must fit an int array index.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        ensureAvailable(count * 2);
        int[] result = new int[(int) count];
        for (int i = 0; i < count; i++) {
            result[i] = readUInt16();
        }
        return result;
    }

    public Point readSignedPoint() {
        Point point = new Point();
        // Y is read before X, so the first stored value becomes the Y coordinate.
        point.setY(readInt16());
        point.setX(readInt16());
        return point;
    }

    public Point readPoint() {
        // Java evaluates arguments left to right, so the first value read is passed as the first
        // constructor argument.
        return new Point(this.readUInt16(), this.readUInt16());
    }

    public Point[] readPoints(int count) {
        ensureAvailable((long) count * 4);
        short[] values = readInt16Array(count * 2);
        Point[] points = new Point[count];
        for (int i = 0; i < count; i++) {
            // Values are consumed in pairs: element 2i is the first argument and element 2i+1 the
            // second.
            points[i] = new Point(values[i * 2], values[i * 2 + 1]);
        }
        return points;
    }

    public Rectangle readRectangle() {
        short[] values = readInt16Array(4);
        // Width and height are differences of opposite edges: 10, 20, 110, 70 gives Rectangle(10,
        // 20, 100, 50).
        return new Rectangle(values[0], values[1], values[2] - values[0], values[3] - values[1]);
    }

    public Rectangle readRectangleReversed() {
        short[] values = readInt16Array(4);
        short sub1 = values[0];
        short sub2 = values[1];
        short sub3 = values[2];
        short sub4 = values[3];
        // The four values are stored in reverse order: 70, 110, 20, 10 gives Rectangle(10, 20,
        // 100, 50), the same as readRectangle on the forward order.
        return new Rectangle(sub4, sub3, sub2 - sub4, sub1 - sub3);
    }

    public byte[] readBytes(int count) {
        ensureAvailable(count);
        byte[] buffer = new byte[count];
        this.container.read(buffer, 0, count);
        return buffer;
    }

    public byte readByte() {
        this.container.read(this.scratch, 0, 1);
        return this.scratch[0];
    }

    public int readColorRef(byte[] extraData) {
        byte[] colorBytes = this.scratch;
        this.container.read(this.scratch, 0, 4);
        extraData[0] = colorBytes[3];
        // Bytes 11 22 33 44 give 0xFF112233 with full alpha, and the fourth byte 0x44 is returned
        // through extraData[0].
        return 0xFF000000 | ((int) colorBytes[0] & 0xFF) << 16 | ((int) colorBytes[1] & 0xFF) << 8 | (int) colorBytes[2] & 0xFF;
    }

    public int readColor() {
        byte[] colorBytes = this.scratch;
        this.container.read(this.scratch, 0, 4);
        // Same packing as readColorRef, but the fourth byte is read and then discarded.
        return 0xFF000000 | ((int) colorBytes[0] & 0xFF) << 16 | ((int) colorBytes[1] & 0xFF) << 8 | (int) colorBytes[2] & 0xFF;
    }

    public int allocateHandle() {
        // -1 marks "none found", so every id placed in the table is assumed to be non-negative.
        int minId = -1;
        int[] ids = this.handleTable.getItems();
        int count = this.handleTable.getCount();
        for (int i = 0; i < count; i++) {
            int id = ids[i];
            if (id < minId || minId == -1) {
                minId = id;
            }
        }

        int handle = minId;
        // Released ids are reused smallest first: with 5 and 2 released, 2 is returned and
        // removed, and fresh ids come from nextHandle only when the table is empty.
        if (minId != -1) {
            this.handleTable.remove(minId);
        } else {
            handle = this.nextHandle++;
        }

        return handle;
    }

    public void releaseHandle(int handle) {
        this.handleTable.add(handle);
    }

    public void reset() {
        // Replaces the pool and restarts numbering at zero, so ids handed out before the reset may
        // be issued again.
        this.handleTable = new ComponentEntry();
        this.nextHandle = 0;
    }

    private void ensureAvailable(long byteCount) {
        long remaining = this.container.getLength() - this.container.getPosition();
        // Negative counts fail here too, so callers don't need to check the sign before allocating
        // buffers.
        if (byteCount < 0 || byteCount > remaining) {
            throw new IllegalArgumentException("Requested " + byteCount + " bytes, but only " + remaining + " remain in the stream");
        }
    }
}
