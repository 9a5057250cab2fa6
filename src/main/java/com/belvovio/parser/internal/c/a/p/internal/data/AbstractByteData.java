/*
 * Holds a bounded sequence of bytes addressed by offset and moves it to and from other byte stores
 * and streams. Subclasses supply the four raw read and write primitives. The public methods check
 * offsets against the logical length for reads or the capacity for writes, clamp counts, and then
 * call those primitives. Writes raise the logical length to the highest byte written, and reads
 * never see past it. The bulk copy and stream methods loop in 8192-byte chunks through
 * readBytesRange and writeBytesRange, stopping when a read yields no bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.data;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.IOException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.OutputStreamTarget;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

public abstract class AbstractByteData {
    /**
     * Chunk size for every bulk loop below; a 10000-byte copy runs as 8192 bytes, then 1808, then
     * a read of 0 ends it.
     */
    private static int BUFFER_SIZE = 0x2000;
    private int capacity;
    /**
     * Count of valid bytes; reads stop here, while writes may raise it as far as capacity.
     */
    private int length;
    private boolean expandable;

    protected AbstractByteData(int length, int capacity, boolean expandable) {
        // Capacity is assigned before setLength so the clamp uses it: a length of 20 with a
        // capacity of 10 is stored as 10.
        this.capacity = capacity;
        this.setLength(length);
        this.expandable = expandable;
    }

    protected AbstractByteData(int length, int capacity) {
        this(length, capacity, false);
    }

    public int readUnsignedByte(int offset) {
        // -1 marks an offset outside the valid bytes, so callers can tell it apart from a stored
        // value in 0..255.
        if (offset < 0 || offset >= this.length)
            return -1;

        return this.readRawByte(offset) & 0xff;
    }

    public int readBytes(int offset, byte[] bytes) {
        return this.readBytesRange(offset, bytes, 0, bytes.length);
    }

    public int readBytesRange(int offset, byte[] bytes, int start, int maxLength) {
        // Returning 0 here is what ends the chunked copy loops once they pass the end of the data.
        if (offset < 0 || offset >= this.length)
            return 0;

        // Clamps the request to the bytes left: with length 100, offset 90 and a request of 50,
        // only 10 bytes are read.
        maxLength = MathHelper.min(maxLength, this.length - offset);
        return this.readRaw(offset, bytes, start, maxLength);
    }

    public int getLength() {
        return this.length;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isExpandable() {
        return expandable;
    }

    protected abstract void writeRawByte(int offset, byte b);

    protected abstract int writeRaw(int offset, byte[] buffer, int start, int length);

    protected abstract int readRawByte(int offset);
    
    protected abstract int readRaw(int offset, byte[] buffer, int start, int length);

    /**
     * Can shrink or extend the logical length, but never beyond capacity; returns the value
     * actually stored.
     */
    public int setLength(int value) {
        return this.length = MathHelper.min(value, this.capacity);
    }

    public void writeByte(int offset, byte value) {
        // Writes are bounded by capacity, not length, so a write past the current end extends the
        // data.
        if (offset < 0 || offset >= this.getCapacity())
            throw new ArgumentOutOfRangeException2("Attempt to write outside the bounds of the data.");

        this.writeRawByte(offset, value);
        // With length 3, writing at offset 7 sets length to 8, and bytes 3 to 6 count as data with
        // whatever the backing store holds there.
        this.length = MathHelper.max(this.length, offset + 1);
    }

    public int writeBytes(int offset, byte[] bytes) {
        return this.writeBytesRange(offset, bytes, 0, bytes.length);
    }

    public int writeBytesRange(int offset, byte[] bytes, int start, int length) {
        if (offset < 0 || offset >= this.getCapacity())
            throw new ArgumentOutOfRangeException2("Attempt to write outside the bounds of the data.");

        // Input that does not fit is cut: capacity 10, offset 8 and length 5 write only 2 bytes.
        length = MathHelper.min(length, this.getCapacity() - offset);
        int result = this.writeRaw(offset, bytes, start, length);
        // Length grows by the count the subclass reports as written, not by the count requested.
        this.length = MathHelper.max(this.length, offset + result);
        return result;
    }

    public abstract void dispose();

    public int copyTo(AbstractByteData target) {
        return this.copyTo(target, 0, this.getLength());
    }

    public int copyTo(AbstractByteData target, int start, int maxLength) {
        return this.copyRangeTo(0, target, start, maxLength);
    }

    /**
     * Copies from this data at start into target at dstOffset. Throws IOException2 when the target
     * accepts fewer bytes than were read, as when it runs out of capacity.
     */
    public int copyRangeTo(int dstOffset, AbstractByteData target, int start, int maxLength) {
        byte[] buffer = new byte[BUFFER_SIZE];
        int totalBytes = 0;
        int readCount = 0;
        int requiredLength = MathHelper.min(buffer.length, maxLength);
        while ((readCount = this.readBytesRange(totalBytes + start, buffer, 0, requiredLength)) > 0) {
            if (target.writeBytesRange(totalBytes + dstOffset, buffer, 0, readCount) != readCount)
                throw new IOException2("Error writing bytes.");
            totalBytes += readCount;
            maxLength -= readCount;
            requiredLength = MathHelper.min(buffer.length, maxLength);
        }
        return totalBytes;
    }

    public int writeTo(OutputStreamTarget target) {
        return this.writeRangeTo(target, 0, this.getLength());
    }

    public int writeRangeTo(OutputStreamTarget stream, int start, int maxLength) {
        byte[] buffer = new byte[BUFFER_SIZE];
        int totalBytes = 0;
        int readCount = 0;
        int requiredLength = MathHelper.min(buffer.length, maxLength);
        while ((readCount = this.readBytesRange(totalBytes + start, buffer, 0, requiredLength)) > 0) {
            stream.getStream().write(buffer, 0, readCount);
            totalBytes += readCount;
            // The remaining count is derived from maxLength minus totalBytes, so maxLength itself
            // is left unchanged here.
            requiredLength = MathHelper.min(buffer.length, maxLength - totalBytes);
        }
        return totalBytes;
    }

    /**
     * Fills this data from offset 0 with at most maxLength bytes from the reader's stream. Stops
     * when the stream returns 0 or -1 or the limit reaches 0.
     */
    public void readFrom(StreamReader2 reader, int maxLength) {
        byte[] buffer = new byte[BUFFER_SIZE];
        int dstOffset = 0;
        int readCount = 0;
        int requiredLength = MathHelper.min(buffer.length, maxLength);
        while ((readCount = reader.getStream().read(buffer, 0, requiredLength)) > 0) {
            if (this.writeBytesRange(dstOffset, buffer, 0, readCount) != readCount)
                throw new IOException2("Error writing bytes.");

            dstOffset += readCount;
            maxLength -= readCount;
            requiredLength = MathHelper.min(buffer.length, maxLength);
        }
    }

    /**
     * Reads until the stream ends. Once capacity is reached, the next write throws.
     */
    public void readAllFrom(StreamReader2 reader) {
        byte[] buffer = new byte[BUFFER_SIZE];
        int dstOffset = 0;
        int readCount = 0;
        int requiredLength = buffer.length;
        while ((readCount = reader.getStream().read(buffer, 0, requiredLength)) > 0) {
            if (this.writeBytesRange(dstOffset, buffer, 0, readCount) != readCount)
                throw new IOException2("Error writing bytes.");

            dstOffset += readCount;
        }
    }

    /**
     * maxLines counts bytes, not lines, and -1 means all valid bytes. Output is an [l=length,
     * s=capacity] header, then two-digit hex bytes with a line break after every 16.
     */
    public String dump(int offset, int maxLines) {
        if (maxLines == -1)
            maxLines = this.getLength();
        int length = MathHelper.min(maxLines, this.getLength());

        TextBuilder2 builder = new TextBuilder2();
        builder.append(StringHelper.concat(new Object[]{"[l=", this.length, ", s=", this.getCapacity(), "]"}));
        if (length > 0) builder.append("\n");

        for (int i = 0; i < length; i++) {
            int unsignedByte = this.readUnsignedByte(i + offset);
            // Pads values below 16 so each byte takes two digits: 10 prints as 0a.
            if (unsignedByte < 16) builder.append("0");
            builder.append(StringHelper.format("{0:x}", new Object[]{unsignedByte}));
            builder.append(" ");
            if (i > 0 && ((i + 1) % 16) == 0) builder.append("\n");
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        // A count of 0 yields only the length and capacity header.
        return this.dump(0, 0);
    }
}
