package com.belvovio.parser.internal.c.a.p.internal.actions;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.lookup.ObjectLookup;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * A destination defined by a name; the name is looked up as is and, failing
 * that, with a leading '#'.
 */
public class NamedDestination2 extends Destination2 {
    private final String name;

    /**
     * Initializes a new instance of the {@link NamedDestination2} class.
     *
     * @param name the name.
     */
    public NamedDestination2(String name) {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see Destination2#resolveTarget(ObjectLookup)
     */
    public void resolveTarget(ObjectLookup lookup) {
        // The bare name wins; the '#' form is tried only when the bare name is missing, and if
        // neither exists the destination stays unresolved.
        if (lookup.containsKey(name)) {
            destination = (PdfObject) lookup.get(name);
        } else {
            if (lookup.containsKey(StringHelper.concatObjects(new Object[]{Character.valueOf('#'), name}))) {
                destination = (PdfObject) lookup.get(StringHelper.concatObjects(new Object[]{Character.valueOf('#'), name}));
            }
        }
    }
}
