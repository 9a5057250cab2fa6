package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Auto-fit text size settings ("sz" and "autoAdjust" attributes).
 */
public class TextFitSize extends OoxmlHelper
{
	private static final NameTable attributeNames = new NameTable("sz", "autoAdjust");

	public TextFitSize()
	{
		initialize();
	}

	private void initialize()
	{
		// NaN marks "no size", but writeElement always writes "sz", even then.
		size = Float.NaN;
		// autoAdjust defaults to true, and writeElement writes the attribute only when it is
		// false.
		autoAdjust = true;
	}

	public TextFitSize(XmlReader2 reader)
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
								// A trailing '%' means a percentage kept as it is, so "62.5%"
								// gives 62.5; otherwise the integer is in thousandths, so "62500"
								// gives 62.5. An empty value throws.
								TextFitSize.this.size = value.charAt(value.length() - 1) == '%'
									? (float) XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1))
									: XmlConvert.toInt32(value) / 1000.0f;
								return true;
							}
						case 1:
							{
								TextFitSize.this.autoAdjust = XmlConvert.toBoolean(value);
								return true;
							}
						default:
							{
								return false;
							}
					}
				}
			});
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
		// In transitional output the size is written as a percentage with '%'; otherwise it is
		// written in thousandths.
		if (writer.useTransitional)
		{
			writer.writeMappedAttribute(
				"sz",
				StringHelper.concat(new String[] {
					XmlConvert.toString(size), "%"}));
		}
		else
		{
			writer.writeMappedAttribute(
				"sz",
				XmlConvert.toString(TypeHelper.convertTo(Double.valueOf(MathHelper.round(size * 1000.0f)), 14)));
		}

		if (!autoAdjust)
		{
			writer.writeMappedAttribute(
				"autoAdjust",
				autoAdjust ? "1" : "0");
		}
		writer.writeEndElement();
	}

	private float size;

	/**
     Gets or sets the size of the font.
	 <p>
    For transitional format, size units are percentage.
	 </p>
     */
	public final float getSize()
	{
		return size;
	}

	public final void setSize(float value)
	{
		size = value;
	}

	private boolean autoAdjust;

	/**
	 Gets or sets a value indicating whether the application can adjust the size of the font to fit the text.
	*/
	public final boolean isAutoAdjust()
	{
		return autoAdjust;
	}

	public final void setAutoAdjust(boolean value)
	{
		autoAdjust = value;
	}
}
