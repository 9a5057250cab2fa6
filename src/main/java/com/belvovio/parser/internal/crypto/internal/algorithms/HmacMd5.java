package com.belvovio.parser.internal.crypto.internal.algorithms;

import com.belvovio.parser.internal.core.platform.base.internal.digest.KeyBuilder;

/**
 * HMAC implementation using MD5 hash
  */
public class HmacMd5 extends HmacBase
{
    public HmacMd5()
    {
        // With no key given, a 64-byte generated key is used.
        this(KeyBuilder.key(64));
    }

    public HmacMd5(byte[] key)
    {
        // The hash must be set before setKey, because setKey may hash a long key.
        this.setHashName("MD5");
        this.hashSizeValue = 128;
        this.setKey(key);
    }
}
