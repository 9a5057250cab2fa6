/*
 * Derives a 16-byte key from a password of 1 to 15 characters and uses it to transform byte
 * buffers with a position-dependent XOR and bit rotation. hashChars and computeVerifier each
 * reduce a password to a 16-bit value. The constructor feeds the verifier into buildKeyBytes, and
 * verify checks a password against a stored hash and verifier. encrypt and decrypt undo each other
 * when given the same streamPos and length.
 */
package com.belvovio.parser.internal.chart.layout;

class PasswordHasher {
    private static final byte[] PADDING_BLOCK = new byte[]{-69, -1, -1, -70, -1, -1, -71, -128, 0, -66, 15, 0, -65, 15, 0};
    private byte[] key;

    public PasswordHasher(String password) {
        if (password != null && password.length() != 0) {
            if (password.length() > 15) {
                throw new IllegalArgumentException("The password cannot be more than 15 characters.");
            } else {
                char[] chars = password.toCharArray();
                this.key = buildKeyBytes(chars, computeVerifier(chars));
            }
        } else {
            throw new IllegalArgumentException("The password cannot be null or empty.");
        }
    }

    // XORs each byte with the key and rotates it right by three bits.
    public byte[] encrypt(byte[] array, int streamPos, short length) {
        // The key index starts at (streamPos + length) mod 16 and advances by one per byte,
        // wrapping at 16; for streamPos 100 and length 8, it starts at key[12]. array must hold at
        // least length bytes.
        byte keyPos = (byte) (streamPos + length & 15);
        byte[] buffer = new byte[length];
        int place = 0;

        while (place < length) {
            byte swapped = (byte) (array[place] ^ this.key[keyPos]);
            byte shifted = (byte) (swapped << 5);
            byte unshifted = (byte) (swapped >>> 3 & 31);
            buffer[place] = (byte) (shifted | unshifted);
            keyPos = (byte) (keyPos + 1 & 15);
            ++place;
        }

        return buffer;
    }

    // Rotates each byte left by three bits and XORs it with the key.
    public byte[] decrypt(byte[] array, int streamPos, short length) {
        byte keyPos = (byte) (streamPos + length & 15);
        byte[] buffer = new byte[length];
        int place = 0;

        while (place < length) {
            byte shifted = array[place];
            byte swapped = (byte) (shifted << 3);
            byte unshifted = (byte) (shifted >>> 5 & 7);
            byte obfuscated = (byte) (swapped | unshifted);
            buffer[place] = (byte) (obfuscated ^ this.key[keyPos]);
            keyPos = (byte) (keyPos + 1 & 15);
            ++place;
        }

        return buffer;
    }

    /**
     * Both the hash and the verifier must match. A null password throws NullPointerException from
     * toCharArray.
     */
    public static boolean verify(String password, int expectedHash, int expectedVerifier) {
        char[] credentials = password.toCharArray();
        return hashChars(credentials) == expectedHash && computeVerifier(credentials) == expectedVerifier;
    }

    public static int hashPassword(String password) {
        return hashChars(password.toCharArray());
    }

    public static int hashChars(char[] credentials) {
        // Each character is rotated left within its low 15 bits by its 1-based position mod 15,
        // with bit 15 kept fixed, and XORed in. For the single character 'A' (0x41), the rotation
        // gives 0x82, the XOR with length 1 gives 0x83, and the final constant gives 0xCEC8.
        char value = 0;
        int index = 0;

        while (index < credentials.length) {
            char current = credentials[index];
            ++index;
            char hiBit = (char) (current & 0x8000);
            // Position 15 gives a shift of 0, where loOut is zero and the character passes through
            // unrotated.
            int shift = index % 15;
            char loIn = (char) (current & 32767);
            char shifted = (char) (loIn << shift);
            char loOut = (char) (loIn >> 15 - shift);
            char rotated = (char) (shifted | loOut);
            rotated = (char) (rotated & 32767);
            rotated = (char) (rotated | hiBit);
            value ^= rotated;
        }

        value = (char) (value ^ credentials.length);
        value = (char) (value ^ 0xCE4B);
        return value;
    }

    public static int verifierOf(String password) {
        return computeVerifier(password.toCharArray());
    }

    /**
     * Characters are taken from last to first, and only their low 7 bits are used.
     */
    public static int computeVerifier(char[] data) {
        char verifier = 0;
        char bitMap1 = 0x8000;
        char bitMap2 = 65535;
        int index = data.length;
        int length = data.length;

        for (int i = 0; i < length; i++) {
            char current = data[index - 1 - i];
            int sourceBit = current & 127;
            int mask = 1;

            // Each character takes eight steps. In each step, both 16-bit registers rotate left by
            // one and are XORed with 4128 when a bit wraps around. sourceBit has only 7 bits, so
            // mask 128 never matches, but that step still advances the registers.
            while (mask <= 128) {
                int carry1 = bitMap1 >> 15;
                bitMap1 = (char) (bitMap1 << 1);
                bitMap1 = (char) (bitMap1 | carry1);
                if (carry1 != 0) {
                    bitMap1 = (char) (bitMap1 ^ 4128);
                }

                // bitMap2 depends only on how many steps ran, never on character values, so the
                // final XOR adds a length-dependent term.
                int carry2 = bitMap2 >> 15;
                bitMap2 = (char) (bitMap2 << 1);
                bitMap2 = (char) (bitMap2 | carry2);
                if (carry2 != 0) {
                    bitMap2 = (char) (bitMap2 ^ 4128);
                }

                if ((sourceBit & mask) != 0) {
                    verifier = (char) (verifier ^ bitMap1);
                }

                mask <<= 1;
            }
        }

        verifier = (char) (verifier ^ bitMap2);
        return verifier;
    }

    // Pads the password to 16 bytes, XORs it with the verifier and rotates each byte left by two bits.
    private static byte[] buildKeyBytes(char[] chars, int verifier) {
        byte[] keyBytes = new byte[16];

        int i;
        for (i = 0; i < chars.length; ++i) {
            // Each char is cast to a byte, which keeps only its low 8 bits.
            keyBytes[i] = (byte) chars[i];
        }

        // The constructor limits the password to 15 characters, so at least one padding byte is
        // used and the 15 entries of PADDING_BLOCK suffice.
        for (i = chars.length; i < 16; ++i) {
            keyBytes[i] = PADDING_BLOCK[i - chars.length];
        }

        byte lowByte = (byte) verifier;
        byte highByte = (byte) (verifier >> 8);

        // The low verifier byte goes into the even positions and the high byte into the odd ones.
        for (i = 0; i < 16; i += 2) {
            keyBytes[i] ^= lowByte;
            keyBytes[i + 1] ^= highByte;
        }

        for (i = 0; i < keyBytes.length; ++i) {
            byte topBits = (byte) (keyBytes[i] >>> 6 & 3);
            keyBytes[i] <<= 2;
            keyBytes[i] = (byte) (keyBytes[i] | topBits);
        }

        return keyBytes;
    }
}
