/*
 * Describes the control part kind: each getter returns a static constant, so all instances share
 * one relationship URI, content type and schema set.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ActiveXRelationship extends PieceEntry {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/control");
    public static final String[] schemaFiles = new String[] {"activeX.xsd"};
    /**
     * Must stay below schemaFiles: static fields initialize in textual order, so createSchema
     * would otherwise receive null.
     */
    public static final SchemaSet schema = createSchema(schemaFiles);

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.activeX+xml";
    }

    @Override
    public SchemaSet getSchema() {
        return schema;
    }
}
