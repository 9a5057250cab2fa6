package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Lighting Rig Direction Element.
 */
public class RigDirection extends ElementBase {

    private int direction;

    /**
     * Default Rig Direction.
     */
    public static final int DEFAULT_DIRECTION = DirectionValues.parseDirection("l");
    private static final NameTable ATTRIBUTES
            = new NameTable("dir");

    /**
     * Initializes a new instance of class from stream reader.
     *
     * @param reader Stream reader positioned at current element.
     */
    public RigDirection(XmlReader2 reader) {
        // The default must be set before parsing so that a missing dir attribute leaves
        // DEFAULT_DIRECTION.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        direction = DirectionValues.parseDirection(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // This element has no children, so the reader skips the rest of it after the attributes.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of class.
     */
    public RigDirection() {
        resetDefaults();
    }

    private void resetDefaults() {
        direction = DEFAULT_DIRECTION;
    }

    /**
     * Stores object to XML output stream.
     *
     * @param writer Transitional Uri Writer.
     * @param prefix the String value that identifies a namespace.
     * @param localName Local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The default direction is not written, so reading back an element without dir gives the
        // same value.
        if (direction != DEFAULT_DIRECTION) {
            writer.writeMappedAttribute("dir", DirectionValues.formatDirection(direction));
        }
        // Attributes now written
        writer.writeEndElement();
    }

    /**
     * @return Rig Direction.
     */
    public final int getDirection() {
        return direction;
    }

    /**
     * @param direction Rig Direction.
     */
    public final void setDirection(int direction) {
        this.direction = direction;
    }

}
