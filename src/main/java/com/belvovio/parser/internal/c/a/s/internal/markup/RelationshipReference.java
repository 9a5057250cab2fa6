/*
 * Carries a single r:id relationship attribute. The reading constructor captures the attribute and
 * skips the rest of the element, and writeElement writes an element that holds the id only when
 * one was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationshipReference extends ElementBase
{
	
	private String relationId;
	
	private static final NameTable relationAttributeName = new NameTable("r:id");
	
	public RelationshipReference(final XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(final String name, final String value)
			{

				switch (relationAttributeName.indexOf(name))
				{
					case 0:
						relationId = value;
						return true;

					default:
						return false;
				}
			}
		});

		skipElement(reader);
	}
	
	public RelationshipReference()
	{
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) 
	{
		writer.writeStartElement(prefix, name, null);
		
		if (relationId != null)
		{
			// The relationships namespace is declared on this element only when the writer has no
			// prefix bound to it yet, so r:id resolves without the namespace being declared twice.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
				writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			
			writer.writeMappedAttribute("r:id", relationId);
		}
		
		writer.writeEndElement();
	}
}
