/*
 * Declares the worksheet part type: a fixed content type, a static relationship type URI and a
 * schema set built once at class load, which every instance returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class WorksheetPart extends PartType
{
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");

    @Override public String getContentType()
    {
    	return "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
    }

    /**
     * Same file name as DialogsheetPart, so both part types build their schema sets from one
     * schema file name.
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
