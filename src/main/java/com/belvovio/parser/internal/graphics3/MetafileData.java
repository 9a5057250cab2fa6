/*
 * Holds raw metafile bytes with a type code and a declared size, and decodes them into an image on
 * demand. getImage wraps the bytes in a MemoryStream2 and reads them through MetafileImage on each
 * call, with nothing cached, and getBitmap goes through getImage. Equality and hashing cover the
 * type, the declared size and the byte contents, while toString leaves the bytes out.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.MetafileType;
import com.belvovio.parser.internal.c.a.s.internal.imaging.Image;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import java.util.Arrays;

public class MetafileData extends Image2
{
    private long type;
    /**
     * Stored apart from data.length; equality compares both, but getSize uses only the array
     * length.
     */
    private long metafileDataSize;
    private byte[] data;

    public final long getType()
    {
        return type;
    }

    public final void setType(long value)
    {
        type = value;
    }

    public final long getMetafileDataSize()
    {
        return metafileDataSize;
    }

    public final void setMetafileDataSize(long value)
    {
        metafileDataSize = value;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    @Override
    public Bitmap2 getBitmap()
    {
        // Decodes the whole metafile again, then returns what the image's getSize gives as the
        // Bitmap2.
        return getImage().getSize();
    }

    @Override
    public Image getImage()
    {
        MemoryStream2 stream = null;
        try
        {
            stream = new MemoryStream2(getData());
            return MetafileImage.readImage(stream);
        }
        finally
        {
            // The finally block disposes the stream whether readImage returns or throws. The null
            // check covers a constructor that throws before stream is assigned.
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    /**
     * Returns the stored metafile bytes.
     *
     * @return The array of bytes.
     */
    @Override
    public byte[] getBytes() {
        // Returns the stored array itself, so changing its contents changes this object's data,
        // equality and hash.
        return getData();
    }

    protected final boolean equalsFields(MetafileData other)
    {
        return type == other.type && metafileDataSize == other.metafileDataSize
                && GraphicsUtils2.arraysEqual(getData(), other.getData());
    }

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
        return equalsFields((MetafileData) obj);
    }

    @Override
    public int hashCode()
    {
        // The long fields are cast to int, so only their low 32 bits affect the hash.
        return ((((int) type * 397) ^ (int) metafileDataSize) * 397)
                ^ (getData() != null ? Arrays.hashCode(getData()) : 0);
    }

    @Override
    public String toString()
    {
        return StringHelper.format("[Type: {0}, MetafileDataSize: {1}]", new Object[]
                { EnumHelper.format(MetafileType.class, type), metafileDataSize });
    }

    /**
     * Returns  the data byte size
     */
    @Override
    public int getSize() {
        // 8 fixed bytes plus the array length, so null data counts as 8 and 100 bytes give 108.
        int size = 8;
        if (this.getData() != null) {
            size = size + this.getData().length;
        }
        return size;
    }
}
