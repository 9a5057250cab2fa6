/*
 * Plain holder for a raster's pixel bytes, size, format name and bit depth, with copy and equality
 * support. Copies share the data array and the format string rather than duplicating them.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class RasterInfo extends ObservableBase
{
    public byte[] data;
    public int width;
    public int height;
    public String format;
    public int bitsPerPixel;

    public void copyTo(RasterInfo dest)
    {
        // A null destination is replaced only in a local variable, so the caller gets nothing
        // back; only a non-null destination receives the values.
        if (dest == null)
        {
            dest = new RasterInfo();
        }

        dest.data = this.data;
        dest.width = this.width;
        dest.height = this.height;
        dest.format = this.format;
        dest.bitsPerPixel = this.bitsPerPixel;
    }

    public RasterInfo copy()
    {
        RasterInfo temp = new RasterInfo();
        copyTo(temp);
        return temp;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean equalsData(RasterInfo other)
    {
        // Compares every field: data and format go through referenceOrEquals, and the three ints
        // are compared by value.
        return ObjectUtils.referenceOrEquals(other.data, this.data) && other.width == this.width && other.height == this.height && ObjectUtils.referenceOrEquals(other.format, this.format) && other.bitsPerPixel == this.bitsPerPixel;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (!(obj instanceof RasterInfo))
            return false;
        return this.equalsData((RasterInfo) obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        // A non-null argument that is not a RasterInfo throws ClassCastException; null passes the
        // cast and takes copyTo's null branch.
        copyTo((RasterInfo) o);
    }
}
