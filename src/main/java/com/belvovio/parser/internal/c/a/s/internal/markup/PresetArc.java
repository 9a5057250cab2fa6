/*
 * Holds the four arc attributes wR, hR, stAng and swAng as raw strings, read from an element or
 * set through accessors. They are written back under the element name the caller supplies. Values
 * are neither parsed nor validated, so whatever text was read is written unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PresetArc extends ElementBase
{
    private String wR;
    private String hR;
    private String stAng;
    private String swAng;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("wR", "hR", "stAng", "swAng");

    public PresetArc(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
			{
                @Override
                public boolean handle(String name, String value)
				{
					// Each known attribute is stored verbatim. Returning false for any other name
					// leaves it to readAttributes.
					switch (ATTRIBUTE_NAMES.indexOf(name))
					{
                        case 0:
                        {
                            wR = value;
                            return true;
                        }

                        case 1:
                        {
                            hR = value;
                            return true;
                        }

                        case 2:
                        {
                            stAng = value;
                            return true;
                        }

                        case 3:
                        {
                            swAng = value;
                            return true;
                        }

                        default:
                        {
                            return false;
                        }
					}
				}
			});

		// Any child content is discarded once the attributes are read, so writeTo cannot reproduce
		// it.
		skipElement(reader);
	}

    /**
     * The empty constructor leaves every field null until a setter runs.
     */
    public PresetArc()
	{
	}

	@Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		// All four attributes are passed in fixed order even when unset, so a null field reaches
		// writeMappedAttribute as null.
		writer.writeStartElement(prefix, name, null);
		writer.writeMappedAttribute("wR", wR);
		writer.writeMappedAttribute("hR", hR);
		writer.writeMappedAttribute("stAng", stAng);
		writer.writeMappedAttribute("swAng", swAng);
		writer.writeEndElement();
	}

    public final String getWR()
	{
		return wR;
	}

    public final void setWR(String value)
	{
		wR = value;
	}

    public final String getHR()
	{
		return hR;
	}

    public final void setHR(String value)
	{
		hR = value;
	}

    public final String getStAng()
	{
		return stAng;
	}

    public final void setStAng(String value)
	{
		stAng = value;
	}

    public final String getSwAng()
	{
		return swAng;
	}

    public final void setSwAng(String value)
	{
		swAng = value;
	}
}
