/*
 * Stores a start and end pair from the st and end attributes and passes over any child content.
 * writeTo always writes both attributes, so a value that was never set is written as 0. The
 * setters replace either value with no check that start precedes end.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Range of time with a start and an end value.
 */
public class TimeRange extends ElementBase
{
    /**
     * long holds the unsigned 32-bit values from parseUnsignedInt; e.g. 4294967295 fits here but
     * not in an int.
     */
    private long start;
    private long end;

    private static final NameTable attributeKeys = new NameTable(
            "st",
            "end");

    public TimeRange(XmlReader2 reader)
    {
        this.readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String localName, String value)
            {
                switch (attributeKeys.indexOf(localName))
                {
                    case 0:
                        // Attribute order in the input does not matter; each name sets only its
                        // own field.
                        start = parseUnsignedInt(value);
                        return true;
                    case 1:
                        end = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any child content is passed over rather than parsed.
        skipElement(reader);
    }

    public TimeRange()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        // Written even when 0, unlike the optional attributes of the other elements here.
        writer.writeMappedAttribute("st", XmlConvert.toXmlStringUnsigned(start));
        writer.writeMappedAttribute("end", XmlConvert.toXmlStringUnsigned(end));
        writer.writeEndElement();
    }

    /**
     * Gets the start time of the range
     */
    public final long getStart()
    {
        return start;
    }

	/**
	 * Sets the start time of the range
	 */
	public final void setStart(long value) 
	{
		this.start = value;
	}

    /**
     * Gets the end time of the range
     */
    public final long getEnd()
    {
        return end;
    }

	/**
	 * Sets the end time of the range
	 */
	public final void setEnd(long value) 
	{
		this.end = value;
	}
}
