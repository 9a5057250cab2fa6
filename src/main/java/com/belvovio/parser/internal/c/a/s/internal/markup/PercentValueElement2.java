/*
 * Holds one percentage read from a val attribute, with NaN standing for no value. Reading accepts
 * two notations, and writing picks one according to the writer's transitional switch.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PercentValueElement2 extends ElementBase
{
	private float value;

	private static final NameTable ATTRIBUTE_NAME = new NameTable("val");

	public PercentValueElement2(XmlReader2 reader)
	{
		this.initValue();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAME.indexOf(name)) {
					// For example, "50%" and "50000" both store 50.0.
					case 0:
						// A trailing '%' means a plain percentage, otherwise thousandths of a percent
						PercentValueElement2.this.value = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
								: XmlConvert.parseFloat(value) / 1000.0f;
						return true;
					default:
						return false;
				}
			}
		});
		// The element's content is skipped, so only the attribute is kept.
		skipElement(reader);
	}

	public PercentValueElement2()
	{
		this.initValue();
	}

	private void initValue()
	{
		this.value = Float.NaN;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// NaN marks no value, and the element is then written without a val attribute.
		if (!FloatHelper.isNaN(this.value))
		{
			if (writer.useTransitional)
			{
				// Transitional output appends a percent sign to the plain percentage, so 50.0 goes
				// out with "%".
				writer.writeMappedAttribute("val", StringHelper.concat(new String[]{XmlConvert.toXmlString(this.value), "%"}));
			}
			else
			{
				// Otherwise the value is turned back into rounded thousandths, so 12.3456 becomes
				// 12346.
				writer.writeMappedAttribute("val", XmlConvert.toXmlString(ObjectCasts.convert(Double.valueOf(MathHelper.round(this.value * 1000.0f)), 14)));
			}
		}
		writer.writeEndElement();
	}

	public final float getValue()
	{
		return value;
	}
	public final void setValue(float value)
	{
		this.value = value;
	}
}
