/*
 * Holds one floating-point number taken from the val attribute of an otherwise empty element. The
 * number is divided by 60000 on read and multiplied back on write, so callers work in the scaled
 * unit. The reading constructor resets the value, consumes val through the attribute handler, and
 * then skips the rest of the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AngleValue extends ElementBase
{
    private static final NameTable valueAttributeNames = new NameTable("val");
    
    public AngleValue(final XmlReader2 reader) {
        this.resetValue();
        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(final String name, final String text) {
                switch (AngleValue.valueAttributeNames.indexOf(name)) {
                    case 0: {
                        // Example: val="5400000" is stored as 90.0.
                        AngleValue.this.value = XmlConvert.toSingle(text) / 60000.0f;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.skipElement(reader);
    }
    
    public AngleValue() {
        this.resetValue();
    }
    
    private void resetValue() {
        // NaN marks the value as not yet read or set, and a missing val attribute leaves it that
        // way.
        this.value = Float.NaN;
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Reverses the read scaling and rounds to a whole number, so 90.0 is written as 5400000
        // and any precision finer than one 60000th is lost.
        writer.writeMappedAttribute("val", XmlConvert.toXmlString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.value * 60000.0f)), 14)));
        writer.writeEndElement();
    }
    
    public final float getValue() {
        return this.value;
    }
    
    public final void setValue(final float value) {
        this.value = value;
    }
    
    private float value;
}
