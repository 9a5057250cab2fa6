/*
 * Holds one optional chart:style-name attribute, reading it from an XML reader and writing it back
 * as an element whose prefix and local name the caller chooses.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartStyle4 extends ElementBase {
    private String styleName;
    private static final NameTable ATTR_NAMES = new NameTable(new String[]{"chart:style-name"});

    /**
     * Only chart:style-name is kept, and skipElement passes over any child content, so nothing
     * inside the element survives a read and write round trip.
     */
    public ChartStyle4(final XmlReader2 xmlReader2) {
        this.readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (ChartStyle4.ATTR_NAMES.indexOf(name)) {
                    default: {
                        return false;
                    }
                    case 0: {
                        ChartStyle4.this.styleName = value;
                        return true;
                    }
                }
            }
        });
        this.skipElement(xmlReader2);
    }

    public ChartStyle4() {
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        // The element is written even when styleName is null, which gives an empty element with no
        // attributes.
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.styleName != null) {
            transitionalUriWriter.writeMappedAttribute("chart:style-name", this.styleName);
        }
        transitionalUriWriter.writeEndElement();
    }
}
