package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the hash algorithm for DKIM signing.
 * 
 */
public final class DKIMHashAlgorithm extends j
{
    private DKIMHashAlgorithm()
    {
    }

    /** This algorithm defined the usage of Sha1 algorithm. */
    public static final int RSASha1 = 0;

    /** This algorithm defined the usage of Sha256 algorithm. */
    public static final int RSASha256 = 1;


    static
    {
        j.register(new j.e(DKIMHashAlgorithm.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), RSASha1);
                addConstant(StringDecoder.decode(new byte[]{}), RSASha256);
            }
        });
    }
}
