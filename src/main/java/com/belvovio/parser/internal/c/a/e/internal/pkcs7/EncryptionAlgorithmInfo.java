/*
 * Holds a content-encryption algorithm identifier and its encoded parameters, which start empty.
 * setParameters() stores the given array itself, and CmsSignerBuilder calls it on instances it
 * shares with callers.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.internal.digest.ObjectIdentifier;

public final class EncryptionAlgorithmInfo
{
	private ObjectIdentifier algorithm;
	private byte[] parameters;
	
	public EncryptionAlgorithmInfo()
	{
		this.algorithm = new ObjectIdentifier("1.2.840.113549.3.7", "3des");
		this.parameters = new byte[0];
	}
	
	/**
	 * The identifier is stored without a null check.
	 */
	public EncryptionAlgorithmInfo(ObjectIdentifier algorithm)
	{
		this.algorithm = algorithm;
		this.parameters = new byte[0];
	}

    public ObjectIdentifier getAlgorithm()
    {
        return algorithm;
    }

    public void setParameters(byte[] parameters)
    {
        this.parameters = parameters;
    }
}
