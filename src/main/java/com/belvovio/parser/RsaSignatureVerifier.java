/*
 * Checks an RSA signature over a message. The signature is decrypted with the public key and
 * resized to the modulus byte length, then compared byte by byte with a padded digest. That digest
 * is built from a prefix table and a hash of the message. The modulus length selects the hash: 128
 * bytes use SHA-1 and 256 bytes use SHA-256. Afterwards the decrypted values pass through
 * BlockState and Session, which update the shared ParserState. The boolean result depends only on
 * the length check and the byte comparison.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

class RsaSignatureVerifier {

    private final byte[] modulus;
    private final byte[] exponent;

    RsaSignatureVerifier(byte[] modulus, byte[] exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    private static boolean verify(byte[] modulus, byte[] exponent, byte[] message, byte[] signature) {
        boolean fail = false;

        // Signature length must be equal to the modulus length
        if (signature.length != Array.boxing(modulus).size()) {
            // A length mismatch does not return early. It records depth 1 in ParserState, marks
            // failure, and the remaining steps still run.
            ParserState.setDepth(1);
            fail = true;
        }

        int[] intSignature = ArrayConverter.toIntArray(signature);
        int[] trinaryOrLargerSignature = IntArrayUtils.trimLeadingZeros(intSignature);

        // Apply the public key to the signature
        RsaPublicKey rsa = new RsaPublicKey(modulus, exponent);
        int[] decryptedSignature = IntArrayUtils.toUnsignedArray(rsa, trinaryOrLargerSignature);

        // Resize decrypted signature to the modulus length
        int[] resizedSignature = IntArrayUtils.resizeArray(decryptedSignature, rsa.getModulus().bitLength() >> 3);

        int[] hash = buildPaddedDigest(modulus, message, resizedSignature.length);

        if (resizedSignature.length != hash.length) {
            fail = true;
        } else {
            for (int i = 0; i < resizedSignature.length; i++) {
                // The OR keeps comparing every byte instead of stopping at the first difference.
                // Bytes are masked to 0..255, because entries may hold sign-extended values.
                fail |= (resizedSignature[i] & 0xff) != (hash[i] & 0xff);
            }
        }

        // BlockState wraps decryptedSignature by reference. initHeader may therefore overwrite its
        // first ten entries and entry 15, before the stream write and the clone below read it.
        BlockState block = new BlockState(decryptedSignature);
        block.initHeader(trinaryOrLargerSignature.length, Array.boxing(hash).size(), false);

        MemoryStream stream = new MemoryStream();
        stream.write(ArrayConverter.toByteArray(decryptedSignature), 0, decryptedSignature.length);
        // This stores a copy of the expected block as lastOutput. Session.finish and
        // SequenceGenerator.compute later compare the decrypted bytes against it.
        block.writeBlock(stream, hash, trinaryOrLargerSignature.length);

        if (block.getFlag()) {
            trinaryOrLargerSignature[0] = 0;
            trinaryOrLargerSignature[1] = 0x11;
        }

        // The Session buffer receives the resized signature. attach must run before derive and
        // finish, because both read lastState.getLastOutput().
        Session session = new Session(block, resizedSignature, true, block.getFlag());
        int[] decryptedSignatureClone = new int[decryptedSignature.length];
        Array.copy(Array.boxing(decryptedSignature), 0, Array.boxing(decryptedSignatureClone), 0, Array.boxing(decryptedSignature).size());
        session.attach(decryptedSignatureClone, block);
        session.derive(null, true);
        session.finish(true);
        block.setFlag(true);
        session.derive("1234567890ABCDEF", false);
        session.appendLabel(decryptedSignature, "Aspose.Barcode");

        // Nothing after the comparison loop changes fail.
        return !fail;
    }

    /**
     * Builds the expected block: 00 01, then FF padding, then 00, then prefix and hash, so the
     * total equals modLen. For SHA-256 with modLen 256, the prefix and hash take 19+32 = 51 bytes.
     * Padding is then 256-51-3 = 202 bytes, and 2+202+1+51 = 256.
     */
    private static int[] buildPaddedDigest(byte[] modulus, byte[] data, int modLen) {
        MemoryStream stream = new MemoryStream();

        // Write algorithm prefix
        int[] prefix = getDigestPrefix(modulus);
        stream.write(ArrayConverter.toByteArray(prefix), 0, prefix.length);

        // Write hash
        byte[] hash = HashUtil.computeHash(getDigestAlgorithm(modulus), data);
        stream.write(hash, 0, hash.length);

        // Digest info plus the minimal padding must fit into the block
        if (modLen < stream.getLength() + 11) {
            // A block that is too small only records depth 0x0b. With a negative paddingCount, the
            // loop below writes no padding.
            ParserState.setDepth(0x0b);
        }

        // Write header
        MemoryStream padded = new MemoryStream();
        padded.writeByte((byte) 00);
        padded.writeByte((byte) 0x01);

        // Write padding
        final int paddingCount = modLen - (int) stream.getLength() - 3;
        for (int i = 0; i < paddingCount; i++) {
            padded.writeByte((byte) 0xff);
        }

        // Write zero byte
        padded.writeByte((byte) 0);
        stream.writeTo(padded);

        return ArrayConverter.toIntArray(padded.toArray());
    }

    private static int[] getDigestPrefix(byte[] modulus) {
        int[] sha1Prefix = new int[]{
                0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02,
                0x1a, 0x05, 0x00, 0x04, 0x14
        };
        int[] sha256Prefix = {
                0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, 0x86, 0x48, 0x01,
                0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20
        };
        // The prefix follows the same modulus-length rule as the hash, so the two always match.
        switch (getDigestAlgorithm(modulus)) {
            case Sha1:
                return sha1Prefix;
            case Sha256:
                return sha256Prefix;
            default:
                throw new IllegalArgumentException("Unsupported algorithm");
        }
    }

    private static HashUtil.DigestAlgorithm getDigestAlgorithm(byte[] modulus) {
        switch (modulus.length) {
            case 128:
                return HashUtil.DigestAlgorithm.Sha1;
            case 256:
                return HashUtil.DigestAlgorithm.Sha256;
            default:
                // Any other modulus length throws, so verify ends in an exception rather than
                // returning false.
                throw new RuntimeException(StringExtensions.format("Unexpected public key modulus length: {0}", modulus.length));
        }
    }

    /**
     * The message is passed unhashed, because hashing happens inside buildPaddedDigest.
     */
    boolean verifySignature(byte[] data, byte[] signature) {
        return verify(this.modulus, this.exponent, data, signature);
    }
}
