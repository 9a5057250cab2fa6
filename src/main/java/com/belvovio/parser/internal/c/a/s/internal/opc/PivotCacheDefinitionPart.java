/*
 * Declares a part type by a fixed content type, a static relationship type URI and a schema set
 * built once from one schema file name, and all instances share them.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class PivotCacheDefinitionPart extends PartType
{
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");

    @Override public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml";
    }

    /**
     * The schema set below is built from this single file name during class initialization, before
     * any instance exists.
     */
    public static final String[] schemaFileNames = new String[] { "sml-pivotTable.xsd" };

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
