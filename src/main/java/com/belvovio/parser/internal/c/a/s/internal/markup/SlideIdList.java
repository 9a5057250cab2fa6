/*
 * Collects sldId children as ElementReference entries and writes them back in order, each with the
 * p prefix, under an element with the caller's prefix and name. Both constructors create the list
 * before use, so it is never null. Entries come either from reading or from addSlideId.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SlideIdList extends OoxmlHelper {
    private List<ElementReference> slideIds;
    private static final NameTable slideIdNameTable = new NameTable("sldId");

    public SlideIdList(XmlReader2 xmlReader) {
        initSlideIds();
        readChildren(xmlReader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader) {
                // Only the local name is matched. Each sldId child, including repeats, is appended
                // in document order, and other children are reported as unhandled.
                switch (slideIdNameTable.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        ElementReference child = new ElementReference(xmlReader);
                        slideIds.addItem(child);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public SlideIdList() {
        initSlideIds();
    }

    private void initSlideIds() {
        this.slideIds = new List<ElementReference>();
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // Entries are written in insertion order. The finally block disposes the iterator when it
        // implements IDisposable, even if an entry fails to write.
        Iterator<ElementReference> it = this.slideIds.iterator();
        try {
            while (it.hasNext()) {
                it.next().writeXml("p", transitionalUriWriter, "sldId");
            }
        } finally {
            if (TypeUtils.isInstance(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Appends a new empty reference at the end of the list and returns it for the caller to fill.
     */
    public final ElementReference addSlideId() {
        ElementReference elementReference = new ElementReference();
        this.slideIds.addItem(elementReference);
        return elementReference;
    }

    /**
     * Returns the entries as an array in insertion order; the array is empty when nothing was read
     * or added.
     */
    public final ElementReference[] getSlideIds() {
        return this.slideIds.toArray(new ElementReference[0]);
    }
}
