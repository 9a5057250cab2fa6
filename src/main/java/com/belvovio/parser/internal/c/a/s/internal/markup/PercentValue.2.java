package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Specifies a percentage value.
 */
public class PercentValue extends OoxmlHelper
{
	private static final NameTable attributeNames = new NameTable("val");

	public PercentValue()
	{
		initialize();
	}

	private void initialize()
	{
		// NaN marks "no value", so writeElement omits "val" until a value is read or set.
		value = Float.NaN;
	}

	public PercentValue(XmlReader2 reader)
	{
		initialize();

		readAttributes(
			reader,
			new AttributeHandler() {
				@Override
				public boolean handle(String name, String value) {
					switch (attributeNames.indexOf(name))
					{
                        case 0:
                            {
                                // The stored value is a fraction: val="50000" gives 500.0, and
                                // val="50" gives 0.5.
                                PercentValue.this.value = XmlConvert.toSingle(value) / 100.0f;
                                return true;
                            }
						default:
							{
								return false;
							}
					}
				}
			});
		// Any content of the element is skipped, so children are not kept.
		skipElement(reader);
	}

	/**
     Writes the XML representation of this object.

     @param prefix Namespace prefix associated with this element.
     @param writer The writer.
     @param elementName Name of the element.
     */
	@Override
	public void writeElement(String prefix, MarkupWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		// A NaN value writes an empty element with no "val" attribute.
		if (!FloatHelper.isNaN(value))
		{
			// The value is multiplied back by 100 and rounded, so 0.555 is written as "56";
			// fractions below a hundredth are lost.
			writer.writeMappedAttribute(
				"val",
				XmlConvert.toString(TypeHelper.convertTo(Double.valueOf(MathHelper.round(value * 100.0f)), 14)));
		}
		writer.writeEndElement();
	}

	private float value;

	/**
     Gets or sets the value. The "val" attribute is divided by 100 when read
     and multiplied by 100 when written.
     */
	public final float getValue()
	{
		return value;
	}

	public final void setValue(float value)
	{
		this.value = value;
	}
}
