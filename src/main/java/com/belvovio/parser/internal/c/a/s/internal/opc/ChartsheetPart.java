/*
 * Describes the chartsheet part type of a spreadsheet package by pairing a fixed content type
 * string with the chartsheet relationship type and a schema set built once from sml-sheet.xsd when
 * the class loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ChartsheetPart extends PartType {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
    public static final String[] fileNames = new String[]{"sml-sheet.xsd"};
    public static final SchemaSet defaultContentType = createSchemaSet(fileNames);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    /**
     * Final, so every subclass returns the same class-wide schema set.
     */
    @Override
    public final SchemaSet getDefaultContentType() {
        return defaultContentType;
    }
}
