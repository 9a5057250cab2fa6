/*
 * Checks RSA signatures against a precomputed hash. setKey accepts only RSA keys and
 * setHashAlgorithm chooses the hash. verifySignature checks that both are set, then passes the
 * key, hash algorithm, hash and signature to RsaSignatureVerifier. The key must be supplied,
 * through the constructor or setKey, and the hash algorithm chosen before verifying.
 */
package com.belvovio.parser.internal.c.a.p.internal.crypto;

import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AsymmetricKey;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AsymmetricSignatureDeformatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.RsaKey;

public class RsaSignatureDeformatter extends AsymmetricSignatureDeformatter
{
    private RsaKey rsaKey;
    private HashAlgorithm hashAlgorithm;

    /**
     * Names matched by setHashAlgorithm; index 0 routes to the combined Md5Sha1HashAlgorithm
     * instead of the generic factory.
     */
    private static final AttributeNames HASH_ALGORITHM_NAMES = new AttributeNames("MD5SHA1");

    public RsaSignatureDeformatter()
    {
    }

    public RsaSignatureDeformatter(AsymmetricKey key)
    {
        setKey(key);
    }

    @Override
	public boolean verifySignature(byte[] hash, byte[] signature) {
        // Key, hash algorithm and hash are checked in that order, so a missing key is reported
        // even when the hash is also null; the signature argument is passed on unchecked here.
        if (rsaKey == null)
            throw new CryptographicException("The key is a null reference");

        if (hashAlgorithm == null)
            throw new CryptographicException("The hash algorithm is a null reference.");

        if (hash == null)
            throw new ArgumentNullException("The rgbHash parameter is a null reference.");

        return RsaSignatureVerifier.verify(rsaKey, hashAlgorithm, hash, signature);
    }

    @Override
	public void setHashAlgorithm(String name) {
        switch (HASH_ALGORITHM_NAMES.getIndex(name)) {
            case 0:
                hashAlgorithm = new Md5Sha1HashAlgorithm();
                break;
            default:
                hashAlgorithm = HashAlgorithm.create(name);
                break;
        }
    }

    @Override
	public void setKey(AsymmetricKey key) {
        // Any key that is not an RsaKey is rejected, so rsaKey, assigned only here, only ever
        // holds an RSA key.
        if (!TypeHelper.isInstanceOf(key, RsaKey.class)) {
            throw new ArgumentException("Specfied key is not an RSA key");
        }

        this.rsaKey = TypeHelper.cast(key, RsaKey.class);
    }
}
