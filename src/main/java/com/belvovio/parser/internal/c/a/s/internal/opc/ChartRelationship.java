/*
 * Describes the chart part kind for drawing relationships: getters return static constants for the
 * relationship URI, content type and schema set, and getNamespaces adds one extra prefix mapping
 * kept in a shared static list.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

public class ChartRelationship extends DrawingRelationshipType {

    public static final RelationshipTypeUri relationshipType = new RelationshipTypeUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");
    public static final String[] AdjustmentValues = new String[] {""};
    /**
     * Takes its file list from AdjustmentValues, which must stay declared above this line.
     */
    public static final SchemaSet schema = createSchema(AdjustmentValues);

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return relationshipType;
    }

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
    }

    @Override
    public SchemaSet getSchema() {
        return schema;
    }

    /**
     * One instance, filled by the static block and returned by getNamespaces, so any change a
     * caller makes reaches every chart part.
     */
    private static final SortedList<String, String> namespaces = new SortedList<String, String>();
    static {
        namespaces.addItem("c14", "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
    }
    @Override
    public SortedList<String, String> getNamespaces() {
        return namespaces;
    }
}
