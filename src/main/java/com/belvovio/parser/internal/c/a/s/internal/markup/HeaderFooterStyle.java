/*
 * Wraps one optional header-footer-properties child. The reading constructor keeps the last such
 * child it meets, and writeElement writes it back under the style prefix inside the element the
 * caller names. An instance built without a reader writes an empty element, because nothing here
 * sets the field afterwards.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HeaderFooterStyle extends OoxmlHelper {
    private HeaderFooterProperties2 properties;
    private static final NameTable CHILD_NAMES = new NameTable("header-footer-properties");

    public HeaderFooterStyle(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Index 0 is the only name recognised; any other child makes the handler return
                // false.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        HeaderFooterStyle.this.properties = new HeaderFooterProperties2(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public HeaderFooterStyle() {
        super();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // Skipped when absent, so the output is then just an empty start and end pair.
        if (properties != null) {
            properties.writeElement("style", writer, "header-footer-properties");
        }
        
        writer.writeEndElement();
    }

}
