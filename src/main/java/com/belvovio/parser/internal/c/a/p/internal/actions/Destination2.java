package com.belvovio.parser.internal.c.a.p.internal.actions;

import com.belvovio.parser.internal.c.a.p.internal.epub.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.lookup.ObjectLookup;

/**
 * A destination in a PDF document.
 */
public class Destination2 extends Action2 {
    protected PdfObject destination;

    /**
     * Default constructor for derived classes.
     */
    public Destination2() {
    }

    /**
     * Initializes a new instance of the {@link Destination2} class.
     *
     * @param destination the destination PDF object.
     */
    public Destination2(PdfObject destination) {
        this.destination = destination;
    }

    /**
     * Resolves the target.
     *
     * @param lookup the lookup holding already created PDF objects.
     */
    public void resolveTarget(ObjectLookup lookup) {
    }

    /* (non-Javadoc)
     * @see Action2#writeTo(PdfWriter)
     */
    public void writeTo(PdfWriter writer) {
        // An unresolved destination writes nothing at all, so the enclosing link carries no target
        // rather than a broken reference.
        if (destination != null) {
            writer.writeKey("/Dest");
            destination.writeTo(writer);
        }
    }
}
