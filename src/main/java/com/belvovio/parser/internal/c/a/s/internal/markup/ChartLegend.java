/*
 * Holds the attributes of a chart legend element. The reading constructor matches each attribute
 * against a NameTable and stores it in a typed field, converting position, alignment and expansion
 * through their keyword helpers, then skips the rest of the element. writeElement emits one empty
 * element and writes each attribute only when its field differs from the default set by
 * initDefaults. A read followed by a write therefore drops any attribute whose value equals that
 * default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartLegend extends ElementBase
{
	private int legendPosition;
	private int legendAlign;
	private String x;
	private String y;
	private int legendExpansion;
	private double aspectRatio;
	private String styleName;
	
	private final static NameTable attributeNames = new NameTable(
		"chart:legend-position", 
		"chart:legend-align", 
		"svg:x", 
		"svg:y", 
		"style:legend-expansion",
		"style:legend-expansion-aspect-ratio",
		"chart:style-name");
	
	public ChartLegend(final XmlReader2 reader)
	{
		// Defaults must be set before reading, so that attributes missing from the input keep 0 or
		// NaN and are left out on output.
		initDefaults();
	
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				// The case numbers follow the order of the names in attributeNames, so adding or
				// reordering a name there means changing these cases too; returning false marks
				// the attribute as not handled here.
				switch (attributeNames.indexOf(name))
				{
					case 0:
						legendPosition = LabelPositions.getPositionIndex(value);
						return true;
						
					case 1:
						legendAlign = LegendAlign.parse(value);
						return true;
						
					case 2:
						x = value;
						return true;
					
					case 3:
						y = value;
						return true;
						
					case 4: 
						legendExpansion = LegendExpansion.parse(value);
						return true;
						
					case 5:
						aspectRatio = ElementBase.parseDouble(value);
						return true;
					
					case 6: 
						styleName = value;
						return true;
						
					default:
						return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public ChartLegend()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		legendPosition = 0; 
		legendAlign = 0; 
		legendExpansion = 0;
		// NaN marks the aspect ratio as unset; writeElement tests it with DoubleHelper.isNaN
		// because NaN never compares equal to itself.
		aspectRatio = Double.NaN;
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		if (legendPosition != 0)
			writer.writeMappedAttribute("chart:legend-position", LabelPositions.getPositionName(legendPosition));
		
		if (legendAlign != 0)
			writer.writeMappedAttribute("chart:legend-align", LegendAlign.format(legendAlign));
		
		if (x != null)
			writer.writeMappedAttribute("svg:x", x);
		
		if (y != null)
			writer.writeMappedAttribute("svg:y", y);
		
		if (legendExpansion != 0)
			writer.writeMappedAttribute("style:legend-expansion", LegendExpansion.format(legendExpansion));
		
		if (!DoubleHelper.isNaN(aspectRatio))
			writer.writeMappedAttribute("style:legend-expansion-aspect-ratio", XmlConvert.toXmlString(aspectRatio));
		
		if (styleName != null)
			writer.writeMappedAttribute("chart:style-name", styleName);
		
		writer.writeEndElement();
	}
}
