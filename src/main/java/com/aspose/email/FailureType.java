package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Represents type of error.
 *
 */
public final class FailureType extends j {

    /**
     * Reference to object is lost.
     */
    public final static int ReferenceLost = 0;
    /**
     * Data is corrupted.
     */
    public final static int DataCorrupted = 1;
    /**
     * Format of message file is corrupted.
     */
    public final static int FileCorrupted = 2;
    /**
     * Header of message file is corrupted.
     */
    public final static int FileHeaderCorrupted = 3;
    /**
     * Unknown error occurred.
     */
    public final static int Unknown = 4;

    static {
        register(new e(FailureType.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ReferenceLost);
                addConstant(StringDecoder.decode(new byte[]{}), DataCorrupted);
                addConstant(StringDecoder.decode(new byte[]{}), FileCorrupted);
                addConstant(StringDecoder.decode(new byte[]{}), FileHeaderCorrupted);
                addConstant(StringDecoder.decode(new byte[]{}), Unknown);
            }
        });
    }

    private FailureType() {
    }


}
