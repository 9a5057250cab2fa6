/*
 * Reads a single val attribute as a float and writes it back. The element's body is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FloatValue extends OoxmlHelper {
    /**
     * NaN means no val attribute was read. writeTo still emits it, unlike IntValue, which omits
     * its unset marker.
     */
    private float value;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public FloatValue(XmlReader2 xmlReader2) {
        resetDefaults();
        readAttributes(xmlReader2, new OoxmlHelper.AttributeHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.FloatValue.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler
            public boolean handle(String attributeName, String attributeValue) {
                switch (FloatValue.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // The value is parsed as a double and then narrowed to float, so precision
                        // drops. For example, 0.1 becomes the nearest float, and 1e39, which is
                        // beyond float range, becomes Infinity.
                        FloatValue.this.value = (float) OoxmlHelper.parseDouble(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Skipping after the attribute pass discards any child content of the element.
        skipElement(xmlReader2);
    }

    public FloatValue() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.value = Float.NaN;
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("val", XmlConvert.toString(this.value));
        writer.writeEndElement();
    }

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        this.value = value;
    }
}
