package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.internal.unsigned.ContentEquatable;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.format.BinaryEncodable;
import com.belvovio.parser.internal.export.html.internal.casting.ElementCaster;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

/**
 Represents a 16-byte identifier.
 */
public class Guid implements ContentEquatable<Guid>, BinaryEncodable {

    /** The size. */
    public static final long SIZE = 16;

    /**
     * The binary format type identifier.
     */
    public static final long TYPE_ID = -6604956898737785660L;

    private long low;
    private long high;

    /**
     Initializes a new instance of the {@link Guid} class.

     @param value The value.
     */
    public Guid(long value) {
        // Only the low part is set; the high part stays 0.
        this.setLow(value);
    }

    /**
     Initializes a new instance of the {@link Guid} class.

     @param low The low part.
     @param high The high part.
     */
    public Guid(long low, long high) {
        this.setLow(low);
        this.setHigh(high);
    }

    /**
     * Gets the low part of identifier.
     *
     * @return The low.
     */
    public long getLow() {
        return low;
    }

	private void setLow(long value) {
		low = value;
	}

	/**
     Gets the high part of identifier.

     @return The high.
     */
    public long getHigh() {
        return high;
    }

	private void setHigh(long value) {
		high = value;
	}

    @Override
    public long getSize() {
        return SIZE;
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        // Written as an 8-byte type id followed by the 32-bit low and high parts, 16 bytes in all,
        // which matches SIZE.
        data.addRange(Buffers
		        .asEnumerable(Buffers.wrap( BitConverter2.getUInt64Bytes(TYPE_ID))));
        data.addRange(Buffers
		        .asEnumerable(Buffers.wrap( BitConverter2.getUInt32Bytes(this.getLow()))));
        data.addRange(Buffers
		        .asEnumerable(Buffers.wrap( BitConverter2.getUInt32Bytes(this.getHigh()))));

        return Enumerable.toByteArray(data);
    }

    public boolean contentEquals(Guid obj) {
        // Both parts are compared after ElementCaster narrowing, so bits above the encoded 32 are
        // ignored only if the cast drops them.
        return ElementCaster
				.cast(Long.valueOf(this.getLow()), 10) == ElementCaster
				.cast(Long.valueOf(obj.getLow()), 10)
                && ElementCaster
				        .cast(Long.valueOf(this.getHigh()), 10) == ElementCaster
						.cast(Long.valueOf(obj.getHigh()), 10);
    }

}
