/*
 * Holds an int size and a FormatRecord owner; both setters store the given value as is, with no
 * range or null check.
 */
package com.belvovio.parser.internal.drawing.model;

public class Attachment extends Node2 {
    private int size;
    private FormatRecord owner;

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final FormatRecord getOwner() {
        return owner;
    }

    public final void setOwner(FormatRecord value) {
        owner = value;
    }
}
