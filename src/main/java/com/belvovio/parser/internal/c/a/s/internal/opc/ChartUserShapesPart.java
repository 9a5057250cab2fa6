/*
 * Describes the chart user shapes part kind by pairing a content type string with a relationship
 * type URI and a schema set that createSchemaSet builds once when the class loads;
 * ContentTypeRegistry maps the same content type string returned here to an instance of this
 * class.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * This class represents the chart user shapes OPC part.
 */
public class ChartUserShapesPart extends DrawingRelationshipType {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes");

    public static final String[] schemaFiles = { "" };
    public static final SchemaSet schemas = createSchemaSet(schemaFiles);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public SchemaSet getXmlSchemas() {
        return schemas;
    }
}
