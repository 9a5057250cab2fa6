package com.belvovio.parser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest of a byte array.
 */
final class Sha1Hasher
{
    public byte[] computeHash(byte[] bytes)
    {
        try
        {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
