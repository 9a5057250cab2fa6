package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Point with {@code x} and {@code y} attributes.
 */
public class Point2 extends ElementBase {
    /**
     Initializes a new instance of the {@link Point2} class.
    
     @param reader The reader.
     */
    public Point2(XmlReader2 reader) {
        // No reset is needed: x and y stay null when the attributes are absent.
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        x = value;
                        return true;
                    case 1:
                        y = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the {@link Point2} class.
     */
    public Point2() {
    }

    private String x;
    private String y;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Both attributes are always written, even when x or y is null.
        writer.writeMappedAttribute("x", x);
        writer.writeMappedAttribute("y", y);

        writer.writeEndElement();
    }

    /**
     Gets x-coordinate.
    
     @return The x-coordinate.
     */
    public final String getX() {
        return x;
    }

    public final void setX(String value) {
        this.x = value;
    }

    /**
     Gets y-coordinate.
    
     @return The y-coordinate.
     */
    public final String getY() {
        return y;
    }

    public final void setY(String value) {
        this.y = value;
    }

    private static final NameTable nameTable = new NameTable("x", "y");
}
