/*
 * Reads and writes one conditional value object element: the reader constructor fills type, val
 * and maxVal from its attributes, then hands the reader to skipElement without reading child
 * content. Both constructors call resetDefaults first, so a value never given stays NaN, and
 * writeElement treats NaN as absent; the type attribute is written on every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
Conditional Value Object.
*/
public class ConditionalValueObject extends ElementBase
{
	/**
	The type of conditional value object.
	*/
	private int type;
	
	/**
	The value.
	*/
	private double val;
	
	/**
	The max value.
	*/
	private double maxVal;
	
	/**
	 * Each name's position is the case number the attribute switch uses: 0 type, 1 val, 2 maxVal,
	 * so reordering this list changes which field an attribute fills.
	 */
	private static final NameTable attributeNames = new NameTable(
		"type",
		"val",
		"maxVal"
		);

	public ConditionalValueObject(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader,
			new AttributeHandler()
				{
					@Override
					public boolean handle(String attributeName, String attributeValue)
					{
						switch (attributeNames.indexOf(attributeName))
						{
							case 0:
							{
								// Stored as the int code from DynamicFilterType and turned back
								// into text with DynamicFilterType.toName on write.
								type = DynamicFilterType.parse(attributeValue);
								return true;
							}
							
							case 1:
							{
								val = parseDouble(attributeValue);
								return true;
							}
							
							case 2:
							{
								maxVal = parseDouble(attributeValue);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
		// Child content is not parsed; the reader goes to skipElement once the attributes are
		// taken.
		skipElement(reader);
	}

	/**
	Initializes a new instance of the <see cref="ConditionalValueObject"/> class.
	*/
	public ConditionalValueObject()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		type = 0;
		// NaN marks val and maxVal as unset, so writeElement omits any of them that is still NaN,
		// however it got there.
		val = Double.NaN;
		maxVal = Double.NaN;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// Written even when type is still the default 0, unlike val and maxVal.
		writer.writeMappedAttribute("type", DynamicFilterType.toName(type));
		if (!DoubleHelper.isNaN(val))
			writer.writeMappedAttribute("val", XmlConvert.toString(val));
		if (!DoubleHelper.isNaN(maxVal))
			writer.writeMappedAttribute("maxVal", XmlConvert.toString(maxVal));
		
		writer.writeEndElement();
	}
}
