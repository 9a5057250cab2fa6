/*
 * Checks an RSA signature against a PKCS#1 v1.5 style block. The new signature is raised to the
 * public exponent, padded to the modulus byte length and compared byte by byte with an expected
 * block. That block is built from a DigestInfo prefix and the reference data run through
 * CodecSelector. A length mismatch at any stage counts as a change, and verify returns true only
 * when nothing changed; the method also calls FormatSettings.setIndex and drives
 * ByteStreamProcessor and FlagScanner along the way.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;

class SignatureVerifier {
    static boolean verify(byte[] modulus, byte[] exponent, byte[] sigRef, byte[] sigNew) throws Exception {
        return checkSignature(modulus, exponent, sigRef, sigNew);
    }

    private static boolean checkSignature(byte[] modulus, byte[] exponent, byte[] sigRef, byte[] sigNew)
            throws Exception {
        boolean changed = false;

        // A signature whose length differs from the modulus is marked as changed, but the
        // computation still continues.
        if (sigNew.length != modulus.length) {
            FormatSettings.setIndex(1);
            changed = true;
        }

        byte[] cryptoStreamIn = ByteArrayUtils.trimLeadingZeros(sigNew);
        RsaEncryptor rsa = new RsaEncryptor(modulus, exponent);
        byte[] cryptoStreamOut = ByteArrayUtils.transform(rsa, cryptoStreamIn);
        int bitSize = rsa.getModulus().bitLength();
        // bitSize >> 3 turns modulus bits into bytes, e.g. 2048 → 256, and padToLength brings the
        // decrypted block to that length before the comparison.
        byte[] paddedOut = ByteArrayUtils.padToLength(cryptoStreamOut, bitSize >> 3);

        // verify PKCS
        byte[] pkcsVec = buildEncodedMessage(modulus, sigRef, paddedOut.length);

        // The loop checks every byte with no early exit and collects any difference in changed.
        if (paddedOut.length != pkcsVec.length) // size changed
        {
            changed = true;
        } else {
            for (int i = 0; i < paddedOut.length; i++) {
                changed = changed || paddedOut[i] != pkcsVec[i];
            }
        }

        ByteStreamProcessor sigValidator = new ByteStreamProcessor(cryptoStreamOut);
        sigValidator.update(cryptoStreamIn.length, pkcsVec.length, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cryptoStreamOut, 0, cryptoStreamOut.length);
        sigValidator.process(out, pkcsVec, cryptoStreamIn.length);

        if (sigValidator.isFlag()) {
            cryptoStreamIn[0] = 0;
            cryptoStreamIn[1] = 17;
        }

        FlagScanner flagScanner = new FlagScanner(sigValidator, paddedOut, true, sigValidator.isFlag());
        int[] b = new int[cryptoStreamOut.length];
        for (int i = 0; i < cryptoStreamOut.length; i++) {
            b[i] = (int) cryptoStreamOut[i];
        }
        flagScanner.setContext(b, sigValidator);
        flagScanner.parseDetails(null, true);
        flagScanner.verifyTail(true);

        sigValidator.setFlag(true);
        flagScanner.parseDetails("1234567890ABCDEF", false);

        flagScanner.appendText(cryptoStreamOut, "Aspose.Slides");

        return changed == false;
    }

    /**
     * Builds 00 01 FF…FF 00 followed by the DigestInfo prefix and the transformed reference. The
     * FF count makes the block exactly bitSize bytes, which here counts bytes: e.g. 128 with a
     * 15-byte prefix and 20 data bytes gives 128 − 35 − 3 = 90 FF bytes.
     */
    private static byte[] buildEncodedMessage(byte[] publicKey, byte[] sigRef, int bitSize) throws Exception {
        ByteArrayOutputStream sigValidator = new ByteArrayOutputStream();

        sigValidator.write(getDigestInfo(publicKey), 0, getDigestInfo(publicKey).length);

        byte[] signature = CodecSelector.applyCodec(publicKey.length == 128 ? 0 : 1, sigRef);
        sigValidator.write(signature, 0, signature.length);

        // The condition is true when fewer than 8 FF bytes would fit; the block is still built
        // after the call.
        if (bitSize < sigValidator.size() + 11) {
            FormatSettings.setIndex(11);
        }

        ByteArrayOutputStream temp = new ByteArrayOutputStream();

        temp.write(0);
        temp.write(1);

        final int len = bitSize - sigValidator.size() - 3;

        for (int j = 0; j < len; j++) // fill 0xFF's
        {
            temp.write(255);
        }

        temp.write(0);
        sigValidator.writeTo(temp);
        return temp.toByteArray();
    }

    // ASN.1 DigestInfo prefixes for SHA-1 and SHA-256
    private static byte[] getDigestInfo(byte[] publicKey) {
        // sha1:      ASN.1(30 21 30 09 06 05 2b0e03021a 05 0004 14 || hash)
        byte[] sha1Asn1 = new byte[] { 48, 33, 48, 9, 6, 5, 43, 14, 3, 2, 26, 5, 0, 4, 20 };

        // sha256:    ASN.1(30 31 30 0d 06 09 6086480165030402 01 05 00 0420 || hash)
        byte[] sha256Asn1 = new byte[] { 48, 49, 48, 13, 6, 9, 96, -122, 72, 1, 101, 3, 4, 2, 1, 5, 0, 4, 32 };
        // Only the key length picks the prefix: 128-byte moduli get the 15-byte SHA-1 prefix and
        // 256-byte ones the 19-byte SHA-256 prefix.
        return getHashAlgorithm(publicKey).equals("SHA1") ? sha1Asn1 : sha256Asn1;
    }

    /**
     * Any modulus length other than 128 or 256 bytes throws IllegalStateException naming that
     * length.
     */
    private static String getHashAlgorithm(byte[] publicKey) {
        switch (publicKey.length) {
            case 128 /*RSA1024bit*/:
                return "SHA1";
            case 256 /*RSA2048bit*/:
                return "SHA256";
            default:
                throw new IllegalStateException(
                    MessageFormat.format(
                        "Unexpected public key modulus length: {0}",
                            publicKey.length));
        }
    }
}
