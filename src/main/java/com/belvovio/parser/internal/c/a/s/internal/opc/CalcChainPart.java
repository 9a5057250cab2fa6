/*
 * Describes the calculation-chain part of a spreadsheet package by three fixed values: its content
 * type, the relationship type URI that links to it, and a schema set built once from its single
 * schema file name. Each getter returns the same static object on every call, so callers can
 * compare them directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * Represents a Calc Chain part.
 */ 
public class CalcChainPart extends PartType {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE
        = new RelationshipTypeUri(
                                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain");
    public static final String[] NAMESPACE_TARGETS = new String[] {
                                                                                                                                                                    "sml-calculationChain.xsd" };
    /**
     * Static fields are set in declaration order, so NAMESPACE_TARGETS must stay above this line;
     * moved below, createSchemaSet would receive null.
     */
    public static final SchemaSet TARGET_PATH = createSchemaSet(NAMESPACE_TARGETS);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    @Override
    public final SchemaSet getSchemaSet() {
        return TARGET_PATH;
    }
}
