/*
 * Models a glow effect as a radius plus at most one color. The color is one of six color element
 * kinds, held in a NamedObject that pairs the element name with the parsed object. The reading
 * constructor takes the rad attribute and any color child, while the no-argument one starts empty
 * for building through setRadius and addColor. writeTo picks the output by looking up the stored
 * name in the same name table. The name and its value type are only ever set together, by the
 * constructor or addColor, so each lookup finds the matching type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class GlowEffect extends OoxmlHelper
{
    /**
     * Radius in points. The markup stores rad in EMUs, and dividing by 12700, the EMUs in one
     * point, converts it; zero means unset and is not written.
     */
    private double radius;
    /**
     * Null until a color child is read or addColor is called.
     */
    private NamedObject color;

    // Attribute and element names table
    private static final NameTable ELEMENT_NAMES =
            new NameTable(
                    "rad",
                    "scrgbClr",
                    "srgbClr",
                    "hslClr",
                    "sysClr",
                    "schemeClr",
                    "prstClr");

    public GlowEffect(final XmlReader2 reader)
    {
        resetRadius();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String attributeName, String attributeValue)
            {
                switch (ELEMENT_NAMES.indexOf(attributeName))
                {
                    case 0: // rad
                        // Example: rad="63500" gives 63500 / 12700 = 5.0 points.
                        radius = XmlConvert.parseDouble(attributeValue) / 12700.0;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Indexes 1 to 6 are the color kinds, and a second color child replaces the first,
                // so the last one read wins. Index 0 is an attribute name, so it and any unknown
                // element fall to default and return false.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 1: // scrgbClr
                        color = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        break;
                    case 2: // srgbClr
                        color = new NamedObject("srgbClr", new ColorModifiers(reader));
                        break;
                    case 3: // hslClr
                        color = new NamedObject("hslClr", new HslColor(reader));
                        break;
                    case 4: // sysClr
                        color = new NamedObject("sysClr", new SystemColor(reader));
                        break;
                    case 5: // schemeClr
                        color = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        break;
                    case 6: // prstClr
                        color = new NamedObject("prstClr", new ColorTransformList(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public GlowEffect()
    {
        resetRadius();
    }

    private void resetRadius()
    {
        radius = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(prefix, ns, null);
        // A radius of exactly zero is left out, and reading the output back gives zero again, so
        // zero still round-trips.
        if (radius != 0
                /* Default value */)
        {
            // Converts points back to EMUs with rounding: 5.0 points gives 63500, and 0.5 points
            // gives 6350.
            writer.writeMappedAttribute("rad", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(radius * 12700.0), 14)));
        }
        if (color != null)
        {
            // Each branch casts to the type that the constructor and addColor pair with that name;
            // a mismatched pair would throw ClassCastException here.
            switch (ELEMENT_NAMES.indexOf(color.getName()))
            {
                case 1: // scrgbClr
                    ((ColorTransform3) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 2: // srgbClr
                    ((ColorModifiers) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 3: // hslClr
                    ((HslColor) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 4: // sysClr
                    ((SystemColor) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 5: // schemeClr
                    ((ColorTransforms2) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 6: // prstClr
                    ((ColorTransformList) color.getValue()).writeTo("a", writer, color.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final NamedObject addColor(String name)
    {
        // Refuses to replace an existing color, including one set by parsing, and this class has
        // no setter that clears it.
        if (color != null)
        {
            throw new Exception("Color already is initialized.");
        }
        // The name must be one of the six color element names; rad is index 0, so it also falls to
        // default and throws. The returned NamedObject holds an empty value object for the caller
        // to fill in.
        switch (ELEMENT_NAMES.indexOf(name))
        {
            case 1: // scrgbClr
                color = new NamedObject("scrgbClr", new ColorTransform3());
                break;

            case 2: // srgbClr
                color = new NamedObject("srgbClr", new ColorModifiers());
                break;

            case 3: // hslClr
                color = new NamedObject("hslClr", new HslColor());
                break;

            case 4: // sysClr
                color = new NamedObject("sysClr", new SystemColor());
                break;

            case 5: // schemeClr
                color = new NamedObject("schemeClr", new ColorTransforms2());
                break;

            case 6: // prstClr
                color = new NamedObject("prstClr", new ColorTransformList());
                break;

            default:
                throw new Exception(StringHelper.concat("Wrong element: ", name));
        }
        return color;
    }

    public final double getRadius()
    {
        return radius;
    }

    /**
     * Takes points. writeTo multiplies the value by 12700, and a value of zero suppresses the
     * attribute.
     */
    public final void setRadius(double value)
    {
        radius = value;
    }

    public final NamedObject getColor()
    {
        return color;
    }
}
