/*
 * Holds an ordered list of Connection children. The reading constructor turns each "cxn" child
 * element into a Connection and appends it, and addConnection appends Connections built elsewhere.
 * writeXml writes them back as "dgm:cxn" elements inside the collection's own element. Both
 * constructors create the list through initList before anything is added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeCheck;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ConnectionCollection extends ElementBase {
    public ConnectionCollection(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the handler appends to it for each
        // matching child.
        initList();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 node) {
                // Index 0 is "cxn", the only name in CHILD_NAMES; for any other child the handler
                // returns false to report that it did not handle it.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        Connection connection = new Connection(reader);
                        connections.addItem(connection);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void initList() {
        connections = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<Connection>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Each child is written with the "dgm" prefix and the "cxn" name, whatever prefix was
        // given for the outer element.
        Iterator iterator = connections.iterator();
        try {
            while (iterator.hasNext()) {
                ((Connection) iterator.next()).writeElement("dgm", writer, "cxn");
            }
        } finally {
            if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final void addConnection(Connection connection) {
        connections.addItem(connection);
    }

    public final Connection[] getConnections() {
        return connections.toArray(new Connection[0]);
    }

    private List<Connection> connections;
    private static final NameTable CHILD_NAMES = new NameTable("cxn");

    public ConnectionCollection() {
        initList();
    }

}
