/*
 * Keeps two string attributes, table:database-name and table:query-name, copied as read from the
 * reader, skips any child content, and writes both back under the same qualified names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DatabaseRange2 extends OoxmlHelper {
    // table:database-name
    // table:query-name

    private String databaseName;
    private String queryName;

    private static final NameTable names = new NameTable("table:database-name", "table:query-name");

    public DatabaseRange2(XmlReader2 reader) {

        // Names are matched with their "table:" prefix included, so the lookup depends on the
        // reader supplying the qualified attribute name.
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {

                switch (names.indexOf(name)) {
                    case 0:
                        databaseName = value;
                        return true;
                    case 1:
                        queryName = value;
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    public DatabaseRange2() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Both attributes are passed on even if they were never read, so either value may be null
        // here.
        writer.writeMappedAttribute("table:database-name", databaseName);
        writer.writeMappedAttribute("table:query-name", queryName);

        writer.writeEndElement();
    }

}
