/*
 * Reads a rule element's type and pri attributes, skips its content, and writes both back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RuleInfo extends ElementBase {
    private String type;
    /**
     * Unsigned pri value kept in a long; it stays 0 when absent and is then written as pri="0",
     * because writeElement has no check.
     */
    private long priority;

    public RuleInfo(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0: {
                        type = value;
                        return true;
                    }
                    case 1: {
                        // For example, pri="5" parses to 5 and is written back as "5" by
                        // XmlConvert.toString.
                        priority = parseUnsignedInt(value);
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public RuleInfo() {
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // Both attributes are written unconditionally, unlike in the other elements here, so a
        // default-constructed rule passes a null type.
        writer.writeAttributeString("type", type);
        writer.writeAttributeString("pri", XmlConvert.toString(priority));
        writer.writeEndElement();
    }

    public final String getType() {
        return type;
    }


    private static final NameTable attributeKeys = new NameTable("type", "pri");
}
