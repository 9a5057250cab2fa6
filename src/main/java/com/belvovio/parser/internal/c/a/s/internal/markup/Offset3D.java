/*
 * Holds a three-axis offset as doubles. The reading constructor takes dx, dy and dz, divides each
 * XmlConvert.n9 result by 12700.0, and skips the element's content. writeTo multiplies each value
 * back by 12700.0 and passes it through ge.dz, ObjectCasts.unbox and XmlConvert.w9. It always
 * writes all three attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ge;

public class Offset3D extends OoxmlHelper
{
	// Offsets are kept in points; the markup stores EMUs (12700 per point)
	private double offsetX;
	private double offsetY;
	private double offsetZ;
	
	public Offset3D(final XmlReader reader)
	{
		this.initDefaults();
        this.readAttributes(reader, new AttributeHandler()
		{
            @Override
            public boolean handle(final String localName, final String value)
			{
                switch (Offset3D.attributeNames.indexOf(localName))
				{
				    case 0:
				    {
				        // For example, a value of 25400 from n9 becomes 25400 / 12700.0 = 2.0.
				        Offset3D.this.offsetX = XmlConvert.n9(value) / 12700.0;
				        return true;
				    }
				    case 1:
				    {
				        Offset3D.this.offsetY = XmlConvert.n9(value) / 12700.0;
				        return true;
				    }
				    case 2:
				    {
				        Offset3D.this.offsetZ = XmlConvert.n9(value) / 12700.0;
				        return true;
				    }
				    default:
				    {
				        return false;
				    }
				}
			}
		});
        this.skipElement(reader);
    }
	
	public Offset3D()
	{
		this.initDefaults();
    }
    
    private void initDefaults()
    {
        // NaN marks an axis that was never read or set. writeTo still writes it, and NaN times
        // 12700.0 stays NaN.
        this.offsetX = Double.NaN;
        this.offsetY = Double.NaN;
        this.offsetZ = Double.NaN;
    }
    
    @Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Multiplying by 12700.0 reverses the read, so 2.0 becomes 25400.0 before ge.dz and the
		// unbox with 14.
		writer.writeAttribute("dx", XmlConvert.w9(ObjectCasts.unbox(Double.valueOf(ge.dz(this.offsetX * 12700.0)), 14)));
		writer.writeAttribute("dy", XmlConvert.w9(ObjectCasts.unbox(Double.valueOf(ge.dz(this.offsetY * 12700.0)), 14)));
		writer.writeAttribute("dz", XmlConvert.w9(ObjectCasts.unbox(Double.valueOf(ge.dz(this.offsetZ * 12700.0)), 14)));
		writer.writeEndElement();
	}
	
	public final double getOffsetX()
	{
		return this.offsetX;
	}
	
	/**
	 * Takes the same scaled value the getters return, not the raw attribute number; writeTo
	 * applies the 12700.0 factor.
	 */
	public final void setOffsetX(final double value)
	{
		this.offsetX = value;
	}
	
	public final double getOffsetY()
	{
		return this.offsetY;
	}
	
	public final void setOffsetY(final double value)
	{
		this.offsetY = value;
	}
	
	public final double getOffsetZ()
	{
		return this.offsetZ;
	}
	
	public final void setOffsetZ(final double value)
	{
		this.offsetZ = value;
	}
	
	private static final NameTable attributeNames = new NameTable("dx", "dy", "dz");
}
