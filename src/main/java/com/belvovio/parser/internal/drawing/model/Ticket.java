/*
 * Node2 holding a FormatRecord owner reference and an int number, both stored as given with no
 * checks.
 */
package com.belvovio.parser.internal.drawing.model;

public class Ticket extends Node2 {
    private FormatRecord Owner;
    private int Number;

    public final FormatRecord getOwner() {
        return Owner;
    }

    public final void setOwner(FormatRecord value) {
        Owner = value;
    }

    public final int getNumber() {
        return Number;
    }

    public final void setNumber(int value) {
        Number = value;
    }
}
