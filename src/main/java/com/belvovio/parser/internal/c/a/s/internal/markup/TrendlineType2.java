/*
 * Holds a trendline type code read from a val attribute, defaulting to the code for "linear". The
 * reading constructor walks the attributes itself instead of using an attribute handler, then
 * returns the reader to the element and skips its content. writeElement always writes val,
 * including when it equals the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public final class TrendlineType2 extends ElementBase {
    private int value;

    public TrendlineType2(XmlReader2 xmlReader2) {
        // Delegating to the no-argument constructor sets the default before attributes are
        // scanned, so an element without val keeps the linear code.
        this();
        while (xmlReader2.moveToNextAttribute()) {
            // Namespace declarations are not element attributes
            if (!"xmlns".equals(xmlReader2.getPrefix())) {
                // Attribute names are resolved to their qualified form before lookup; any name
                // other than val is ignored.
                switch (ATTRIBUTE_NAMES.indexOf(resolveQualifiedName(xmlReader2))) {
                    case 0:
                        this.value = TrendlineTypeValues.parse(xmlReader2.getValue());
                        break;
                    default:
                        break;
                }
            }
        }
        // The loop leaves the reader on the last attribute, and it must be moved back to the
        // element before skipElement can skip that element.
        xmlReader2.moveToElement();
        skipElement(xmlReader2);
    }

    public TrendlineType2() {
        this.value = DEFAULT_VALUE;
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // Unlike elements that omit a default value, val is written every time, so the default
        // still produces val with the text TrendlineTypeValues gives for it.
        transitionalUriWriter.writeAttributeString("val", TrendlineTypeValues.toXmlValue(this.value));
        transitionalUriWriter.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int i) {
        this.value = i;
    }

    public static final int DEFAULT_VALUE = TrendlineTypeValues.parse("linear");
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");
}
