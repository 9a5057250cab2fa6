/*
 * Container2 holding an integer index and a RecordBase target, both stored exactly as given.
 */
package com.belvovio.parser.internal.drawing.model;

public class ReferenceRecord extends Container2 {
    private int index;
    private RecordBase target;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final RecordBase getTarget() {
        return target;
    }

    public final void setTarget(RecordBase value) {
        target = value;
    }

}
