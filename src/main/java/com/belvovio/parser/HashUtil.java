/*
 * Computes a digest of a byte array, SHA-1 through Sha1Hasher or SHA-256 through the SHA256
 * wrapper, as chosen by DigestAlgorithm.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography.SHA256;

class HashUtil
{
	public enum DigestAlgorithm
    {
        Sha1,
        Sha256
    }
	
	/**
     * Computes hash value.
     */

    public static byte[] computeHash(DigestAlgorithm digestAlgorithm, byte[] bytes)
    {
        byte[] hash;
        
        switch(digestAlgorithm)
        {
            case Sha1:
            	Sha1Hasher sha1 = new Sha1Hasher();
            	hash = sha1.computeHash(bytes);
                break;
            case Sha256:
            	SHA256 sha = SHA256.create();
            	hash = sha.computeHash(bytes);
                break;
            // Not reached by the two constants; a null algorithm fails earlier, with a
            // NullPointerException from the switch.
            default:
                throw new IllegalArgumentException("Unsupported algorithm");
        }
        
        return hash;
    }
	
	
}
