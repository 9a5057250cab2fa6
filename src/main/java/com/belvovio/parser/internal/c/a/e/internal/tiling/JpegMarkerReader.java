/*
 * Reads a JPEG byte stream through a 4096-byte buffer refilled from a StreamSlice, with byte, word
 * and block reads plus marker scanning. readMarker returns the next marker as a signed byte,
 * skipping fill bytes and 0xFF 0x00 stuffing. findMarker, processMarker and advanceRestart
 * resynchronise on restart markers: they track the expected RST number in restartIndex and park a
 * found marker in pendingMarker, which the next readMarker returns. Failed reads return false, 0
 * or 1 instead of throwing.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.components.imaging.engine.internal.markers.JpegMarker;

public class JpegMarkerReader {

    public JpegMarkerReader(StreamSlice source) {
        this.source = source;

        this.prevByte = 0;
        this.currentByte = 0;
        this.buffer = new byte[4096];
    }

    public int getPendingMarker() {
        return pendingMarker;
    }

    public void setPendingMarker(int pendingMarker) {
        this.pendingMarker = pendingMarker;
    }

    public void resetRestartIndex() {
        this.restartIndex = 0;
    }

    public void addPadding(int bytes) {
        this.padding += bytes;
    }

    /**
     * Skips across refills. With 10 bytes left, skipping 4100 uses up the 10, refills 4096 and
     * leaves 6 available. If the source runs dry, it stops with no bytes available.
     */
    public void skip(int bytes) {
        if (bytes > 0) {
            while (bytes > this.bytesAvailable) {
                bytes -= this.bytesAvailable;
                if (!this.fillBuffer()) {
                    return;
                }
            }
        }

        this.bufferPos += bytes;
        this.bytesAvailable -= bytes;
    }

    public boolean hasData() {
        return this.bytesAvailable != 0 || this.fillBuffer();
    }

    /**
     * The window is the shared buffer, so each refill overwrites the bytes of the previous fill.
     */
    public boolean fillBuffer() {
        int count = source.read(buffer, 0, 4096);

        if (count <= 0) {
            this.bytesAvailable = 0;
            return false;
        }

        this.setBuffer(this.buffer, count);

        return true;
    }

    private void setBuffer(byte[] buf, int length) {
        this.window = buf;
        this.bytesAvailable = length;
        this.bufferPos = 0;
    }

    /**
     * Reads big-endian, so the first byte becomes the high half. If data ends after the first
     * byte, it returns false and wIn keeps that byte shifted left by 8.
     */
    public boolean readWord(int[] wIn) {
        if (!this.hasData()) {
            wIn[0] = 0;
            return false;
        }

        this.bytesAvailable--;
        wIn[0] = (window[bufferPos] & 255) << 8;
        bufferPos++;

        if (!this.hasData()) {
            return false;
        }

        this.bytesAvailable--;
        wIn[0] += (int) window[bufferPos] & 255;
        bufferPos++;

        return true;
    }

    public boolean readByte(int[] bIn) {
        if (!this.hasData()) {
            bIn[0] = 0;
            return false;
        }

        this.bytesAvailable--;
        bIn[0] = window[bufferPos] & 255;
        bufferPos++;

        return true;
    }

    /**
     * Copies only from the current window and never refills, so it can return fewer than length
     * bytes, and 0 when the buffer is empty.
     */
    public int readBytes(byte[] bytes, int length) {
        int tmp = length;
        if (tmp > this.bytesAvailable) {
            tmp = this.bytesAvailable;
        }

        System.arraycopy(this.window, this.bufferPos, bytes, 0, tmp);
        this.bufferPos += tmp;
        this.bytesAvailable -= tmp;

        return tmp;
    }

    /**
     * A parked marker is returned first. An exhausted stream yields 0xD9, while a read failure
     * mid-scan or a code not defined in JpegMarker yields 1. For example, bytes FF FF C2 pass the
     * repeated 0xFF and return (byte)0xC2, which is -62.
     */
    public byte readMarker() {
        int[] b = {0};

        if (this.pendingMarker != (byte) 0) {
            int pm = this.pendingMarker;
            this.pendingMarker = (byte) 0;
            return (byte) pm;
        }

        if (!hasData()) {
            return (byte) 0xD9;
        }

        // 0xFF followed by 0x00 is stuffing, so keep searching
        do {
            boolean failed1;
            failed1 = !readByte(b);

            if (failed1) {
                return 1;
            }

            while (b[0] != 0xFF) {
                boolean failedWhile;

                failedWhile = !readByte(b);

                if (failedWhile) {
                    return 1;
                }
            }

            do {
                boolean failedDo;

                failedDo = !readByte(b);

                if (failedDo) {
                    return 1;
                }

            } while (b[0] == 0xFF);
        } while (b[0] == 0);

        if (!com.belvovio.parser.internal.components.imaging.engine.system.Enum.isDefined(
                TypeHelper.toType(JpegMarker.class), TypeHelper.toObject((byte) b[0]))) {
            return 1;
        }

        return (byte) b[0];
    }

    /**
     * Drops the window so the next read refills from the rewound start. The pending marker,
     * restart index and padding keep their values.
     */
    public void reset() {
        this.source.rewind();
        this.bytesAvailable = 0;
        this.bufferPos = 0;
        this.setBuffer(null, 0);
    }

    /**
     * The expected RSTn is consumed directly, and any other marker goes to processMarker. The
     * index then advances modulo 8, so 7 becomes 0, even when processMarker keeps a different
     * marker.
     */
    public boolean advanceRestart() {
        int marker;
        if (this.pendingMarker == 0 && !this.findMarker()) {
            return false;
        }

        marker = this.pendingMarker;
        if (marker == (0xD0 + this.restartIndex)) {
            this.pendingMarker = 0;
        } else {
            if (!processMarker(this.restartIndex)) {
                return false;
            }
        }

        this.restartIndex = (this.restartIndex + 1) & 7;

        return true;
    }

    /**
     * Bytes skipped before a 0xFF count as padding, and each stuffed 0xFF 0x00 pair adds 2.
     * Padding is zeroed once a real marker is stored, as an unsigned 0..255 int.
     */
    private boolean findMarker() {
        int[] marker = {0};

        for (; ; ) {
            // 1. Read first byte — look for 0xFF at the beginning
            if (!readByte(marker)) {
                return false;
            }

            // 2. If it is not 0xFF, skip byte as padding and read the next byte
            while (marker[0] != 0xFF) {
                padding++;
                if (!readByte(marker)) {
                    return false;
                }
            }

            // 3. If it is 0xFF, keep reading while it is 0xFF (detect repeated 0xFF)
            do {
                if (!readByte(marker)) {
                    return false;
                }
            } while (marker[0] == 0xFF);

            // 4. If it is 0x00 — this is not a valid marker, so it can be padding. Continue looking for a marker from the beginning.
            if (marker[0] == 0) {
                padding += 2;
                continue;
            }

            // 5. If we got here, then this byte is considered a valid marker type — return it to the caller.
            if (padding != 0) {
                padding = 0;
            }

            pendingMarker = marker[0];
            return true;
        }
    }

    private boolean processMarker(int restartIndex) {
        int action, marker, i;

        // Example with restartIndex 2: D3 and D4 are kept, D1 and D0 start a new search, and D2,
        // D5, D6 and D7 are dropped. Bytes below 0xC0 start a search, and all other markers from
        // 0xC0 up are kept.
        for (marker = pendingMarker, i = 1; ; ) {
            // 1: drops the pending marker
            // 2: looks for the next marker and checks it again
            // 3: keeps the pending marker

            if (marker < 0xc0) {
                action = 2;
            } else if (marker < 0xd0 || marker > 0xd7) {
                action = 3;
            } else if (marker == (0xd0 + ((restartIndex + 1) & 7)) ||
                    marker == (0xd0 + ((restartIndex + 2) & 7))) {
                action = 3;
            } else if (marker == (0xd0 + ((restartIndex - 1) & 7)) ||
                    marker == (0xd0 + ((restartIndex - 2) & 7))) {
                action = 2;
            } else {
                action = 1;
            }

            switch (action) {
                case 1:
                    this.pendingMarker = 0;
                    return true;
                case 2:
                    if (!findMarker()) {
                        return false;
                    }

                    marker = pendingMarker;
                    break;
                case 3:
                    return true;
            }
        }
    }

    /**
     * Counts the bytes skipped while scanning. addPadding adds to it, and a successful findMarker
     * clears it.
     */
    private int padding;

    /**
     * The expected RST number, always 0..7, which processMarker uses as the reference point for
     * its choices.
     */
    private int restartIndex;

    /**
     * 0 means no marker is parked.
     */
    private int pendingMarker;

    private byte prevByte;

    private byte currentByte;

    private final StreamSlice source;

    private byte[] window;

    private int bytesAvailable;

    private int bufferPos;

    private byte[] buffer;
}
