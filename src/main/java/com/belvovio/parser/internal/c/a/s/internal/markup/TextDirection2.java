/*
 * Reads a single dir attribute into a parsed direction code and skips any content of the element.
 * It writes the element back empty, with dir only when the value differs from the default parsed
 * from "out".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Direction data element
 */
public class TextDirection2 extends ElementBase {
    private int direction;
    /**
     * Default direction value
     */
    public static final int DEFAULT_DIRECTION = DirectionUtil.parse("out");

    /**
     * Initialize direction data element
     *
     * @param reader XmlReader
     */
    public TextDirection2(XmlReader2 reader) {
        // The default is set before attributes are read, so an element without dir keeps the "out"
        // code.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        direction = DirectionUtil.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any child content is consumed and discarded, and write never emits children.
        skipElement(reader);
    }

    /**
     * Initializes direction data element
     */
    public TextDirection2() {
        resetDefaults();
    }

    private void resetDefaults() {
        direction = DEFAULT_DIRECTION;
    }

    @Override
    public void write(String scope, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(scope, elementName, null);
        // A direction equal to the "out" code is omitted, so an explicit dir="out" read in is
        // dropped on write.
        if (direction != DEFAULT_DIRECTION) {
            writer.writeMappedAttribute("dir", DirectionUtil.format(direction));
        }
        writer.writeEndElement();
    }

    /**
     * Gets direction.
     *
     * @return Direction
     */
    public final int getDirection() {
        return direction;
    }

    /**
     * Sets direction.
     *
     * @param value Direction
     */
    public final void setDirection(int value) {
        direction = value;
    }

    /**
     * Single entry: index 0 is the dir attribute.
     */
    private static final NameTable attributeNames = new NameTable(
    "dir"
    );
}
