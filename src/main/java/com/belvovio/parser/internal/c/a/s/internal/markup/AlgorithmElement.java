/*
 * Holds a single "Algorithm" attribute. The reading constructor keeps that value and returns false
 * for any other attribute so readAttributes deals with it, then skips the rest of the element.
 * writeTo writes an empty element under the caller's prefix carrying only that attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with an "Algorithm" attribute.
 */
public class AlgorithmElement extends OoxmlHelper {
    private String algorithm;
    private static final NameTable attributeKeys = new NameTable(
            "Algorithm");

    public AlgorithmElement(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        algorithm = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Skipping moves the reader past the element, so any nested content is dropped rather than
        // kept.
        skipElement(reader);
    }

    public AlgorithmElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        writer.writeStartElement(prefix, node, null);

        // Written whether or not a value was read or set.
        writer.writeMappedAttribute("Algorithm", algorithm);
        writer.endElement();
    }

    public final void setAlgorithm(String algorithmName) {
        algorithm = algorithmName;
    }
}
