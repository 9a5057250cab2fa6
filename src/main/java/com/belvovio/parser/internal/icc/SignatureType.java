package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;

/**
 * Describes the signature type
 */
class SignatureType extends Tag {
    /**
     * The four signature bytes.
     */
    private byte[] bytes;

    /**
     * Reads data.
     *
     * @param reader The binary reader
     */
    @Override
    public void read(final ProfileReader reader) {
        this.signature = (int) reader.readUInt32();
        checkSignature();
        this.reserved = reader.readUInt32();

        // The payload is the four bytes following the eight-byte header.
        bytes = reader.readBytes(4);
    }

    /**
     * Checks the tag signature
     */
    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.SignatureType) {
            throw new DataException();
        }
    }
}
