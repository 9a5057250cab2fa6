/*
 * Holds a direction code and a bounce flag, read from the dir and hasBounce attributes, with
 * defaults of the "in" direction and no bounce. Both constructors apply those defaults first, and
 * the reading constructor then overrides them and skips the element's content. Writing emits an
 * empty element carrying only the attributes that differ from the defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideMotion extends OoxmlHelper
{
    /**
     * Direction code; DirectionUtil converts it to and from the attribute text.
     */
    private int direction;
    private boolean hasBounce;

    /**
     * Code for "in", computed once through DirectionUtil; it serves as the default and as the test
     * for whether dir is written.
     */
    public static final int directionIn = DirectionUtil.parseDirection("in");

    private static final NameTable attributeKeys = new NameTable(
            "dir",
            "hasBounce");

    public SlideMotion(XmlReader2 reader)
    {
        // Defaults are set first so that missing attributes keep "in" and false.
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeKeys.indexOf(name))
                {
                    case 0:
                        direction = DirectionUtil.parseDirection(value);
                        return true;
                    case 1:
                        hasBounce = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Attributes are all this type reads; any content is skipped.
        this.skipElement(reader);
    }

    private void initDefaults()
    {
        this.direction = directionIn;
        this.hasBounce = false;
    }

    @Override
    public void writeTo(String prefixForStart, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefixForStart, localName, null);
        // A direction equal to the "in" code is left out, and a reader restores it as the default.
        if (this.direction != directionIn)
        {
            writer.writeMappedAttribute("dir", DirectionUtil.formatDirection(this.direction));
        }

        if (this.hasBounce)
        {
            // Only true passes the check above, so the written value is always "1".
            writer.writeMappedAttribute("hasBounce", this.hasBounce ? "1" : "0");
        }

        writer.writeEndElement();
    }

    public SlideMotion()
    {
        this.initDefaults();
    }

    /**
     * Returns the raw code; DirectionUtil.formatDirection gives its text form.
     */
    public final int getDirection()
    {
        return direction;
    }

    public final void setDirection(int value)
    {
        direction = value;
    }

    public final boolean getHasBounce()
    {
        return hasBounce;
    }

    public final void setHasBounce(boolean value)
    {
        hasBounce = value;
    }
}
