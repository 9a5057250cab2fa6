/*
 * Holds a single percentage read from the `val` attribute, which may be written either as text
 * ending in "%" or as an integer in thousandths of a percent. `writeTo` picks the output form from
 * the writer's `useTransitional` flag, and the value is never checked for NaN before writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SpacingPercent extends ElementBase
{
	private float percent;
	private static final NameTable valueName = new NameTable("val");
	
	public SpacingPercent(final XmlReader2 reader)
	{
		super();
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				switch (SpacingPercent.valueName.indexOf(name))
				{
					// Example: "150%" has its '%' removed and parses to 150.0, while "150000"
					// gives 150000 / 1000 = 150.0. An empty value makes `charAt(-1)` throw
					// `StringIndexOutOfBoundsException`.
					case 0:
					{
						// either "NN%" or an integer in thousandths of a percent
						SpacingPercent.this.percent = (value.charAt(value.length() - 1) == '%') ? (float)XmlConvert.parseDecimal(StringHelper.substring(value, 0, value.length() - 1)) : (XmlConvert.parseDouble(value) / 1000.0f);
						break;
					}
					default:
					{
						// Any attribute other than `val` is reported unhandled.
						return false;
					}
				}
				return true;
			}
		});
		// Attributes are the only content read; the rest of the element goes to `skipElement`.
		this.skipElement(reader);
	}
	
	public SpacingPercent()
	{
		super();
		this.initDefaults();
	}
	
	private void initDefaults()
	{
		// NaN marks a percent that was never read or set.
		this.percent = Float.NaN;
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (writer.useTransitional)
		{
			// Transitional form: the float's text followed by "%".
			writer.writeAttribute("val", StringHelper.concat(new String[]{XmlConvert.toString(this.percent), "%"}));
		}
		else
		{
			// Other form: thousandths of a percent as an int, for example 150.0 × 1000 = 150000
			// after rounding.
			writer.writeAttribute("val", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round((double)(this.percent * 1000.0f)), 14)));
		}
		writer.writeEndElement();
	}
	
	public final float getPercent()
	{
		return this.percent;
	}
	
	public final void setPercent(final float value)
	{
		this.percent = value;
	}
}
