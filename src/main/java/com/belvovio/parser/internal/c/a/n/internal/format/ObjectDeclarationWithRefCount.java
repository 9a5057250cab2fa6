package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.conversion.Conversions;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.globalization.Cultures;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanExtensions;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IEquatable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.system.collections.BitArray;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

/**
 * Represents an object declaration with a reference count.
 */
public class ObjectDeclarationWithRefCount implements IEquatable<ObjectDeclarationWithRefCount>
{
    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param other An object to compare with this instance.
     * @return True if other is an instance of ObjectDeclarationWithRefCount and equals the value of this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ObjectDeclarationWithRefCount)
        {
            return isEqualTo((ObjectDeclarationWithRefCount) other);
        }

        // Objects of any other type fall back to reference equality.
        return super.equals(other);
    }

    /**
     * Returns a hash code for this instance, consistent with equals.
     *
     * @return A hash code based on the jci and odcs values.
     */
    @Override
    public int hashCode()
    {
        return (int) (getJci() ^ (getJci() >>> 32)) * 31 + (int) getOdcs();
    }

    /**
     * Determines whether this instance and another specified object have the same value.
     *
     * @param other The object to compare to this instance.
     * @return True if the value of this instance is the same as the value of other; otherwise, false.
     */
    public boolean isEqualTo(ObjectDeclarationWithRefCount other)
    {
        if (AnnotationTypes.referenceEquals(other, null))
            return false;

        if (AnnotationTypes.referenceEquals(this, other))
            return true;

        if (!AnnotationTypes.getType(this).isAssignableFrom(AnnotationTypes.getType(other)))
            return false;

        // The reserved1 value and the reserved2 bits are part of equality, even though toBytes
        // does not write them.
        return getOid().isEqualTo(other.getOid().copy())
               && UInt32.areEqual(getJci(), other.getJci())
               && UInt32.areEqual(getOdcs(), other.getOdcs())
               && UInt32.areEqual(getReserved1(), other.getReserved1())
               && BooleanExtensions.areEqual(getHasOidReferences(), other.getHasOidReferences())
               && BooleanExtensions.areEqual(getHasOsidReferences(), other.getHasOsidReferences())
               && Enumerable.sequenceEqual(getReserved2(), other.getReserved2());
    }

    private ObjectId oid = new ObjectId();

    /**
     * Gets the object identifier instance.
     */
    public ObjectId getOid()
    {
        return oid.copy();
    }

    private void setOid(ObjectId value)
    {
        oid = value.copy();
    }

    // Gets the job or class identifier.
    private long jci;

    public long getJci()
    {
        return jci;
    }

    private void setJci(long value)
    {
        jci = value;
    }

    // Gets the object data continuation sequence value.
    private long odcs;

    public long getOdcs()
    {
        return odcs;
    }

    private void setOdcs(long value)
    {
        odcs = value;
    }

    // Gets reserved bits for this object header.
    private long reserved1;

    public long getReserved1()
    {
        return reserved1;
    }

    private void setReserved1(long value)
    {
        reserved1 = value;
    }

    // Gets a value indicating whether this object contains any effective Oid references.
    private boolean hasOidReferences;

    public boolean getHasOidReferences()
    {
        return hasOidReferences;
    }

    private void setHasOidReferences(boolean value)
    {
        hasOidReferences = value;
    }

    // Gets a value indicating whether this object contains any effective Osid references.
    private boolean hasOsidReferences;

    public boolean getHasOsidReferences()
    {
        return hasOsidReferences;
    }

    private void setHasOsidReferences(boolean value)
    {
        hasOsidReferences = value;
    }

    // Gets the reserved bits.
    private BitArray reserved2;

    public BitArray getReserved2()
    {
        return reserved2;
    }

    private void setReserved2(BitArray value)
    {
        reserved2 = value;
    }

    /**
     * Gets the size of this instance in bytes.
     */
    public long getSize()
    {
        // The size is the size of the oid plus six bytes: two bytes for jci and odcs, and four
        // bytes for the flags. The encoding written by toBytes can be longer than this.
        return Conversions.truncate(
            Conversions.truncate(getOid().getSize(), 10) + 6L, 10);
    }

    /**
     * Creates an instance of ObjectDeclarationWithRefCount.
     *
     * @param oid             An object identifier instance.
     * @param jci             A job or class identifier.
     * @param odcs            Current object data sequence number.
     * @param reserved1       Reserved bits for this object header.
     * @param hasOidReferences Value that indicates whether this object contains any effective Oid references.
     * @param hasOsidReferences Value that indicates whether this object contains any effective Osid references.
     * @param reserved2       Reserved bits for this object header.
     */
    public ObjectDeclarationWithRefCount(ObjectId oid, long jci, long odcs, long reserved1, boolean hasOidReferences, boolean hasOsidReferences, BitArray reserved2)
    {
        this.setOid(oid.copy());
        this.setJci(jci);
        this.setOdcs(odcs);
        this.setReserved1(reserved1);
        this.setHasOidReferences(hasOidReferences);
        this.setHasOsidReferences(hasOsidReferences);
        this.setReserved2(reserved2);
    }

    /**
     * Converts the current instance of this class to byte array.
     *
     * @return A byte array that represents current instance of this class.
     */
    public byte[] toBytes()
    {
        // Ten is only the starting capacity of the list.
        List output = new List(10);
        output.addRange(Buffers.asByteList(Buffers.asByteArray(getOid().toBytes())));

        // jci in the low 10 bits, odcs in the next 4 bits
        long jciAndJciTail = Conversions.truncate(Long.valueOf(
                Conversions.truncate(Long.valueOf(Conversions.truncate(Long.valueOf(Conversions.truncate(Long.valueOf(getJci()), 10) & 0x3ffL), 10) << 0), 10)
                | Conversions.truncate(Long.valueOf(Conversions.truncate(Long.valueOf(Conversions.truncate(Long.valueOf(getOdcs()), 10) & 0xfL), 10) << 10), 10)), 10);
        // The combined value is 14 bits wide. For example, jci 5 and odcs 2 give 5 | (2 << 10) =
        // 2053.
        output.addRange(Buffers.asByteList(Buffers.asByteArray(BitConverter2.getBytes(Conversions.toLong(Long.valueOf(jciAndJciTail), 10)))));

        // Four zero bytes are reserved here for the flag word.
        byte[] trailing = new byte[4];
        output.addRange(Buffers.asByteList(Buffers.asByteArray(trailing)));

        BitArray flags = new BitArray(32);
        flags.set(0, getHasOidReferences());
        flags.set(1, getHasOsidReferences());

        byte[] buffer = Enumerable.toByteArray((IGenericList) output);
        // The 32 flag bits are copied into the four reserved bytes at the end of the buffer.
        // Only bits 0 and 1 are ever set, so reserved1 and reserved2 are written as
        // zero.
        flags.copyTo(Buffers.asByteArray(buffer), buffer.length - trailing.length);

        return buffer;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string representation.
     */
    @Override
    public String toString()
    {
        TextBuffer sb = new com.belvovio.parser.internal.encoding2.TextBuffer();
        String lineFormat = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";

        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"Oid", StringUtils.replace((getOid().toString()), "\r\n", "\r\n\t")}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"Jci", Conversions.toText(Long.valueOf(getJci()))}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"Odcs", Conversions.toText(Long.valueOf(getOdcs()))}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"FReserved1", Conversions.toText(Long.valueOf(getReserved1()))}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"FHasOidReferences", Conversions.toText(Boolean.valueOf(getHasOidReferences()))}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"FHasOsidReferences", Conversions.toText(Boolean.valueOf(getHasOsidReferences()))}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"FReserved2", getReserved2()}));

        String startTag = "<ObjectDeclarationWithRefCountBody>";
        String endTag = "\r\n</ObjectDeclarationWithRefCountBody>";
        return StringUtils.format(Cultures.getCulture(), startTag + "{0}" + endTag, new Object[]{sb.join("\r\n", "\r\n\t")});
    }

    /**
     * Converts the current instance of this class to ObjectDeclaration2 instance.
     */
    public ObjectDeclaration2 toObjectDeclaration()
    {
        // This ORs 0x20000 into jci to build a full class identifier. For example, jci 5 becomes
        // 0x20005. The odcs and reserved fields are dropped.
        return new ObjectDeclaration2(getOid().copy(),
            new ClassId(Conversions.truncate(Long.valueOf(Conversions.truncate(Long.valueOf(getJci()), 10)
                                 | Conversions.truncate(Integer.valueOf(131072), 9)), 10)), getHasOidReferences(), getHasOsidReferences());
    }
}
