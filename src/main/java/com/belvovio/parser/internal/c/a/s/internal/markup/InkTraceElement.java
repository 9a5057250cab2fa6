/*
 * Represents a trace element with an optional xml:id, an optional format reference and an optional
 * nested traceFormat context. Attributes are read first, then children. writeTo emits only the
 * parts that are non-null, writing the nested context under the inkml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class InkTraceElement extends ElementBase {

    private String xmlId;
    private String traceFormatRef;
    private InkContext2 traceFormat;

    /**
     * One table serves both passes: indices 0 and 1 are matched as attribute names, and index 2 as
     * a child element name.
     */
    private static final NameTable attributeNames = new NameTable(
            "xml:id",
            "traceFormatRef",
            "traceFormat");

    public InkTraceElement(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        InkTraceElement.this.xmlId = value;
                        return true;
                    case 1:
                        InkTraceElement.this.traceFormatRef = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Only index 2 is handled here, so a child whose local name is xml:id or
                // traceFormatRef falls to the default case and is left unhandled.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        // A second traceFormat child replaces the first.
                        traceFormat = new InkContext2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public InkTraceElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (xmlId != null) {
            writer.writeMappedAttribute("xml:id", xmlId);
        }
        if (traceFormatRef != null) {
            writer.writeMappedAttribute("traceFormatRef", traceFormatRef);
        }
        if (traceFormat != null) {
            traceFormat.writeTo("inkml", writer, "traceFormat");
        }
        writer.writeEndElement();
    }
}
