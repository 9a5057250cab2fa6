/*
 * Reads a PayloadMarker whose 32-bit kind acts as a byte limit for the PathReader payload that
 * follows.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.document.model.PayloadMarker;

class ObjectReader {
    public static PayloadMarker read(StreamReader2 reader) {
        PayloadMarker marker = new PayloadMarker();
        marker.setKind(reader.readInt32());
        long position = reader.getStream().getPosition();
        marker.setPayload(PathReader.read(reader));
        // Reading more than kind bytes throws, while reading fewer is accepted and leaves the
        // stream where the payload ended: kind 16 with a 12-byte payload returns normally.
        if (((int) (reader.getStream().getPosition() - position)) > marker.getKind()) {
            throw new GenericException("Stream position is out of object bounds.");
        }
        return marker;
    }
}
