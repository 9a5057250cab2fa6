/*
 * Holds a document's XMP schema packages in an ObjectList and offers add, remove, clear, array
 * copy and namespace lookup over it. Each of the four enumeration methods hands out a cursor from
 * that same list, so they differ only in declared return type.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.imaging.lib.internal.generic.Collection2;
import com.belvovio.parser.internal.common.imaging.lib.internal.generic.Cursor;
import com.belvovio.parser.internal.common.imaging.lib.internal.generic.ObjectList;
import com.belvovio.parser.internal.common.imaging.lib.internal.util.TypeUtils;

import java.util.Iterator;

public final class XmpPackageList implements Collection2<XmpSchema>
{
    private final ObjectList<XmpSchema> items = new ObjectList<XmpSchema>();

    public final int count()
    {
        return this.items.size();
    }

    public final void add(XmpSchema item)
    {
        this.items.addItem(item);
    }

    public final void remove(XmpSchema item)
    {
        this.items.removeItem(item);
    }

    public final XmpSchema[] toArray()
    {
        // The zero-length array only fixes the element type; the list sizes the returned array.
        return this.items.toArray(new XmpSchema[0]);
    }

    public final XmpSchema findByNamespace(String namespaceUri)
    {
        // Scans linearly in list order and returns the first case-insensitive match, so with
        // duplicate URIs the later packages are never returned.
        Iterator<XmpSchema> enumerator = this.items.getCursor();
        try
        {
            while (enumerator.hasNext())
            {
                XmpSchema pack = enumerator.next();
                // 5: ordinal, case-insensitive comparison
                if (StringUtils.areEqual(pack.getNamespaceUri(), namespaceUri, (short) 5))
                {
                    return pack;
                }
            }
        }
        finally
        {
            // Disposal runs both when a match returns early and when the loop falls through.
            if (TypeUtils.is(enumerator, Disposable.class))
            {
                ((Disposable)enumerator).dispose();
            }
        }

        // No match, including on an empty list, yields null rather than throwing.
        return null;
    }

    public final void clear()
    {
        this.items.clear();
    }

    public final Cursor<XmpSchema> enumerator()
    {
        return this.items.getCursor();
    }

    public final Enumerator itemEnumerator()
    {
        return this.items.getCursor();
    }

    public Enumerator getEnumerator()
    {
        // Returns the same cursor as enumerator(), typed for the Enumerator interface.
        return enumerator();
    }

    public Iterator iterator()
    {
        return enumerator();
    }
}
