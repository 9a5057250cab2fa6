/*
 * Holds the Algorithm attribute of an element and writes it back out. The reading constructor
 * keeps only Algorithm and then skips the rest of the element. Alternatively, the value can be set
 * directly before writeElement is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CanonicalizationElement extends OoxmlHelper {
    private String algorithm;

    public CanonicalizationElement(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        algorithm = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Passes over the element's remaining content without keeping any of it.
        skipElement(reader);
    }

    static {
        ATTRIBUTE_NAMES = new NameTable("Algorithm");
    }

    private static final NameTable ATTRIBUTE_NAMES;


    public CanonicalizationElement() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written unconditionally, whether or not an algorithm was read or set.
        writer.writeMappedAttribute("Algorithm", algorithm);
        writer.writeEndElement();
    }

    public final void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
}
