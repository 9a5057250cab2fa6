/*
 * Describes spreadsheet styles parts by a fixed content type string, relationship type URI and
 * schema set, each returned through PartType's overridden getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class StylesContentType extends PartType {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE;
    public static final String[] schemaFileNames;
    public static final SchemaSet schema;

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return StylesContentType.RELATIONSHIP_TYPE;
    }

    @Override
    public final SchemaSet getSchema() {
        return StylesContentType.schema;
    }

    static {
        RELATIONSHIP_TYPE = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
        schemaFileNames = new String[] { "sml-styles.xsd" };
        // The schema is built once, at class initialization, from the styles schema file name, and
        // getSchema returns this shared instance on every call.
        schema = PartType.loadSchema(StylesContentType.schemaFileNames);
    }
}
