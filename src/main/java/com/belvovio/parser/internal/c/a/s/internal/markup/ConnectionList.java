/*
 * Collects GradientPosition children named "cxn" and writes them back in the order they were
 * added. Parsing, addConnection and writeTo all work on one shared list, which both constructors
 * create first. writeTo wraps the entries in the caller-named element and gives each one the
 * prefix "a" and the name "cxn", whatever name it was read under.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// List of Shape Connection Information.
/// </summary>
public class ConnectionList extends ElementBase {
    private List<GradientPosition> connections;

    public ConnectionList(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the handler adds one entry to it
        // for each matching child.
        this.initConnections();
        this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// Only index 0 ("cxn") is handled. Other child names return false and are not
				// stored.
				switch (names.indexOf(reader.getLocalName())) {
	                case 0:
	                   GradientPosition connection = new GradientPosition(reader);
	                   ConnectionList.this.connections.addItem(connection);
	                   return true;
	            }
	            return false;
			}
		});
    }

    public ConnectionList() {
        this.initConnections();
    }

    private void initConnections() {
        this.connections = new List<GradientPosition>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        Iterator iterator = this.connections.iterator();
        try {
            while (iterator.hasNext())
                ((GradientPosition) iterator.next()).writeTo("a", writer, "cxn");
        } finally {
            // Disposes the iterator only if it implements IDisposable. Because this is a finally
            // block, it runs even when a child's writeTo throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

    /// <summary>
    /// Adds a new connection to the collection.
    /// </summary>
    public final GradientPosition addConnection() {
        // The new position is appended before it is returned, so whatever the caller sets on it is
        // written by the next writeTo call.
        GradientPosition temp_GradientPosition = new GradientPosition();
        this.connections.addItem(temp_GradientPosition);
        return temp_GradientPosition;
    }

    /// <summary>
    /// Returns the collection of connections.
    /// </summary>
    public final GradientPosition[] getConnections() {
        return this.connections.toArray(new GradientPosition[0]);
    }
    
    private static final NameTable names = new NameTable("cxn");
}
