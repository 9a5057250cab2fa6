/*
 * Record holding top, bottom and gap ints; each setter stores its value unchecked, so negatives
 * are kept.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Spacing extends AbstractRecord {
    private int Top;
    private int Bottom;
    /**
     * Gap is independent of Top and Bottom.
     */
    private int Gap;

    public final int getTop() {
        return Top;
    }

    public final void setTop(int value) {
        Top = value;
    }

    public final int getBottom() {
        return Bottom;
    }

    public final void setBottom(int value) {
        Bottom = value;
    }

    public final int getGap() {
        return Gap;
    }

    public final void setGap(int value) {
        Gap = value;
    }
}
