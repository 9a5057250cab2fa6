/*
 * Holds one 32-bit RGB value read from the rgb attribute and writes it back as hexadecimal. The
 * all-ones value 0xFFFFFFFF is the default and marks the value as unset, so that value is never
 * written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents an RGB color value.
 */
public class RgbColorValue extends OoxmlHelper {

    /**
     * Stored in a long so the full unsigned 32-bit range fits. Comparisons mask it to the low 32
     * bits.
     */
    private long rgbValue;

    /**
     * Creates a new instance using element content.
     *
     * @param reader The source reader.
     */
    public RgbColorValue(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        rgbValue = UInt32Helper.parse(value, 515);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Moves past the element's content once its attributes have been taken.
        skipElement(reader);
    }

    /**
     * Creates a new instance.
     */
    public RgbColorValue() {
        initDefaults();
    }

    private void initDefaults() {
        this.rgbValue = 0xFFFFFFFFL;
    }

    /**
     * Writes the element using writer, prefix and name.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if ((this.rgbValue & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            // X8 gives eight uppercase hex digits; for example, 0xFF336699 is written as FF336699.
            // An input of FFFFFFFF matches the unset marker and is dropped on write.
            writer.writeMappedAttribute("rgb", UInt32Helper.toString(this.rgbValue & 0xFFFFFFFFL, "X8"));
        }

        writer.writeEndElement();
    }

    private final static NameTable attributeNames = new NameTable("rgb");
}
