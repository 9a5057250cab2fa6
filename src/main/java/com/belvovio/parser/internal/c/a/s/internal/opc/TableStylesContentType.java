/*
 * Describes presentation table-styles parts by a fixed content type string, relationship type URI
 * and schema set, returned through the getters it overrides from Triangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class TableStylesContentType extends Triangle {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return TableStylesContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public SchemaSet getSchema() {
        return TableStylesContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles");
        schemaFileNames = new String[] { "dml-tableStyle.xsd" };
        // The schema is built once, at class initialization, from the table-style schema file
        // name, and getSchema returns that same instance on every call.
        schema = loadSchema(TableStylesContentType.schemaFileNames);
    }
}
