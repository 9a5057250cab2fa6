package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.c.a.n.internal.binary.BinaryReader;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanExtensions;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IEquatable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.PropertyException;
import com.belvovio.parser.internal.c.a.n.system.collections.BitArray;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

import java.util.Arrays;

/**
 * Represents a class identifier together with its decoded flag bits.
 */
public class ClassId implements IEquatable<ClassId>, BinaryEncodable
{
    /**
     * Determines whether this instance and another specified object have the same value.
     *
     * @param other The object to compare to this instance.
     * @return True if the value of this instance is the same as the value of other; otherwise, false.
     */
    public boolean isEqualTo(ClassId other)
    {
        // A null argument is never equal, so callers may pass null without a separate check.
        if (AnnotationTypes.referenceEquals(other, null))
            return false;

        if (AnnotationTypes.referenceEquals(this, other))
            return true;

        // Equality compares every decoded field as well as the raw value, so two instances built
        // through different constructors from the same value can still differ.
        return PropertyException.areEqual(getFlags(), other.getFlags())
               && getValue() == other.getValue()
               && BooleanExtensions.areEqual(getHasOidReferences(), other.getHasOidReferences())
               && BooleanExtensions.areEqual(getHasOsidReferences(), other.getHasOsidReferences())
               && BooleanExtensions.areEqual(getHasReserved1(), other.getHasReserved1())
               && BooleanExtensions.areEqual(getHasReserved2(), other.getHasReserved2())
               && BooleanExtensions.areEqual(getHasReserved3(), other.getHasReserved3())
               && Enumerable.sequenceEqual(getReserved(), other.getReserved());
    }

    // Gets the identifier flags.
    private int flags;

    public int getFlags()
    {
        return flags;
    }

    private void setFlags(int value)
    {
        flags = value;
    }

    // Gets the class identifier value.
    private long value;

    public long getValue()
    {
        return value;
    }

    private void setValue(long value)
    {
        this.value = value;
    }

    // Gets a value indicating whether this object contains any effective oid references.
    private boolean hasOidReferences;

    public boolean getHasOidReferences()
    {
        return hasOidReferences;
    }

    private void setHasOidReferences(boolean value)
    {
        hasOidReferences = value;
    }

    // Gets a value indicating whether this object contains any effective osid references.
    private boolean hasOsidReferences;

    public boolean getHasOsidReferences()
    {
        return hasOsidReferences;
    }

    private void setHasOsidReferences(boolean value)
    {
        hasOsidReferences = value;
    }

    // Gets a value indicating whether any reserved bit is set.
    private boolean hasReserved1;

    public boolean getHasReserved1()
    {
        return hasReserved1;
    }

    private void setHasReserved1(boolean value)
    {
        hasReserved1 = value;
    }

    // Gets a value indicating whether any reserved bit is set.
    private boolean hasReserved2;

    public boolean getHasReserved2()
    {
        return hasReserved2;
    }

    private void setHasReserved2(boolean value)
    {
        hasReserved2 = value;
    }

    // Gets a value indicating whether any reserved bit is set.
    private boolean hasReserved3;

    public boolean getHasReserved3()
    {
        return hasReserved3;
    }

    private void setHasReserved3(boolean value)
    {
        hasReserved3 = value;
    }

    // Gets reserved bits. The entire class identifier can be accessed using getValue().
    private BitArray reserved;

    public BitArray getReserved()
    {
        return reserved;
    }

    private void setReserved(BitArray value)
    {
        reserved = value;
    }

    /**
     * Gets the size of this instance in bytes.
     */
    @Override
    public long getSize()
    {
        // The encoded size is fixed at four bytes, whatever the reserved bits hold.
        return 4L;
    }

    private static final IGenericCollection<Long> referenceClassIds = new List<Long>();
    private static final IGenericCollection<Long> plainClassIds;

    /**
     * The two category lists are filled once when the class loads and are not changed afterwards.
     * A value may appear in neither list, and then both lookup methods return false.
     */
    static
    {
        referenceClassIds.addItem(393227L);
        referenceClassIds.addItem(393260L);
        referenceClassIds.addItem(393228L);
        referenceClassIds.addItem(393241L);
        referenceClassIds.addItem(393229L);
        referenceClassIds.addItem(393233L);
        referenceClassIds.addItem(393230L);
        referenceClassIds.addItem(393250L);
        referenceClassIds.addItem(393251L);
        referenceClassIds.addItem(393252L);
        referenceClassIds.addItem(393269L);
        referenceClassIds.addItem(1179725L);
        referenceClassIds.addItem(1179715L);
        referenceClassIds.addItem(393234L);
        plainClassIds = new List<Long>();
        plainClassIds.addItem(131120L);
        plainClassIds.addItem(131134L);
        plainClassIds.addItem(393271L);
        plainClassIds.addItem(131140L);
        plainClassIds.addItem(131121L);
        plainClassIds.addItem(393223L);
        plainClassIds.addItem(393276L);
        plainClassIds.addItem(131142L);
        plainClassIds.addItem(4325377L);
        plainClassIds.addItem(2228225L);
    }

    /**
     * Determines whether the class identifier value belongs to the plain class identifier category.
     *
     * @param value The class identifier value for checking.
     * @return True if the class identifier value belongs to the plain class identifier category; otherwise, false.
     */
    public static boolean isPlainClassId(long value)
    {
        // This is a linear search of a small fixed list.
        return plainClassIds.containsItem(value);
    }

    /**
     * Determines whether the class identifier value belongs to the reference class identifier category.
     *
     * @param value The class identifier value for checking.
     * @return True if the class identifier value belongs to the reference class identifier category; otherwise, false.
     */
    public static boolean isReferenceClassId(long value)
    {
        return referenceClassIds.containsItem(value);
    }

    /**
     * Converts the current instance of this class to byte array.
     *
     * @return A byte array that represents current instance of this class.
     */
    @Override
    public byte[] toBytes()
    {
        // This is the inverse of the single-value constructor, so a decoded instance writes back
        // its original value unchanged.
        return Arrays.copyOf(BitConverter2.getBytes(getValue()), 4);
    }

    public ClassId(int flags, long value, boolean hasOidReferences, boolean hasOsidReferences, boolean hasReserved1, boolean hasReserved2, boolean hasReserved3, BitArray reserved)
    {
        setFlags(flags);
        setValue(value);
        setHasOidReferences(hasOidReferences);
        setHasOsidReferences(hasOsidReferences);
        setHasReserved1(hasReserved1);
        setHasReserved2(hasReserved2);
        setHasReserved3(hasReserved3);
        setReserved(reserved);
    }

    public ClassId(int flags, long value, boolean hasOidReferences, boolean hasOsidReferences, boolean hasReserved1, boolean hasReserved2, boolean hasReserved3)
    {
        setFlags(flags);
        setValue(value);
        setHasOidReferences(hasOidReferences);
        setHasOsidReferences(hasOsidReferences);
        setHasReserved1(hasReserved1);
        setHasReserved2(hasReserved2);
        setHasReserved3(hasReserved3);
        // When no reserved bits are supplied, an 11-bit array with every bit clear is used.
        setReserved(new BitArray(11));
    }

    /**
     * This decodes the flag fields from the value itself, and each read advances the same reader
     * over the bytes of the value. The order of the reads below must not be changed.
     */
    public ClassId(long value)
    {
        setValue(value);

        byte[] buffer = com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2.getBytes(value);
        BinaryReader reader = new BinaryReader(buffer);
        setFlags(reader.readInt());
        setHasOidReferences(reader.readBoolean());
        setHasOsidReferences(reader.readBoolean());
        setHasReserved1(reader.readBoolean());
        setHasReserved2(reader.readBoolean());
        setHasReserved3(reader.readBoolean());
        setReserved(reader.readBits(11));
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string representation.
     */
    @Override
    public String toString()
    {
        // The cast to int keeps only the low 32 bits, so the output is always eight hex digits.
        // For example, 393227 prints as 0x0006000b.
        return String.format("0x%08x", (int) this.getValue());
    }
}
