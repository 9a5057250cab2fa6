/*
 * Produces a zero-filled byte array whose length stands for the codewords the text needs, rather
 * than real encoded data, and rejects text longer than 1556 characters.
 */
package com.belvovio.parser.internal.barcode.datamatrix.encoding;

import com.belvovio.parser.internal.lib.engine.barcode.InvalidCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEncodeMode;

/**
 * Returns an empty buffer sized for the code text plus its reserved codewords.
 */
public class ModeSizeEncoder
    extends SymbolEncoder {

    private final DataMatrixEncodeMode mode;

    public ModeSizeEncoder(DataMatrixEncodeMode mode) {
        this.mode = mode;
    }

    @Override
    public byte[] encode(String codeText) {
        if (codeText.length() > 1556) {
            throw new InvalidCodeException(String.format("The codetext is too big. Max available length - %d for this barcode size and mode.", 1556));
        }

        // One codeword is reserved normally, and two for FULL or CUSTOM mode when the text has
        // 251..1301 characters, so 300 characters give 303 bytes in FULL and 302 otherwise.
        int reservedSpaceForEci = 1;
        if ((codeText.length() > 250) && codeText.length() <= 1301) {
            if (mode == DataMatrixEncodeMode.FULL || mode == DataMatrixEncodeMode.CUSTOM) {
                reservedSpaceForEci = 2;
            }
        }
        return new byte[codeText.length() + reservedSpaceForEci + 1];
    }

    @Override
    public byte[] encode(String codeText, int numberOfEC, int differDueOversize) {
        return encode(codeText);
    }
}
