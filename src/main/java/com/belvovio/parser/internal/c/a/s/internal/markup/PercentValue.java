/*
 * Holds a percentage read from the val attribute and writes it back, with NaN marking an unset
 * value. Reading accepts either a number followed by "%" or an integer in thousandths, so "50%"
 * and "50000" both yield 50.0. writeContent picks its output format from the writer's
 * useTransitional flag. writeElement always writes thousandths and omits val when the value is
 * NaN.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

public class PercentValue extends OoxmlHelper
{
    private float value;
    private static final NameTable ATTRIBUTES;

    public PercentValue(XmlReader2 reader)
    {
        this.reset();
        super.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (PercentValue.ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        // For example, "12.5%" becomes 12.5, and "12500" becomes 12500 / 1000 =
                        // 12.5. An empty value throws StringIndexOutOfBoundsException from charAt.
                        PercentValue.this.value = ((value.charAt(value.length() - 1) == '%') ? ((float)XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1))) : (XmlConvert.toInt32(value) / 1000.0f));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Only the attribute matters, so the reader is moved past the element once the attributes
        // are read.
        super.skipElement(reader);
    }

    public PercentValue()
    {
        this.reset();
    }

    private void reset()
    {
        // NaN is the unset marker that writeElement tests before writing val.
        this.value = Float.NaN;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter xmlWriter, String localName)
    {
        xmlWriter.writeStartElement(prefix, localName, null);
        // Transitional output writes the percentage with a "%" suffix, so 12.5 becomes "12.5%".
        // Otherwise it writes round(12.5 * 1000) = 12500. Unlike writeElement, this path has no
        // NaN check.
        if (xmlWriter.useTransitional) {
            xmlWriter.writeMappedAttribute("val", StringHelper.concatAll(new String[] { XmlConvert.toString(this.value), "%" }));
        }
        else {
            xmlWriter.writeMappedAttribute("val", XmlConvert.toString(ObjectCasts.convert(Double.valueOf(MathHelper.round(this.value * 1000.0f)), 14)));
        }
        xmlWriter.writeEndElement();
    }

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    static {
        ATTRIBUTES = new NameTable(new String[] { "val" });
    }

    private static final NameTable attributeNames = new NameTable("val");

    private void initialize()
    {
        value = Float.NaN;
    }

    /**
     Writes the XML representation of this object.

     @param prefix Namespace prefix associated with this element.
     @param writer The writer.
     @param elementName Name of the element.
     */
    @Override
    public void writeElement(String prefix, MarkupWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        // NaN stands for a value that was never read or set, so the element is written without a
        // val attribute.
        if (!FloatHelper.isNaN(value))
        {
            // The value is multiplied back by 1000 and rounded, so 0.5555 is written as "556";
            // fractions below a thousandth are lost.
            writer.writeMappedAttribute(
                "val",
                XmlConvert.toString(TypeHelper.convertTo(Double.valueOf(MathHelper.round(value * 1000.0f)), 14)));
        }
        writer.writeEndElement();
    }
}
