package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
Statistical information shown on an axis.
 */
public class AxisStatistics extends ElementBase
{
	/**
	The number of statistical values to display on this axis.
	*/
	private int count;
	
	/**
	The value displayed on the axis representing the minimum value.
	*/
	private StatisticValueFormat min;
	
	/**
	The value displayed on the axis representing the middle value.
	*/
	private ChartExAggregation mid;
	
	/**
	The value displayed on the axis representing the maximum value.
	*/
	private StatisticValueFormat max;
	
	/**
	 * One table serves both passes: index 0 is the only attribute, indices 1 to 3 are child
	 * element local names.
	 */
	private static final NameTable attributeNames = new NameTable(
		"count",
		"min",
		"mid",
		"max"
		);

	public AxisStatistics(XmlReader2 reader)
	{
		// Defaults are set before parsing so an absent count attribute stays 2.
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
								count = XmlConvert.parseInt(attributeValue);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
		readChildren(reader,
			new ElementHandler()
				{
					@Override
					public boolean handle(XmlReader2 childReader)
					{
						// Children are matched by the reader's current local name, so a child
						// named "count" is not accepted here.
						switch (attributeNames.indexOf(reader.getLocalName()))
						{
							case 1:
							{
								min = new StatisticValueFormat(reader);
								break;
							}
							
							case 2:
							{
								mid = new ChartExAggregation(reader);
								break;
							}
							
							case 3:
							{
								max = new StatisticValueFormat(reader);
								break;
							}
							
							default:
								return false;
						}
						
						return true;
					}
				}
			);
	}

	/**
	Initializes a new instance of the <see cref="AxisStatistics"/> class.
	*/
	public AxisStatistics()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		count = 2;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// A count of 2 is the default and is left out, so reading the output back gives 2 again.
		if (count != 2)
			writer.writeMappedAttribute("count", XmlConvert.toString(count));
		// Children are written in min, mid, max order with the "cx" prefix, whatever their order
		// on input.
		if (min != null)
			min.writeElement("cx", writer, "min");
		if (mid != null)
			mid.writeElement("cx", writer, "mid");
		if (max != null)
			max.writeElement("cx", writer, "max");
		
		writer.writeEndElement();
	}
}
