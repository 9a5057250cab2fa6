/*
 * Describes the extended chart part kind: the three overridden getters return fixed values, with
 * the schema set created once at class load and shared by every instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ChartExRelationship extends OfficeNamespaceBase {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.microsoft.com/office/2014/relationships/chartEx");
    public static final String[] schemaFiles = new String[] {""};
    /**
     * Depends on schemaFiles being initialized first, which its earlier declaration ensures.
     */
    public static final SchemaSet schema = createSchema(schemaFiles);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.chartex+xml";
    }

    @Override
    public SchemaSet getSchema() {
        return schema;
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }
}
