/*
 * Abstract recipient entry that stores an integer type and leaves the identifier to subclasses.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

public abstract class RecipientInfo
{
	private int type;
	
	public RecipientInfo(int type)
	{
		this.type = type;
	}

    public abstract CertificateIdentifier getRecipientIdentifier();
}
