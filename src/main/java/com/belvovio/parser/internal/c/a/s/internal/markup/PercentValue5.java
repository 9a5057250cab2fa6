/*
 * Holds one integer percentage taken from a val attribute, defaulting to 100. It writes val back
 * only when the value differs from that default, and getPercent and setPercent read and replace
 * the value directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PercentValue5 extends OoxmlHelper {

    private int percent;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public PercentValue5(final XmlReader2 reader) {
        this.resetPercent();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // XmlConvert.parseInt reads the text as an int, so val="50" stores 50.
                        percent = XmlConvert.parseInt(value);
                        return true;
                    }
                }
                return false;
            }
        });
        this.skipElement(reader);
    }

    public PercentValue5() {
        this.resetPercent();
    }

    private void resetPercent() {
        this.percent = 100;
    }

    @Override
    public void writeContent(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(elementNamespace, elementName, null);
        // Only the low 16 bits are compared with 100: the default 100 is omitted, while 50 is
        // written as val="50".
        if ((this.percent & 65535) != 100) {
            writer.writeMappedAttribute("val", XmlConvert.toXmlString(this.percent));
        }
        writer.writeEndElement();
    }

    public final int getPercent() {
        return this.percent;
    }

    public final void setPercent(int value) {
        this.percent = value;
    }
}
