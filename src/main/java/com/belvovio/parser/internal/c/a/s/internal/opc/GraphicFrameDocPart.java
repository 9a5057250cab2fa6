/*
 * Describes one kind of package part by answering, through three overrides, a fixed content type,
 * relationship type and schema set that are the same for every instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class GraphicFrameDocPart extends OfficeNamespaceBase {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.microsoft.com/office/2006/relationships/graphicFrameDoc");

    public static final String[] schemaFileNames = { "" };

    /**
     * Static fields initialize in source order, so the name array above must be declared first or
     * createSchemaSet would receive null.
     */
    public static final SchemaSet schemaPart = createSchemaSet(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.DrsE2oDoc+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public SchemaSet getSchemaPart() { return schemaPart; }
}
