/*
 * Models an inner shadow with a blur radius and distance in points, a direction in degrees, and at
 * most one color. The color is held in a NamedObject that pairs a color element name with its
 * parsed object. The reading constructor converts the blurRad, dist and dir attributes from their
 * stored units and parses any color child; writeTo converts them back and leaves out each one that
 * is zero. The no-argument constructor gives the same zero defaults for building through the
 * setters and addColor. The name table serves both the attributes (indexes 0 to 2) and the color
 * elements (3 to 8).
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

public class InnerShadowEffect extends OoxmlHelper
{
    private double blurRadius;
    private double distance;
    /**
     * Degrees as a float; the markup stores the value in 60000ths of a degree.
     */
    private float direction;
    private NamedObject color;

    // Attribute and element names table
    private static final NameTable ELEMENT_NAMES =
            new NameTable(
                    "blurRad",
                    "dist",
                    "dir",
                    "scrgbClr",
                    "srgbClr",
                    "hslClr",
                    "sysClr",
                    "schemeClr",
                    "prstClr");

    public InnerShadowEffect(final XmlReader2 reader)
    {
        // Attributes absent from the markup keep these zero values.
        resetDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String attributeName, String attributeValue)
            {
                switch (ELEMENT_NAMES.indexOf(attributeName))
                {
                    case 0: // blurRad
                        // blurRad and dist are in EMUs, and dividing by 12700 gives points, so
                        // blurRad="38100" becomes 3.0.
                        blurRadius = XmlConvert.parseDouble(attributeValue) / 12700.0;
                        return true;
                    case 1: // dist
                        distance = XmlConvert.parseDouble(attributeValue) / 12700.0;
                        return true;
                    case 2: // dir
                        // Example: dir="2700000" becomes 2700000 / 60000 = 45.0 degrees. Float
                        // division keeps fractions, so 30000 becomes 0.5.
                        direction = XmlConvert.parseFloat(attributeValue) / 60000.0F;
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
                // Color children map to indexes 3 to 8, and a later color child replaces an
                // earlier one. Anything else, including an attribute name, returns false as not
                // handled.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 3: // scrgbClr
                        color = new NamedObject("scrgbClr", new ColorTransform3(reader));
                        break;
                    case 4: // srgbClr
                        color = new NamedObject("srgbClr", new ColorModifiers(reader));
                        break;
                    case 5: // hslClr
                        color = new NamedObject("hslClr", new HslColor(reader));
                        break;
                    case 6: // sysClr
                        color = new NamedObject("sysClr", new SystemColor(reader));
                        break;
                    case 7: // schemeClr
                        color = new NamedObject("schemeClr", new ColorTransforms2(reader));
                        break;
                    case 8: // prstClr
                        color = new NamedObject("prstClr", new ColorTransformList(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public InnerShadowEffect()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        blurRadius = 0;
        distance = 0;
        direction = 0.0f;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(prefix, ns, null);
        // Each attribute is written only when nonzero, so a value of zero and an absent attribute
        // read back the same.
        if (blurRadius != 0
                /* Default value */)
        {
            writer.writeMappedAttribute("blurRad", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(blurRadius * 12700.0), 14)));
        }
        if (distance != 0
                /* Default value */)
        {
            // Distance and blur radius round back to whole EMUs, so 3.0 points gives 38100.
            writer.writeMappedAttribute("dist", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(distance * 12700.0), 14)));
        }
        if (direction != 0
                /* Default value */)
        {
            // Direction goes back through an int32 conversion, so 45.0 degrees gives 2700000.
            writer.writeMappedAttribute("dir", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(direction * 60000.0F), 14)));
        }
        if (color != null)
        {
            // The cast in each branch relies on the constructor or addColor always storing the
            // name and value type together.
            switch (ELEMENT_NAMES.indexOf(color.getName()))
            {
                case 3: // scrgbClr
                    ((ColorTransform3) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 4: // srgbClr
                    ((ColorModifiers) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 5: // hslClr
                    ((HslColor) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 6: // sysClr
                    ((SystemColor) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 7: // schemeClr
                    ((ColorTransforms2) color.getValue()).writeTo("a", writer, color.getName());
                    break;
                case 8: // prstClr
                    ((ColorTransformList) color.getValue()).writeTo("a", writer, color.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final NamedObject addColor(String name)
    {
        // If a color is already present, whether parsed or added, this throws rather than
        // replacing it.
        if (color != null)
        {
            throw new Exception("Color already is initialized.");
        }
        // Only the six color names are accepted. blurRad, dist and dir share the table, but their
        // indexes are 0 to 2, so they fall to default and throw.
        switch (ELEMENT_NAMES.indexOf(name))
        {
            case 3: // scrgbClr
                color = new NamedObject("scrgbClr", new ColorTransform3());
                break;

            case 4: // srgbClr
                color = new NamedObject("srgbClr", new ColorModifiers());
                break;

            case 5: // hslClr
                color = new NamedObject("hslClr", new HslColor());
                break;

            case 6: // sysClr
                color = new NamedObject("sysClr", new SystemColor());
                break;

            case 7: // schemeClr
                color = new NamedObject("schemeClr", new ColorTransforms2());
                break;

            case 8: // prstClr
                color = new NamedObject("prstClr", new ColorTransformList());
                break;

            default:
                throw new Exception(StringHelper.concat("Wrong element: ", name));
        }
        return color;
    }

    public final double getBlurRadius()
    {
        return blurRadius;
    }

    public final void setBlurRadius(double value)
    {
        blurRadius = value;
    }

    public final double getDistance()
    {
        return distance;
    }

    public final void setDistance(double value)
    {
        distance = value;
    }

    public final float getDirection()
    {
        return direction;
    }

    /**
     * Takes degrees. writeTo multiplies the value by 60000 and skips it when zero.
     */
    public final void setDirection(float value)
    {
        direction = value;
    }

    public final NamedObject getColor()
    {
        return color;
    }
}
