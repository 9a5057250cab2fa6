/*
 * Holds one optional justification child, read from and written back to markup as a "jc" element.
 * The reading constructor fills it from the reader's children, and writeTo emits it inside the
 * element when it is set. An element without a justification is written with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AlignmentElement extends ElementBase {
    private OmmlValue justification;

    public AlignmentElement(XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A child whose local name is not "jc" gives an index with no case, so the handler
                // returns false and leaves that child to readChildren.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        justification = new OmmlValue(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public AlignmentElement() {
    }

    private static final NameTable childNames = new NameTable("jc");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.justification != null) {
            // The child is written under the "m" prefix, whatever prefix was passed for this
            // element.
            this.justification.writeTo("m", writer, "jc");
        }
        writer.writeEndElement();
    }

    public final void setJustification(OmmlValue value) {
        justification = value;
    }

    public final OmmlValue getJustification() {
        return justification;
    }
}
