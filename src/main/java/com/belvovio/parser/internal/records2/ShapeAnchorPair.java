package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamWriter2;

/**
 * ShapeAnchorPair
 * <p>
 * Holds a start and an end client anchor.
 */
public class ShapeAnchorPair {
    /**
     * Both anchors start non-null, so readFrom can fill them in place.
     */
    private ClientAnchor startAnchor = new ClientAnchor();
    private ClientAnchor endAnchor = new ClientAnchor();

    /**
     * Gets starting anchor of the shape.
     *
     * @return A <see cref="ClientAnchor"/> value.
     */
    public ClientAnchor getStartAnchor() {
        return startAnchor;
    }

    /**
     * Sets starting anchor of the shape.
     *
     * @param value A <see cref="ClientAnchor"/> value.
     */
    public void setStartAnchor(ClientAnchor value) {
        startAnchor = value;
    }

    /**
     * Gets ending anchor of the shape.
     *
     * @return A <see cref="ClientAnchor"/> value.
     */
    public ClientAnchor getEndAnchor() {
        return endAnchor;
    }

    /**
     * Sets ending anchor of the shape.
     *
     * @param value A <see cref="ClientAnchor"/> value.
     */
    public void setEndAnchor(ClientAnchor value) {
        endAnchor = value;
    }

    /**
     * Reads both anchors from the data stream.
     *
     * @param dataStream Data stream to read data from.
     */
    void readFrom(StreamReader2 dataStream) {
        // The start anchor is read before the end anchor; writeTo uses the same order, and the two
        // must stay matched.
        startAnchor.readFrom(dataStream);
        endAnchor.readFrom(dataStream);
    }

    /**
     * Writes current instance to the specified {@link StreamWriter2} object.
     *
     * @param writer A <see cref="StreamWriter2"/> object.
     */
    void writeTo(StreamWriter2 writer) {
        startAnchor.writeTo(writer);
        endAnchor.writeTo(writer);
    }
}
