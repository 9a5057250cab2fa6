package com.belvovio.parser.internal.imaging.internal.values;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ByteUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter.DataWriter;

/**
 * <p>
 *     Represents a image data.
 * </p>
 */
public class ImageData implements DeepCloneable
{
    /**
     * Represents length of header.
     */
    private static final int HeaderLength = 2;

    /**
     * The lock object for <see cref="Data"/> property.
     */
    private final Object lock = new Object();

    /**
     * Represents a image raw data.
     */
    private byte[] data = null;
    //////////        FIELDS        //////////
    private byte minor = 0;
    private byte major = 0;

    //////////        PROPERTIES        //////////
    /**
     * Gets the image data.
     *
     * @return The image data.
     */
    public final byte[] getData()
    {
        // Reads and writes of the array reference go through the same lock, but the array contents
        // themselves are not guarded.
        synchronized (lock) {
            return data;
        }
    }

    public final void setData(byte[] value)
    {
        synchronized (lock) {
            data = value;
        }
    }

    /**
     * Gets the minor version number.
     *
     * @return The minor version number.
     */
    public final byte getMinor()
    {
        return minor;
    }

    public final void setMinor(byte value)
    {
        minor = value;
    }

    /**
     * Gets the major version number.
     *
     * @return The major version number.
     */
    public final byte getMajor()
    {
        return major;
    }

    public final void setMajor(byte value)
    {
        major = value;
    }

    //////////        METHODS        //////////
    /**
     * Initializes a new instance of the <see cref="ImageData"/> class.
     */
    public ImageData()
    {
    }

    /**
     * Initializes a new instance of the <see cref="ImageData"/> class.
     *
     * @param imageBytes The image bytes.
     */
    public ImageData(byte[] imageBytes)
    {
        if (imageBytes == null)
        {
            throw new ArgumentNullException("imageBytes");
        }

        // The first two bytes are the major and minor numbers, so anything shorter than
        // HeaderLength is rejected.
        if (imageBytes.length < HeaderLength)
        {
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[] {"imageBytes Length must be >= ", GroupCodeFactory.toString(HeaderLength), "."}));
        }

        // Byte 0 is major and byte 1 is minor, the same order toBytes writes them.
        this.major = imageBytes[0];
        this.minor = imageBytes[1];

        // With exactly two bytes the data stays null rather than becoming an empty array.
        if (imageBytes.length > HeaderLength)
        {
            // Copies everything after the header, so the new instance does not share the caller's
            // array.
            this.data = ArrayCopier.copyRange(imageBytes, HeaderLength, imageBytes.length - HeaderLength);
        }
    }

    /**
     * Initializes a new instance of the <see cref="ImageData"/> class.
     *
     * @param major The major version number.
     * @param minor The minor version number.
     * @param data The image raw data.
     */
    public ImageData(byte major, byte minor, byte[] data)
    {
        // Unlike the byte-array constructor, this one never leaves data null.
        if (data == null)
        {
            throw new ArgumentNullException("imageBytes");
        }

        this.major = major;
        this.minor = minor;
        // The caller's array is stored without copying, so later changes to it show through here.
        this.data = data;
    }

    /**
     * Implements the operator ==.
     *
     * @param a The a.
     * @param b The b.
     *
     * @return The result of the operator.
     */
    public static boolean isEqual(ImageData a, ImageData b)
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
    public static boolean isNotEqual(ImageData a, ImageData b)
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
        return this == obj || obj instanceof ImageData && this.isEqualTo((ImageData) ((obj instanceof ImageData) ? obj : null));
    }

    /**
     * Determines whether the specified <see cref="ImageData"/> is equal to this instance.
     *
     * @param other The <see cref="ImageData"/> to compare with this instance.
     *
     * @return
     * <c>true</c> if the specified <see cref="ImageData"/> is equal to this instance; otherwise, <c>false</c>.
     */
    public final boolean isEqualTo(ImageData other)
    {
        // Two instances with null data, or one null and one empty, depend on how
        // ArrayCopier.areEqual treats null.
        return (this.major == other.major)
            && (this.minor == other.minor)
            && ArrayCopier.areEqual(this.data, other.data);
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
        hash = (hash * 23) + ByteUtils.getHashCode(this.major);
        hash = (hash * 23) + ByteUtils.getHashCode(this.minor);

        // Holds the lock while walking the array so a concurrent setData cannot swap the reference
        // mid-loop.
        synchronized (lock) {
            if (this.data != null)
            {
                for (int j = 0; j < this.data.length; j++)
                {
                    hash = (hash * 23) + ByteUtils.getHashCode(this.data[j]);
                }
            }
        }


        return hash;
    }

    /**
     * Returns a copy of this instance.
     *
     * @return The copy of this instance.
     */
    public final ImageData copy()
    {
        // The data is passed through a DataWriter into a new byte array, so the copy does not
        // share the original array.
        ImageData result = new ImageData(this.major, this.minor, (new DataWriter()).writeAll(new Object[] {data}).toByteArray());
        return result;
    }

    /**
     * Converts to bytes.
     *
     * @return The serialized representation of the current instance.
     */
    public final byte[] toBytes()
    {
        // Writes major, minor, then data, the same layout the byte-array constructor expects.
        return (new DataWriter()).writeAll(new Object[] {this.major, this.minor, data}).toByteArray();
    }

    /**
     * A deep clone is the same as copy.
     */
    @Override
    public Object deepClone()
    {
        return copy();
    }
}
