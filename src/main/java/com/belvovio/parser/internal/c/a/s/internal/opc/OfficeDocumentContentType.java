package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * Part type for the officeDocument relationship, with the timing info content type; no schema is
 * compiled.
 */
public class OfficeDocumentContentType extends OfficeNamespaceBase {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.timingInfo+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return OfficeDocumentContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public SchemaSet getSchema() {
        return OfficeDocumentContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
        // The empty name makes the loader return null, so no validation is applied to this type.
        schemaFileNames = new String[] { "" };
        schema = loadSchema(OfficeDocumentContentType.schemaFileNames);
    }
}
