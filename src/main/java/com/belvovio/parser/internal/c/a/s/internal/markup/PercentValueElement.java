/*
 * Keeps one offset from attribute "a" on a percent scale. Reading accepts either a value ending in
 * "%" or a number in thousandths of a percent. writeElement picks the output form from
 * writer.useTransitional.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PercentValueElement extends OoxmlHelper
{
	private float offset;
	private static final NameTable ATTRIBUTES = new NameTable("a");
	
	public PercentValueElement(final XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, (name, value) ->
		{
			switch (ATTRIBUTES.indexOf(name))
			{
				case 0:
				{
					// Both forms land on the same scale: "50%" gives 50.0, and "50000" gives 50000
					// / 1000 = 50.0.
					offset = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000f;
					return true;
				}
				default:
				{
					return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public PercentValueElement()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		// NaN marks that nothing was read; writeElement writes the attribute regardless.
		offset = Float.NaN;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (writer.useTransitional)
		{
			// Percent form: an offset of 12.5 is written as "12.5%".
			writer.writeMappedAttribute("a", StringHelper.concat(new String[]{XmlConvert.formatValue(offset), "%"}));
		}
		else
		{
			// Thousandths form: 12.5 * 1000 = 12500 is rounded to an integer and written as
			// "12500".
			writer.writeMappedAttribute("a", XmlConvert.formatValue(ObjectCasts.toInt32(MathHelper.round(offset * 1000f), 14)));
		}
		writer.writeEndElement();
	}
	
	public final float getOffset()
	{
		return offset;
	}
	
	public final void setOffset(float value)
	{
		offset = value;
	}
}
