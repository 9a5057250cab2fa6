/*
 * Describes the part kind reached through the officeDocument relationship: getters return static
 * constants for the relationship URI, a fixed content type string and a schema set created once at
 * class load.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class OfficeDocumentRelationship extends OfficeNamespaceBase {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
    public static final String[] schemaFiles = new String[] {""};
    /**
     * Relies on schemaFiles being initialized first, as static fields run in textual order.
     */
    public static final SchemaSet schema = createSchema(schemaFiles);

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.themeManager+xml";
    }

    @Override
    public SchemaSet getSchema() {
        return schema;
    }
}
