/*
 * Holds a byte array together with a separately supplied length value and serializes them as a
 * 4-byte length field followed by the raw bytes. getSize and toBytes follow the same layout: the
 * size is the 4-byte header plus the array's length, and toBytes sizes its buffer from getSize
 * before appending the header and then the data. Equality and hashing use both the stored length
 * and the array content, so two blocks holding the same bytes but different length values are not
 * equal.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.internal.unsigned.Equatable;
import com.belvovio.parser.internal.export.html.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

public class ByteBlock implements Equatable<ByteBlock>, BinaryEncodable {

    private final static long HEADER_SIZE = 4L;
    public final static long MAX_SIZE = 1073741824L;

    private long length;
    private byte[] data;

    public long getLength() {
        return this.length;
    }

    private void setLength(long value) {
        this.length = value;
    }

    public byte[] getData() {
        return this.data;
    }

    private void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public long getSize() {
        // Adds the fixed header to the array's length, so a 10-byte array gives 4 + 10 = 14
        // whatever value getLength holds.
        return ElementCaster.toLong(ElementCaster.toLong(HEADER_SIZE, 10) + ElementCaster.toLong(ElementCaster.toLong(Buffers.wrap(getData()).getLength(), 11), 10), 10);
    }

    @Override
    public byte[] toBytes() {
        List content = new List<Byte>(ElementCaster.toInt(Long.valueOf(getSize()),10));
        // The header written here is the stored length value, not the array's actual length;
        // nothing in this class ties the two together.
        content.addRange(Buffers.toEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(getLength()))));
        content.addRange(Buffers.toEnumerable(Buffers.wrap(getData())));
        return Enumerable.toArray((IGenericList) content);
    }

    public ByteBlock(long length, byte[] data) {
        setLength(length);
        setData(data);
    }

    public boolean valueEquals(ByteBlock other) {
        // Identity is checked first, so a block equals itself without comparing its array; a null
        // argument is then unequal.
        if (AnnotationTypes.referenceEquals(this, other))
        {
            return true;
        }

        if (AnnotationTypes.referenceEquals(null, other))
        {
            return false;
        }

        // Both the stored length and every byte must match; sequenceEqual walks the two arrays
        // element by element.
        return  (ElementCaster.toLong(Long.valueOf(getLength()), 10) == ElementCaster.toLong(Long.valueOf(other.getLength()), 10)) &&
                Enumerable.sequenceEqual(Buffers.toEnumerable(Buffers.wrap(getData())), Buffers.toEnumerable(Buffers.wrap(other.getData())));
    }

    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj))
        {
            return false;
        }

        // Objects whose runtime type differs, as reported by AnnotationTypes, are rejected before
        // the cast below.
        if (!AnnotationTypes.getType(obj).isSameType(AnnotationTypes.getType(this)))
        {
            return false;
        }
        return valueEquals((ByteBlock)obj);

    }

    public static boolean areEqual(ByteBlock left, ByteBlock  right)
    {
        // A null left operand equals only a null right operand; otherwise valueEquals returns
        // false for a null right side.
        if(AnnotationTypes.referenceEquals(left, null)) {
            return AnnotationTypes.referenceEquals(right, null);
        }
        return left.valueEquals(right);
    }

    public static boolean areNotEqual(ByteBlock left, ByteBlock  right)
    {
        // Mirrors areEqual with the result negated, including the case where both operands are
        // null.
        if(AnnotationTypes.referenceEquals(left, null)) {
            return !AnnotationTypes.referenceEquals(right, null);
        }
        return !left.valueEquals(right);
    }

    @Override
    public String toString() {
        // Reports the stored length value, not the serialized size from getSize.
        return StringHelper.format(BindingFlags.getFormatProvider(), "Size={0}", new Object[]{getLength()});
    }

    @Override
    public int hashCode() {
        // Hashes the array's content, so blocks equal by content hash alike; a null array hashes as 0.
        return (ElementCaster.toInt(getLength(), 10) * 397) ^ java.util.Arrays.hashCode(getData());
    }
}
