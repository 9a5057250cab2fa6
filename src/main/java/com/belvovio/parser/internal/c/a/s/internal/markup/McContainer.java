/*
 * Keeps an ordered list of child elements named "mc", each parsed into its own object, and writes
 * them back in list order inside the parent element. Items come from the reading constructor or
 * from addItem, and both paths append to the same list. init creates that list, so it is never
 * null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.Collections.Generic.List;
import com.belvovio.parser.internal.core.ported.office.dotnet.System.IDisposable;
import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class McContainer extends ElementBase {
    private List<McPrContainerElement> items;

    private static final NameTable NAMES = new NameTable(
            "mc");

    public McContainer(final XmlReader2 reader) {
        init();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each matching child is appended, so repeated children are all kept in document
                // order; any other child name returns false and is not stored.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        McPrContainerElement item = new McPrContainerElement(reader);
                        items.addItem(item);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public McContainer() {
        init();
    }

    private void init() {
        items = new List<>();
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(xmlNamespace, elementName, null);

        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ((McPrContainerElement) iterator.next()).write("m", writer, "mc");
            }
        } finally {
            // Release the enumerator if it holds resources.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Appends a new empty item after any already present and returns it for the caller to fill;
     * nothing limits how many are added.
     */
    public final McPrContainerElement addItem() {
        McPrContainerElement item = new McPrContainerElement();
        items.addItem(item);

        return item;
    }

    public final McPrContainerElement[] getItems() {
        return items.toArray(new McPrContainerElement[]{});
    }

}
