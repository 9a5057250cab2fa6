package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Keeps only the chart:style-name attribute of its element.
 */
public class ChartStyleReference extends OoxmlHelper {
    private String styleName;

    public ChartStyleReference(final XmlReader2 reader) {

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Children are skipped, so only the style name round-trips.
        skipElement(reader);
    }

    static {
        ATTRIBUTE_NAMES = new NameTable("chart:style-name");
    }

    private static final NameTable ATTRIBUTE_NAMES;


    public ChartStyleReference() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A null name writes an element without attributes.
        if (styleName != null)
            writer.writeMappedAttribute("chart:style-name", styleName);

        writer.writeEndElement();
    }

}
