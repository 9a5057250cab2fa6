/*
 * Represents the closing xpacket processing instruction, whose only state is whether the packet is
 * writable. Equality and hashing both depend on that single flag.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.internal.lang.Operators;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.BooleanHelper;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.Equatable;

/**
 * The XMP packet writable description.
 */
public final class XmpTrailer implements XmpSerializable, Equatable<XmpTrailer>
{
    private boolean writable;

    public XmpTrailer(boolean writable)
    {
        setWritable(writable);
    }

    public XmpTrailer()
    {
        // Defaults to read-only.
        this(false);
    }

    public final boolean getWritable()
    {
        return this.writable;
    }

    public final void setWritable(boolean value)
    {
        this.writable = value;
    }

    @Override
    public final String toPacketString()
    {
        // Writes <?xpacket end='w'?> when writable and end='r' otherwise.
        return StringHelper.format("<?{0} end='{1}'?>", new Object[]{"xpacket", getWritable() ? "w" : "r"});
    }

    public final boolean isEqualTo(XmpTrailer other)
    {
        if ((other == null))
        {
            return false;
        }

        return BooleanHelper.equals(this.getWritable(), other.getWritable());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (this == obj)
        {
            return true;
        }
        // The exact runtime type must match before the flags are compared.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(obj))
        {
            return false;
        }

        return this.isEqualTo(Operators.<XmpTrailer>as(obj, XmpTrailer.class));
    }

    @Override
    public int hashCode()
    {
        // Two trailers with the same flag build the same string, so equal trailers hash equally.
        return StringHelper.concat(new Object[]{"XMpTrailer", Boolean.valueOf(this.getWritable())}).hashCode();
    }
}
