/*
 * Wraps an optional argSz child holding a MathValue. readChildren passes each child element to the
 * handler, which builds the MathValue for argSz and declines every other name. writeXml writes
 * that value back as m:argSz inside this element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ArgumentSize extends OoxmlHelper {
    public ArgumentSize(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Index 0 of attributeNames is argSz. A repeated argSz replaces the earlier value,
                // and returning false leaves other children to readChildren.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        argSize = new MathValue(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ArgumentSize() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Skipped when unset, so a default-constructed instance writes an empty element.
        if (argSize != null) {
            argSize.writeXml("m", writer, "argSz");
        }
        writer.writeEndElement();
    }

    public final void setArgSize(MathValue value) {
        argSize = value;
    }

    public final MathValue getArgSize() {
        return argSize;
    }

    private MathValue argSize;
    private static final NameTable attributeNames = new NameTable(
        "argSz"
    );
}
