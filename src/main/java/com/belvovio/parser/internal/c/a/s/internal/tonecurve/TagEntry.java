/*
 * Holds one entry of a profile's tag directory: the tag signature, the byte offset used to seek to
 * the tag, and its size. IccProfile.readHeader fills one reused instance per directory row and
 * stores a copy of it, and loadTag later seeks by offset. The remaining members format, copy,
 * clone and compare all three fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

class TagEntry extends ObservableBase
{

    /**
     * Four characters packed with the first in the top byte, e.g. 0x41324230 for 'A2B0'.
     */
    public int tagSignature;

    /**
     * Read as an unsigned 32-bit value, hence long, and passed to setPosition6 in
     * IccProfile.loadTag.
     */
    public long offset;

    public long size;

    public TagEntry()
    {
    }

    @Override
    public String toString()
    {
        TextBuilder2 builder = new TextBuilder2();
        builder.append("[TagSignature={0};", ObjectCasts.boxInt32(tagSignature));
        builder.append(" Offset={0};", ObjectCasts.boxInt64(offset));
        builder.append(" Size={0}]", ObjectCasts.boxInt64(size));
        return builder.toString();
    }

    public void copyTo(TagEntry dest)
    {
        TagEntry obj = (dest == null) ? new TagEntry() : (TagEntry)dest;
        {
            obj.tagSignature = this.tagSignature;
            obj.offset = this.offset;
            obj.size = this.size;
        }
    }

    public TagEntry copy()
    {
        TagEntry result = new TagEntry();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean equalsEntry(TagEntry obj)
    {
        return
                obj.tagSignature == this.tagSignature &&
                        obj.offset == this.offset &&
                        obj.size == this.size;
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

        if (!(obj instanceof TagEntry))
        {
            return false;
        }

        return equalsEntry((TagEntry)obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object dest)
    {
        copyTo((TagEntry)dest);
    }
}
