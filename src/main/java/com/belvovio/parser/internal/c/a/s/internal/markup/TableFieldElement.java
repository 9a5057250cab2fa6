/*
 * Holds a table field reference made of a field name, member type, member name and function type,
 * read from attributes and written back by writeTo. The member type and function type are stored
 * as integers and converted to and from text by TableMemberTypeConverter and
 * DataPilotFunctionTypes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with the table:field-name, table:member-type, table:member-name
 * and table:type attributes.
 */

public class TableFieldElement extends OoxmlHelper

{
private String fieldName;

private int memberType;

private String memberName;

private int type;

	/**
	 * Initializes a new instance from specified reader.
	 * 
	 * @param reader The reader.
	 */
	public TableFieldElement(XmlReader2 reader)
	{
		resetValues();
		readAttributes(reader, new AttributeHandler()
		{			
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						fieldName = value;
						return true;

					case 1:
						memberType = TableMemberTypeConverter.parse(value);
						return true;

					case 2:
						memberName = value;
						return true;

					case 3:
						// The function name is kept as an index, and writeTo turns it back into a
						// name with toName.
						type = DataPilotFunctionTypes.toIndex(value);
						return true;

					default:
						return false;
				}
			}
		});
		// Any element content is skipped, so only the attributes are kept.
		skipElement(reader);
	}
	
	public TableFieldElement()
	{
		resetValues();
	}

	/**
	 * Only the two integer fields are reset to 0; the strings stay null until read.
	 */
	private void resetValues()
	{
		memberType = 0;
		type = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
        writer.writeStartElement(prefix, localName, null);

		writer.writeMappedAttribute("table:field-name", fieldName);
		writer.writeMappedAttribute("table:member-type", TableMemberTypeConverter.format(memberType));
		// member-name is the only optional attribute; field-name, member-type and table:type are
		// written every time, even on a default instance.
		if (memberName != null) writer.writeMappedAttribute("table:member-name", memberName);
		writer.writeMappedAttribute("table:type", DataPilotFunctionTypes.toName(type));
        writer.writeEndElement();
	}
	
	private static final NameTable attributeNames = new NameTable("table:field-name", "table:member-type", "table:member-name", "table:type");
	
}
