/*
 * Describes the DRS connector part, linked through the downRev relationship type. It inherits the
 * Office namespace table from OfficeNamespaceBase and returns static content type, relationship
 * type and schema set values.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * Represents a DRS Connector part.
 */ 
public class DrsConnectorPart extends OfficeNamespaceBase {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE
        = new RelationshipTypeUri("http://schemas.microsoft.com/office/2006/relationships/downRev");
    public static final String[] NAMESPACE_TARGETS = new String[] { "" };
    /**
     * Built at class load from NAMESPACE_TARGETS, which is declared just above it.
     */
    public static final SchemaSet TARGET_PATH = createSchemaSet(NAMESPACE_TARGETS);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.DrsConnector+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    @Override
    public SchemaSet getSchemaSet() {
        return TARGET_PATH;
    }
}
