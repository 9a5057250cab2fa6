/*
 * Describes the part type behind the downRev relationship by a fixed content type string,
 * relationship type URI and schema set, returned through the getters it overrides from
 * OfficeNamespaceBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class DownRevContentType extends OfficeNamespaceBase {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.DrsDownRev+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return DownRevContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public SchemaSet getSchema() {
        return DownRevContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.microsoft.com/office/2006/relationships/downRev");
        schemaFileNames = new String[] { "" };
        // The schema is built once, at class initialization, from the one-entry name array, and
        // every later getSchema call returns that same instance.
        schema = loadSchema(DownRevContentType.schemaFileNames);
    }
}
