/*
 * Describes the spreadsheet query table part type, pairing its fixed content type string with the
 * queryTable relationship type and a schema set built once from sml-queryTable.xsd when the class
 * loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class QueryTablePart extends PartType {

    public static final RelationshipTypeUri relationshipType
            = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable");
    public static final String[] fileNames
            = new String[]{
                "sml-queryTable.xsd"
            };
    public static final SchemaSet defaultContentType
            = createSchemaSet(fileNames);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    /**
     * Final, so subclasses always return the class-wide schema set.
     */
    @Override
    public final SchemaSet getDefaultContentType() {
        return defaultContentType;
    }
}
