/*
 * Pairs a text with a numeric key built from a prefix byte and a code.
 */
package com.belvovio.parser.internal.mapi;

class NameCode {

    private final int code;
    private final byte prefix;
    private String text;

    /**
     * Constructor.
     */
    public NameCode(String text, int code, byte prefix) {
        this.code = code;
        this.prefix = prefix;
        this.text = text;
    }

    /**
     * Gets key value.
     */
    public final int getKey() {
        // With prefix 0x01 and code 0x20, the key is 0x0120.
        return (prefix & 0xff) << 8 | (short) code;
    }

    public final String getText() {
        return text;
    }
}
