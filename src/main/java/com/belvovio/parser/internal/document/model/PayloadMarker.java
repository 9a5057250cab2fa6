/*
 * A Marker carrying a PathDataRecord payload and an int kind, like PayloadEntry but without a size
 * method. As ListEntry content it therefore counts as the flat 16.
 */
package com.belvovio.parser.internal.document.model;

public final class PayloadMarker extends Marker {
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
}
