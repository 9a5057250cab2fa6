/*
 * Holds three optional strings read from attributes matched as w:val, w:eastAsia and w:bidi, and
 * writes each back only when it is non-null. The reading constructor takes attributes only and
 * then hands the reader to skipElement. The empty constructor leaves all three null, so its
 * writeTo produces a bare element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextLanguage extends OoxmlHelper {
    public TextLanguage(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The table matches the names w:val, w:eastAsia and w:bidi, the same names that
                // writeTo emits.
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        // A repeated attribute keeps the last value. An empty string is stored and
                        // written back, since only null is skipped.
                        TextLanguage.this.value = value;
                        return true;
                    }
                    case 1: {
                        TextLanguage.this.eastAsia = value;
                        return true;
                    }
                    case 2: {
                        TextLanguage.this.bidi = value;
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public TextLanguage() {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        // Each attribute is written independently, so any subset of the three can appear, always
        // in the order val, eastAsia, bidi.
        if (this.value != null) {
            writer.writeMappedAttribute("w:val", this.value);
        }
        if (this.eastAsia != null) {
            writer.writeMappedAttribute("w:eastAsia", this.eastAsia);
        }
        if (this.bidi != null) {
            writer.writeMappedAttribute("w:bidi", this.bidi);
        }
        writer.writeEndElement();
    }

    private static final NameTable nameTable = new NameTable("w:val",
            "w:eastAsia", "w:bidi");
    private String value;
    private String eastAsia;
    private String bidi;
}
