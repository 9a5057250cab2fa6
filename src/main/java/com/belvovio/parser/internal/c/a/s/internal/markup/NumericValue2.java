/*
 * Holds one double taken from the val attribute, NaN when that attribute is absent. The reading
 * constructor walks the attributes itself instead of using readAttributes, then returns the reader
 * to the element and skips its content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public final class NumericValue2 extends OoxmlHelper {
    public NumericValue2(XmlReader2 reader) {
        this();
        while (reader.moveToNextAttribute()) {
            // Namespace declarations named exactly xmlns are passed over before name resolution.
            if ("xmlns".equals(reader.getName())) {
                continue;
            }
            // Names are compared after resolveQualifiedName; any attribute other than val is
            // ignored.
            switch (attributeNames.indexOf(resolveQualifiedName(reader))) {
                case 0:
                    value = parseDouble(reader.getValue());
                    continue;
            }
            
        }
        // Returns the reader from the last attribute to the element node, so skipElement starts
        // from the element.
        reader.moveToElement();
        skipElement(reader);
    }

    public NumericValue2() {
        this.value = Double.NaN;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // val is always written, even when value is still NaN.
        writer.writeMappedAttribute("val", XmlConvert.toString(value));
        writer.writeEndElement();
    }

    public final double getValue() {
        return value;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    private double value;
    private static final NameTable attributeNames = new NameTable(
        "val"
    );
}
