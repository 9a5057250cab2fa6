/*
 * Reads and writes a math phantom element made of optional phantPr properties and an "e" content
 * container, both written under the "m" prefix. The reader constructor fills whichever of the two
 * children appear. The no-arg constructor creates an empty container, because writeElement always
 * writes "e" but writes phantPr only when it is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

public class MathPhantom extends OoxmlHelper {
    private MathProperties2 phantomProperties;
    private OMathContainer element;

    /**
     * A name's position is its case number in the handler: 0 for phantPr, 1 for e.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("phantPr", "e");

    public MathPhantom(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The handler dispatches on the reader's local name, so a child's prefix does not
                // affect matching; unknown children return false to readChildren.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        phantomProperties = new MathProperties2(reader);
                        break;
                    case 1:
                        element = new OMathContainer(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public MathPhantom() {
        element = new OMathContainer();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (phantomProperties != null) {
            phantomProperties.writeElement("m", writer, "phantPr");
        }
        // The content container is written with no null check, after the optional properties.
        element.writeElement("m", writer, "e");

        writer.writeEndElement();
    }

}
