package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.conversion.Conversions;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IEquatable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.List;

/**
 * Represents a basic object declaration with a job or class identifier.
 */
public class ObjectDeclarationWithJci implements IEquatable<ObjectDeclarationWithJci>, BinaryEncodable
{
    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param other An object to compare with this instance.
     * @return True if other is an instance of ObjectDeclarationWithJci and equals the value of this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ObjectDeclarationWithJci)
        {
            return isEqualTo((ObjectDeclarationWithJci) other);
        }

        // Objects of any other type fall back to reference equality.
        return super.equals(other);
    }

    /**
     * Returns a hash code for this instance, consistent with equals.
     *
     * @return A hash code based on the jci value.
     */
    @Override
    public int hashCode()
    {
        return (int) (getJci() ^ (getJci() >>> 32));
    }

    /**
     * Determines whether this instance and another specified object have the same value.
     *
     * @param other The object to compare to this instance.
     * @return True if the value of this instance is the same as the value of other; otherwise, false.
     */
    public boolean isEqualTo(ObjectDeclarationWithJci other)
    {
        if (AnnotationTypes.referenceEquals(other, null))
            return false;

        if (AnnotationTypes.referenceEquals(this, other))
            return true;

        // The other object must be this class or a subclass of it.
        if (!AnnotationTypes.getType(this).isAssignableFrom(AnnotationTypes.getType(other)))
            return false;

        // The oid is compared through copies, so neither instance can be modified by the
        // comparison.
        return getOid().isEqualTo(other.getOid().copy())
               && UInt32.areEqual(getJci(), other.getJci());
    }

    private ObjectId oid = new ObjectId();

    /**
     * Gets the object identifier instance.
     */
    public ObjectId getOid()
    {
        // A copy is returned so that the stored identifier stays unchanged.
        return oid.copy();
    }

    private void setOid(ObjectId value)
    {
        oid = value.copy();
    }

    // Gets the job or class identifier of this object.
    private long jci;

    public long getJci()
    {
        return jci;
    }

    private void setJci(long value)
    {
        jci = value;
    }

    /**
     * The size of the jci value in bytes.
     */
    public static final byte SIZE = 4;

    /**
     * Gets the size of this instance in bytes.
     */
    @Override
    public long getSize()
    {
        // The size is the size of the oid plus the four-byte jci.
        return Conversions.truncate(
            Conversions.truncate(getOid().getSize(), 10)
            + Conversions.truncate(SIZE, 6), 10);
    }

    /**
     * Creates an instance of ObjectDeclarationWithJci.
     *
     * @param oid             An object identifier instance.
     * @param jci             A job or class identifier for the specified object.
     */
    public ObjectDeclarationWithJci(ObjectId oid, long jci)
    {
        // The oid is copied on the way in, so later changes to the caller's object are not seen
        // here.
        this.setOid(oid.copy());
        this.setJci(jci);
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
        // The jci is written directly after the oid, and its width depends on what the converter
        // returns for a long.
        output.addRange(Buffers.asByteList(Buffers.asByteArray(BitConverter2.getBytes(getJci()))));
        return Enumerable.toByteArray((IGenericList) output);
    }
}
