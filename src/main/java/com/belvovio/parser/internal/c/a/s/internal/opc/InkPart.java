/*
 * Describes a part type by a constant content type string plus a static relationship type URI and
 * schema set, and every instance shares them through its overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class InkPart extends OfficeNamespaceBase
{
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.microsoft.com/office/2007/relationships/inkXml");

    @Override
	public String getContentType()
    {
		return "application/vnd.ms-office.DrsInk+xml";
    }

    public static final String[] schemaFileNames = new String[] { "" };

	/**
	 * Static, so createSchema runs once when the class loads and not once per instance.
	 */
	public static final SchemaSet schema = createSchema(schemaFileNames);

    @Override
	public RelationshipTypeUri getRelationshipType()
    {
    	return relationshipType;
    }

	@Override
	public SchemaSet getSchema()
	{
		return schema;
	}
}
