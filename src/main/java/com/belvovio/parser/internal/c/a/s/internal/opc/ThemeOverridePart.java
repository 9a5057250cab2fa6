/*
 * Describes one kind of package part, a Triangle subclass, by answering its fixed content type,
 * relationship type and schema set through three overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ThemeOverridePart extends Triangle {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride");

    public static final String[] schemaFileNames = { "" };

    /**
     * Static fields initialize in source order, so the name array must stay above this line or
     * createSchemaSet would receive null.
     */
    public static final SchemaSet schemaPart = createSchemaSet(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.themeOverride+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public SchemaSet getSchemaPart() {
        return schemaPart;
    }
}
