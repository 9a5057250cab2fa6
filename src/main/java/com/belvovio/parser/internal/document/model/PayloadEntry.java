/*
 * Pairs a PathDataRecord payload with an int kind and reports a size that ListEntry uses.
 */
package com.belvovio.parser.internal.document.model;

public class PayloadEntry extends ModelObject {
    private PathDataRecord payload;
    private int kind;

    public final PathDataRecord getPayload() {
        return this.payload;
    }

    public final void setPayload(PathDataRecord value) {
        this.payload = value;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    /**
     * Returns 4 plus the payload's own size. payload must be set first; a null payload throws
     * NullPointerException, whereas ListEntry and Pair skip nulls.
     */
    public int computeSize() {
        final int payloadSize = this.payload.computeSize();
        return 4 + payloadSize;
    }
}
