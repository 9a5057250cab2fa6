/*
 * Describes the VML drawing part, a legacy markup part, by its content type, relationship type and
 * schema set. It extends OfficeNamespaceBase, but its own static table and getNamespaces override
 * replace the inherited table. As a result, only the mv and x prefixes are reported for this part,
 * and isLegacyMarkup marks it as legacy markup.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;

/**
 * Represents a Vml Drawing Part.
 */ 
public class VmlDrawingPart extends OfficeNamespaceBase {
    public static final RelationshipTypeUri RELATIONSHIP_TYPE
        = new RelationshipTypeUri(
                                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
    public static final String[] NAMESPACE_TARGETS = new String[] { "" };
    public static final SchemaSet TARGET_PATH = createSchemaSet(NAMESPACE_TARGETS);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.vmlDrawing";
    }

    @Override
    public RelationshipTypeUri getRelationshipType() {
        return RELATIONSHIP_TYPE;
    }

    @Override
    public SchemaSet getSchemaSet() {
        return TARGET_PATH;
    }

    /**
     * Public, so other code reaches the same instance that getNamespaces returns; the final
     * modifier fixes the reference but not the contents.
     */
    public static final SortedList<String, String> namespaces;

    @Override
    public SortedList<String, String> getNamespaces() {
        return namespaces;
    }

    static {
        namespaces = new SortedList<String, String>();
        // Filled once in the static block, with two prefixes mapped to VML-related URNs.
        namespaces.addItem("mv",
                              "urn:schemas-microsoft-com:mac:vml");
        namespaces.addItem("x",
                              "urn:schemas-microsoft-com:office:excel");
    }


    @Override
    public boolean isLegacyMarkup() {
        return true;
    }
}
