/*
 * Describes the spreadsheet table part type, pairing its fixed content type string with the table
 * relationship type and a schema set built once from sml-table.xsd when the class loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class TablePart
        extends PartType {

    public static final RelationshipTypeUri relationshipType
            = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table");
    public static final String[] fileNames
            = new String[]{
                "sml-table.xsd"
            };
    public static final SchemaSet defaultContentType = createSchemaSet(fileNames);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml";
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
