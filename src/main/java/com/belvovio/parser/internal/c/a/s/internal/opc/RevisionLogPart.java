/*
 * Describes the revision log part of a shared spreadsheet workbook: its content type, the
 * relationship type linking to it, and a schema set created once from a single schema file name.
 * Each getter returns a static value, so every instance of the class reports the same three
 * objects.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * Represents a Revision Log part.
 */ 
public class RevisionLogPart extends PartType {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE
        = new RelationshipTypeUri(
                                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog");
    public static final String[] NAMESPACE_TARGETS = new String[] {
                                                                                                                                                                    "sml-sharedWorkbookRevisions.xsd" };
    /**
     * Depends on NAMESPACE_TARGETS being assigned first, which declaration order guarantees.
     */
    public static final SchemaSet TARGET_PATH = createSchemaSet(NAMESPACE_TARGETS);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml";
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
