/*
 * Reads a path element's draw:name, draw:display-name, svg:viewBox and svg:d attributes, skips any
 * content, and writes those attributes back. Only the display name is optional on output. The
 * name, view box and path data are written with no null test. The display name has no getter or
 * setter, so only reading sets it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawingPath extends ElementBase {
    private String name;
    private String displayName;
    private String viewBox;
    private String pathData;

    /**
     * The entries include their namespace prefix, so attribute names are matched in prefixed form.
     */
    private static final NameTable attributes = new NameTable("draw:name", "draw:display-name", "svg:viewBox", "svg:d");

    public DrawingPath(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        name = attrValue;
                        return true;
                    case 1:
                        displayName = attrValue;
                        return true;
                    case 2:
                        viewBox = attrValue;
                        return true;
                    case 3:
                        pathData = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // All the data lives in attributes, so any child content is skipped rather than kept.
        skipElement(reader);
    }


    public DrawingPath() {
    }

    @Override
    public void writeElement(String nsPrefix, TransitionalUriWriter writer, String localName) {
        // Attributes are written in the fixed order name, display name, view box, path data,
        // whatever order they had in the input.
        writer.writeStartElement(nsPrefix, localName, null);
        writer.writeMappedAttribute("draw:name", name);
        if (displayName != null) {
            writer.writeMappedAttribute("draw:display-name", displayName);
        }
        writer.writeMappedAttribute("svg:viewBox", viewBox);
        writer.writeMappedAttribute("svg:d", pathData);
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getViewBox() {
        return viewBox;
    }

    public final void setViewBox(String value) {
        viewBox = value;
    }

    public final String getPathData() {
        return pathData;
    }

    public final void setPathData(String value) {
        pathData = value;
    }
}
