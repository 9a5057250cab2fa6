/*
 * Abstract 512-bit hash type whose factories look up an instance by name through CryptoConfig2 and
 * cast it, throwing ClassCastException for any other type.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

public abstract class Sha512Algorithm extends HashAlgorithm
{
	protected Sha512Algorithm()
	{
		hashSizeBits = 512;
	}

	public static Sha512Algorithm createSha512()
	{
		return createByName( "System.Security.Cryptography.SHA512" );
	}

	public static Sha512Algorithm createByName( String name )
	{
		return (Sha512Algorithm)CryptoConfig2.createInstance( name );
	}
}
