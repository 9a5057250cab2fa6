/*
 * Reads and writes a layout definition between the XmlReaderBase start and end calls. Reading
 * builds a DiagramDataModel from each depth-1 "layoutDef" element and stores it on the properties.
 * Writing emits the properties' shadow format as "layoutDef".
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDataModel;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class LayoutDefReader extends XmlReaderBase
{	
	void readLayoutDef(GroupShapeProperties properties)
	{
		readStart();
		while (reader().readNext())
		{
			// Only depth-1 elements count, and each match calls the setter again, so several
			// matches end with the last one stored.
			if (reader().getDepth() == 1 && reader().getName().equals("layoutDef"))
			{
				properties.setDiagramDataModel(new DiagramDataModel(reader()));
			}
		}
		readEnd();
	}
	
	void writeLayoutDef(GroupShapeProperties properties)
	{
		writeStart();
		properties.getShadowFormat().writeElement(null, getNamespace(), "layoutDef");
		writeEnd();
	}
	
	public LayoutDefReader(RelatedPart part, MathContext mathContext)
	{
		super(part, mathContext);
	}
	
	public LayoutDefReader(RelatedPart part, DocumentContext context)
	{
		super(part, context);
	}
}
