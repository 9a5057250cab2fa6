/*
 * Describes one kind of package part with a fixed content type, a relationship type URI and a
 * schema set; the URI and schema are static, so every instance returns the same objects.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ChartColorStylePart extends OfficeNamespaceBase
{
	public ChartColorStylePart()
	{
	}

	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.microsoft.com/office/2011/relationships/chartColorStyle");

    @Override public String getContentType()
    {
        return "application/vnd.ms-office.chartcolorstyle+xml";
    }

    public static final String[] schemaFileNames = new String[] { "" };

	/**
	 * Built once during class initialization from the array above, which has to stay declared
	 * earlier in the class or it would still be null when createSchema runs.
	 */
	public static final SchemaSet schema = createSchema(schemaFileNames);

	@Override
	public SchemaSet getSchema() 
	{
		return schema;
	}

    @Override public RelationshipTypeUri getRelationshipType()
    {
    	return relationshipType;
    }
}
