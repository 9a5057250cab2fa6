/*
 * Keeps package parts keyed by part name and lets callers add them, look one up by name or
 * enumerate them all.
 */
package com.belvovio.parser.internal.c.a.s.internal.packaging;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ChartModel;

public class PartCollection implements IGenericEnumerable<Part> {
    private final ChartModel<Part> partsByName = new ChartModel<Part>(false);

    public final void add(Part part) {
        partsByName.addItem(part.getPartName(), part);
    }

    public final Part findPart(String name) {
        Part[] result = new Part[1];
        // The one-element array carries the found part out of tryGetValue; it starts as null,
        // which is what findPart returns if nothing is written into it.
        partsByName.tryGetValue(name, result);
        return result[0];
    }

    @Override
    public final IGenericEnumerator<Part> iterator() {
        return partsByName.getValues().iterator();
    }
}
