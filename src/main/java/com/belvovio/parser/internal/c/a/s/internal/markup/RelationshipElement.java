/*
 * Holds a single r:id relationship reference, read from the attribute and written back with the
 * relationships namespace declared when needed.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationshipElement extends ElementBase
{
	private String relationshipId;

	private static final NameTable ATTRIBUTE_NAME = new NameTable("r:id");

	public RelationshipElement(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAME.indexOf(name)) {
				case 0: {
					relationshipId = value;
					return true;
				}
				default:
					return false;
			}
			}
		});
		// Content is skipped, and only the id is kept.
		skipElement(reader);
	}

	public RelationshipElement()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Declare the relationships namespace prefix when it is not yet in scope
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		// r:id is written unconditionally, and the no-argument constructor leaves the id unset
		// until setRelationshipId is called.
		writer.writeMappedAttribute("r:id", this.relationshipId);
		writer.writeEndElement();
	}

	public final String getRelationshipId()
	{
		return relationshipId;
	}
	public final void setRelationshipId(String value)
	{
		relationshipId = value;
	}
}
