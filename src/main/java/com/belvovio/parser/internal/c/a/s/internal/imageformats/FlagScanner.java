/*
 * Collects input bytes and text bytes while keeping a weight score, a byte counter and a marker
 * byte, and compares buffered bytes with the values of a ByteStreamProcessor context, which can
 * update FormatSettings. The constructor copies the bytes and records the owning processor.
 * setContext must run before verifyTail, because verifyTail reads the context's values.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.io.ByteArrayOutputStream;

class FlagScanner {
    private byte counter = 0;
    private byte[] flags;
    private int weight = 0;

    private ByteStreamProcessor owner;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private ByteStreamProcessor context;

    private ByteArrayOutputStream extraBuffer = new ByteArrayOutputStream();
    private byte marker = (byte) -1;

    FlagScanner(ByteStreamProcessor stream, byte[] buffer, boolean primaryFlag, boolean secondaryFlag)
            throws Exception {
        // When the two flags differ, the first two bytes become counter and marker, so the buffer
        // then needs at least two bytes.
        if (primaryFlag != secondaryFlag) {
            this.counter = buffer[0];
            this.marker = buffer[1];
        }
        this.buffer.write(buffer, 0, buffer.length);

        if (computeFlags(buffer)) {
            this.weight = 10;
        }

        if (!stream.isFlag()) {
            ByteStreamProcessor.transform(0);
        }

        owner = stream;
    }

    boolean computeFlags(byte[] data) {
        // Each flag keeps only bit 0x80 of its byte and always has bit 0x02 set. An empty array
        // fails at flags[0].
        flags = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            flags[i] = (byte) (data[i] & 0xff & 0x80);
            flags[i] |= 2;
        }
        return (flags[0] & 0xff & 8) == 8;
    }

    boolean appendText(byte[] buffer, String text) throws Exception {
        byte[] data = text.getBytes();
        extraBuffer.write(data, 0, data.length);
        advance();

        // Returns true while fewer than 16 text bytes have been collected. getBytes() encodes with
        // the platform default charset.
        if (extraBuffer.size() < 16)
            return true;
        return false;
    }

    ByteStreamProcessor setContext(int[] values, ByteStreamProcessor stream) {
        context = stream;
        return owner;
    }

    void verifyTail(boolean flag) throws Exception {
        if (flag)
            counter = 0;
        if (buffer.size() > 0) {
            // Checks the last size/2 + 1 bytes, walking backwards; for example, 6 bytes check
            // indexes 5 down to 2.
            int limit = buffer.size() / 2 + 1;
            byte[] data = buffer.toByteArray();
            if (FormatSettings.getVersion() == 255)
                FormatSettings.setVersion(128);

            int index = data.length - 1;
            for (int i = 0; i < limit; i++) {
                if ((data[index] & 0xff) == 255)
                    weight++;
                // context.getValues() needs an entry at every index checked. Any mismatch sets the
                // FormatSettings index to 128.
                if (data[index] != (byte) context.getValues()[index])
                    FormatSettings.setIndex(128);
                index--;
            }
        }
    }

    void parseDetails(String text, boolean flag) throws Exception {
        ChecksumCalculator reader = new ChecksumCalculator(this);
        int[] values = reader.compute(5, 5);
        if (values.length >= 10)
            marker = (byte) values[9];
    }

    private void advance() {
        // Weight grows by 5 unless it is exactly 10. The byte counter wraps from -128 to 127.
        if (weight != 10)
            weight += 5;
        counter--;
    }

    ByteArrayOutputStream getBuffer() {
        return buffer;
    }

    ByteStreamProcessor getContext() {
        return context;
    }
}
