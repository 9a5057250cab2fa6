/*
 * Holds two attributes, an entity type kept as its LocationTypes index and an entity id. The
 * constructor reads them and skips the rest of the element, and writeElement writes both back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class EntityProperties extends ElementBase
{
	private int entityType;
	private String entityId;

	public EntityProperties(final XmlReader r)
	{
		initDefaults();
		this.readAttributes(r, new ElementBase.AttributeHandler() {
			@Override
			public boolean handle(String localName, String value) {
switch (PROPERTY_NAMES.indexOf(localName)){
	case 0:
	entityType = (LocationTypes.lookupIndex(value));
	return true;
	case 1:
	entityId = value;
	return true;
}
return false;
		}});
		skipElement(r);
	}

	public EntityProperties()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// Index 0 is the default type; because writeElement always writes entityType, an element
		// read without one is written back with the name for index 0.
		this.entityType = 0;
	}
	
	@Override
	public void writeElement(final String namespace, final TransitionalUriWriter dwu, final String elementName)
	{
		dwu.writeStartElement(namespace, elementName, null);
		dwu.writeMappedAttribute("entityType", LocationTypes.lookupName(this.entityType));
		dwu.writeMappedAttribute("entityId", this.entityId);
		dwu.writeEndElement();
	}

	private static final NameTable PROPERTY_NAMES = new NameTable("entityType", "entityId");
}
