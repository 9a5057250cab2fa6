/*
 * Groups two parts of pen data by reference: a PathInfo stored as dashInfo and a PathRecord stored
 * as fillInfo; both stay null until set.
 */
package com.belvovio.parser.internal.document.model;

public class PenData extends ModelObject {
    private PathInfo dashInfo;

    public final PathInfo getDashInfo() {
        return this.dashInfo;
    }

    public final void setDashInfo(PathInfo value) {
        this.dashInfo = value;
    }

    private PathRecord fillInfo;

    public final PathRecord getFillInfo() {
        return this.fillInfo;
    }

    public final void setFillInfo(PathRecord value) {
        this.fillInfo = value;
    }
}
