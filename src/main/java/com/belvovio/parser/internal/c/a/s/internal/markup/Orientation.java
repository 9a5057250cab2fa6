/*
 * Models a small element with two enumerated attributes, orient and dir, kept as numeric codes.
 * Reading parses whichever attributes appear over preset defaults. Writing emits an attribute only
 * when its code differs from the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Orientation extends ElementBase
{
    private byte orientation;
    private int direction;
    /**
     * Defaults come from parsing the keywords "horz" and "out", so they match what the parser
     * returns for those strings.
     */
    public static final byte DEFAULT_ORIENTATION = OrientationUtil.parse("horz");
    public static final int DEFAULT_DIRECTION = DirectionUtil.parse("out");
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("orient", "dir");

    public Orientation(XmlReader2 reader)
    {
        // Set first so that an absent attribute keeps its default, which writeTo then omits.
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                        Orientation.this.orientation = OrientationUtil.parse(attrValue);
                        return true;

                    case 1:
                        Orientation.this.direction = DirectionUtil.parse(attrValue);
                        return true;
                }

                // Other attribute names are left unhandled.
                return false;
            }
        });
        // Only attributes are read here; this class stores no child content of the element.
        skipElement(reader);
    }

    public Orientation()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        this.orientation = DEFAULT_ORIENTATION;
        this.direction = DEFAULT_DIRECTION;
    }

    @Override
    public void writeTo(String elemPrefix, TransitionalUriWriter writer, String elemLocalName)
    {
        writer.writeStartElement(elemPrefix, elemLocalName, null);
        // Comparing against the default means an input of orient="horz" is not written back, since
        // it parses to DEFAULT_ORIENTATION; the same holds for dir="out" below.
        if (this.orientation != DEFAULT_ORIENTATION)
        {
            writer.writeMappedAttribute("orient", OrientationUtil.format(this.orientation));
        }
        if (this.direction != DEFAULT_DIRECTION)
        {
            writer.writeMappedAttribute("dir", DirectionUtil.format(this.direction));
        }
        writer.writeEndElement();
    }

    public final byte getOrientation()
    {
        return this.orientation;
    }

    /**
     * Any code may be set; a value equal to DEFAULT_ORIENTATION is simply not written.
     */
    public final void setOrientation(byte value)
    {
        this.orientation = value;
    }

    public final int getDirection()
    {
        return this.direction;
    }

    public final void setDirection(int value)
    {
        this.direction = value;
    }
}
