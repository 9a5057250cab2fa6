/*
 * Pairs a value with an optional language tag. Both are read from the "val" and "lang" attributes,
 * and writeTo writes them back on an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LanguageValue extends ElementBase {
    private String lang;
    private String value;

    public LanguageValue(XmlReader2 reader) {
        // lang starts as an empty string, so a missing lang and lang="" both mean there is no
        // language tag.
        this.initLang();
        this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (names.indexOf(name)) {
	                case 0:
	                    LanguageValue.this.lang = value;
	                    return true;
	                case 1:
	                    LanguageValue.this.value = value;
	                    return true;
	            }
	            return false;
			}
		});
        skipElement(reader);
    }

    public LanguageValue() {
        this.initLang();
    }

    private void initLang() {
        this.lang = "";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // lang is written only when it is non-empty, while "val" is always written, even when it
        // is null.
        if (!"".equals(this.lang))
            writer.writeMappedAttribute("lang", this.lang);
        writer.writeMappedAttribute("val", this.value);
        writer.writeEndElement();
    }
    
    private static final NameTable names = new NameTable("lang", "val");
}
