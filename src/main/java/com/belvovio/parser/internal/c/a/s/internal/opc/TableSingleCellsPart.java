/*
 * Describes the table single cells part kind, with its content type, relationship URI and a schema
 * set built once from sml-singleCellTable.xsd. The getContentType string matches the key
 * ContentTypeRegistry stores this class under, and getXmlSchemas is final.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * This class represents the table single cells OPC part.
 */
public class TableSingleCellsPart extends PartType {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells");

    public static final String[] schemaFiles = { "sml-singleCellTable.xsd" };
    public static final SchemaSet schemas = createSchemaSet(schemaFiles);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.tableSingleCells+xml";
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
