package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.V;

/**
 * Supported IMAP authentication methods.
 * 
 */
@Deprecated
public final class ImapAuthentication
{
	private final V guid;

	private ImapAuthentication(V guid)
	{
		this.guid = new V();
		guid.n(this.guid);
	}

	/**
	 * Determines whether the specified Object is equal to the current ImapAuthentication instance.
	 * Two instances are equal if they have the same value.
	 *
	 * @param obj The Object to compare with the current ImapAuthentication instance.
	 * @return True if the specified Object is equal to the current ImapAuthentication instance; otherwise, False.
	 */
	@Override
	public boolean equals(Object obj)
	{
		ImapAuthentication auth = com.belvovio.parser.internal.c.a.e.i.hu.b.a(obj, ImapAuthentication.class);
		if (auth == null)
			return false;
		return V.a(this.guid, auth.guid);
	}

	/**
	 * Gets hash code for the current ImapAuthentication instance.
	 *
	 * @return Hash code for the current ImapAuthentication instance.
	 */
	@Override
	public int hashCode()
	{
		return guid.hashCode();
	}

	/**
	 * Gets internal text representation.
	 *
	 * @return Internal text representation.
	 */
	@Override
	public String toString()
	{
		if (this == cramMD5Authentication)
			return bdz.a(new byte[] {});
		if (this == digestMD5Authentication)
			return bdz.a(new byte[] {});
		if (this == plainTextAuthentication)
			return bdz.a(new byte[] {});
		if (this == plainTextLogin)
			return bdz.a(new byte[] {});
		if (this == extraAuthentication)
			return bdz.a(new byte[] {});
		return com.belvovio.parser.internal.c.a.e.i.b.r.a(new Object[] { bdz.a(new byte[] {}), com.belvovio.parser.internal.c.a.e.i.hu.b.a(guid), "]" });
	}

	private static ImapAuthentication plainTextAuthentication = new ImapAuthentication(new V(bdz.a(new byte[] {})));

	/**
	 * Plain text authentication.
	 *
	 * @return Plain text authentication.
	 */
	public static ImapAuthentication getPlainTextAuthentication()
	{
		return plainTextAuthentication;
	}

	private static ImapAuthentication extraAuthentication;

	private static ImapAuthentication plainTextLogin = new ImapAuthentication(new V(bdz.a(new byte[] {})));

	/**
	 * Plain text login.
	 *
	 * @return Plain text login.
	 */
	public static ImapAuthentication getPlainTextLogin()
	{
		return plainTextLogin;
	}

	private static ImapAuthentication digestMD5Authentication;

	private static ImapAuthentication cramMD5Authentication = new ImapAuthentication(new V(bdz.a(new byte[] {})));

	/**
	 * CRAM-MD5 authentication.
	 *
	 * @return CRAM-MD5 authentication.
	 */
	public static ImapAuthentication getCramMD5Authentication()
	{
		return cramMD5Authentication;
	}

	static
	{
		digestMD5Authentication = new ImapAuthentication(new V(bdz.a(new byte[] {})));
		extraAuthentication = new ImapAuthentication(new V(bdz.a(new byte[] {})));
	}

	/**
	 * DIGEST-MD5 authentication.
	 *
	 * @return DIGEST-MD5 authentication.
	 */
	public static ImapAuthentication getDigestMD5Authentication()
	{
		return digestMD5Authentication;
	}
}
