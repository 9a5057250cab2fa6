/*
 * Holds the attributes of a drawn shape: a recreate-on-edit flag, plus width, height, view box and
 * points kept as raw strings. The reading constructor takes the attributes, then skips the
 * element's content, so child content is neither stored nor written back. writeElement always
 * writes the flag, the view box and the points, and writes width and height only when they are
 * set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawShapeProperties2 extends ElementBase {
    /**
     * Defaults to false, which is written as "false".
     */
    private boolean recreateOnEdit;
    private String width;
    private String height;
    private String viewBox;
    private String points;

    /**
     * Names are matched as prefixed attribute names; nothing else is read from the element.
     */
    private static final NameTable attributeNames = new NameTable(
            "draw:recreate-on-edit",
            "svg:width",
            "svg:height",
            "svg:viewBox",
            "draw:points");

    public DrawShapeProperties2(XmlReader reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        recreateOnEdit = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        width = value;
                        return true;
                    case 2:
                        height = value;
                        return true;
                    case 3:
                        viewBox = value;
                        return true;
                    case 4:
                        points = value;
                        return true;
                }

                // Other attributes are left to readAttributes.
                return false;
            }
        });

        // Moves the reader past this element's content. This class reads nothing from child nodes.
        skipElement(reader);
    }

    public DrawShapeProperties2() {
    }

    @Override
    public void writeElement(String namespacePrefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(namespacePrefix, name, null);

        // Always written, so a shape that never had the attribute comes out with
        // draw:recreate-on-edit="false".
        writer.writeAttributeString("draw:recreate-on-edit", recreateOnEdit ? "true" : "false");
        if (width != null) {
            writer.writeAttributeString("svg:width", width);
        }

        if (height != null) {
            writer.writeAttributeString("svg:height", height);
        }

        // Unlike width and height, these two are written without a null check.
        writer.writeAttributeString("svg:viewBox", viewBox);
        writer.writeAttributeString("draw:points", points);

        writer.writeEndElement();
    }
}
