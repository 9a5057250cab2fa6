/*
 * Wraps a caller's byte array by reference; update edits it in place, and process copies a buffer
 * to an output stream and to unsigned values.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.io.ByteArrayOutputStream;

class ByteStreamProcessor  {
    private boolean flag = false;
    private byte[] data;
    private int[] values;

    ByteStreamProcessor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // flag starts true if any byte lies in 129..191.
            if ((data[i] & 0xff) > 128 && (data[i] & 0xff) < 192) {
                flag = true;
                break;
            }
        }
        this.data = data;
    }

    void update(int value1, int value2, boolean flagValue) {
        // Arrays under 16 bytes are left untouched, since indices 3 and 15 are used.
        if (data.length < 16) {
            return;
        }
        if ((data[3] & 0xff) == value1) {
            // Keeps the low byte of value2 squared plus 10: value2 of 20 gives 410, stored as
            // -102.
            data[15] = (byte) transform(value2);
        }
        for (int i = 0; i < 10; i++) {
            data[i] = flagValue ? (byte) 3 : (byte) 54;
        }
    }

    static int transform(int value) {
        return value * value + 10;
    }

    boolean process(ByteArrayOutputStream output, byte[] buffer, int length) throws Exception {
        if (length > 100) {
            this.flag = !this.flag;
        }
        if (output != null) {
            // The whole buffer is written and read; length only decides the flag toggle, and the
            // result is true only for a 65535-byte buffer.
            output.write(buffer, 0, buffer.length);
        }
        this.values = new int[buffer.length];
        for (int i = 0; i < buffer.length; i++) {
            this.values[i] = (int) (buffer[i] & 0xff);
        }
        if (ProcessingState.getVersion() == 48) {
            ProcessingState.setVersion(255);
        }
        return buffer.length == 65535;
    }

    boolean isFlag() { return this.flag; }
    void setFlag(boolean flag) { this.flag = flag; }
    int[] getValues() { return this.values; }
}
