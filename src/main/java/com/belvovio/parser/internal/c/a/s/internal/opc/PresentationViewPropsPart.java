package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * Part type for presentation view properties, identified in a package by the content type and
 * relationship type URI declared here.
 */
public class PresentationViewPropsPart extends PropertiesRelationshipType
{
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps");

    @Override public String getContentType()
    {
		return "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml";
    }

    public static final String[] schemaFileNames = new String[] { "" };

	/**
	 * Built once at class load. Java runs static initializers in text order, so schemaFileNames
	 * must stay declared above this line or createSchema receives null.
	 */
	public static final SchemaSet schema = createSchema(schemaFileNames);

    @Override public RelationshipTypeUri getRelationshipType()
    {
    	return relationshipType;
    }

	@Override
	public SchemaSet getSchema() 
	{
		return schema;
	}
}
