package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.FontTableRecord;

/**
 Represents MIME content inkml+xml type of the part.
*/
public class InkmlContentType extends OfficeNamespaceBase
{
	/**
	 The relationship type.
	*/
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml");
	/**
	 XML schema files related to the document format.
	*/
	public static final String[] schemaFiles = new String[] {"Inkml.xsd"};
	/**
	 The XML schema.
	*/
	public static final FontTableRecord schema = loadSchema(InkmlContentType.schemaFiles);
	
	@Override
	public String getContentType()
	{
		// Fixed MIME type for every instance; the relationship type returned below is the generic
		// customXml URI, not one specific to ink.
		return "application/inkml+xml";
	}
	
	@Override
	public RelationshipTypeUri getRelationshipType()
	{
		return InkmlContentType.relationshipType;
	}
	
	@Override
	public FontTableRecord getSchema()
	{
		// Loaded once from Inkml.xsd when the class initializes and shared by all instances.
		return InkmlContentType.schema;
	}
}
