/*
 * Parses a header record that the BinaryRecord constructor locates in fsSource. It reads a 16-byte
 * block into an LzmaDecoder, then one property byte, then getSize() - 5 property bytes.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.binary.StreamReader2;
import com.belvovio.parser.internal.mapi.internal.compression.LzmaDecoder;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class LzmaStreamHeader extends BinaryRecord {

    public LzmaStreamHeader() {
    }

    public LzmaStreamHeader(byte[] fsSource, int[] offset, int[] length) {
        super(fsSource, offset, length);
        int start = offset[0];
        int len = length[0];
        // The window is widened back by getSize(), so the stream starts at the header bytes before
        // offset[0]; getSize() must be at least 5 for the property read.
        offset[0] -= super.getSize();
        length[0] += super.getSize();
        MemoryStream ms = new MemoryStream(fsSource, offset[0], length[0]);
        // The nested finally blocks dispose the reader and then the stream, even when a read
        // throws.
        try {
            StreamReader2 reader = new StreamReader2(ms);
            try {
                this.decoder = new LzmaDecoder(reader.readBytes(16), 0L);
                this.propertyByte = reader.readByte() & 0xFF;
                this.properties = reader.readBytes(super.getSize() - 5);
                offset[0] += super.getSize();
                length[0] -= super.getSize();
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }

        // the caller's offset and length stay unchanged
        offset[0] = start;
        length[0] = len;
    }

    private LzmaDecoder decoder;

    private int propertyByte;

    private byte[] properties;

}
