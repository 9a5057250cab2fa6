/*
 * Node2 pairing a Ticket and an Attachment through plain accessors; both stay null until set.
 */
package com.belvovio.parser.internal.drawing.model;

public class LinkedRecord extends Node2 {
    private Ticket primary;
    private Attachment secondary;

    public final Ticket getPrimary() {
        return primary;
    }

    public final void setPrimary(Ticket value) {
        primary = value;
    }

    public final Attachment getSecondary() {
        return secondary;
    }

    public final void setSecondary(Attachment value) {
        secondary = value;
    }
}
