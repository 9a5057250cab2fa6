package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.conversion.Conversions;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteExtensions;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IEquatable;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

/**
 * Represents a basic object declaration with a tag.
 */
public class ObjectDeclarationWithTag implements IEquatable<ObjectDeclarationWithTag>, BinaryEncodable
{

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param other An object to compare with this instance.
     * @return True if other is an instance of ObjectDeclarationWithTag and equals the value of this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ObjectDeclarationWithTag)
        {
            return isEqualTo((ObjectDeclarationWithTag) other);
        }

        // Objects of any other type fall back to reference equality.
        return super.equals(other);
    }

    /**
     * Returns a hash code for this instance, consistent with equals.
     *
     * @return A hash code based on the tag value.
     */
    @Override
    public int hashCode()
    {
        return getTag();
    }

    /**
     * Determines whether this instance and another specified object have the same value.
     *
     * @param other The object to compare to this instance.
     * @return True if the value of this instance is the same as the value of other; otherwise, false.
     */
    public boolean isEqualTo(ObjectDeclarationWithTag other)
    {
        if (AnnotationTypes.referenceEquals(other, null))
            return false;

        if (AnnotationTypes.referenceEquals(this, other))
            return true;

        // The other object must be this class or a subclass of it.
        if (!AnnotationTypes.getType(this).isAssignableFrom(AnnotationTypes.getType(other)))
            return false;

        // Tags are compared as byte values.
        return getOid().isEqualTo(other.getOid().copy())
               && ByteExtensions.areEqual(getTag(), other.getTag());
    }

    private ObjectId oid = new ObjectId();

    /**
     * Gets the object identifier instance.
     */
    public ObjectId getOid()
    {
        // A copy is returned to protect the stored identifier.
        return oid.copy();
    }

    private void setOid(ObjectId value)
    {
        oid = value.copy();
    }

    // Gets the tag value.
    private byte tag;

    public byte getTag()
    {
        return tag;
    }

    private void setTag(byte value)
    {
        tag = value;
    }

    /**
     * The size of the tag value in bytes.
     */
    public static final byte SIZE = 1;

    /**
     * Gets the size of this instance in bytes.
     */
    @Override
    public long getSize()
    {
        // The size is the size of the oid plus one byte for the tag.
        return Conversions.truncate(
            Conversions.truncate(getOid().getSize(), 10)
            + Conversions.truncate(SIZE, 6), 10);
    }

    /**
     * Creates an instance of ObjectDeclarationWithTag.
     *
     * @param oid             An object identifier instance.
     * @param tag             A tag value.
     */
    public ObjectDeclarationWithTag(ObjectId oid, byte tag)
    {
        // The oid is copied, so the caller's object stays independent of this one.
        this.setOid(oid.copy());
        this.setTag(tag);
    }

    /**
     * Converts the current instance of this class to byte array.
     *
     * @return A byte array that represents current instance of this class.
     */
    @Override
    public byte[] toBytes()
    {
        List output = new List();
        output.addRange(Buffers.asByteList(Buffers.asByteArray(getOid().toBytes())));
        // The tag is written as one raw byte directly after the oid bytes.
        output.addItem(getTag());
        return Enumerable.toByteArray((IGenericList) output);
    }
}
