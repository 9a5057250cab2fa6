/*
 * Keeps the single table:id attribute of a dependency element and writes it back as an empty
 * element carrying that attribute. Reading stores the attribute value and ignores any other
 * attribute by returning false. It then passes over the rest of the element with skipElement, so
 * child content is not kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Dependency extends OoxmlHelper {
    private String tableId;
    private final static NameTable attributeKeys = new NameTable("table:id");

    public Dependency() {
    }

    public Dependency(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String xmlValue) {
                switch (attributeKeys.indexOf(attrName))
                {
                    case 0:
                        tableId = xmlValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        // Written without a null check. tableId is null after the no-argument constructor or when
        // the attribute was absent.
        writer.writeMappedAttribute("table:id", tableId);
        writer.writeEndElement();
    }

}
