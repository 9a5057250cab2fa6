package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Represents the shape in 3d view. This element specifies a set of 3-D
 * properties which will be applied to the current shape.
 * 
 */
public class Shape3D extends OoxmlHelper
{
    /**
     * Material used when none is given; writeElement omits prstMaterial whenever the value equals
     * it.
     */
    public static final int DEFAULT_PRST_MATERIAL = SurfaceMaterial.parseMaterial("warmMatte");

    /**
     * Initializes a new instance of the shape3d class.
     */
    public Shape3D(final XmlReader2 reader)
    {
        // Reset first so that a reader missing attributes yields zero sizes and the default
        // material.
        resetDefaults();

        readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // Input is EMU; dividing by 12700 stores points, e.g. 25400 EMU becomes
                        // 2.0 points.
                        rotationX = XmlConvert.parseDouble(value) / 12700;
                        return true;
                    case 1:
                        extrusionHeight = XmlConvert.parseDouble(value) / 12700;
                        return true;
                    case 2:
                        contourWidth = XmlConvert.parseDouble(value) / 12700;
                        return true;
                    case 3:
                        prstMaterial = SurfaceMaterial.parseMaterial(value);
                        return true;

                    default:
                        return false;
                }

            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 node)
            {
                // Child cases start at 4 because the same table also holds the attribute names at
                // 0 to 3.
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 4:
                        bevelT = new ShapeExtentElement(reader);
                        break;

                    case 5:
                        bevelB = new ShapeExtentElement(reader);
                        break;

                    case 6:
                        extrusionClr = new ColorChoice8(reader);
                        break;

                    case 7:
                        contourClr = new ColorChoice8(reader);
                        break;

                    case 8:
                        extLst = new ExtensionList2(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the shape3d class.
     */
    public Shape3D()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        rotationX = 0;
        extrusionHeight = 0;
        contourWidth = 0;
        prstMaterial = DEFAULT_PRST_MATERIAL;
    }

    /**
     * Writes the current element to drawingml xml file.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The DrawingML namespace is emitted only when "a" is not already bound to it, avoiding a
        // duplicate declaration in the common case.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(prefix, localName, null);

        // Zero means unset, so an explicit zero read from input is not written back.
        if (rotationX != 0)
        {
            // Points are converted back to EMU and rounded, e.g. 2.0 points gives 25400; a round
            // trip can therefore differ from the input by up to half an EMU.
            writer.writeMappedAttribute("z", XmlConvert.toXmlString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(rotationX * 12700)), 14)));
        }

        if (extrusionHeight != 0)
        {
            writer.writeMappedAttribute("extrusionH", XmlConvert.toXmlString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(extrusionHeight * 12700)), 14)));
        }

        if (contourWidth != 0)
        {
            writer.writeMappedAttribute("contourW", XmlConvert.toXmlString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(contourWidth * 12700)), 14)));
        }

        // A material equal to the default is left out, so an explicit "warmMatte" in the input is
        // not reproduced.
        if (prstMaterial != DEFAULT_PRST_MATERIAL)
        {
            writer.writeMappedAttribute("prstMaterial", SurfaceMaterial.formatMaterial(prstMaterial));
        }

        if (bevelT != null)
        {
            bevelT.writeElement("a", writer, "bevelT");
        }

        if (bevelB != null)
        {
            bevelB.writeElement("a", writer, "bevelB");
        }

        if (extrusionClr != null)
        {
            extrusionClr.writeElement("a", writer, "extrusionClr");
        }

        if (contourClr != null)
        {
            contourClr.writeElement("a", writer, "contourClr");
        }

        if (extLst != null)
        {
            extLst.writeElement("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates and adds the bevel element that is at top of the shape.
     *
     * @return Bevel element.
     */
    public final ShapeExtentElement addBevelT()
    {
        if (bevelT != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <bevelT> element can be added.");
        }

        bevelT = new ShapeExtentElement();
        return bevelT;
    }

    /**
     * Creates and adds the bevel element that is at bottom of the shape.
     *
     * @return Bevel element.
     */
    public final ShapeExtentElement addBevelB()
    {
        if (bevelB != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <bevelB> element can be added.");
        }

        bevelB = new ShapeExtentElement();
        return bevelB;
    }

    /**
     * Creates and adds the element describing color of the extrusion.
     *
     * @return Color of the extrusion.
     */
    public final ColorChoice8 addExtrusionClr()
    {
        if (extrusionClr != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <extrusionClr> element can be added.");
        }

        extrusionClr = new ColorChoice8();
        return extrusionClr;
    }

    /**
     * Creates and adds the element describing color of the contour.
     *
     * @return Color of the contour.
     */
    public final ColorChoice8 addContourClr()
    {
        if (contourClr != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <contourClr> element can be added.");
        }

        contourClr = new ColorChoice8();
        return contourClr;
    }

    /**
     * Gets the z value ('z' attribute) of the shape in points.
     *
     * @return the rotationX
     */
    public final double getRotationX()
    {
        return rotationX;
    }

    /**
     * Sets the z value ('z' attribute) of the shape in points.
     *
     * @param value the rotationX to set
     */
    public final void setRotationX(double value)
    {
        rotationX = value;
    }

    private double rotationX;

    /**
     * Gets extrusion height of the shape in points.
     *
     * @return the extrusionHeight
     */
    public final double getExtrusionHeight()
    {
        return extrusionHeight;
    }

    /**
     * Sets extrusion height of the shape in points.
     *
     * @param value the extrusionHeight to set
     */
    public final void setExtrusionHeight(double value)
    {
        extrusionHeight = value;
    }

    private double extrusionHeight;

    /**
     * Gets contour width of the shape in points.
     *
     * @return the contourWidth
     */
    public final double getContourWidth()
    {
        return contourWidth;
    }

    /**
     * Sets contour width of the shape in points.
     *
     * @param value the contourWidth to set
     */
    public final void setContourWidth(double value)
    {
        contourWidth = value;
    }

    private double contourWidth;

    /**
     * Gets preset material of the shape
     *
     * @return the prstMaterial
     */
    public final int getPrstMaterial()
    {
        return prstMaterial;
    }

    /**
     * Sets preset material of the shape
     *
     * @param value the prstMaterial to set
     */
    public final void setPrstMaterial(int value)
    {
        prstMaterial = value;
    }

    private int prstMaterial;

    /**
     * Gets bevel element that is at top of the shape.
     *
     * @return the bevelT
     */
    public final ShapeExtentElement getBevelT()
    {
        return bevelT;
    }

    private ShapeExtentElement bevelT;

    /**
     * Gets bevel element that is at bottom of the shape.
     *
     * @return the bevelB
     */
    public final ShapeExtentElement getBevelB()
    {
        return bevelB;
    }

    private ShapeExtentElement bevelB;

    /**
     * Gets element describing color of the extrusion.
     *
     * @return the extrusionClr
     */
    public final ColorChoice8 getExtrusionClr()
    {
        return extrusionClr;
    }

    private ColorChoice8 extrusionClr;

    /**
     * Gets element describing color of the contour.
     *
     * @return the contourClr
     */
    public final ColorChoice8 getContourClr()
    {
        return contourClr;
    }

    private ColorChoice8 contourClr;
    private ExtensionList2 extLst;

    /**
     * Attribute names occupy indexes 0 to 3 and child element names 4 to 8; keep the order in step
     * with both switches.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "z",
            "extrusionH",
            "contourW",
            "prstMaterial",
            "bevelT",
            "bevelB",
            "extrusionClr",
            "contourClr",
            "extLst");
}
