package com.belvovio.parser.internal.c.a.p.internal.actions;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.lookup.ObjectLookup;

/**
 * A destination defined by a page index.
 */
public class IndexDestination extends Destination2 {
    private final int index;

    /**
     * Initializes a new instance of the {@link IndexDestination} class.
     *
     * @param index the page index.
     */
    public IndexDestination(int index) {
        this.index = index;
    }

    /* (non-Javadoc)
     * @see Destination2#resolveTarget(ObjectLookup)
     */
    public void resolveTarget(ObjectLookup lookup) {
        // When the index is absent the destination stays as it was, usually null, and writeTo then
        // emits no /Dest key.
        if (lookup.containsKey(index)) {
            destination = (PdfObject) lookup.get(index);
        }
    }
}
