/*
 * Describes spreadsheet sheet-metadata parts by a fixed content type string, relationship type URI
 * and schema set, each returned through PartType's overridden getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class SheetMetadataContentType extends PartType {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheetMetadata+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return SheetMetadataContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public final SchemaSet getSchema() {
        return SheetMetadataContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata");
        schemaFileNames = new String[] { "sml-sheetMetadata.xsd" };
        // The schema is built once, at class initialization, from the sheet-metadata schema file
        // name, and getSchema returns that shared instance on every call.
        schema = PartType.loadSchema(SheetMetadataContentType.schemaFileNames);
    }
}
