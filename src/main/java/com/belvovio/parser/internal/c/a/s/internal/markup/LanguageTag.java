/*
 * Reads a language element's lang and val attributes and writes them back; any content inside the
 * element is skipped after the attributes are read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LanguageTag extends ElementBase {
    /**
     * An empty string marks lang as absent: resetDefaults sets it, and writeElement leaves lang
     * out while it stays empty, including when the input gave lang="".
     */
    private String lang;
    private String value;

    public LanguageTag(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String val) {
                switch (attributeKeys.indexOf(name)) {
                    case 0: {
                        lang = val;
                        return true;
                    }
                    case 1: {
                        value = val;
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public LanguageTag() {
        resetDefaults();
    }

    private void resetDefaults() {
        lang = "";
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        if (!"".equals(lang))
            writer.writeAttributeString("lang", lang);

        // val has no default and is written without a check, so a default-constructed tag passes
        // null here.
        writer.writeAttributeString("val", value);
        writer.writeEndElement();
    }


    private static final NameTable attributeKeys = new NameTable("lang", "val");
}
