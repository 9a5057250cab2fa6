/*
 * Adds one OutlineSegments value to a base record; setPath stores the reference without copying,
 * and it stays null until that call.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.OutlineSegments;

public class PathRecord extends StructureBase {
    public PathRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private OutlineSegments path;

    public final OutlineSegments getPath() {
        return path;
    }

    public final void setPath(OutlineSegments value) {
        path = value;
    }
}
