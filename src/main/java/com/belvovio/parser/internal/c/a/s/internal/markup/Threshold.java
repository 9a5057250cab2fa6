/*
 * Reads and writes a single thresh attribute, keeping it internally as a float percentage. On
 * reading, a value ending in '%' is taken as a percentage, and any other value is taken as
 * thousandths and divided by 1000. On writing, the writer's useTransitional flag picks between a
 * percentage string and an integer scaled by 1000. The element's content is skipped after its
 * attributes are read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Threshold extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    /**
     * Stored as a percentage; NaN until an attribute is read or setThreshold is called.
     */
    private float threshold;
    private static final NameTable names = new NameTable("thresh");


    public Threshold(XmlReader2 reader)
    {
        initFields();
        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (names.indexOf(name))
                               {
                                   // Worked case: "50%" parses to 50.0, and "50000" gives 50000 /
                                   // 1000 = 50.0. The value must be non-empty, since its last
                                   // character is read first.
                                   case 0:
                                       // A trailing '%' marks a percentage; otherwise the value is in thousandths.
                                       Threshold.this.threshold = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringExtensions.substring(value, 0, value.length() - 1)) : XmlConvert.parseInt64(value) / 1000.0F;
                                       return true;

                               }
                               return false;
                           }
                       }
        );
        // Moves the reader past this element's content, as nothing inside it is stored.
        skipElement(reader);
    }

    public Threshold()
    {
        initFields();
    }

    private void initFields()
    {
        threshold = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        // Transitional output appends '%' to the float, so 50.0 is written with XmlConvert's text
        // for 50.0 followed by '%'.
        if (writer.useTransitional)
        {
            writer.writeMappedAttribute("thresh", StringExtensions.concat(new String[]{XmlConvert.toXmlString(threshold), "%"}));
        }
        else
        {
            // The other form scales back to thousandths and rounds: 50.0 becomes 50000 and 12.3456
            // becomes 12346.
            writer.writeMappedAttribute("thresh", XmlConvert.toXmlString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(threshold * 1000.0F)), 14)));
        }

        writer.writeEndElement();
    }

    public final float getThreshold()
    {
        return threshold;
    }

    public final void setThreshold(float value)
    {
        threshold = value;
    }
}
