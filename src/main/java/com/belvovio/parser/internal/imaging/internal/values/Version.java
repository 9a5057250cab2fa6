package com.belvovio.parser.internal.imaging.internal.values;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.HexParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter.DataWriter;

/**
 * Represents version of image.
 */
public class Version implements DeepCloneable
{
    /**
     * Represents version string data length as bytes.
     */
    public static final int Length = 3;

    /**
     * Represents min version string length.
     */
    private static final int MinLength = Length;

    /**
     * Represents max version string length.
     */
    private static final int MaxLength = MinLength + 1;

    /**
     * Represents zero.
     */
    private static final int Zero = 0;

    /**
     * Represents revision char index in version data block.
     */
    private static final int Index = MinLength - 1;

    //////////        FIELDS        //////////
    private char revision = ' ';
    private int number = 0;

    //////////        PROPERTIES        //////////
    /**
     * Gets the revision.
     *
     * @return The revision.
     */
    public final char getRevision()
    {
        return revision;
    }

    /**
     * Gets the number.
     *
     * @return Main version number.
     */
    public final int getNumber()
    {
        return number;
    }

    //////////        METHODS        //////////
    /**
     * Initializes a new instance of the <see cref="Version"/> class.
     */
    public Version()
    {
    }

    /**
     * Initializes a new instance of the <see cref="Version"/> class from the version string.
     *
     * @param versionString The version string.
     */
    public Version(String versionString)
    {

        if (versionString == null)
        {
            throw new ArgumentNullException("versionString");
        }

        // Only strings of 3 or 4 characters are accepted; anything else falls through to the
        // exception below.
        if (versionString.length() >= MinLength && versionString.length() <= MaxLength)
        {
            int[] numberHolder = new int[1];
            numberHolder[0] = this.number;
            // The first three characters are parsed as the number; on parse failure the holder
            // keeps the previous number of 0.
            boolean res = HexParser.tryParse(StringUtils.substring(versionString, 0, MinLength), numberHolder);
            this.number = numberHolder[0];

            // The fourth character becomes the revision only when the number parsed, so "1x2A"
            // leaves revision at a space.
            if (res && (versionString.length() == MaxLength))
            {
                this.revision = versionString.charAt(Index + 1);
            }

            // Returns early so a valid-length string never reaches the length exception below.
            return;
        }

        throw new ArgumentOutOfRangeException("versionString Length must be equal 3 or 4.");
    }

    /**
     * Initializes a new instance of the <see cref="Version"/> class from the version data block.
     *
     * @param versionBytes Version data block as bytes.
     */
    public Version(byte[] versionBytes)
    {
        if (versionBytes == null)
        {
            throw new ArgumentNullException("versionBytes");
        }

        // Exactly three bytes are required: two for the number and one for the revision character.
        if (versionBytes.length != Length)
        {
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[] {"versionBytes Length must be equal ", GroupCodeFactory.toString(Length), "."}));
        }

        // Bytes 0 and 1 hold the number as unsigned 16 bits; byte 2, at Index, holds the revision
        // character.
        this.number = IntBytes.toUInt16(versionBytes, 0);
        this.revision = Encoding2.getEncoding().getString(versionBytes, Index, 1).charAt(0);
    }

    /**
     * Initializes a new instance of the <see cref="Version"/> class.
     *
     * @param number Main version number.
     */
    public Version(int number)
    {
        // A space stands for no revision, matching the field's default and the test in toString.
        this(number, ' ');
    }

    /**
     * Initializes a new instance of the <see cref="Version"/> class.
     *
     * @param number Main version number.
     * @param revision The revision.
     */
    public Version(int number, char revision)
    {
        this.number = number;
        this.revision = revision;
    }

    /**
     * Implements the operator ==.
     *
     * @param a The a.
     * @param b The b.
     *
     * @return The result of the operator.
     */
    public static boolean isEqual(Version a, Version b)
    {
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
    public static boolean isNotEqual(Version a, Version b)
    {
        return !isEqual(a, b);
    }

    /**
     * Converts to bytes.
     *
     * @param number The number.
     *
     * @return The serialized representation.
     */
    public static byte[] toBytes(int number)
    {
        return toBytes(number, ' ');
    }

    /**
     * Converts to bytes.
     *
     * @param number The number.
     * @param revision The revision.
     *
     * @return The serialized representation.
     */
    public static byte[] toBytes(int number, char revision)
    {
        // Writes the number, then the revision character encoded through Encoding2.
        return(new DataWriter()).writeValue(number, 8).writeAll(new Object[] {Encoding2.getEncoding().getBytes(CharHelper.toCharArray(revision))}).toByteArray();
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
        return this == obj || obj instanceof Version && this.isEqualTo((Version) ((obj instanceof Version) ? obj : null));
    }

    /**
     * Determines whether the specified <see cref="Version"/> is equal to this instance.
     *
     * @param other The <see cref="Version"/> to compare with this instance.
     *
     * @return
     * <c>true</c> if the specified <see cref="Version"/> is equal to this instance; otherwise, <c>false</c>.
     */
    public final boolean isEqualTo(Version other)
    {
        // Both the number and the revision must match; the same number with a different revision
        // compares unequal.
        return (this.number == other.number) && (this.revision == other.revision);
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
        int hash = 17;
        hash = (hash * 23) + HexParser.getHashCode(this.number);
        hash = (hash * 23) + CharHelper.getHashCode(this.revision);
        return hash;
    }

    /**
     * Returns a copy of this instance.
     *
     * @return The copy of this instance.
     */
    public final Version copy()
    {
        Version result = new Version(this.number, this.revision);
        return result;
    }

    /**
     * Converts to bytes.
     *
     * @return The serialized representation of the current instance.
     */
    public final byte[] toBytes()
    {
        return toBytes(this.number, this.revision);
    }

    /**
     * Returns a <see cref="String"/> that represents this instance.
     *
     * @return
     * A <see cref="String"/> that represents this instance.
     */
    @Override
    public String toString()
    {
        String result = StringUtils.Empty;

        // A zero number with a space revision prints as an empty string; only the low 16 bits of
        // the number are tested.
        if ((this.number & 0xFFFF) != Zero || this.revision != ' ')
        {
            // The number is formatted with at least three digits, the revision appended, and any
            // space replaced by a zero char, so 5 with no revision gives "005" followed by a zero
            // char.
            result = StringUtils.replace(StringUtils.concat(new Object[] {HexParser.format(this.number, "000"), Character.valueOf(this.revision)}), ' ', (char)0);
        }

        return result;
    }

    /**
     * A deep clone is the same as copy, since number and revision are plain values.
     */
    @Override
    public Object deepClone()
    {
        return copy();
    }
}
