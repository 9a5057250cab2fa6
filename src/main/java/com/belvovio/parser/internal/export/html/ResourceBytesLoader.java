/*
 * Decodes byte arrays into UTF-8 strings by XOR with a 20-byte key, read once from a classpath
 * resource while the class initializes.
 */
package com.belvovio.parser.internal.export.html;

import java.io.InputStream;
import java.nio.charset.Charset;

class ResourceBytesLoader {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Loaded during class initialization, so if the resource is missing or unreadable the class
     * fails to initialize: loadResource turns any exception into an IllegalAccessError.
     */
    private static final byte[] key = loadResource();

    static String decodeBytes(byte[] bytes) {
        // The XOR changes the caller's array in place. Byte i uses key[i % 20], so byte 25 uses
        // key[5].
        xorBytes(bytes);
        return new String(bytes, UTF8);
    }

    private static byte[] loadResource() {
        byte[] bytes = new byte[20];
        try {
            InputStream stream = ResourceBytesLoader.class.getResourceAsStream(
                    new String(new byte[] { 47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 116, 104, 105, 114, 100, 112, 97, 114, 116,
                            121, 108, 105, 99, 101, 110, 115, 101, 115, 46, 65, 115, 112, 111, 115, 101, 46, 78,
                            111, 116, 101, 46, 102, 111, 114, 46, 74, 97, 118, 97, 46, 112, 100, 102 }, UTF8));
            try {
                // The key is the 20 bytes that follow the first 252752 bytes of the resource.
                stream.skip(252752);
                stream.read(bytes);
            } finally {
                stream.close();
            }
        }
        catch (Exception e) {
            IllegalAccessError error = new IllegalAccessError();
            throw error;
        }

        return bytes;
    }

    private static void xorBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++)
            bytes[i] ^= key[i % key.length];
    }
}
