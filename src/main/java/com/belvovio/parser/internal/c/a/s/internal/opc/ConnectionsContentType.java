/*
 * Describes spreadsheet external-connections parts by three fixed values, a content type string, a
 * relationship type URI and a schema set, and returns each one through PartType's overridden
 * getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ConnectionsContentType extends PartType {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return ConnectionsContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public final SchemaSet getSchema() {
        return ConnectionsContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections");
        schemaFileNames = new String[] { "sml-externalConnections.xsd" };
        // The schema is built once, when the class is initialized, from the file-name array above,
        // and getSchema returns that same shared instance on every call.
        schema = PartType.loadSchema(ConnectionsContentType.schemaFileNames);
    }
}
