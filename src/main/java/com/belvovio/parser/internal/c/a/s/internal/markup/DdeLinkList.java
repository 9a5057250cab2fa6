/*
 * Collects dde-link child elements as DdeSourceTable objects in document order. writeTo writes
 * them back under the table prefix inside the caller's wrapper element. initFields creates the
 * list in both constructors before any reading, so the handler and writeTo can add and iterate
 * without null checks.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DdeLinkList extends OoxmlHelper {
    private List<DdeSourceTable> ddeLinks;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("dde-link");

    public DdeLinkList(XmlReader2 reader) {
        initFields();

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // dde-link is the only recognized child; every other name returns false and is
                // left to readChildren.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        DdeSourceTable ddeLink = new DdeSourceTable(reader);
                        DdeLinkList.this.ddeLinks.addItem(ddeLink);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public DdeLinkList() {
        initFields();
    }

    private void initFields() {
        this.ddeLinks = new List<DdeSourceTable>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Writing keeps the read order, and an empty list gives just the start and end of the
        // wrapper element.
        Iterator<DdeSourceTable> iterator = this.ddeLinks.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("table", writer, "dde-link");
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
