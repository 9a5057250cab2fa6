/*
 * Holds a text position, length, flags and a reserved int; as an ObjectBase it also carries a
 * MetafileVersion header. Only the reserved field is validated.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

public class TextRecord extends ObjectBase {
    private int textX;

    public final void setTextX(int value) {
        this.textX = value;
    }

    private int textY;

    public final int getTextY() {
        return this.textY;
    }

    public final void setTextY(int value) {
        this.textY = value;
    }

    private int textLength;

    public final int getTextLength() {
        return this.textLength;
    }

    public final void setTextLength(int value) {
        this.textLength = value;
    }

    private int textFlags;

    public final void setTextFlags(int value) {
        this.textFlags = value;
    }

    private int textReserved;

    public final void setTextReserved(int value) {
        // Any nonzero value, such as 1, throws ArgumentOutOfRangeException before assignment, so
        // the field only ever holds 0.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.textReserved = value;
    }
}
