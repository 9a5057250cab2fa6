/*
 * Holds five run-level attributes as integer codes: an id parsed as an int, three flags parsed
 * through BooleanConverter, and a bracket shape parsed through EdgeShapeMapper. The reading
 * constructor matches the underscore-form attribute names in its NameTable and then skips the
 * element. writeElement writes the colon-form w: names instead. Each attribute is written only
 * when its code is nonzero, so 0, the value initDefaults sets, means "not set".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RunProperties extends ElementBase
{
	private int id;
	private int combine;
	private int combineBrackets;
	private int vert;
	private int vertCompress;
	
	private static final NameTable attributeNames = new NameTable("w_Id", "w_Combine", "w_CombineBrackets", "w_Vert", "w_VertCompress");
	
	public RunProperties(XmlReader2 reader)
	{
		initDefaults();
		
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// The case numbers follow the order of attributeNames; an unmatched name returns
				// false and is not stored.
				switch (attributeNames.indexOf(name))
				{
					case 0:
						id = XmlConvert.parseInt(value);
						return true;
					case 1:
						combine = BooleanConverter.parseBoolean(value);
						return true;
					case 2:
						combineBrackets = EdgeShapeMapper.parseEdgeShape(value);
						return true;
					case 3:
						vert = BooleanConverter.parseBoolean(value);
						return true;
					case 4: 
						vertCompress = BooleanConverter.parseBoolean(value);
						return true;
					default:	
						return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public RunProperties()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		id = 0;
		combine = 0;
		combineBrackets = 0;
		vert = 0;
		vertCompress = 0;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// An id of 0 counts as unset, so an input w_Id of "0" is not written back.
		if (id != 0)
			writer.writeMappedAttribute("w:id", XmlConvert.toXmlString(id));
		
		if (combine != 0)
			writer.writeMappedAttribute("w:combine", BooleanConverter.formatBoolean(combine));
		
		if (combineBrackets != 0)
			writer.writeMappedAttribute("w:combineBrackets", EdgeShapeMapper.edgeShapeName(combineBrackets));
		
		if (vert != 0)
			writer.writeMappedAttribute("w:vert", BooleanConverter.formatBoolean(vert));
		
		if (vertCompress != 0)
			writer.writeMappedAttribute("w:vertCompress", BooleanConverter.formatBoolean(vertCompress));
		
		writer.writeEndElement();
	}
}
