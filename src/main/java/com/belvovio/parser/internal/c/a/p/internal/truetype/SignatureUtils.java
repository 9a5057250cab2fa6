package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.ByteMemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

class SignatureUtils {
    /**
     * The input must have at least one byte, because the first byte is read before any length
     * check. For example [0,0,5,7] gives [5,7]. An all-zero [0,0] keeps its last byte and gives
     * [0]. When there are no leading zeros, the same array is returned, not a copy.
     */
    static byte[] trimLeadingZeros(byte[] bytes) {
        int firstSignificantIndex = 0;

        while (TypeHelper.castToInt(Byte.valueOf(bytes[firstSignificantIndex++]), 6) == 0 && firstSignificantIndex < SystemArray.wrap(bytes).getLength())
            ;

        // The loop advances one index past the first nonzero byte, so step back.
        firstSignificantIndex--;

        if (firstSignificantIndex > 0) {
            byte[] array = new byte[SystemArray.wrap(bytes).getLength() - firstSignificantIndex];
            System.arraycopy(bytes, firstSignificantIndex, array, 0, array.length);
            return array;
        }

        return bytes;
    }

    /**
     * Right-aligns the value in a zero-filled array, so [1,2] at length 4 becomes [0,0,1,2]. A
     * value longer than length makes arraycopy throw.
     */
    static byte[] padLeft(byte[] value, int length) {
        byte[] result = new byte[length];

        System.arraycopy(value, 0, result, result.length - value.length, value.length);
        return result;
    }

    static byte[] applyCipher(RsaEngine cipher, byte[] message) {
        return cipher.processBlock(message);
    }

    static void signDocument(byte[] modulus, byte[] exponent, byte[] certificateData, byte[] signatureData) {
        // The signature block must be exactly as long as the modulus.
        if (SystemArray.wrap(signatureData).getLength() != SystemArray.wrap(modulus).getLength()) {
            ExceptionHelper.throwError(1);
        }

        // Leading zeros are stripped before the cipher, and later lengths use this trimmed array.
        signatureData = SignatureUtils.trimLeadingZeros(signatureData);

        RsaEngine cipher = new RsaEngine(modulus, exponent);
        byte[] encryptedData = SignatureUtils.applyCipher(cipher, signatureData);

        // Pads to one byte less than the modulus's two's-complement byte length, which carries a
        // leading sign byte when the top bit is set.
        byte[] paddedData = SignatureUtils.padLeft(encryptedData, cipher.getModulus().toByteArray().length - 1);

        byte[] hashBytes = buildPaddedBlock(certificateData, SystemArray.wrap(paddedData).getLength());

        SignatureWriter s = new SignatureWriter(encryptedData);

        s.configure(signatureData.length, hashBytes.length, false);

        ByteMemoryStream memoryStream = new ByteMemoryStream();

        memoryStream.write(encryptedData, 0, SystemArray.wrap(encryptedData).getLength());

        s.write(memoryStream, hashBytes, SystemArray.wrap(signatureData).getLength());

        if (s.isMarked()) {
            signatureData[0] = TypeHelper.castToByte(Integer.valueOf(0), 9);
            signatureData[1] = TypeHelper.castToByte(Integer.valueOf(17), 9);
        }

        SignatureSigner signer = new SignatureSigner(s, paddedData, true, s.isMarked());

        int[] iData = new int[encryptedData.length];

        SystemArray.copyRange(SystemArray.wrap(encryptedData), 0, SystemArray.wrap(iData), 0, SystemArray.wrap(encryptedData).getLength());

        signer.load(iData, s);

        signer.setKey(null, true);
        signer.setCompleted(true);
        s.setMarked(true);
        signer.setKey("1234567890ABCDEF", false);
        signer.finish(encryptedData, "Aspose.Words");
    }

    /**
     * Builds a block of padLength bytes: 00 01, then a run of FF, then 00, then the 15-byte header
     * and the hash. With a 20-byte hash the tail is 35 bytes, so padLength 128 gives 128-35-3 = 90
     * FF bytes.
     */
    static byte[] buildPaddedBlock(byte[] certificateData, int padLength) {
        ByteTransform transform = new ByteTransform();
        byte[] values = transform.computeHash(certificateData);

        ByteMemoryStream memoryStream = new ByteMemoryStream();

        // ASN.1 DigestInfo header for a SHA-1 digest
        byte[] tempBytes = new byte[] { TypeHelper.castToByte(Integer.valueOf(48), 9), TypeHelper.castToByte(Integer.valueOf(0x21), 9), TypeHelper.castToByte(Integer.valueOf(48), 9), TypeHelper.castToByte(Integer.valueOf(9), 9), TypeHelper.castToByte(Integer.valueOf(6), 9), TypeHelper.castToByte(Integer.valueOf(5), 9), TypeHelper.castToByte(Integer.valueOf(0x2b), 9), TypeHelper.castToByte(Integer.valueOf(14), 9), TypeHelper.castToByte(Integer.valueOf(3), 9), TypeHelper.castToByte(Integer.valueOf(2), 9), TypeHelper.castToByte(Integer.valueOf(0x1a), 9), TypeHelper.castToByte(Integer.valueOf(5), 9), TypeHelper.castToByte(Integer.valueOf(0), 9), TypeHelper.castToByte(Integer.valueOf(4), 9), TypeHelper.castToByte(Integer.valueOf(20), 9) };

        memoryStream.write(tempBytes, 0, SystemArray.wrap(tempBytes).getLength());

        memoryStream.write(values, 0, SystemArray.wrap(values).getLength());

        // At least 11 bytes beyond the digest info are required (3 marker bytes plus at least 8 FF
        // bytes), so padLength must be at least 46 for a 20-byte hash.
        if (padLength < memoryStream.getLength() + TypeHelper.castToLong(11, 9)) {
            ExceptionHelper.throwError(11);
        }

        // Block layout: 00 01 FF..FF 00 followed by the digest info
        ByteMemoryStream tempStream = new ByteMemoryStream();

        tempStream.writeByte(TypeHelper.castToByte(Integer.valueOf(0), 9));
        tempStream.writeByte(TypeHelper.castToByte(Integer.valueOf(1), 9));

        int c = padLength - TypeHelper.castToInt(memoryStream.getLength(), 11) - 3;

        for (int i = 0; i < c; i++) {
            tempStream.writeByte(TypeHelper.castToByte(Integer.valueOf(0xff), 9));
        }

        tempStream.writeByte(TypeHelper.castToByte(Integer.valueOf(0), 9));

        // The digest info is appended last, so the block ends with the hash.
        memoryStream.copyTo(tempStream);

        return tempStream.toArray();
    }
}
