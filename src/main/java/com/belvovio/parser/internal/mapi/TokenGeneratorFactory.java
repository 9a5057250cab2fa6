/*
 * Maps kind 1 to the alternate generator and kind 2 to the extended one; 0 and any other value
 * give the plain generator.
 */
package com.belvovio.parser.internal.mapi;

class TokenGeneratorFactory {
    public static TokenGenerator create(int kind) {
        switch (kind) {
            case 0:
            default:
                return new PlainTokenGenerator();
            case 1:
                return new AlternateTokenGenerator();
            case 2:
                return new ExtendedTokenGenerator();
        }
    }
}
