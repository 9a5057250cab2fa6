/*
 * Models the x:xmpmeta root element: a toolkit version plus extra attributes inherited from
 * XmpElementBase. toPacketString writes the wrapper with a {0} slot inside, and
 * XmpDocument.serialize fills that slot with the RDF body. The xmlns:x declaration and the x:xmptk
 * attribute are always written from fixed text and the toolkit field, so setValue drops incoming
 * attributes that would duplicate them.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.bundled.lib.core.internal.lang.Operators;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;

import java.util.Iterator;

public final class XmpMeta2 extends XmpElementBase implements XmpSerializable
{
    private String toolkitVersion;

    public XmpMeta2(String toolkitVersion)
    {
        this.setToolkitVersion(toolkitVersion);
    }

    public XmpMeta2()
    {
        this(null);
    }

    public final String getToolkitVersion()
    {
        return this.toolkitVersion;
    }

    public final void setToolkitVersion(String value)
    {
        this.toolkitVersion = value;
    }

    @Override
    public void setValue(String key, String value)
    {
        // Drops the reserved attributes: the xmlns:x key, any attribute whose value equals the
        // meta namespace whatever its key, and x:xmptk, whose value lives in toolkitVersion
        // instead.
        if (("xmlns:x").equals(key) || ("adobe:ns:meta/").equals(value))
        {
            return;
        }
        else if (("x:xmptk").equals(key))
        {
            return;
        }
        else
        {
            super.setValue(key, value);
        }
    }

    /**
     * The method return serialized metadata as string.
     */
    @Override
    public final String toPacketString()
    {
        TextBuilder2 sb = new TextBuilder2();

        sb.appendFormat("<{0} ", new Object[]{"x:xmpmeta"});
        sb.appendFormat("xmlns:x=\"{0}\" ", new Object[]{"adobe:ns:meta/"});
        // The version is written as given, and it changes only through the constructor or
        // setToolkitVersion, never through setValue.
        sb.appendFormat("{0}=\"{1}\"", new Object[]{"x:xmptk", this.getToolkitVersion()});

        {
            Iterator<KeyValuePair<String, String>> iterator = values.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<String, String> attr = iterator.next();
                    // Attribute values are inserted without escaping, each with a leading and
                    // trailing space, e.g. a key a and value 1 give  a="1" .
                    sb.appendFormat(" {0}=\"{1}\" ", new Object[]{attr.getKey(), attr.getValue()});
                }
            }
            finally
            {
                if (Operators.canCast(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        sb.append(">");
        // Writes a literal {0} on its own line as the slot for the nested RDF content. XmpDocument
        // formats this text later, so the slot must stay.
        sb.appendLine("{0}");
        sb.appendFormat("</{0}>", new Object[]{"x:xmpmeta"});
        return sb.toString();
    }

    public final boolean isEqualTo(XmpMeta2 other)
    {
        if (other == null)
        {
            return false;
        }

        boolean equality = false;

        // Null and empty versions count as the same. One empty version and one set version are
        // unequal, e.g. null against 5.1 fails.
        if (StringHelper.isNullOrEmpty(this.getToolkitVersion()) && StringHelper.isNullOrEmpty(other.getToolkitVersion()))
        {
            equality = true;
        }
        else if (!StringHelper.isNullOrEmpty(this.getToolkitVersion()) && !StringHelper.isNullOrEmpty(other.getToolkitVersion()))
        {
            equality = StringHelper.equals(this.getToolkitVersion(), other.getToolkitVersion(), (short) 5);
        }

        if (!equality)
        {
            return false;
        }

        // The cast selects the base-class overload, so the attribute maps are compared only after
        // the versions match.
        return this.isEqualTo((XmpElementBase) other);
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

        // The exact runtime type must match, which XmpElementBase.equals does not require.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(obj))
        {
            return false;
        }

        return this.isEqualTo(Operators.<XmpMeta2>as(obj, XmpMeta2.class));
    }

    @Override
    public int hashCode()
    {
        // Combines the attribute-map hash with the version hash, and a null version adds nothing.
        int hash = 5 * super.hashCode();
        if (getToolkitVersion() != null)
        {
            hash += getToolkitVersion().hashCode();
        }

        return hash;
    }
}
