/*
 * Declares a spreadsheet part type by a fixed content type, a static relationship type URI and a
 * schema set built once from one schema file name, shared by all instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class VolatileDependenciesPart extends PartType
{
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies");

    @Override public String getContentType()
    {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.volatileDependencies+xml";
    }

    public static final String[] schemaFileNames = new String[] { "sml-volatileDependencies.xsd" };

	/**
	 * Built during class initialization, after schemaFileNames above, because static fields are
	 * set in textual order.
	 */
	public static final SchemaSet schema = createSchema(schemaFileNames);

    @Override public RelationshipTypeUri getRelationshipType()
    {
    	return relationshipType;
    }

	@Override
	public final SchemaSet getSchema() 
	{
		return schema;
	}
}
