/*
 * Parses and holds a restart interval: read skips the two-byte segment length and takes the
 * unsigned 16-bit value that follows.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

public class RestartIntervalSegment {

    private int restartInterval;

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public static RestartIntervalSegment read(JpegMarkerReader reader) {

        RestartIntervalSegment segment = new RestartIntervalSegment();

        // skip length designator
        reader.skip(2);
        // One-element array that receives the value from readUInt16; masking keeps the result in
        // 0..65535.
        int[] restartInterval = {0};
        reader.readUInt16(restartInterval);
        segment.setRestartInterval(restartInterval[0] & 0xFFFF);

        return segment;
    }

}
