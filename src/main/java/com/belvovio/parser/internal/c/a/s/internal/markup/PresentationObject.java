/*
 * Carries a presentation placeholder object type plus its svg position and size attributes from
 * OpenDocument markup. The reader constructor reads those attributes and then skips the rest of
 * the element, so any child content is dropped. writeTo writes all five attributes back on an
 * element with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationObject extends OoxmlHelper {
    /**
     * This is the index produced by PlaceholderTypes.indexOf and turned back into a name by
     * nameOf; it is 0 when the attribute is absent.
     */
    private int objectType;
    /**
     * Coordinates and sizes are kept as raw strings, so any unit text such as "2cm" is written
     * back unchanged.
     */
    private String svgX;
    private String svgY;
    private String svgWidth;
    private String svgHeight;

    public PresentationObject(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.getIndex(name)) {
                    case 0:
                        objectType = PlaceholderTypes.indexOf(value);
                        return true;
                    case 1:
                        svgX = value;
                        return true;
                    case 2:
                        svgY = value;
                        return true;
                    case 3:
                        svgWidth = value;
                        return true;
                    case 4:
                        svgHeight = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Moves the reader past the element and its children once the attributes have been read.
        skipElement(reader);
    }

    public PresentationObject() {
        resetFields();
    }

    private void resetFields() {
        objectType = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeMappedAttribute("presentation:object", PlaceholderTypes.nameOf(objectType));
        writer.writeMappedAttribute("svg:x", svgX);
        writer.writeMappedAttribute("svg:y", svgY);
        writer.writeMappedAttribute("svg:width", svgWidth);
        writer.writeMappedAttribute("svg:height", svgHeight);

        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("presentation:object", "svg:x", "svg:y", "svg:width", "svg:height");
}
