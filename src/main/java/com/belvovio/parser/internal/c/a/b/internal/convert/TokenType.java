/*
 * A TypeBase constructed with 16 that reports type code 22.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class TokenType extends TypeBase {
    public TokenType() {
        super(16);
    }

    @Override
    public int getTypeCode() {
        return 22;
    }
}
