/*
 * Holds an entity's name, identifier and type taken from one element's attributes and writes all
 * three back. The reader constructor resets the default, takes the attributes, then passes the
 * reader to skipElement. The type is kept as an index from LocationTypes.lookupIndex and turned
 * back into text with LocationTypes.lookupName on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
Entity Info Class
*/
public class EntityInfo extends ElementBase
{
	/**
	Entity name
	*/
	private String entityName;
	
	/**
	Entity identifier
	*/
	private String entityId;
	
	/**
	Entity type
	*/
	private int entityType;
	
	/**
	 * Position gives the case number in the attribute switch: 0 entityName, 1 entityId, 2
	 * entityType.
	 */
	private static final NameTable attributeNames = new NameTable(
		"entityName",
		"entityId",
		"entityType"
		);

	public EntityInfo(XmlReader2 reader)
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
								entityName = attributeValue;
								return true;
							}
							
							case 1:
							{
								entityId = attributeValue;
								return true;
							}
							
							case 2:
							{
								// The written text comes from lookupName on this index, so what
								// comes out depends on that table mapping the index back.
								entityType = LocationTypes.lookupIndex(attributeValue);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
		skipElement(reader);
	}

	/**
	Initializes a new instance of the <see cref="EntityInfo"/> class.
	*/
	public EntityInfo()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// Only entityType gets a default; entityName and entityId stay null unless an attribute
		// sets them.
		entityType = 0;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// All three attributes are written on every call, including a null name or id on an object
		// built without a reader.
		writer.writeMappedAttribute("entityName", entityName);
		writer.writeMappedAttribute("entityId", entityId);
		writer.writeMappedAttribute("entityType", LocationTypes.lookupName(entityType));
		
		writer.writeEndElement();
	}
}
