/*
 * Represents a path made of one start point, a sequence of lineTo points and a tri-state edited
 * flag. The reading constructor takes edited from the attributes. It then reads the children,
 * storing start and appending each lineTo in document order. writeTo writes edited only when it is
 * not -1, then start, then every lineTo under the wp prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class GeometryPath extends OoxmlHelper {
    public GeometryPath(XmlReader2 reader) {
        // initialize sets edited to -1 and creates the list before reading. An absent edited
        // attribute is then omitted on write, and lineTo children have a list to go into.
        this.initialize();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        edited = parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 1: {
                        // A second start child replaces the first, while lineTo children
                        // accumulate.
                        start = new OffsetElement(reader);
                        return true;
                    }
                    case 2: {
                        final OffsetElement lineTo = new OffsetElement(reader);
                        lineTos.addItem(lineTo);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public GeometryPath() {
        this.initialize();
        // The empty constructor also creates a default start, because writeTo calls start.writeTo
        // without a null check.
        this.start = new OffsetElement();
    }

    private void initialize() {
        this.edited = -1;
        this.lineTos = new List<OffsetElement>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        // Example: edited parsed to 1 writes edited="1", 0 writes "0", and -1 writes nothing.
        if (this.edited != -1) {
            writer.writeMappedAttribute("edited", (this.edited == 1) ? "1" : "0");
        }
        this.start.writeTo("wp", writer, "start");
        final Iterator iterator = this.lineTos.iterator();
        try {
            while (iterator.hasNext()) {
                ((OffsetElement) iterator.next()).writeTo("wp", writer, "lineTo");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Position 0 is the attribute, and positions 1 and 2 are the child names matched in the
     * constructor.
     */
    private static final NameTable nameTable = new NameTable("edited",
            "start", "lineTo");
    private byte edited;
    private OffsetElement start;
    private List<OffsetElement> lineTos;
}
