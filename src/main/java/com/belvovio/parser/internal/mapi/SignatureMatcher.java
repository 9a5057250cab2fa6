/*
 * Reports which of two byte signatures appears at an offset: 0 for the first, 1 for the second, 2
 * for neither. The first is tested first, so it wins when both match.
 */
package com.belvovio.parser.internal.mapi;

class SignatureMatcher {

    final static byte[] firstSignature = new byte[]{};

    final static byte[] secondSignature = new byte[]{};

    static int matchSignature(byte[] data, int offset) {
        boolean result = ByteArrayUtils.matchesAt(data, offset, firstSignature);
        if (result)
            return 0;
        result = ByteArrayUtils.matchesAt(data, offset, secondSignature);
        if (result)
            return 1;
        else
            return 2;

    }
}
