/*
 * Holds a 3D position read from unprefixed x, y and z attributes. Each value is divided by 12700
 * on read and multiplied back by 12700 on write. An axis whose attribute is absent stays NaN from
 * resetDefaults. writeElement always emits all three attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Position3D extends OoxmlHelper
{
    private double x;

    public final double getX()
    {
        return x;
    }

    public final void setX(double value)
    {
        x = value;
    }

    private double y;

    public final double getY()
    {
        return y;
    }

    public final void setY(double value)
    {
        y = value;
    }

    private double z;

    public final double getZ()
    {
        return z;
    }

    public final void setZ(double value)
    {
        z = value;
    }

    /**
     * The index of each name is the case number in the handler, so x, y and z must stay in this
     * order.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "x",
        "y",
        "z"
    );

    /**
     * resetDefaults runs first so any axis missing from the element keeps NaN rather than a stale
     * value.
     */
    public Position3D(XmlReader2 reader)
    {
        resetDefaults();

        readAttributes
        (
            reader,
            new OoxmlHelper.AttributeHandler()
            {
                @Override
                public boolean handle(String name, String value)
                {
                    switch (ATTRIBUTE_NAMES.indexOf(name))
                    {
                        case 0:
                            // For example, "25400" is stored as 2.0, and "6350" as 0.5.
                            x = XmlConvert.toDouble(value) / 12700.0;
                            return true;

                        case 1:
                            y = XmlConvert.toDouble(value) / 12700.0;
                            return true;

                        case 2:
                            z = XmlConvert.toDouble(value) / 12700.0;
                            return true;

                        default:
                            return false;
                    }
                }
            }
        );

        skipElement(reader);
    }

    public Position3D()
    {
        resetDefaults();
    }

    /**
     * NaN, not 0, is the default, so an axis that was never set stays distinct from an explicit
     * zero position.
     */
    private void resetDefaults()
    {
        x = Double.NaN;
        y = Double.NaN;
        z = Double.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        // Multiplying and rounding undoes the division on read. A stored 2.0 becomes round(25400)
        // and is written as "25400". Values are written whether or not they were set.
        writer.writeMappedAttribute("x", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(x * 12700), 14)));
        writer.writeMappedAttribute("y", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(y * 12700), 14)));
        writer.writeMappedAttribute("z", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(z * 12700), 14)));

        writer.writeEndElement();
    }
}
