/*
 * Describes the pivot table part kind, pairing its content type with its relationship URI and a
 * schema set that createSchemaSet builds from sml-pivotTable.xsd at class load. schemaFiles is
 * declared above schemas because static fields initialize in textual order; if the order were
 * reversed, createSchemaSet would receive null.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * This class represents the pivot table OPC part.
 */
public class PivotTablePart extends PartType {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");

    public static final String[] schemaFiles = { "sml-pivotTable.xsd" };
    public static final SchemaSet schemas = createSchemaSet(schemaFiles);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public final SchemaSet getXmlSchemas() {
        return schemas;
    }
}
