/*
 * RC4 stream cipher: the key schedules a 256-byte permutation, and the resulting keystream is
 * XORed into a new array, so the same call both encrypts and decrypts. The state is rebuilt on
 * every call and the input array is not modified, and apply simply delegates to transform.
 */
package com.belvovio.parser.internal.crypto;

public class Rc4
{
    public static byte[] transform(byte[] data, byte[] key)
    {
        if(null == data || data.length == 0)
        {
            return new byte[0];
        }

        // KSA
        byte[] s = new byte[256];
        for(int i = 0; i < 256; i++)
            s[i] = (byte)i;

        // Indexing with i % key.length needs a non-empty key, but null or empty data returns
        // before the key is read.
        for(int i = 0, j = 0; i < 256; ++i)
        {
            // mimic behaviour of unsigned byte
            j = (j + (key[i%key.length] & 0xff) + (s[i] & 0xff)) & 0xff;
            byte z = s[i];
            s[i] = s[j];
            s[j] = z;    
        }
        // PRGA
        byte[] result = new byte[data.length];
        for(int n = 0, i = 0, j = 0; n < data.length; ++n)
        {
            // mimic behaviour of unsigned byte
            i = (i + 1) & 0xff;
            j = (j + (s[i] & 0xff)) & 0xff;
            byte z = s[i];
            s[i] = s[j];
            s[j] = z;
            // -- convert byte to unsigned value in XOR operation
            result[n] = (byte)((s[((s[i] & 0xff) + (s[j] & 0xff)) & 0xff] & 0xff ) ^ (data[n] & 0xff));
        }
        
        return result;
    }

    public static byte[] apply(byte[] data, byte[] key)
    {
        return transform(data, key);
    }
}
