/*
 * Indexes package parts in one dictionary keyed by part name. That is the same key
 * OpcPackage.getPart and requirePart look up, and iteration yields the stored parts, which
 * loadRelationships casts to PackagePart.
 */
package com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.packaging;

import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.ObjectDictionary;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.collections.NodeCollection;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.collections.ObjectIterator;

public class PartCollection implements NodeCollection
{
    private final ObjectDictionary items = new ObjectDictionary(false);

    public int size()
    {
        return items.size();
    }

    public void add(PackagePart part)
    {
        items.put(part.getName(), part);
    }

    public boolean contains(String name)
    {
        return items.containsKey(name);
    }

    public PackagePart get(String name)
    {
        // A name with no entry gives whatever the dictionary returns for a missing key, and
        // requirePart turns a null into an exception.
        return (PackagePart)items.get(name);
    }

    @Override
    @com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.metadata.InternalMember
    public ObjectIterator<Object> iterator()
    {
        return items.values().iterator();
    }
}
