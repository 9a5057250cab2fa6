/*
 * Describes the shared strings table part kind: getters return static constants for its
 * relationship URI, content type and a schema set made by createSchema from
 * sml-sharedStringTable.xsd at class load.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class SharedStringsRelationship extends PartType {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
    public static final String[] schemaFiles = new String[] {"sml-sharedStringTable.xsd"};
    public static final SchemaSet schema = createSchema(schemaFiles);

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml";
    }

    /**
     * Final, so subclasses cannot replace the shared strings schema set.
     */
    @Override
    public final SchemaSet getSchema() {
        return schema;
    }
}
