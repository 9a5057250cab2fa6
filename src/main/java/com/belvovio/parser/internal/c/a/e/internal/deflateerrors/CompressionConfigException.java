/*
 * Compression exception that also stores a numeric code and sub-code given at construction; both
 * are set through private setters, and no getter exists here.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflateerrors;

public class CompressionConfigException extends CompressionException {
    private int code;
    private int subCode;

    public CompressionConfigException(String message, int code, int subCode) {
        super(message);
        setCode(code);
        setSubCode(subCode);
    }

    private void setCode(int code) { this.code = code; }

    private void setSubCode(int subCode) { this.subCode = subCode; }
}
