/*
 * Holds a write-only path count and one PathDataRecord; the count is stored separately and is not
 * checked against that record's pointCount.
 */
package com.belvovio.parser.internal.document.model;

public class PathRecord extends ModelObject {
    private int pathCount;

    public final void setPathCount(int value) {
        this.pathCount = value;
    }

    private PathDataRecord pathInfo;

    public final PathDataRecord getPathInfo() {
        return this.pathInfo;
    }

    public final void setPathInfo(PathDataRecord value) {
        this.pathInfo = value;
    }
}
