/*
 * Holds twenty shared string constants, each computed by ByteStringDecoder.decode when the class
 * is first initialized and then reused by every reader without decoding again.
 */
package com.belvovio.parser.internal.mapi;

class CookieConstants {

    /**
     * Static fields initialize in declaration order, so if decoding any one of them fails,
     * initialization of the whole class fails and none of the constants can be read.
     */
    public static final String alphaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String betaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String gammaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String deltaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String epsilonLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String zetaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String etaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String thetaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String iotaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String kappaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String lambdaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String muLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String nuLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String xiLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String omicronLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String piLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String rhoLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String sigmaLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String tauLiteral = ByteStringDecoder.decode(new byte[]{});

    public static final String upsilonLiteral = ByteStringDecoder.decode(new byte[]{});
}
