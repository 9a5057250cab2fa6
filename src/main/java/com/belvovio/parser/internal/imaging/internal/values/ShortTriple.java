package com.belvovio.parser.internal.imaging.internal.values;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.HexParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter.DataWriter;

/**
 * <p>
 * Represents short triple.
 * </p>
 */
public class ShortTriple implements DeepCloneable
{
    /**
     * Represents size of the instance in bytes.
     */
    public static final int ByteLength = 6;

    /**
     * Represents x offset.
     */
    private static final int XOffset = 0;

    /**
     * Represents y offset.
     */
    private static final int YOffset = 2;

    /**
     * Represents z offset.
     */
    private static final int ZOffset = 4;

    //////////        FIELDS        //////////
    private int X;
    private int Y;
    private int Z;

    //////////        PROPERTIES        //////////
    /**
     * Gets the x.
     *
     * @return The x.
     */
    public final int getX()
    {
        return X;
    }

    public final void setX(int value)
    {
        X = value;
    }

    /**
     * Gets the y.
     *
     * @return The y.
     */
    public final int getY()
    {
        return Y;
    }

    public final void setY(int value)
    {
        Y = value;
    }

    /**
     * Gets the z.
     *
     * @return The z.
     */
    public final int getZ()
    {
        return Z;
    }

    public final void setZ(int value)
    {
        Z = value;
    }

    //////////        METHODS        //////////
    /**
     * Initializes a new instance of the <see cref="ShortTriple"/> class.
     */
    public ShortTriple()
    {
    }

    /**
     * Initializes a new instance of the <see cref="ShortTriple"/> class.
     *
     * @param point The point.
     */
    public ShortTriple(Point3D point)
    {
        // The x component goes through a generic int conversion while y and z are masked to their
        // low 16 bits, so x is kept at its full value and y, z always land in 0 to 65535.
        this.X = TypeUtils.toInt(point.getX());
        // Masking with 0xFFFF keeps only the low 16 bits, so a y of 70000 becomes 4464.
        this.Y = point.getY() & 0xFFFF;
        this.Z = point.getZ() & 0xFFFF;
    }

    /**
     * Initializes a new instance of the <see cref="ShortTriple"/> class.
     *
     * @param x The x.
     * @param y The y.
     * @param z The z.
     */
    public ShortTriple(int x, int y, int z)
    {
        this.X = x;
        this.Y = y;
        this.Z = z;
    }

    /**
     * Initializes a new instance of the <see cref="ShortTriple"/> class.
     *
     * @param bytes The bytes.
     */
    public ShortTriple(byte[] bytes)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("timeBytes");
        }

        // Exactly six bytes are required, two per component, so the three unsigned 16-bit reads
        // below never run past the array.
        if (bytes.length != ByteLength)
        {
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[] {"timeBytes must be equal ", GroupCodeFactory.toString(ByteLength), "."}));
        }

        // Components are read as unsigned 16-bit values at offsets 0, 2 and 4, so each field ends
        // up in 0 to 65535.
        this.X = IntBytes.toUInt16(bytes, XOffset);
        this.Y = IntBytes.toUInt16(bytes, YOffset);
        this.Z = IntBytes.toUInt16(bytes, ZOffset);
    }

    /**
     * Implements the operator ==.
     *
     * @param a The a.
     * @param b The b.
     *
     * @return The result of the operator.
     */
    public static boolean isEqual(ShortTriple a, ShortTriple b)
    {
        // Two null references compare equal; a null and a non-null reference compare unequal, and
        // isEqualTo is only reached with both present.
        if (ObjectUtils.referenceEquals(a, null))
        {
            return ObjectUtils.referenceEquals(b, null);
        }
        else if (ObjectUtils.referenceEquals(b, null))
        {
            return ObjectUtils.referenceEquals(a, null);
        }

        return a.isEqualTo(b);
    }

    /**
     * Implements the operator !=.
     *
     * @param a The a.
     * @param b The b.
     *
     * @return The result of the operator.
     */
    public static boolean isNotEqual(ShortTriple a, ShortTriple b)
    {
        return !isEqual(a, b);
    }

    /**
     * Determines whether the specified <see cref="Object"/> is equal to this instance.
     *
     * @param obj The <see cref="Object"/> to compare with this instance.
     *
     * @return
     * <c>true</c> if the specified <see cref="Object"/> is equal to this instance; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test runs before the cast, so a null or foreign object yields false and
        // never reaches isEqualTo.
        return this == obj || obj instanceof ShortTriple && this.isEqualTo((ShortTriple) ((obj instanceof ShortTriple) ? obj : null));
    }

    /**
     * Determines whether the specified <see cref="ShortTriple"/> is equal to this instance.
     *
     * @param other The <see cref="ShortTriple"/> to compare with this instance.
     *
     * @return
     * <c>true</c> if the specified <see cref="ShortTriple"/> is equal to this instance; otherwise, <c>false</c>.
     */
    public final boolean isEqualTo(ShortTriple other)
    {
        // Fields are compared as stored ints, so values that differ only above the low 16 bits
        // count as different here even though toPoint masks them alike.
        return (this.X == other.X)
            && (this.Y == other.Y)
            && (this.Z == other.Z);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return
     * A hash code for this instance, suitable for use in hashing algorithms and data
     * structures like a hash table.
     */
    @Override
    public int hashCode()
    {
        // The 17/23 multiply-and-add combines the three fields in order, so swapping x and y
        // normally changes the hash; overflow simply wraps.
        int hash = 17;
        hash = (hash * 23) + HexParser.getHashCode(this.X);
        hash = (hash * 23) + HexParser.getHashCode(this.Y);
        hash = (hash * 23) + HexParser.getHashCode(this.Z);
        return hash;
    }

    /**
     * Returns a copy of this instance.
     *
     * @return The copy of this instance.
     */
    public final ShortTriple copy()
    {
        ShortTriple result;
        result = new ShortTriple(this.X, this.Y, this.Z);
        return result;
    }

    /**
     * Converts to bytes.
     *
     * @return The serialized representation of the current instance.
     */
    public final byte[] toBytes()
    {
        DataWriter writer = new DataWriter();

        // All three components are passed to the writer together under the same first argument of
        // 8.
        writer.writeValues(8, new Object[] {this.X, this.Y, this.Z});

        return writer.toByteArray();
    }

    /**
     * Converts current instance to pure <see cref="Point3D"/>.
     *
     * @return The pure <see cref="Point3D"/> instance.
     */
    public final Point3D toPoint()
    {
        // Each component is masked to its low 16 bits, so a stored -1 comes back as 65535.
        return new Point3D(this.X & 0xFFFF, this.Y & 0xFFFF, this.Z & 0xFFFF);
    }

    /**
     * A deep clone is the same as copy, since the three int fields hold no shared state.
     */
    @Override
    public Object deepClone()
    {
        return copy();
    }
}
