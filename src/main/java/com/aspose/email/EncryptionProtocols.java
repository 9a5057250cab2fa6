package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Defines encryption protocols.
*/
public final class EncryptionProtocols extends j
{

	/** 
	 The specific protocol is not defined.
	*/
	public static final int NotSpecified = 0;
	/** 
	 Secure Sockets Layer 2.0
	*/
	@Deprecated
	public static final int Ssl2 = 12;
	/** 
	 Secure Sockets Layer 3.0
	*/
	@Deprecated
	public static final int Ssl3 = 48;
	/** 
	 Transport Layer Security 1.0
	*/
	public static final int Tls = 192;
	/** 
	 Transport Layer Security 1.1
	*/
	public static final int Tls11 = 768;
	/** 
	 Transport Layer Security 1.2
	*/
	public static final int Tls12 = 3072;
	/** 
	 Transport Layer Security 1.3
	*/
	public static final int Tls13 = 12288;

	static
	{
		j.register(new j.c(EncryptionProtocols.class, Integer.class)
		{
			{
				addConstant(zbno.a(new byte[]{}), NotSpecified);
				addConstant(zbno.a(new byte[]{}), Ssl2);
				addConstant(zbno.a(new byte[]{}), Ssl3);
				addConstant(zbno.a(new byte[]{}), Tls);
				addConstant(zbno.a(new byte[]{}), Tls11);
				addConstant(zbno.a(new byte[]{}), Tls12);
				addConstant(zbno.a(new byte[]{}), Tls13);
			}
		});
	}

	private EncryptionProtocols()
	{
	}
}
