package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.BlockCopy;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/**
 ASCII encoded data
 */
public class EmbeddedData extends MetaStyledObject {
    /**
     The offset
     */
    private long offset;
    
    /**
     The byte length
     */
    private long length;
    
    /**
     The decoded byte length
     */
    private long decodedLength;
    
    /**
     Encoded data
     */
    private byte[] encodedData;
    
    /**
     The leading part of the encoded data as ASCII text
     */
    private String text;
    
    /**
     Decoded data
     */
    private byte[] decodedData;
    
    /**
     Initialize new instance of embedded data
     
     @param handle Handle to WMF/EMF record
     */
    public EmbeddedData(EmfRecord2 handle)
    {
         super(handle);

    }
    
    public final long getOffset()
    {
        return this.offset;
    }
    public final void setOffset(long value)
    {
        this.offset = value;
    }

    public final long getLength()
    {
        return this.length;
    }
    public final void setLength(long value)
    {
        this.length = value;
    }

    public final long getDecodedLength()
    {
        return this.decodedLength;
    }
    public final void setDecodedLength(long value)
    {
        this.decodedLength = value;
    }

    public final byte[] getEncodedData()
    {
        return this.encodedData;
    }
    public final void setEncodedData(byte[] value)
    {
        // Length and decoded length must be set before the encoded data, because this setter
        // validates and slices using their current values.
        this.encodedData = value;

        long available = this.encodedData.length;
        // Rejects a text length that is negative or runs past the buffer; without this, the ASCII
        // decode and the copy below would read out of range.
        if (this.length < 0 || this.length > available)
        {
            throw new IllegalArgumentException("Embedded data length exceeds the encoded data size");
        }
        // The decoded part must fit in what remains after the text part. With 20 bytes and length
        // 12, decodedLength may be at most 8.
        if (this.decodedLength < 0 || this.decodedLength > available - this.length)
        {
            throw new IllegalArgumentException("Embedded decoded data length exceeds the encoded data size");
        }

        // The first length bytes become the text; with length 0 the text is empty.
        this.text = AsciiEncoding.getEncoding(). getString(this.encodedData, 0, (int)(this.length));

        // the decoded bytes follow the text part
        byte[] tmp = new byte[(int)(this.decodedLength) ];
        // Copies decodedLength bytes starting right after the text. With length 12 and
        // decodedLength 8, bytes 12 to 19 are copied.
        BlockCopy.blockCopy(ArrayHelper2.wrap(this.encodedData), (int)(this.length), ArrayHelper2.wrap(tmp), 0, (int)(this.decodedLength ) );
        this.decodedData = tmp;
    }
    
    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(EmbeddedData other)
    {
        // Compares the derived text and decoded bytes as well as the raw buffer, so the stored
        // fields must stay consistent with one another.
        return super.deepEquals(other) && this.offset == other.offset && this.length == other.length && this.decodedLength == other.decodedLength && GraphicsUtils2.arraysEqual(this.encodedData, other.encodedData) && StringHelper.equals(this.text, other.text) && GraphicsUtils2.arraysEqual(this.decodedData, other.decodedData);
    }
    
    /**
     Determines whether the current instance is equals to another instance.
     
     @param obj The instance to check equality.
     @return True if the specified instance is equals to the current instance, otherwise false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((EmbeddedData) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Long fields are cast to int, so only the low 32 bits take part in the hash; equal
        // objects still hash alike.
        result = (result * 397) ^ ((int) this.offset);
        result = (result * 397) ^ ((int) this.length);
        result = (result * 397) ^ ((int) this.decodedLength);
        // Arrays are hashed through a wrapper so that their content counts, in line with the
        // content comparison in deepEquals.
        result = (result * 397) ^ (this.encodedData != null ? ArrayHelper2.wrap(this.encodedData).hashCode() : 0);
        result = (result * 397) ^ (this.text != null ? this.text.hashCode() : 0);
        result = (result * 397) ^ (this.decodedData != null ? ArrayHelper2.wrap(this.decodedData).hashCode() : 0);
        return result;
    }
}
