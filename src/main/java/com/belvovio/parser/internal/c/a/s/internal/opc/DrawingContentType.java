/*
 * Describes spreadsheet drawing parts by a fixed content type string, relationship type URI and
 * schema set, returned through the getters it overrides from OfficeNamespaceBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class DrawingContentType extends OfficeNamespaceBase {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawing+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return DrawingContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public final SchemaSet getSchema() {
        return DrawingContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
        schemaFileNames = new String[] { "dml-spreadsheetDrawing.xsd" };
        // The schema is built once, at class initialization, from the drawing schema file name,
        // and getSchema returns this shared instance on every call.
        schema = loadSchema(DrawingContentType.schemaFileNames);
    }
}
