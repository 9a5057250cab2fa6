/*
 * Describes the diagram drawing part type, pairing its content type string with a relationship
 * type in the Office 2007 namespace and a schema set created once from fileNames when the class
 * loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class DiagramDrawingPart extends OfficeNamespaceBase {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.microsoft.com/office/2007/relationships/diagramDrawing");
    public static final String[] fileNames = new String[]{""};
    public static final SchemaSet defaultContentType = createSchemaSet(fileNames);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.drawingml.diagramDrawing+xml";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    /**
     * Not final, unlike the spreadsheet part types, so a subclass may return a different schema
     * set.
     */
    @Override
    public SchemaSet getDefaultContentType() {
        return defaultContentType;
    }
}
