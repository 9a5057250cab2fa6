/*
 * Maps small integer codec codes to newly built transform objects, and joins dictionary values
 * whose keys match a pattern built from a prefix. Both factory methods build a new instance on
 * each call and return null for any code they do not list.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class CodecFactory {
    /**
     * Codes 0, 1, 5 and 6 each produce a different transform class, and code 6 builds a
     * StreamDecoder2 with its flag set to true. Any other code, such as 2, yields null, so callers
     * must check the result.
     */
    static BaseTransform createCodec(final int codecType) {
        switch (codecType) {
            case 1: {
                return new Base64DecoderTransform();
            }
            case 0: {
                return new DefaultDecoderTransform();
            }
            case 5: {
                return new Base64Decoder();
            }
            case 6: {
                return new StreamDecoder2(true);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Codes 1 and 6 both produce a Base64Encoder, while 0 and 5 produce their own classes; every
     * other code yields null.
     */
    static BaseTransform createCodecForStream(final Stream stream, final int codecType) {
        switch (codecType) {
            case 1: {
                return new Base64Encoder();
            }
            case 6: {
                return new Base64Encoder();
            }
            case 0: {
                return new DefaultEncoderTransform();
            }
            case 5: {
                return new Base64EncoderTransform();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Appends a decoded suffix to the prefix to form the pattern, then appends the value of each
     * key that StringSplitter.isMatch accepts, in the order getKeys yields them. If no key
     * matches, the result is an empty string.
     */
    static String lookupByPrefix(final String prefix, final TrackingStringDictionary dict) {
        final String match = StringHelper.concat(new String[] { prefix, StringDecoder.decode(new byte[] {}) });
        final TextBuilder2 sb = new TextBuilder2();
        for (final String key : dict.getKeys()) {
            if (StringSplitter.isMatch(key, match)) {
                sb.append(dict.get_Item(key));
            }
        }
        return sb.toString();
    }

    private static final char[] delimiters;

    static {
        delimiters = new char[0];
    }
}
