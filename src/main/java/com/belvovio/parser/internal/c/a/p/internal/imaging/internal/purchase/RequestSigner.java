/*
 * Computes HMAC signatures keyed by the UTF-8 bytes of a secret, for request headers, response
 * checks and signed URLs. All members are static and the private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.crypto.HmacSha256;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;

final class RequestSigner {

    static final String SIGNATURE_PARAM = "signature";
    static final String CLIENT_KEY_PARAM = "clientkey";

    private RequestSigner() {
    }

    static String computeHmac(String s, String key) {
        Utf8Encoding encoding = new Utf8Encoding();

        byte[] keyData = encoding.getBytes(key);
        // The string passes through StringUtils.normalize before encoding, while
        // computeHmacOfBytes signs its bytes exactly as given.
        byte[] data = encoding.getBytes(StringUtils.normalize(s));

        return HmacSha256.compute(keyData, data);
    }

    static String computeHmacOfBytes(byte[] data, String key) {
        Utf8Encoding encoding = new Utf8Encoding();

        byte[] keyData = encoding.getBytes(key);

        return HmacSha256.compute(keyData, data);
    }

    /**
     * The separator is '?' when the URL has no query yet and '&' otherwise. For example "/items"
     * becomes "/items?clientkey=K&signature=S", where S is the HMAC of "/items?clientkey=K" under
     * the secret.
     */
    static String appendSignedParams(String url, String clientKey, String secret) {
        char separator = StringUtils.indexOf(url, '?') == -1 ? '?' : '&';

        String signedUrl = StringUtils.concat(
                url, StringUtils.format("{0}{1}={2}", new Object[]{separator, CLIENT_KEY_PARAM, clientKey})
        );

        // The signature covers the URL including the client key parameter.
        return StringUtils.concatAll(new String[]{
                signedUrl,
                StringUtils.format("&{0}={1}", new Object[]{SIGNATURE_PARAM, computeHmac(signedUrl, secret)})
        });
    }
}
