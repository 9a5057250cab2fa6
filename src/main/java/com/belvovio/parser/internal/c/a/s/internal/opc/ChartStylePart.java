/*
 * Describes one kind of package part by answering, through three overrides, the fixed content
 * type, relationship type and schema set that its base class asks for; all three values are the
 * same for every instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ChartStylePart extends OfficeNamespaceBase {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.microsoft.com/office/2011/relationships/chartStyle");

    public static final String[] schemaFileNames = { "" };

    /**
     * Static fields initialize in source order, so the file-name array must stay declared above
     * this line; otherwise createSchemaSet would see null.
     */
    public static final SchemaSet schemaPart = createSchemaSet(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.chartstyle+xml";
    }

    @Override
    public SchemaSet getSchemaPart() { return schemaPart; }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }
}
