/*
 * Marks where a named bookmark ends: a node of type 10 that carries the bookmark name and a
 * displacement value, and hands itself to DocumentVisitor.visitBookmarkEnd when visited.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

public class BookmarkEnd extends Node implements com.belvovio.parser.internal.rendering2.NamedMarker, DisplacementAware {
    private String bookmarkName = "";
    /**
     * Starts at 2; getDisplacement and the deprecated getDisplacedByCustomXml read and write this
     * same field.
     */
    private int displacement = 2;

    public BookmarkEnd(com.belvovio.parser.internal.core.model.document.DocumentBase doc, String name) {
        super(doc);

        // A bad name is rejected through checkArgument before it is stored; the package-private
        // constructor skips this and leaves the name empty.
        NodeUtils.checkArgument(name, "name");

        bookmarkName = name;
    }

    @Override
    public int getNodeType() {
        return 10;
    }

    /*package*/ BookmarkEnd(com.belvovio.parser.internal.core.model.document.DocumentBase doc) {
        super(doc);
    }

    @Override
    public String getName() {
        return bookmarkName;
    }

    @Override
    public void setName(String value) {
        // Goes through assignName so that the public setter and internal callers share the same
        // name check.
        assignName(value);

    }

    /*package*/ final void assignName(String value) {
        NodeUtils.checkArgument(value, "name");

        bookmarkName = value;
    }

    /*package*/ final int getDisplacement() {
        return displacement;
    }

    /*package*/ final void setDisplacement(int value) {
        displacement = value;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getDisplacedByCustomXml() {
        return displacement;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setDisplacedByCustomXml(int value) {
        displacement = value;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return visitorActionToBool(visitor.visitBookmarkEnd(this));
    }
}
