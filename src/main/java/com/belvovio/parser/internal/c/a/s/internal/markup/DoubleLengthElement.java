/*
 * Converts the integer "z" attribute to a double by dividing by 12700, converts it back on
 * writing, and leaves the attribute out when the value is zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.MathHelper;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class DoubleLengthElement extends ElementBase {
    private double value;

    public DoubleLengthElement(XmlReader2 reader) {
        intialize();
        // Example: z="25400" parses as 25400 and stores 2.0, and z="6350" stores 0.5. Other
        // attributes return false, and skipElement passes over the element's content.
        readAttributes(reader, (name, value) -> {
            switch (valueKey.indexOf(name)) {
                case 0:
                    // the attribute holds 12700 units per stored unit
                    this.value = XmlConvert.toInt64(value) / 12700.0;
                    return true;
                default:
                    return false;
            }
        });
        skipElement(reader);
    }

    private static final NameTable valueKey = new NameTable("z");

    public DoubleLengthElement() {
        intialize();
    }

    private void intialize() {
        this.value = 0;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Zero is the default, so it is not written. Otherwise the value is multiplied back, so
        // 2.0 gives 25400.0, which is rounded, turned into a 64-bit integer and written as
        // "25400". Rounding before the integer conversion absorbs small floating-point error in
        // the product.
        if (this.value != 0) {
            writer.writeMappedAttribute(
                "z",
                XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(
                    this.value * 12700.0),
                    14)));
        }

        writer.writeEndElement();
    }

    public final double getValue() {
        return this.value;
    }

    public final void setValue(double value) {
        this.value = value;
    }
}
