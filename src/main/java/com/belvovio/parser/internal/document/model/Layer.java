/*
 * Stores an opacity float and a visibility flag, both write-only and unchecked, so any float value
 * is kept.
 */
package com.belvovio.parser.internal.document.model;

public class Layer extends AbstractRecordBase {
    private float opacity;
    private boolean visible;

    public final void setOpacity(float value) {
        this.opacity = value;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }
}
