package com.belvovio.parser.templates;

import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/**
 * A field found beside another field, in a search area on the given edges of that field.
 */
public final class TemplateLinkedPosition extends TemplatePosition {
    private final String linkedFieldName;
    private final Size searchArea;
    private final TemplateLinkedPositionEdges edges;
    private final boolean autoScale;

    /**
     * @param linkedFieldName The name of the field this one is found from.
     * @param searchArea The size of the search area beside the linked field.
     * @param edges The edges of the linked field to search at.
     * @param autoScale Whether the search area grows with the height of the linked field.
     * @param useUpperCaseName Whether the linked field name is upper-cased.
     */
    public TemplateLinkedPosition(String linkedFieldName, Size searchArea, TemplateLinkedPositionEdges edges, boolean autoScale, boolean useUpperCaseName) {
        // All three checks run before any field is assigned, so a rejected argument leaves no
        // partial object.
        if (linkedFieldName == null || StringExtensions.trim(linkedFieldName).length() == 0) {
            throw new ArgumentException("LinkedFieldName can't be empty or null string", "linkedFieldName");
        }
        if (searchArea == null) {
            throw new ArgumentNullException("searchArea");
        }
        if (edges == null) {
            throw new ArgumentNullException("edges");
        }

        // The name is converted once here, so getLinkedFieldName already returns the upper-cased
        // form and the original spelling is not kept.
        this.linkedFieldName = useUpperCaseName ? StringExtensions.toUpperInvariant(linkedFieldName) : linkedFieldName;
        this.searchArea = searchArea;
        this.edges = edges;
        // With autoScale set, the search area grows with the height of the linked field.
        this.autoScale = autoScale;
    }

    public String getLinkedFieldName() {
        return linkedFieldName;
    }

    public Size getSearchArea() {
        return searchArea;
    }

    public TemplateLinkedPositionEdges getEdges() {
        return edges;
    }

    public Boolean isAutoScale() {
        return autoScale;
    }
}
