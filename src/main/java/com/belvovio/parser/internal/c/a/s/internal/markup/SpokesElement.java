package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * spokes holds an unsigned 32-bit value in a long, defaulting to 4.
 */
public class SpokesElement extends OoxmlHelper
{
    /** The number of spokes, default value is 4. */
    private long spokes;

    /** name matcher for attributes */
    private final static NameTable spokesNameMatcher = new NameTable("spokes");

    /** constructs empty element */
    public SpokesElement()
    {
        this.initSpokes();
    }

    private void initSpokes()
    {
        this.spokes = 4;
    }

    /** constructs object from XML */
    public SpokesElement(XmlReader2 reader)
    {
        // Defaults are set first, so a missing attribute leaves spokes at 4.
        this.initSpokes();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String val)
            {
                switch (spokesNameMatcher.indexOf(name))
                {
                    case 0: // spokes
                        spokes = parseUnsignedInt(val);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }


    /** serializes element to XML writer */
    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);

        // compared as an unsigned 32-bit value
        if ((spokes & 0xffffffffL) != 4L)
        {
            writer.writeMappedAttribute("spokes", XmlConvert.formatUInt32(spokes));
        }

        writer.endElement();
    }

    // <editor-fold defaultstate="collapsed" desc="Property accessors">

    /** The number of spokes, default value is 4. */
    public final long getSpokes()
    {
        return spokes;
    }

    public final void setSpokes(long value)
    {
        spokes = value;
    }

    // </editor-fold>
}
