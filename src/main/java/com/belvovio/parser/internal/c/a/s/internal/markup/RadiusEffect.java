/*
 * Holds a radius, kept in points, and a grow flag. resetDefaults sets radius 0 and grow true
 * before reading, and writeTo leaves out any attribute still at that default, so an element read
 * with rad="0" and grow="1" is written back with no attributes. The radius comes from EMU by
 * dividing by 12700 and goes back by multiplying and rounding.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.util.CastHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with the "rad" and "grow" attributes.
 */
public class RadiusEffect extends OoxmlHelper {
    private double radius;
    private boolean grow;
    private static final NameTable attributeKeys = new NameTable(
            "rad",
            "grow");

    public RadiusEffect(XmlReader2 reader) {
        resetDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        // For example, rad="63500" gives 5.0 points here.
                        radius = XmlConvert.parseLong(value) / 12700d;
                        return true;

                    case 1:
                        grow = XmlConvert.parseBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public RadiusEffect() {
        resetDefaults();
    }

    private void resetDefaults() {
        radius = 0d;
        grow = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        writer.writeStartElement(prefix, node, null);

        // A zero radius is omitted because it matches the default set by resetDefaults.
        if (radius != 0d)
            writer.writeMappedAttribute("rad", XmlConvert.format(CastHelper.castToLong(Double.valueOf(MathHelper.round(radius * 12700d)), 14)));

        // Only a false flag is written, so the conditional below yields "0" whenever it runs.
        if (!grow)
            writer.writeMappedAttribute("grow", grow ? "1" : "0");

        writer.endElement();
    }

    public final double getRadius() {
        return radius;
    }

    public final void setRadius(double value) {
        radius = value;
    }

    public final boolean getGrow() {
        return grow;
    }

    public final void setGrow(boolean value) {
        grow = value;
    }
}
