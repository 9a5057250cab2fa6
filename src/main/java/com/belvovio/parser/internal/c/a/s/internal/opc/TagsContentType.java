/*
 * Describes presentation user-defined-tags parts by a fixed content type string, relationship type
 * URI and schema set, returned through the getters it overrides from PropertiesRelationshipType.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class TagsContentType extends PropertiesRelationshipType {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.tags+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return TagsContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public SchemaSet getSchema() {
        return TagsContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tags");
        schemaFileNames = new String[] { "pml-userDefinedTags.xsd" };
        // The schema is built once, at class initialization, from the user-defined-tags schema
        // file name, and every getSchema call returns that shared instance.
        schema = loadSchema(TagsContentType.schemaFileNames);
    }
}
