/*
 * Wraps at most one spPr shape properties child, which comes either from reading an element or
 * from createShapeProperties, and writes it back under the "c" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeProperties5 extends OoxmlHelper {
    private ShapeProperties6 properties;

    private static final NameTable names = new NameTable("spPr");

    public ShapeProperties5(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A second spPr child read here replaces the first, because this case assigns
                // without checking; only createShapeProperties enforces a single element.
                switch (names.indexOf(reader.getLocalName())) {
                    case 0: {
                        properties = new ShapeProperties6(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    // Initialize a new empty instance.
    public ShapeProperties5() {
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // With no properties the wrapper element is written with no content.
        if (properties != null) {
            properties.write("c", writer, "spPr");
        }

        writer.writeEndElement();
    }

    public final ShapeProperties6 createShapeProperties() {
        // Throws once properties exist, whether they were read from XML or created by an earlier
        // call, so a caller gets a new ShapeProperties6 only on the first call.
        if (properties != null)
            throw new Exception("Only one <spPr> element can be added.");

        properties = new ShapeProperties6();
        return properties;
    }

    public final ShapeProperties6 getProperties() {
        return properties;
    }
}
