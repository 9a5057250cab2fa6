package com.belvovio.parser.internal.imaging.internal.values;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;

/**
 * <p>
 * Represents color in Argb format.
 * </p>
 */
public class ArgbColor implements DeepCloneable
{
    /**
     * Represents Size of structure.
     */
    public static final int Size = Integer.SIZE / 8;

    //////////        FIELDS        //////////
    private byte alpha = 0;
    /**
     * Unlike the other channels this field has no initializer, but a byte field still defaults to
     * zero.
     */
    private byte blue;
    private byte green = 0;
    private byte red = 0;

    //////////        PROPERTIES        //////////
    /**
     * Gets the alpha.
     *
     * @return The alpha.
     */
    public final byte getAlpha()
    {
        return alpha;
    }

    public final void setAlpha(byte value)
    {
        alpha = value;
    }

    /**
     * Gets the blue.
     *
     * @return The blue.
     */
    public final byte getBlue()
    {
        return blue;
    }

    public final void setBlue(byte value)
    {
        blue = value;
    }

    /**
     * Gets the green.
     *
     * @return The green.
     */
    public final byte getGreen()
    {
        return green;
    }

    public final void setGreen(byte value)
    {
        green = value;
    }

    /**
     * Gets the red.
     *
     * @return The red.
     */
    public final byte getRed()
    {
        return red;
    }

    public final void setRed(byte value)
    {
        red = value;
    }

    //////////        METHODS        //////////
    /**
     * Initializes a new instance of the <see cref="ArgbColor"/> class.
     */
    public ArgbColor()
    {
    }

    /**
     * Initializes a new instance of the <see cref="ArgbColor"/> class.
     *
     * @param alpha The alpha.
     * @param red The red.
     * @param green The green.
     * @param blue The blue.
     */
    public ArgbColor(byte alpha, byte red, byte green, byte blue)
    {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Initializes a new instance of the <see cref="ArgbColor"/> class.
     *
     * @param bytes The bytes.
     */
    public ArgbColor(byte[] bytes)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        // The array must be exactly Size bytes, four here because Integer.SIZE is 32 bits.
        if (bytes.length != Size)
        {
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[] {"bytes Length must be equal ", GroupCodeFactory.toString(Size), "!"}));
        }

        // The four bytes are read as one 32-bit int and split into channels through Color2, so the
        // channel order follows the packed ARGB layout rather than the array order.
        Color2 color = Color2.fromArgb(IntBytes.toInt32(bytes, 0));
        this.alpha = color.getA();
        this.red = color.getR();
        this.green = color.getG();
        this.blue = color.getB();
    }

    /**
     * Initializes a new instance of the <see cref="ArgbColor"/> class.
     *
     * @param color The color.
     */
    public ArgbColor(Color2 color)
    {
        this.alpha = color.getA();
        this.red = color.getR();
        this.green = color.getG();
        this.blue = color.getB();
    }

    /**
     * Implements the operator ==.
     *
     * @param a The a.
     * @param b The b.
     *
     * @return The result of the operator.
     */
    public static boolean isEqual(ArgbColor a, ArgbColor b)
    {
        // Two nulls compare equal; one null and one non-null compare unequal, so isEqualTo never
        // sees a null argument from here.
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
    public static boolean isNotEqual(ArgbColor a, ArgbColor b)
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
        return this == obj || obj instanceof ArgbColor && this.isEqualTo((ArgbColor) ((obj instanceof ArgbColor) ? obj : null));
    }

    /**
     * Determines whether the specified <see cref="ArgbColor"/> is equal to this instance.
     *
     * @param other The <see cref="ArgbColor"/> to compare with this instance.
     *
     * @return
     * <c>true</c> if the specified <see cref="ArgbColor"/> is equal to this instance; otherwise, <c>false</c>.
     */
    public final boolean isEqualTo(ArgbColor other)
    {
        // Channels are compared as signed bytes, which matches comparing their unsigned values
        // because both sides share the same representation.
        return
            (this.alpha == other.alpha)
            && (this.red == other.red)
            && (this.green == other.green)
            && (this.blue == other.blue);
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
        // Hashing the packed ARGB int keeps the hash consistent with equals, since equal channels
        // pack to the same int.
        return GroupCodeFactory.getHashCode(this.toArgb2());
    }

    /**
     * Returns a copy of this instance.
     *
     * @return The copy of this instance.
     */
    public final ArgbColor copy()
    {
        ArgbColor result = new ArgbColor(this.alpha, this.red, this.green, this.blue);
        return result;
    }

    /**
     * Converts to bytes.
     *
     * @return The serialized representation of the current instance.
     */
    public final byte[] toBytes()
    {
        // Serializes the packed ARGB int, the same value the byte-array constructor reads back.
        return IntBytes.getBytes(this.toArgb2());
    }

    /**
     * Converts current instance to <see cref="Color2"/>.
     *
     * @return The pure <see cref="Color2"/> instance.
     */
    public final Color2 toColor()
    {
        // Each channel is masked with 0xFF so a stored byte such as -1 becomes 255 instead of a
        // negative argument.
        return Color2.fromArgb(this.alpha & 0xFF, this.red & 0xFF, this.green & 0xFF, this.blue & 0xFF);
    }

    /**
     * Converts current instance to a packed ARGB value.
     *
     * @return The ARGB value.
     */
    public final int toArgb2()
    {
        return this.toColor().toArgb();
    }

    /**
     * A deep clone is the same as copy, since the four byte fields hold no shared state.
     */
    @Override
    public Object deepClone()
    {
        return copy();
    }
}
