/*
 * Static entry points that reject null input and hand each call to a newly built LzDecoder or
 * LzEncoder, so no coder state carries over between calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

class LzCodec {
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        return new LzDecoder().decompress(data);
    }

    public static byte[] compress(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        return new LzEncoder().encode(data);
    }

    public static byte[] compressWithMaxDistance(byte[] value, int maxCopyDistance) {
        // value validation
        if (value == null) {
            throw new ArgumentNullException2("data");
        }

        // value validation
        if (maxCopyDistance < 1) {
            // Only values of 1 or more reach the LzEncoder constructor; zero and negative
            // distances fail here with the parameter name attached.
            throw new ArgumentException3("Max copy distance must be at least 1", "maxCopyDistance");
        }

        return new LzEncoder(maxCopyDistance).encode(value);
    }
}
