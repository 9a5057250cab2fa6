/*
 * Holds a translation along x and y as floats. Each attribute is parsed either as a percentage
 * with a trailing % or as a plain number divided by 1000, so both notations land on the same
 * scale. writeTo chooses the output notation from writer.useTransitional and omits any axis that
 * is 0. Both constructors call initialize, so an axis left unread defaults to 0 and is not
 * written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Translation along x and y, read and written either as a percentage or in thousandths.
 */
public class Translation extends ElementBase
{
    /**
     * Shared scale for both notations: "25%" and "25000" both give 25.0.
     */
    private float tx;
    private float ty;

    private static final NameTable attributeKeys = new NameTable(
            "tx",
            "ty");

    public Translation(XmlReader2 reader)
    {
    	initialize();
        this.readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String localName, String value)
            {
                switch (attributeKeys.indexOf(localName))
                {
                    case 0:
                        // With a trailing % the text before it is parsed as is ("25%" gives 25.0);
                        // otherwise the value is divided by 1000 ("25000" gives 25.0).
                        tx = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseSingle(value) / 1000;
                        return true;
                    case 1:
                        // Same rule as tx, applied to the y axis.
                        ty = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseSingle(value) / 1000;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any child content is passed over rather than parsed.
        skipElement(reader);
    }

    public Translation()
    {
    	initialize();
    }

    private void initialize()
    {
        tx = 0.0F;
        ty = 0.0F;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        // Zero equals the default and is omitted; this also drops an axis that was read explicitly
        // as 0.
        if (tx != 0.0)
        {
            if (writer.useTransitional)
            {
                // Transitional output appends % to the float text: 25.0 is written as that number
                // followed by %.
                writer.writeMappedAttribute("tx", StringHelper.concat(new String[] { XmlConvert.toXmlString(tx), "%" }));
            }
            else
            {
                // Otherwise 25.0 is multiplied back to 25000 and rounded; ObjectCasts.convertTo
                // converts that result before it is formatted.
                writer.writeMappedAttribute("tx", XmlConvert.toXmlString(ObjectCasts.convertTo(MathHelper.round(tx * 1000), 14)));
            }
        }
        if (ty != 0.0)
        {
            if (writer.useTransitional)
            {
                writer.writeMappedAttribute("ty", StringHelper.concat(new String[] { XmlConvert.toXmlString(ty), "%" }));
            }
            else
            {
                // Same conversion as tx, so a value parsed as "25000" is written back as 25000.
                writer.writeMappedAttribute("ty", XmlConvert.toXmlString(ObjectCasts.convertTo(MathHelper.round(ty * 1000), 14)));
            }
        }
        writer.writeEndElement();
    }
}
