/*
 * Holds the data of an ink graphical object in package-visible lists, plus a chart element and
 * comment properties. All of it is reached through getters, and only commentProperties has a
 * setter. The constructor allocates the lists not created at declaration and then passes an
 * InkRenderer built on this object to create.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.CommentProperties;

/**
 * Provides access to the properties and methods of a Ink graphical object.
*/
public class Ink extends GraphicalObject implements IInk
{
    private List<PartInfo> parts;
    final List<PartInfo> getParts()
    {
        return parts;
    }

    private List<ChartTextFields> textFields;
    final List<ChartTextFields> getTextFields()
    {
        return textFields;
    }

    /**
     * traces, documentElements and elementLists are allocated at declaration, so they are non-null
     * before the constructor body runs.
     */
    private List<TraceView> traces = new List<TraceView>();
    final List<TraceView> getTraces()
    {
        return traces;
    }

    private List<DocumentElement2> documentElements = new List<DocumentElement2>();
    final List<DocumentElement2> getDocumentElements()
    {
        return documentElements;
    }

    private List<InkPath> inkPaths;
    final List<InkPath> getInkPaths()
    {
        return inkPaths;
    }

    private ChartElement3 chart;
    final ChartElement3 getChart()
    {
        return chart;
    }

    private List<DocumentElementLists> elementLists = new List<DocumentElementLists>();
    final List<DocumentElementLists> getElementLists()
    {
        return elementLists;
    }

    private CommentProperties commentProperties;
    final CommentProperties getCommentProperties()
    {
        return commentProperties;
    }

    final void setCommentProperties(CommentProperties value)
    {
        commentProperties = value;
    }

    /**
     * The lists are allocated before create is called, so the InkRenderer receiving this finds
     * parts, textFields and inkPaths already non-null.
     */
    Ink(ShapeCollection parentImmediate)
    {
        super(parentImmediate);
        this.inkPaths = new List<InkPath>();
        this.textFields = new List<ChartTextFields>();
        this.parts = new List<PartInfo>();
        this.create(new InkRenderer(this));
    }

}
