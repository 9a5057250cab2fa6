/*
 * Reads an optional integer val attribute and writes it back, discarding the element body.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValue extends OoxmlHelper {
    /**
     * -1 is the unset marker. val="5" is written back as val="5", but val="-1" reads the same as a
     * missing attribute and is omitted on write.
     */
    private int value;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public IntValue(XmlReader2 xmlReader2) {
        resetDefaults();
        readAttributes(xmlReader2, new OoxmlHelper.AttributeHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.IntValue.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler
            public boolean handle(String attributeName, String attributeValue) {
                switch (IntValue.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // If parseInt throws, the assignment is skipped and the exception
                        // propagates out of the constructor.
                        IntValue.this.value = XmlConvert.parseInt(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(xmlReader2);
    }

    public IntValue() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.value = -1;
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.value != -1) {
            writer.writeMappedAttribute("val", XmlConvert.toString(this.value));
        }
        writer.writeEndElement();
    }
}
