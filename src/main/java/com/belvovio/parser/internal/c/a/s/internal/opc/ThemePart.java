/*
 * Describes the theme part type with a fixed content type and a static relationship type URI and
 * schema set; PresentationPartCollection.addRange uses this URI to find the theme related to the
 * presentation part.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ThemePart extends ThemePartType
{
	public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri(
			"http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");

    @Override public String getContentType()
    {
        // Same string as index 14 of PresentationPartCollection's content type table, where the
        // first part with it becomes the theme.
        return "application/vnd.openxmlformats-officedocument.theme+xml";
    }

    public static final String[] schemaFileNames = new String[] { "dml-stylesheet.xsd" };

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
