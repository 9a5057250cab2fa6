/*
 * Holds a single double read from an element's val attribute and writes it back as val. The
 * reading constructor parses the attribute with parseDouble and then discards any child content,
 * so only the attribute survives a round trip. The getter and setter let callers change the value
 * before writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NumericValue extends OoxmlHelper {
    /**
     * NaN until a val attribute is parsed or setValue is called.
     */
    private double value;
    private static final NameTable NAMES = new NameTable("val");

    public NumericValue(XmlReader2 xmlReader) {
        initDefaults();
        readAttributes(xmlReader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (NumericValue.NAMES.indexOf(attributeName)) {
                    case 0:
                        NumericValue.this.value = OoxmlHelper.parseDouble(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipChildren(xmlReader);
    }

    public NumericValue() {
        initDefaults();
    }

    private void initDefaults() {
        this.value = Double.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter transitionalUriWriter, String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // val is written whether or not it was ever set, so an unset value is formatted from NaN.
        transitionalUriWriter.writeMappedAttribute("val", XmlConvert.formatDouble(this.value));
        transitionalUriWriter.writeEndElement();
    }

    public final double getValue() {
        return this.value;
    }

    public final void setValue(double value) {
        this.value = value;
    }
}
