/*
 * Holds the shape attributes spid, grpId, uiExpand and bld. The reading constructor stores the
 * shape id as text, reads the group id through parseUnsignedInt into a long, the flag through
 * XmlConvert.parseBoolean and the build order through TraversalOrder, then skips the element.
 * writeElement always writes spid and grpId. It writes uiExpand only when it is true, and bld only
 * when it differs from the code for "whole".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeProperties extends ElementBase
{
	private String shapeId;
	/**
	 * Held as a long so that unsigned values above the int range fit; it is written back with
	 * toXmlStringUnsigned.
	 */
	private long groupId;
	private boolean uiExpand;
	private int build;
	
	/**
	 * Computed once from the keyword "whole"; initDefaults and writeElement both compare against
	 * it, so a bld that is absent or equal to "whole" is not written.
	 */
	public static final int defaultBuild = TraversalOrder.parseOrder("whole");
	
	private static final NameTable attributeNames = new NameTable("spid", "grpId", "uiExpand", "bld");
	
	public ShapeProperties(final XmlReader2 reader)
	{
		initDefaults();
		
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String name, final String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						shapeId = value;
						return true;
						
					case 1:
						groupId = parseUnsignedInt(value);
						return true;
						
					case 2:
						uiExpand = XmlConvert.parseBoolean(value);
						return true;
						
					case 3:
						build = TraversalOrder.parseOrder(value);
						return true;
						
					default:
						return false;
				}
			}
		});
		
		skipElement(reader);
	}
	
	public ShapeProperties()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		uiExpand = false;
		build = defaultBuild;
	}

	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) 
	{
		writer.writeStartElement(prefix, name, null);
		
		writer.writeMappedAttribute("spid", shapeId);
		writer.writeMappedAttribute("grpId", XmlConvert.toXmlStringUnsigned(groupId));
		
		if (uiExpand)
			writer.writeMappedAttribute("uiExpand", uiExpand ? "1" : "0");
		
		if (build != defaultBuild)
			writer.writeMappedAttribute("bld", TraversalOrder.formatOrder(build));
		
		writer.writeEndElement();
	}

	public final String getShapeId() 
	{
		return shapeId;
	}

	public final void setShapeId(String shapeId) 
	{
		this.shapeId = shapeId;
	}

	public final int getBuild() 
	{
		return build;
	}

	public final void setBuild(int build) 
	{
		this.build = build;
	}
}
