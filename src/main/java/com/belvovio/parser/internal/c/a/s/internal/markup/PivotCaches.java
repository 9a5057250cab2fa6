/*
 * Reads a list of pivot cache references from XML and writes it back out. The reading constructor
 * walks the child elements. Each child whose local name is "pivotCache" becomes a
 * PivotCacheReference appended to an internal list. writeElement later emits a wrapper element and
 * writes that list in the same order. The no-argument constructor starts with an empty list, so
 * writing it gives only the empty wrapper element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class PivotCaches extends ElementBase {
    /**
     * Ordered store filled by the reading constructor; writeElement walks it in insertion order.
     */
    private List<PivotCacheReference> pivotCaches;
    private static final NameTable PIVOT_CACHE_NAME = new NameTable("pivotCache");

    public PivotCaches(final XmlReader2 reader) {
        // Must run before readChildren so the handler has a list to append to.
        initPivotCaches();

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The name table holds a single entry, so index 0 means "pivotCache"; any other
                // child returns false and is not stored.
                switch (PIVOT_CACHE_NAME.indexOf(reader.getLocalName())) {
                    case 0: {
                        PivotCacheReference pivotCache = new PivotCacheReference(reader);
                        pivotCaches.addItem(pivotCache);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public PivotCaches() {
        initPivotCaches();
    }

    private void initPivotCaches() {
        pivotCaches = new List<PivotCacheReference>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        Iterator<PivotCacheReference> iterator = pivotCaches.iterator();
        try {
            while (iterator.hasNext()) {
                // Each entry is written with the fixed "ssml" prefix and "pivotCache" name,
                // whatever prefix was passed to this method.
                iterator.next().writeElement("ssml", writer, "pivotCache");
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable; the finally block runs
            // even if a child write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
