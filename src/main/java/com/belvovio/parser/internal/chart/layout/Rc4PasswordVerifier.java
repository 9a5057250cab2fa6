/*
 * Checks a password against an encrypted verifier pair and decrypts data with RC4 keys derived
 * through MD5. deriveKey must run first to set keyBlock. verifyBlock or verifyPassword then keys
 * the cipher for one block, and transform and skipBytes move through that block's keystream in
 * order, because the stream cipher keeps its position between calls.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.spreadsheet.core.common.system.MessageDigestHasher;

class Rc4PasswordVerifier
{
    private RtlCipher rc4Cipher;
    private MessageDigestHasher md5Hasher;
    private byte[] keyBlock;

    Rc4PasswordVerifier()
    {
        this.rc4Cipher = RtlCipherApi.create(RtlCipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR, RtlCipherMode.rtl_Cipher_ModeStream);
        try
        {
            this.md5Hasher = new MessageDigestHasher("MD5");
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * The salt must be 16 bytes. The first 5 bytes of the password's MD5 plus the salt make 21
     * bytes, which are repeated 16 times into 336 bytes; the MD5 of those becomes keyBlock.
     */
    void deriveKey(byte[] password, byte[] salt)
    {
        com.belvovio.parser.internal.office.spreadsheet.core.common.diagnostics.Guard.assertTrue(salt.length == 16);

        byte[] md5 = computeMd5(password);
        byte[] temp = new byte[21];
        System.arraycopy(md5, 0, temp, 0, 5);
        System.arraycopy(salt, 0, temp, 5, salt.length);
        byte[] b = new byte[temp.length * 16];

        for (int i = 0; i < 16; i++)
        {
            System.arraycopy(temp, 0, b, i * temp.length, temp.length);
        }

        keyBlock = computeMd5(b);
    }

    /**
     * The verifier is decrypted before the hash on the same keystream, so the two decodes must
     * keep this order. The password matches when the MD5 of the decrypted verifier equals the
     * decrypted hash.
     */
    boolean verifyPassword(byte[] verifier, byte[] verifierHash)
    {
        com.belvovio.parser.internal.office.spreadsheet.core.common.diagnostics.Guard.assertTrue(verifier.length == 16 && verifierHash.length == 16);

        // the cipher is initialised for block 0; the result is not checked here
        if (!verifyBlock(0))
        {
        }

        byte[] decryptedVerifier = new byte[16];
        byte[] decryptedHash = new byte[16];
        RtlCipherApi.decode(rc4Cipher, verifier, 0, 16, decryptedVerifier, 0, decryptedVerifier.length);
        byte[] md5 = computeMd5(decryptedVerifier);
        RtlCipherApi.decode(rc4Cipher, verifierHash, 0, 16, decryptedHash, 0, decryptedHash.length);

        return ByteArrayComparer.areEqual(md5, decryptedHash, decryptedHash.length);
    }

    /**
     * The block key is the MD5 of keyBlock's first 5 bytes followed by the block number as 4
     * little-endian bytes; block 1 appends 01 00 00 00.
     */
    boolean verifyBlock(int block)
    {
        byte[] blockBytes = new byte[9];
        System.arraycopy(keyBlock, 0, blockBytes, 0, 5);
        blockBytes[5] = (byte)((block & 0xFFFFFFFFL) >> 0 & 0xFFL);
        blockBytes[6] = (byte)((block & 0xFFFFFFFFL) >> 8 & 0xFFL);
        blockBytes[7] = (byte)((block & 0xFFFFFFFFL) >> 16 & 0xFFL);
        blockBytes[8] = (byte)((block & 0xFFFFFFFFL) >> 24 & 0xFFL);
        byte[] iterKey = computeMd5(blockBytes);
        int result = RtlCipherApi.init(rc4Cipher, RtlCipherDirection.rtl_Cipher_DirectionDecode, iterKey, iterKey.length, null, 0);

        return result == RtlCipherError.rtl_Cipher_E_None;
    }

    /**
     * Decrypts into a scratch buffer in 1024-byte chunks only to advance the keystream; 2500 bytes
     * run as 1024, 1024 and 452. It stops early and returns false when a chunk fails.
     */
    boolean skipBytes(int bytesToSkip)
    {
        final int chunkSize = 1024;

        boolean result = true;
        byte[] buf = new byte[chunkSize];
        int chunkLen;
        int len = bytesToSkip;
        while (result && len != 0)
        {
            chunkLen = Math.min(len, buf.length);
            result = transform(buf, 0, chunkLen, buf, 0, chunkLen);
            len -= chunkLen;
        }
        return result;
    }

    boolean transform(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset, int outputLen)
    {
        return RtlCipherApi.decode(rc4Cipher, input, inputOffset, inputLen, output, outputOffset, outputLen) ==
                RtlCipherError.rtl_Cipher_E_None;
    }

    private byte[] computeMd5(byte[] data)
    {
        return md5Hasher.computeHash(data);
    }
}
