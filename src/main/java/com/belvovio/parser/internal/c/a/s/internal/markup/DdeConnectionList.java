/*
 * Collects the DdeSource children of an XML element into a list and writes them back in the same
 * order. The reading constructor creates the list, then builds one DdeSource for each
 * dde-connection-decl child, while the no-argument constructor leaves the list empty. writeElement
 * places every entry, under the text prefix and the name dde-connection-decl, between the caller's
 * start and end tags.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Represents a list of DDE connection declarations.
 */
public class DdeConnectionList extends OoxmlHelper {

    /**
     * Non-null after either constructor. Entries keep document order, or the order in which they
     * were added.
     */
    private List<DdeSource> connections;

    /**
     * Creates a new instance by reading the element content.
     *
     * @param reader The source reader.
     */
    public DdeConnectionList(XmlReader2 reader) {
        // Must come before readChildren, whose handler adds to this list.
        initConnections();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Only the single name in the table, at index 0, is claimed. Any other child
                // returns false.
                switch (elementName.indexOf(reader.getLocalName())) {
                    case 0: {
                        DdeSource connection = new DdeSource(reader);
                        connections.addItem(connection);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates a new instance.
     */
    public DdeConnectionList() {
        initConnections();
    }

    private void initConnections() {
        this.connections = new List<DdeSource>();
    }

    /**
     * Writes the document using the specified prefix, writer and element name.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // An empty list writes just the start and end tags. The iterator is disposed in finally
        // when it implements IDisposable.
        Iterator iterator = connections.iterator();
        try {
            while (iterator.hasNext()) {
                ((DdeSource) iterator.next()).writeElement("text", writer, "dde-connection-decl");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * A one-entry table that maps a child's local name to the case index used above.
     */
    private final static NameTable elementName = new NameTable("dde-connection-decl");
}
