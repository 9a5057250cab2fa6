/*
 * Reads little-endian WMF data from a DataStream wrapped in a DwgOutputStream: the file header
 * with an optional keyed block ahead of it, plus scalar integers, arrays, text, points, rectangles
 * and colours. Scalar reads share one four-byte scratch buffer, so each value is decoded from it
 * before the next read. Array and text reads call checkAvailable first, which rejects lengths that
 * are negative or larger than the bytes left. The class also hands out object handles: reset must
 * run before allocateHandle or releaseHandle, and released indices are reused lowest first before
 * new ones come from a counter.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2.ImageHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2.ScaleTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codepage.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.collections.IntList;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class WmfStreamReader {

    private final DwgOutputStream reader;
    /**
     * This is the scratch space for scalar reads; readColor and readRgbColor decode straight from
     * it.
     */
    private final byte[] buffer = new byte[4];
    /**
     * Holds released handle indices waiting to be reused, and stays null until reset is called.
     */
    private BitmapMask handles;
    /**
     * The next never-used handle index, counted up from 0 after reset.
     */
    private int nextHandle;
    /**
     * A position bookmark kept for callers; nothing in this class reads it.
     */
    private long mark;

    public WmfStreamReader(DataStream stream) {
        this.reader = new DwgOutputStream(stream);
    }

    public long getPosition() {
        return reader.getPosition();
    }

    public DwgOutputStream getReader() {
        return reader;
    }

    public long getMark() {
        return this.mark;
    }

    public void setMark(long value) {
        this.mark = value;
    }

    public final boolean readHeader(ImageHeader header, boolean legacy) {
        // Streams shorter than 9 bytes are rejected before any read.
        if (reader.getLength() < 9) {
            return false;
        }

        // With a null header a fresh one is filled and only the validity flag reaches the caller;
        // the size step below runs only for a header the caller supplied.
        boolean isNewHeader = header == null;
        if (isNewHeader) {
            header = new ImageHeader();
        }

        long key = readUInt32();
        ScaleTransform transform = header.getTransform();

        // an optional block introduced by this key precedes the main header
        if (key == 0x9AC6CDD7L) {
            header.setHasChecksum(true);
            transform.setMarker(readUInt16());
            transform.setBounds(readRectangle());
            transform.setSourceResolution(readUInt16());
            transform.setFlags(readInt32());
            transform.setChecksum(readUInt16());
        } else {
            // Without the key, the reader steps back over the four bytes just read so they are
            // parsed as the version and the fields after it.
            reader.seek(-4L, 1);
        }

        header.setVersion(readInt16());
        header.setFormat(readInt16());
        header.setFlags(readInt16());
        header.setFileSize(readUInt32());
        header.setCompression(readUInt16());
        header.setOffset(readUInt32());
        header.setReserved(readInt16());

        boolean valid = header.isValid(legacy);
        if (!isNewHeader) {
            // For version 0, one more 16-bit value is read and discarded.
            if (header.getVersion() == 0) {
                readInt16();
            }

            Rectangle2 bounds = header.getTransform().getBounds();
            // The size is the absolute extent of the bounds, so bounds with reversed corners still
            // give a positive width and height.
            header.getTransform().setSize(new Size2(
                    MathUtils.abs(bounds.getWidth()),
                    MathUtils.abs(bounds.getHeight())));
        }

        return valid;
    }

    public IntList readPair()
    {
    	// The list holds the unsigned 32-bit value and then the 16-bit value, in stream order.
    	IntList ints = new IntList();
    	ints.add(readUInt32());
    	ints.add(readInt16());
    	return ints;
    }

    public int readUInt16() {
        reader.read(buffer, 0, 2);
        // The value is little-endian: bytes 0x34 0x12 give 0x1234, and masking keeps the result in
        // 0..65535.
        return (buffer[1] & 0xFF) << 8 | (buffer[0] & 0xFF);
    }

    public long readUInt32() {
        reader.read(buffer, 0, buffer.length);
        // Long masks stop the top byte from sign-extending, so four 0xFF bytes give 4294967295
        // rather than -1.
        return (buffer[3] & 0xFFL) << 24 | (buffer[2] & 0xFFL) << 16 | (buffer[1] & 0xFFL) << 8 | (buffer[0] & 0xFFL);
    }

    public short readInt16() {
        reader.read(buffer, 0, 2);
        return (short) ((buffer[1] & 0xFF) << 8 | (buffer[0] & 0xFF));
    }

    private void checkAvailable(long count, int size) {
        long remaining = reader.getLength() - reader.getPosition();
        // Dividing remaining by size avoids multiplying count; with 7 bytes left and size 2, up to
        // 3 items pass and 4 throws.
        if (count < 0 || count > remaining / size) {
            throw new IllegalArgumentException("Record length exceeds the available data");
        }
    }

    public short[] readInt16Array(int length) {
        checkAvailable(length, 2);
        byte[] data = new byte[length * 2];
        reader.read(data, 0, data.length);

        short[] result = new short[length];
        for (int i = 0; i < length; i++) {
            // Each pair is decoded low byte first, as in readInt16.
            result[i] = (short) (((data[i * 2 + 1] & 0xFF) << 8) | ((int) data[i * 2] & 0xFF));
        }

        return result;
    }

    public int readInt32() {
        reader.read(buffer, 0, buffer.length);
        return (buffer[3] & 0xFF) << 24 | (buffer[2] & 0xFF) << 16 | (buffer[1] & 0xFF) << 8 | (buffer[0] & 0xFF);
    }

    public int[] readInt32Array(int length) {
        checkAvailable(length, 4);
        byte[] data = new byte[length * 4];
        reader.read(data, 0, data.length);

        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = ((data[i * 4 + 3] & 0xFF) << 24) | ((data[i * 4 + 2] & 0xFF) << 16) | ((data[i * 4 + 1] & 0xFF) << 8) | ((int) data[i * 4] & 0xFF);
        }

        return result;
    }

    public int[] readInt32ArrayByCount(long length) {
        // Each element is read as an unsigned 16-bit value, so the check counts 2 bytes per item.
        checkAvailable(length, 2);
        int[] result = new int[(int) length];
        for (int i = 0; i < length; i++) {
            result[i] = this.readUInt16();
        }

        return result;
    }

    public String readAnsiText(int length, byte[] recordRemaining) {
        checkAvailable(length, 1);
        // Odd lengths are rounded up to an even byte count, so length 5 reads 6 bytes.
        int padded = length;
        if (padded % 2 > 0) {
            padded++;
        }

        byte[] data = new byte[padded];
        reader.read(data, 0, padded);

        // The extra pad byte is handed back through recordRemaining[0], or 0 when no pad was read;
        // only length bytes are decoded, using code page 1250.
        recordRemaining[0] = (padded > length) ? data[length] : (byte) 0;
        return CodePages.getEncoding(1250).getString(data, 0, length);
    }

    public String readUnicodeString(int length) {
        checkAvailable(length, 1);
        byte[] data = new byte[length];
        int i;

        // Bytes are read one at a time, and reading stops after the first zero byte, which leaves
        // the rest of the length unread.
        for (i = 0; i < length; i++) {
            reader.read(data, i, 1);
            if (data[i] == 0) {
                break;
            }
        }

        // data.length equals length, so an odd length always reads one more byte, even when the
        // loop stopped early.
        if (data.length % 2 != 0) {
            reader.readByte();
        }

        // i is the index of the zero byte, or length when none was found, so the terminator is not
        // decoded.
        return Encoding2.getAscii().getString(data, 0, i);
    }

    public Point2[] readPoints(int count) {
        // The check counts 4 bytes per point before count * 2 shorts are requested.
        checkAvailable(count, 4);
        short[] values = this.readInt16Array(count * 2);
        Point2[] result = new Point2[count];

        for (int i = 0; i < count; i++) {
            // Values alternate within each point, and the first and second go to the Point2
            // constructor in that order.
            result[i] = new Point2(values[i * 2], values[i * 2 + 1]);
        }

        return result;
    }

    public Point2 readPoint() {
        Point2 point = new Point2();
        // The first 16-bit value becomes Y and the second X.
        point.setY(this.readInt16());
        point.setX(this.readInt16());
        return point;
    }

    public Point2 readPoint32() {
        return new Point2(this.readUInt16(), this.readUInt16());
    }

    public Rectangle2 readRectangle() {
        short[] values = this.readInt16Array(4);
        // Extents come from subtraction: values 10, 20, 110, 70 give origin (10, 20), width 100
        // and height 50.
        return new Rectangle2(values[0], values[1], values[2] - values[0], values[3] - values[1]);
    }

    public Rectangle2 readReversedRectangle() {
        short[] values = this.readInt16Array(4);
        // The same four values are taken in reverse order, so 70, 110, 20, 10 also give origin
        // (10, 20), width 100 and height 50.
        return new Rectangle2(values[3], values[2], values[1] - values[3], values[0] - values[2]);
    }

    public byte[] readBytes(int length) {
        checkAvailable(length, 1);
        byte[] result = new byte[length];
        reader.read(result, 0, length);
        return result;
    }

    public byte readByte() {
        reader.read(buffer, 0, 1);
        return buffer[0];
    }

    public int readColor(byte[] pRelColor) {
        byte[] r = buffer;
        reader.read(buffer, 0, 4);
        pRelColor[0] = buffer[3];
        // Byte 0 goes to bits 16-23, byte 1 to bits 8-15 and byte 2 to bits 0-7, with alpha forced
        // to 0xFF; byte 3 goes out through pRelColor[0]. For example, 0x10 0x20 0x30 0x02 gives
        // 0xFF102030 and 2.
        return 0xFF000000 | ((r[0] & 0xFF) << 16) | ((r[1] & 0xFF) << 8) | (r[2] & 0xFF);
    }

    public int readRgbColor() {
        byte[] r = buffer;
        reader.read(buffer, 0, 4);
        // The layout matches readColor, but the fourth byte is read and dropped.
        return 0xFF000000 | ((r[0] & 0xFF) << 16) | ((r[1] & 0xFF) << 8) | (r[2] & 0xFF);
    }

    public int allocateHandle() {
        // reuse the lowest released handle, otherwise take a new one
        int index = -1;
        int[] data = this.handles.getItems();
        int length = this.handles.size();

        for (int i = 0; i < length; i++) {
            // This finds the smallest stored index; -1 doubles as "none found", so stored indices
            // must be non-negative.
            if (data[i] < index || index == -1) {
                index = data[i];
            }
        }

        // A reused index is removed so it is not handed out twice; with 5 and 2 released, 2 is
        // returned and 5 stays.
        if (index != -1) {
            this.handles.remove(index);
        } else {
            // Post-increment returns the current counter, so fresh handles run 0, 1, 2 and so on.
            index = this.nextHandle++;
        }

        return index;
    }

    public void releaseHandle(int index) {
        // The index becomes a candidate for the next allocateHandle.
        this.handles.add(index);
    }

    public void reset() {
        // Drops all released indices and restarts numbering at 0; it must run before the first
        // allocateHandle or releaseHandle, since both use handles.
        this.handles = new BitmapMask();
        this.nextHandle = 0;
    }
}
