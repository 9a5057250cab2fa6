/*
 * Describes one kind of package part by answering its fixed content type, relationship type and
 * schema set, the schema being built from one named XSD file.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class UserNamesPart extends PartType {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames");

    public static final String[] schemaFileNames = { "sml-sharedWorkbookUserNames.xsd" };

    /**
     * Relies on the array above already being set, since static fields initialize in source order.
     */
    public static final SchemaSet schemaPart = createSchemaSet(schemaFileNames);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() { return relationshipType; }

    /**
     * Declared final, so no subclass can supply a different schema set.
     */
    @Override
    public final SchemaSet getSchemaPart() { return schemaPart; }
}
