/*
 * Stores four page margins, read from the l, t, r and b attributes as doubles divided by 12700.
 * They are written back multiplied by 12700, rounded and converted to 64-bit integers. The reading
 * constructor parses each attribute with XmlConvert.parseDouble and then skips the element.
 * writeElement always emits all four attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.MathHelper;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PageMargins extends ElementBase
{
	
	private double left;
	private double top;
	private double right;
	private double bottom;
	
	private final static NameTable marginNames = new NameTable("l", "t", "r", "b");
	
	public PageMargins(final XmlReader2 reader)
	{
		initMargins();
		
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				switch (marginNames.indexOf(name))
				{
					case 0:
						// Example: l="25400" gives left = 2.0, and writeElement multiplies it back
						// to 25400.
						left = XmlConvert.parseDouble(value) / 12700.0;
						return true;
						
					case 1:
						top = XmlConvert.parseDouble(value) / 12700.0;
						return true;
						
					case 2:
						right = XmlConvert.parseDouble(value) / 12700.0;
						return true;
						
					case 3:
						bottom = XmlConvert.parseDouble(value) / 12700.0;
						return true;
						
					default:
						return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public PageMargins()
	{
		initMargins();
	}
	
	/**
	 * NaN marks a margin that was absent from the input or never set.
	 */
	private void initMargins()
	{
		left = Double.NaN;
		top = Double.NaN;
		right = Double.NaN;
		bottom = Double.NaN;
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// Rounding before the Int64 conversion absorbs floating-point error from the earlier
		// division, so a value read as 12701 comes back as 12701 even if the product lands
		// slightly below it.
		writer.writeMappedAttribute("l", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(left * 12700.0), 14)));
		writer.writeMappedAttribute("t", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(top * 12700.0), 14)));
		writer.writeMappedAttribute("r", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(right * 12700.0), 14)));
		writer.writeMappedAttribute("b", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(bottom * 12700.0), 14)));
		
		writer.writeEndElement();
	}
}
