/*
 * Holds the properties of a drawing object: name, protected flag and display mode as "draw:"
 * attributes, plus title and description as text child elements. The reader constructor fills the
 * attribute fields first and then reads the two text children, joining all their text pieces.
 * writeTo writes only the values that were set or differ from the defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawingObjectProperties extends OoxmlHelper {
    private String name;
    private boolean protectedFlag;
    private int display;
    private String title;
    private String desc;
    /**
     * The display value for "always", found by parsing that string once, is the default and is
     * left out of the output.
     */
    public static final int ALWAYS_DISPLAY;
    /**
     * Indexes 0 to 2 are qualified attribute names with the "draw:" prefix; indexes 3 and 4 are
     * child local names.
     */
    private static final NameTable ATTRIBUTE_NAMES;

    public DrawingObjectProperties() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        // name, title and desc are not reset and stay null until set; null means "absent" in
        // writeTo.
        this.protectedFlag = false;
        this.display = ALWAYS_DISPLAY;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, (String)null);
        if (this.name != null) {
            writer.writeMappedAttribute("draw:name", this.name);
        }

        // The attribute is written only when the flag is true, so "false" is never emitted.
        if (this.protectedFlag) {
            writer.writeMappedAttribute("draw:protected", this.protectedFlag ? "true" : "false");
        }

        if (this.display != ALWAYS_DISPLAY) {
            writer.writeMappedAttribute("draw:display", DisplayMapper.format(this.display));
        }

        if (this.title != null) {
            // The "svg" prefix is fixed for title and desc regardless of the prefix argument.
            writeTextValue("svg", writer, "title", this.title, false);
        }

        if (this.desc != null) {
            writeTextValue("svg", writer, "desc", this.desc, false);
        }

        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final int getDisplay() {
        return this.display;
    }

    public DrawingObjectProperties(XmlReader2 reader) {
        this.resetDefaults();
        OoxmlHelper.AttributeHandler AttributeHandler = new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch(ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0:
                    name = attributeValue;
                    return true;
                case 1:
                    // XmlConvert.toBoolean decides which spellings count as true.
                    protectedFlag = XmlConvert.toBoolean(attributeValue);
                    return true;
                case 2:
                    display = DisplayMapper.parse(attributeValue);
                    return true;
                default:
                    return false;
                }
            }
        };
        this.readAttributes(reader, AttributeHandler);
        OoxmlHelper.ElementHandler ElementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Children are matched by local name, so a title or desc element matches whatever
                // its prefix.
                switch(ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 3:
                    // readString takes the first run of text; when the element has more content,
                    // the loop below appends each later piece to it.
                    title = reader.readString();
                    if (!reader.isEmptyElement()) {
                        // Keeps appending text until the end element (node type 15) is reached.
                        while(reader.getNodeType() != 15) {
                            reader.read();
                            title = StringHelper.concat(title, reader.readString());
                        }
                    }
                    break;
                case 4:
                    // Same accumulation as for title, so text broken into several nodes still ends
                    // up as one string.
                    desc = reader.readString();
                    if (!reader.isEmptyElement()) {
                        while(reader.getNodeType() != 15) {
                            reader.read();
                            desc = StringHelper.concat(desc, reader.readString());
                        }
                    }
                    break;
                default:
                    // Returning false leaves any other child to readChildren.
                    return false;
                }

                return true;
            }
        };
        this.readChildren(reader, ElementHandler);
    }

    static {
        ALWAYS_DISPLAY = DisplayMapper.parse("always");
        ATTRIBUTE_NAMES = new NameTable("draw:name", "draw:protected", "draw:display", "title", "desc");
    }
}
