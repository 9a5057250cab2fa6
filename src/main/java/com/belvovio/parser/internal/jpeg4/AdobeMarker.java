/*
 * Reads and writes the fixed 12-byte body of an Adobe JPEG APP14 segment (marker 0xFF 0xEE).
 * readAdobeMarker parses the body into a version, two flag words and a transform byte.
 * writeAdobeMarker emits the whole segment from those same fields.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class AdobeMarker {
    private int flags0;
    private int flags1;
    private byte transform;
    private int version;

    public final void setFlags0(int value) {
        flags0 = value;
    }

    public final void setFlags1(int value) {
        flags1 = value;
    }

    public final byte getTransform() {
        return transform;
    }

    public final void setTransform(byte value) {
        transform = value;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /**
     * The length read first counts its own two bytes, so two is subtracted to get the payload
     * size. Null is returned in three cases: when that length is below 2, when the payload is
     * shorter than 12 bytes, or when it does not start with the five letters "Adobe". The whole
     * payload is consumed in every other case, including payloads longer than 12 bytes.
     */
    public static AdobeMarker readAdobeMarker(BufferedStreamReader input) {
        AdobeMarker result = new AdobeMarker();
        int[] temp = new int[1];
        input.readUInt16((temp));
        int length = temp[0] - 2;
        if (length < 0) {
            return null;
        }
        byte[] markerName = new byte[length];
        input.read(markerName, 0, markerName.length);
        if (markerName.length >= 12
                && (markerName[0] & 0xff) == 'A'
                && (markerName[1] & 0xff) == 'd'
                && (markerName[2] & 0xff) == 'o'
                && (markerName[3] & 0xff) == 'b'
                && (markerName[4] & 0xff) == 'e') {
            // Each field is a big-endian two-byte value; for example, bytes 0x00 and 0x64 give a
            // version of 100.
            result.setVersion((int) ((markerName[5] & 0xff) << 8) + (markerName[6] & 0xff));
            result.setFlags0((int) ((markerName[7] & 0xff) << 8) + (markerName[8] & 0xff));
            result.setFlags1((int) ((markerName[9] & 0xff) << 8) + (markerName[10] & 0xff));
            result.setTransform((byte) (markerName[11]));
            return result;
        }
        return null;
    }

    /**
     * The length is written as a zero high byte and then 14, which is the 12-byte body plus the
     * two length bytes.
     */
    public static void writeAdobeMarker(SeekableStream writer, AdobeMarker marker) {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xEE);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) (2 + 12));
        byte[] markerBody = new byte[12];
        // These are the ASCII codes of the same five letters that readAdobeMarker checks for.
        markerBody[0] = (byte) 65;
        markerBody[1] = (byte) 100;
        markerBody[2] = (byte) 111;
        markerBody[3] = (byte) 98;
        markerBody[4] = (byte) 101;
        // Only the low 16 bits of version, flags0 and flags1 are written, so any higher bits are
        // dropped.
        markerBody[5] = (byte) (marker.version >> 8);
        markerBody[6] = (byte) (marker.version & 0xFF);
        markerBody[7] = (byte) (marker.flags0 >> 8);
        markerBody[8] = (byte) (marker.flags0 & 0xFF);
        markerBody[9] = (byte) (marker.flags1 >> 8);
        markerBody[10] = (byte) (marker.flags1 & 0xFF);
        markerBody[11] = (byte) marker.transform;
        writer.write(markerBody, 0, markerBody.length);
    }

}
