/*
 * Describes the spreadsheet external link part kind: its content type string, its relationship
 * type URI and the schema set that createSchemaSet builds from sml-supplementaryWorkbooks.xsd when
 * the class loads. getXmlSchemas is final, so subclasses cannot swap the schemas, and
 * getContentType returns the key ContentTypeRegistry uses for this class.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * This class represents the external link OPC part.
 */
public class ExternalLinkPart extends PartType {
    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");

    public static final String[] schemaFiles = { "sml-supplementaryWorkbooks.xsd" };
    public static final SchemaSet schemas = createSchemaSet(schemaFiles);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml";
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
