/*
 * Keeps no content: reading skips the whole element, and writing emits an empty element under the
 * caller's prefix and local name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawingMlMain extends ElementBase {
    public DrawingMlMain(XmlReader2 reader) {
        skipElement(reader);
    }

    public DrawingMlMain() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // With the DrawingML main namespace bound to prefix "a", no namespace is passed; otherwise
        // the URI is given explicitly.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(prefix, localName, null);
        }
        writer.writeEndElement();
    }
}
