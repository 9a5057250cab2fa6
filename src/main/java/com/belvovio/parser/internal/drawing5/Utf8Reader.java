/*
 * Reads one UTF-8 character per readByte call, returning its code point instead of a raw byte.
 */
package com.belvovio.parser.internal.drawing5;

/**
 Provides simple UTF-8 and invalid sequence reader.
 */
class Utf8Reader extends BufferedByteStream {
    public Utf8Reader(BufferedByteStream baseStream) {
        super(baseStream);
    }

    @Override
    public int readByte() {
        int buffer = 0;

        // Continuation bytes (10xxxxxx) left from a broken sequence are skipped until an ASCII or
        // lead byte appears; 0x10000 stops the skip and is returned as is.
        while (((buffer = super.readByte()) >= 0x80)) {
            if ((buffer & 0xC0) != 0xC0) {
                if (buffer == 0x10000) {
                    break;
                }

                continue;
            }

            break;
        }

        if (buffer >= 0x80 && buffer != 0x10000) {
            if ((buffer & 0xF0) == 0xF0) {
                buffer = ((((buffer & 0x7) << 6) | (super.readByte() & 0x3F)) << 6 | (super.readByte() & 0x3F)) << 6 | (super.readByte() & 0x3F);
            } else if ((buffer & 0xE0) == 0xE0) {
                buffer = (((buffer & 0xF) << 6) | (super.readByte() & 0x3F)) << 6 | (super.readByte() & 0x3F);
            } else if ((buffer & 0xC0) == 0xC0) {
                // Two-byte example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                buffer = ((buffer & 0x1F) << 6) | (super.readByte() & 0x3F);
            }
        }

        return buffer;
    }
}
