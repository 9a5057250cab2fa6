/*
 * Declares a package part type with a fixed content type string plus a static relationship type
 * URI and schema set, so every instance hands back the same shared objects from its overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class DialogsheetPart extends PartType
{
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet");

    @Override public String getContentType()
    {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml";
    }

    /**
     * Same schema file name as WorksheetPart, so both part types build their schema sets from one
     * file name.
     */
    public static final String[] schemaFileNames = new String[] { "sml-sheet.xsd" };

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
