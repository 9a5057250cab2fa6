/*
 * Represents a radial position element. It has six string attributes for the reference, minimum
 * and maximum radius and angle, kept as the raw attribute text, plus a position point child named
 * pos. Values can be changed through the getters and setters, or read from an XmlReader2 whose
 * attributes and pos child are matched by name in one NameTable. writeElement writes each non-null
 * string attribute, then writes the position under the "a" prefix, and closes the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RadialPosition extends ElementBase
{
    /**
     * All six values are stored as the attribute text without any parsing. null means the
     * attribute is absent, and absent attributes are not written.
     */
    private String referenceRadius;
    private String minRadius;
    private String maxRadius;
    private String referenceAngle;
    private String minAngle;
    private String maxAngle;

    /**
     * There is no setter for this field; callers change the position through the Point2 object
     * that getPosition returns.
     */
    private Point2 position;

    public final String getReferenceRadius()
    {
        return this.referenceRadius;
    }

    public final void setReferenceRadius( String value)
    {
        this.referenceRadius = value;
    }

    public final String getMinRadius()
    {
        return this.minRadius;
    }

    public final void setMinRadius( String value)
    {
        this.minRadius = value;
    }

    public final String getMaxRadius()
    {
        return this.maxRadius;
    }

    public final void setMaxRadius( String value)
    {
        this.maxRadius = value;
    }

    public final String getReferenceAngle()
    {
        return this.referenceAngle;
    }

    public final void setReferenceAngle( String value)
    {
        this.referenceAngle = value;
    }

    public final String getMinAngle()
    {
        return this.minAngle;
    }

    public final void setMinAngle( String value)
    {
        this.minAngle = value;
    }

    public final String getMaxAngle()
    {
        return this.maxAngle;
    }

    public final void setMaxAngle( String value)
    {
        this.maxAngle = value;
    }

    /**
     * Returns the stored object itself, so changes made through it show up in the next
     * writeElement.
     */
    public final Point2 getPosition()
    {
        return this.position;
    }

    /**
     * Creates an empty Point2 up front so that writeElement has a position to write.
     */
    public RadialPosition()
    {
        this.position = new Point2();
    }

    /**
     * There is no setDefaults call here. Strings the input does not supply stay null, and position
     * is assigned only when a pos child is read.
     */
    public RadialPosition(XmlReader2 reader)
    {
        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {

                    case referenceRadiusKey:
                        referenceRadius = value;
                        return true;
                    case minRadiusKey:
                        minRadius = value;
                        return true;
                    case maxRadiusKey:
                        maxRadius = value;
                        return true;
                    case referenceAngleKey:
                        referenceAngle = value;
                        return true;
                    case minAngleKey:
                        minAngle = value;
                        return true;
                    case maxAngleKey:
                        maxAngle = value;
                        return true;
                    default:
                        return false;
                }
            }
        }
       );

        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // The pos child is matched by local name at index 6 of the same table used for the
                // attributes.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {

                    case positionKey:
                        position = new Point2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        }
       );
    }

    private static final String referenceRadiusValue = "gdRefR";
    private static final String minRadiusValue = "minR";
    private static final String maxRadiusValue = "maxR";
    private static final String referenceAngleValue = "gdRefAng";
    private static final String minAngleValue = "minAng";
    private static final String maxAngleValue = "maxAng";
    private static final String positionValue = "pos";
    /**
     * The argument order fixes the indices, from referenceRadiusValue at 0 to positionValue at 6,
     * and the Key constants must match them.
     */
    private static final NameTable attributeNames = new NameTable(referenceRadiusValue, minRadiusValue, maxRadiusValue, referenceAngleValue, minAngleValue, maxAngleValue, positionValue
    );

    private static final int referenceRadiusKey = 0;

    private static final int minRadiusKey = 1;

    private static final int maxRadiusKey = 2;

    private static final int referenceAngleKey = 3;

    private static final int minAngleKey = 4;

    private static final int maxAngleKey = 5;

    private static final int positionKey = 6;

    /**
     * Writes the attributes in a fixed order (reference, minimum and maximum radius, then the same
     * three for the angle), and writes the pos child after all of them.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        if (this.referenceRadius != null)
        {
            writer.writeMappedAttribute(referenceRadiusValue, this.referenceRadius);
        }
        if (this.minRadius != null)
        {
            writer.writeMappedAttribute(minRadiusValue, this.minRadius);
        }
        if (this.maxRadius != null)
        {
            writer.writeMappedAttribute(maxRadiusValue, this.maxRadius);
        }
        if (this.referenceAngle != null)
        {
            writer.writeMappedAttribute(referenceAngleValue, this.referenceAngle);
        }
        if (this.minAngle != null)
        {
            writer.writeMappedAttribute(minAngleValue, this.minAngle);
        }
        if (this.maxAngle != null)
        {
            writer.writeMappedAttribute(maxAngleValue, this.maxAngle);
        }
        this.position.writeElement("a", writer, positionValue);
        writer.writeEndElement();
    }
}
