/*
 * Holds the xlink attributes href, type and show, plus the text:section-name and text:filter-name
 * attributes. type and show are stored as integer codes through LinkTypeConverter and
 * ShowConverter. resetDefaults sets type to the code for "simple" and show to 0. writeXml omits
 * every attribute still at its default or null, so a simple link with only an href writes just
 * xlink:href.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class XlinkReference extends OoxmlHelper {
    public XlinkReference(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        type = LinkTypeConverter.parse(value);
                        return true;
                    case 2:
                        show = ShowConverter.parse(value);
                        return true;
                    case 3:
                        sectionName = value;
                        return true;
                    case 4:
                        filterName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public XlinkReference() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Because of this default, an input xlink:type="simple" is not written back out.
        type = DEFAULT_TYPE;
        show = 0;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (href != null) {
            writer.writeMappedAttribute("xlink:href", href);
        }
        // Compared against the code parsed from "simple", not against a literal value.
        if (type != DEFAULT_TYPE) {
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(type));
        }
        if (show != 0) {
            writer.writeMappedAttribute("xlink:show", ShowConverter.format(show));
        }
        if (sectionName != null) {
            writer.writeMappedAttribute("text:section-name", sectionName);
        }
        if (filterName != null) {
            writer.writeMappedAttribute("text:filter-name", filterName);
        }
        writer.writeEndElement();
    }

    private String href;
    private int type;
    private int show;
    private String sectionName;
    private String filterName;
    /**
     * Computed once when the class is initialized, by parsing "simple" through the same converter
     * that handles input values.
     */
    public static final int DEFAULT_TYPE = LinkTypeConverter.parse("simple");
    private static final NameTable attributeNames = new NameTable(
        "xlink:href", "xlink:type", "xlink:show", "text:section-name",
        "text:filter-name"
    );
}
