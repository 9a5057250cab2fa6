/*
 * Holds a value with an optional language, read from the val and lang attributes and written back
 * the same way. The language defaults to empty, and that empty value is the signal writeXml uses
 * to leave lang out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LanguageValue2 extends ElementBase {

    private String language;
    private String value;
    private final static NameTable attributeNames = new NameTable("lang", "val");

    public LanguageValue2(XmlReader2 reader) {
        // Runs before the attributes are read, so an element without lang keeps the empty default
        // rather than null.
        initLanguage();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        /*lang*/
                        LanguageValue2.this.language = value;
                        return true;
                    case 1:
                        /*val*/
                        LanguageValue2.this.value = value;
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public LanguageValue2() {
        initLanguage();
    }

    private void initLanguage() {
        // An explicit empty lang attribute also ends up empty here and is therefore not written
        // back.
        this.language = "";
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (!"".equals(this.language)) {
            writer.writeMappedAttribute("lang", this.language);
        }
        // val is written unconditionally, even when it is null because the attribute was missing.
        writer.writeMappedAttribute("val", this.value);
        writer.writeEndElement();
    }
}
