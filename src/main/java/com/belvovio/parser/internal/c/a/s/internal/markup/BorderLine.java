/*
 * Holds one border line, a style code and an optional color, read from an XML element and written
 * back to one. The reading constructor sets the default style first, then takes the style
 * attribute through BorderStyleConverter and hands a color child to ColorSpec. writeElement writes
 * the style only when it differs from the default, and the color only when one exists.
 * ATTRIBUTE_NAMES serves both the attribute lookup and the child lookup, with index 0 for style
 * and 1 for color.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class BorderLine extends OoxmlHelper {
    private int style;
    private ColorSpec color;

    public BorderLine(final XmlReader2 reader) {
        // Defaults go in before reading, so an element without a style attribute keeps the none
        // style.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        style = BorderStyleConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        color = new ColorSpec(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    static {
        // Assigning the blank finals here is legal in Java even though their declarations come
        // later in the text, and it runs before any instance can compare against DEFAULT_STYLE.
        DEFAULT_STYLE = BorderStyleConverter.parse("none");
        ATTRIBUTE_NAMES = new NameTable("style", "color");
    }

    public static final int DEFAULT_STYLE;
    private static final NameTable ATTRIBUTE_NAMES;


    public BorderLine() {
        initDefaults();
    }

    private void initDefaults() {
        style = DEFAULT_STYLE;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Leaving out the default keeps the output short, and reading it back falls to the same
        // value through initDefaults.
        if (style != DEFAULT_STYLE)
            writer.writeMappedAttribute("style", BorderStyleConverter.toName(style));

        if (color != null)
            color.writeElement("ssml", writer, "color");

        writer.writeEndElement();
    }

}
