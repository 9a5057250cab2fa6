/*
 * Pairs write-only int path flags with a PathDataRecord held by reference; that record's
 * computeSize does not read these flags.
 */
package com.belvovio.parser.internal.document.model;

public class PathInfo extends ModelObject {
    private int pathFlags;
    private PathDataRecord pathData;

    public final PathDataRecord getPathData() {
        return this.pathData;
    }

    public final void setPathData(PathDataRecord value) {
        this.pathData = value;
    }

    public final void setPathFlags(int value) {
        this.pathFlags = value;
    }
}
