/*
 * Encrypts and decrypts byte arrays with a CipherEngine that is set up with a mode, IV, padding
 * flag and key. The input goes in through a MemoryStream that is disposed whether the engine
 * returns or throws. The shorter encrypt overloads all lead into the five-argument one, which
 * fills in padding true and mode 1. encryptWithRandomIv puts a fresh 16-byte IV in front of the
 * ciphertext, and decryptWithIv splits it off again and hands the rest to decrypt.
 */
package com.belvovio.parser.internal.crypto;

import com.belvovio.parser.internal.c.a.p.internal.cipher.CipherEngine;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.RandomNumberGenerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class IvCipher
{
    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, boolean padding, int mode)
    {
        // Empty input never reaches the engine, so encryptWithRandomIv of an empty array returns
        // only its 16 IV bytes.
        if(null == data || data.length == 0)
        {
            return new byte[0];
        }

        // A null IV becomes 16 zero bytes.
        if(iv == null)
        {
            iv = new byte[16];
        }

        // configure the cipher engine
        CipherEngine ce = new CipherEngine();
        ce.setMode(mode);
        ce.setIv(iv);
        ce.setPadding(padding);
        ce.setKey(key);

        MemoryStream ms = new MemoryStream(data);

        try
        {
            return ce.encrypt(ms);
        }
        finally
        {
            ms.dispose();
        }
    }

    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, int mode)
    {
        return encrypt(data, iv, key, true, mode);
    }

    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, boolean padding)
    {
        return encrypt(data, iv, key, padding, 1);
    }

    private static byte[] encrypt(byte[] data, byte[] iv, byte[] key) { return encrypt(data, iv, key, true); }

    public static byte[] encryptWithRandomIv(byte[] data, byte[] key)
    {
        byte[] iv = new byte[16];
        new RandomNumberGenerator().getBytes(iv);
        byte[] res = encrypt(data, iv, key);
        // The layout is IV then ciphertext, e.g. a 32-byte ciphertext gives a 48-byte result with
        // the IV at offsets 0 to 15.
        byte[] result = new byte[iv.length + res.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(res, 0, result, iv.length, res.length);
        return result;
    }

    public static byte[] decrypt(byte[] data, byte[] iv, byte[] key, boolean padding)
    {
        if(null == data || data.length == 0)
        {
            return new byte[0];
        }

        if(iv == null)
        {
            iv = new byte[16];
        }

        // configure the cipher engine
        CipherEngine ce = new CipherEngine();
        // The mode is fixed at 1 here, which is the default that encryptWithRandomIv relies on.
        ce.setMode(1);
        ce.setIv(iv);
        ce.setPadding(padding);
        ce.setKey(key);

        MemoryStream ms = new MemoryStream(data);
        try
        {
            return ce.decrypt(ms);
        }
        finally
        {
            ms.dispose();
        }
    }

    // the first 16 bytes of data hold the IV, the rest is the encrypted payload
    public static byte[] decryptWithIv(byte[] data, byte[] key)
    {
        byte[] ivBytes;
        byte[] encrypted;

        // With fewer than 16 bytes, the whole input is passed on as ciphertext and is also copied
        // into the start of the IV.
        if(SystemArray.wrap(data).getLength() < 16)
        {
            encrypted = new byte[SystemArray.wrap(data).getLength()];
            SystemArray.copyRange(SystemArray.wrap(data), 0, SystemArray.wrap(encrypted), 0,
                    SystemArray.wrap(encrypted).getLength());
        }
        else
        {
            // Example: 40 input bytes give a 24-byte payload copied from offset 16, while exactly
            // 16 bytes give an empty payload, which decrypt returns as an empty array.
            encrypted = new byte[SystemArray.wrap(data).getLength() - 16];
            SystemArray.copyRange(SystemArray.wrap(data), 16, SystemArray.wrap(encrypted), 0,
                    SystemArray.wrap(encrypted).getLength());
        }

        ivBytes = new byte[16];

        // The copy length is the input length capped at 16, so the IV is filled from the front and
        // a shorter input leaves zeros at the end.
        SystemArray.copyRange(SystemArray.wrap(data), 0, SystemArray.wrap(ivBytes), 0, SystemArray.wrap(data).getLength()
                <= 16 ? SystemArray.wrap(data).getLength() : SystemArray.wrap(ivBytes).getLength());

        return decrypt(encrypted, ivBytes, key, true);
    }

}
