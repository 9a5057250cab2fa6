package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.conversion.Conversions;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.globalization.Cultures;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BooleanExtensions;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IEquatable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.c.a.n.system.collections.BitArray;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

/**
 * Represents an object declaration with complete properties.
 */
public class ObjectDeclaration2 implements IEquatable<ObjectDeclaration2>, BinaryEncodable
{
    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param other An object to compare with this instance.
     * @return True if other is an instance of ObjectDeclaration2 and equals the value of this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ObjectDeclaration2)
        {
            return isEqualTo((ObjectDeclaration2) other);
        }

        // Objects of any other type fall back to reference equality, so they never compare equal
        // to this instance.
        return super.equals(other);
    }

    /**
     * Returns a hash code for this instance that is consistent with equals.
     *
     * @return A hash code built from the reference flags.
     */
    @Override
    public int hashCode()
    {
        return (getHasOidReferences() ? 2 : 0) + (getHasOsidReferences() ? 1 : 0);
    }

    /**
     * Determines whether this instance and another specified object have the same value.
     *
     * @param other The object to compare to this instance.
     * @return True if the value of this instance is the same as the value of other; otherwise, false.
     */
    public boolean isEqualTo(ObjectDeclaration2 other)
    {
        if (AnnotationTypes.referenceEquals(other, null))
            return false;

        if (AnnotationTypes.referenceEquals(this, other))
            return true;

        // The other object must be this class or a subclass of it, which keeps a subclass from
        // matching on the shared fields alone.
        if (!AnnotationTypes.getType(this).isAssignableFrom(AnnotationTypes.getType(other)))
            return false;

        return getOid().isEqualTo(other.getOid().copy())
               && getClassId().isEqualTo(other.getClassId())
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
        // A copy is returned so that callers cannot change the stored identifier.
        return oid.copy();
    }

    /**
     * A copy is stored so that later changes to the argument do not reach this object.
     */
    void setOid(ObjectId value)
    {
        oid = value.copy();
    }

    // Gets the class identifier of this object.
    private ClassId classId;

    public ClassId getClassId()
    {
        return classId;
    }

    private void setClassId(ClassId value)
    {
        classId = value;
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
    @Override
    public long getSize()
    {
        // The size is the size of the oid, plus the size of the class identifier (four bytes),
        // plus one byte for the flags.
        return Conversions.truncate(
            Conversions.truncate(
                Conversions.truncate(
                    Conversions.truncate(getOid().getSize(), 10)
                    + Conversions.truncate(getClassId().getSize(), 10), 10), 10)
            + 1L, 10);
    }

    /**
     * Creates an instance of ObjectDeclaration2.
     *
     * @param oid             An object identifier instance.
     * @param classId         A class identifier for the specified object.
     * @param hasOidReferences Value indicating whether this object contains any effective oid references.
     * @param hasOsidReferences Value indicating whether this object contains any effective osid references.
     * @param reserved2       Reserved bits from the specified array.
     */
    public ObjectDeclaration2(ObjectId oid, ClassId classId, boolean hasOidReferences, boolean hasOsidReferences, BitArray reserved2)
    {
        this.setOid(oid.copy());
        this.setClassId(classId);
        this.setHasOidReferences(hasOidReferences);
        this.setHasOsidReferences(hasOsidReferences);
        this.setReserved2(reserved2);
    }

    /**
     * Creates an instance of ObjectDeclaration2.
     *
     * @param oid             An object identifier instance.
     * @param classId         A class identifier for the specified object.
     * @param hasOidReferences Value indicating whether this object contains any effective oid references.
     * @param hasOsidReferences Value indicating whether this object contains any effective osid references.
     */
    public ObjectDeclaration2(ObjectId oid, ClassId classId, boolean hasOidReferences, boolean hasOsidReferences)
    {
        this.setOid(oid.copy());
        this.setClassId(classId);
        this.setHasOidReferences(hasOidReferences);
        this.setHasOsidReferences(hasOsidReferences);
        // When no reserved bits are supplied, a 6-bit array with every bit clear is used.
        this.setReserved2(new BitArray(6));
    }

    /**
     * Converts the current instance of this class to byte array.
     *
     * @return A byte array that represents current instance of this class.
     */
    @Override
    public byte[] toBytes()
    {
        // Nine is only the starting capacity and does not limit the length of the output.
        List output = new List(9);
        output.addRange(Buffers.asByteList(Buffers.asByteArray(getOid().toBytes())));
        output.addRange(Buffers.asByteList(Buffers.asByteArray(getClassId().toBytes())));
        // This placeholder byte for the flags is written over by the copy below.
        output.addItem((byte) 0);

        // 2 flags and 6 reserved bits
        BitArray flags = new BitArray(8);
        // Bit 0 holds the oid-references flag and bit 1 holds the osid-references flag. The other
        // six bits are written as zero, so the stored reserved2 bits are not serialized.
        flags.set(0, getHasOidReferences());
        flags.set(1, getHasOsidReferences());

        byte[] buffer = Enumerable.toByteArray((IGenericList) output);
        // The flags are copied starting at byte offset 8, which assumes the oid and class
        // identifier take exactly eight bytes together.
        flags.copyTo(Buffers.asByteArray(buffer), 8);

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
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"Jcid", StringUtils.replace((getClassId().toString()), "\r\n", "\r\n\t")}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"FHasOidReferences", Conversions.toText(Boolean.valueOf(getHasOidReferences()))}));
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"FHasOsidReferences", Conversions.toText(Boolean.valueOf(getHasOsidReferences()))}));

        byte[] values = new byte[1];
        // The reserved bits are packed into a single byte, so more than eight bits would not fit.
        getReserved2().copyTo(Buffers.asByteArray(values), 0);
        sb.append(StringUtils.format(Cultures.getCulture(), lineFormat, new Object[]{"FReserved2", Enumerable.toHexString(values)}));

        String startTag = "<ObjectDeclaration2Body>";
        String endTag = "\r\n</ObjectDeclaration2Body>";
        // Each entry is joined with a tab-indented line break so that it nests inside the body
        // tags.
        return StringUtils.format(Cultures.getCulture(), startTag + "{0}" + endTag, new Object[]{sb.join("\r\n", "\r\n\t")});
    }
}
