/*
 * Reads line-style attributes (style, width, height, vertical alignment and color) and writes them
 * back. resetDefaults gives the defaults: solid style, "100%" height, alignment 0 and "#000000"
 * color. writeContent leaves out style, height and color whenever they equal those defaults, while
 * width and vertical alignment are always written. The reading constructor applies the defaults
 * first, overwrites them from matching attributes and then passes over the element's other
 * content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class StyleValueHelper extends OoxmlHelper {
    private int style;
    private String width;
    private String height;
    private int verticalAlign;
    private String color;
    /**
     * Parsed once at class load and compared by int value in writeContent.
     */
    public final static int defaultStyle = LineStyleConverter.parse("solid");

    private final static NameTable attributeKeys = new NameTable("style:style",
        "style:width", "style:height", "style:vertical-align", "style:color");

    public StyleValueHelper(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String xmlValue) {
                switch (attributeKeys.indexOf(attrName))
                {
                    case 0:
                        style = LineStyleConverter.parse(xmlValue);
                        return true;
                    case 1:
                        width = xmlValue;
                        return true;
                    case 2:
                        height = xmlValue;
                        return true;
                    case 3:
                        verticalAlign = VerticalAlignConverter.parse(xmlValue);
                        return true;
                    case 4:
                        color = xmlValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public StyleValueHelper() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.style = defaultStyle;
        // The same literals are compared in writeContent, so a default changed here but not there
        // would make the wrong values be written or dropped.
        this.height = "100%";
        this.verticalAlign = 0;
        this.color = "#000000";
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        if (style != defaultStyle)
            writer.writeMappedAttribute("style:style",
                LineStyleConverter.format(style));
        // width has no default and is written without a null check.
        writer.writeMappedAttribute("style:width", width);
        // Example: "50%" is written, while an input value of "100%" is dropped because it matches
        // the default.
        if (!"100%".equals(height))
            writer.writeMappedAttribute("style:height", height);
        writer.writeMappedAttribute("style:vertical-align",
            VerticalAlignConverter.format(verticalAlign));
        // The comparison is on exact strings, so "#000000" is omitted but a shorter spelling such
        // as "#000" is written.
        if (!"#000000".equals(color))
            writer.writeMappedAttribute("style:color", color);
        writer.writeEndElement();
    }

}
