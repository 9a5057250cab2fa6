/*
 * Indexes parts by part name in a canvas map, so lookups, containment checks and iteration all key
 * on Part.getPartName. The iterator yields the stored Part values, which Package and its
 * subclasses cast to Iterable<Part>.
 */
package com.belvovio.parser.internal.opc;

import com.belvovio.parser.internal.core.shared.runtime.internal.collections.Enumerable;
import com.belvovio.parser.internal.core.shared.runtime.internal.collections.Enumerator;
import com.belvovio.parser.internal.core.shared.runtime.internal.io.canvas;
import com.belvovio.parser.internal.core.shared.runtime.internal.support.IteratorOverride;

public class PartCollection implements Enumerable
{
    private final canvas partsByName;

    public PartCollection()
    {
        partsByName = new canvas(false);
    }

    public int size()
    {
        return partsByName.size();
    }

    public void add(Part part)
    {
        // The key is the part's own name, so a part is found by exactly the name it was created
        // with.
        partsByName.add(part.getPartName(), part);
    }

    public boolean containsPart(String partName)
    {
        return partsByName.containsKey(partName);
    }

    public Part getPart(String partName)
    {
        return (Part) partsByName.get(partName);
    }

    @Override
    @IteratorOverride
    public Enumerator iterator()
    {
        return partsByName.getValues().iterator();
    }
}
