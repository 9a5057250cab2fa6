/*
 * Reads and writes an element with four optional string attributes, xml:id, traceDataRef, from and
 * to, and no child content. The reading constructor stores each known attribute and then skips
 * past the element. The write method emits only the attributes that are set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TraceElement extends OoxmlHelper {
    private String xmlId;
    private String traceDataRef;
    private String from;
    private String to;

    private static final NameTable names = new NameTable(
            "xml:id",
            "traceDataRef", "from", "to");

    public TraceElement(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Values are kept as raw strings with no validation; unknown attributes go to
                // default and return false.
                switch (names.indexOf(name)) {
                    case 0:
                        xmlId = value;
                        return true;
                    case 1:
                        traceDataRef = value;
                        return true;
                    case 2:
                        from = value;
                        return true;
                    case 3:
                        to = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Called after the attributes so the reader ends past this element, ignoring any children
        // it holds.
        skipElement(reader);
    }

    // Initialize a new empty instance.
    public TraceElement() {
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Null means the attribute was never read or set, so a fresh empty instance writes a bare
        // element with no attributes.
        if (xmlId != null) writer.writeAttribute("xml:id", xmlId);
        if (traceDataRef != null) writer.writeAttribute("traceDataRef", traceDataRef);
        if (from != null) writer.writeAttribute("from", from);
        if (to != null) writer.writeAttribute("to", to);

        writer.writeEndElement();
    }
}
