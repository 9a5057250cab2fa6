/*
 * Describes the custom XML properties part kind: the getters return static constants, giving every
 * instance the same relationship URI, content type and a schema set created once when the class
 * loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class CustomXmlPropsRelationship extends OfficeNamespaceBase {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps");
    public static final String[] schemaFiles = new String[] {""};
    /**
     * Declared after schemaFiles so that array is set before createSchema reads it.
     */
    public static final SchemaSet schema = createSchema(schemaFiles);

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.customXmlProperties+xml";
    }

    @Override
    public SchemaSet getSchema() {
        return schema;
    }
}
