/*
 * Reads and writes an element carrying text:style-name and text:display attributes, ignoring any
 * child content. display defaults to NUMBER_TYPE and is left out on write, as is a null style
 * name. Reading an element whose display is number and writing it back therefore drops that
 * attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextDisplayStyle extends OoxmlHelper {
    private String styleName;
    /**
     * Mode code produced by NameDisplayModes.parseMode.
     */
    private int display;
    public static final int NUMBER_TYPE;
    private static final NameTable ATTRIBUTE_NAMES;

    public TextDisplayStyle(final XmlReader2 reader) {
        super();
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TextDisplayStyle.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        TextDisplayStyle.this.styleName = value;
                        return true;
                    }
                    case 1: {
                        TextDisplayStyle.this.display = NameDisplayModes.parseMode(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Consumes the remainder of the element after the attributes; nested content is discarded.
        this.skipElement(reader);
    }

    public TextDisplayStyle() {
        super();
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.display = TextDisplayStyle.NUMBER_TYPE;
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.styleName != null) {
            writer.writeMappedAttribute("text:style-name", this.styleName);
        }
        // Written only for a mode other than the default, formatted back through NameDisplayModes.
        if (this.display != TextDisplayStyle.NUMBER_TYPE) {
            writer.writeMappedAttribute("text:display", NameDisplayModes.formatMode(this.display));
        }
        writer.writeEndElement();
    }

    static {
        NUMBER_TYPE = NameDisplayModes.parseMode("number");
        ATTRIBUTE_NAMES = new NameTable("text:style-name", "text:display");
    }
}
