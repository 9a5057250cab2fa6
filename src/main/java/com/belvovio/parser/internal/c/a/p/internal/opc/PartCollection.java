/*
 * Keeps package parts in an OrderedDictionary keyed by part name and offers lookup by name and
 * iteration over the parts. getPart returns null for a missing name rather than throwing, which is
 * why PackageBase can offer both findPart and getPart.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc;

import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.xml.OrderedDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ICollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator;

public class PartCollection implements ICollection<PackagePart> {
    private final OrderedDictionary<PackagePart> parts;

    public PartCollection() {
        parts = new OrderedDictionary<PackagePart>(false);
    }

    public int getCount() {
        return parts.size();
    }

    public void addPart(PackagePart part) {
        // The key is the part's name at the time it is added.
        parts.addItem(part.getName(), part);
    }

    public boolean containsPart(String name) {
        return parts.containsKey(name);
    }

    public PackagePart getPart(String name) {
        return parts.containsKey(name) ? parts.get_Item(name) : null;
    }

    public ElementEnumerator partIterator() {
        return parts.getValues().iterator();
    }

    @Override
    public IEnumerator<PackagePart> iterator() {
        return parts.getValues().iterator();
    }
}
