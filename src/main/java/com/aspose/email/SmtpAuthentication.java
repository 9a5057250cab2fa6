package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.V;

/**
 Specifies the authentication scheme used to access the SMTP server.
 
 @deprecated Shall not be used.
*/
@Deprecated
public final class SmtpAuthentication  {

	private final V guid = new V();

	/**
	 * The authentication scheme is CRAM MD5 (Challenge-Response Authentication Mechanism).
	 */
	private static SmtpAuthentication cramMd5 = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
	/**
	 *  The authentication scheme is DIGEST MD5.
	 */
	private static SmtpAuthentication digestMd5;
	/**
	 *  The authentication scheme is PLAIN.
	 */
	private static SmtpAuthentication plain = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
	/**
	 * The authentication scheme is LOGIN.
	 */
	private static SmtpAuthentication login = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
	/**
	 * No authentication is performed.
	 */
	private static SmtpAuthentication none;
	/**
	 * Perform NTLM authentication.
	*/
	private static SmtpAuthentication ntlm;
	/**
	 * The authentication mechanism is chosen automatically.
	 */
	private static SmtpAuthentication auto;
	/**
	 * The authentication scheme is XOAUTH2.
	 */
	public static SmtpAuthentication getXOAuth2() {
		return xOAuth2;
	}
	private static SmtpAuthentication xOAuth2;

	static {
		digestMd5 = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
		none = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
		ntlm = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
		auto = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
		xOAuth2 = new SmtpAuthentication(new V(bdz.a(new byte[]{})));
	}

	/**
	* @param guid
	*/
	private SmtpAuthentication(V guid) {
		guid.n(this.guid);
	}


	/** 
	 Determines whether the specified SmtpAuthentication instance is considered equal to another SmtpAuthentication instance.
	 
	 @param obj The object to compare. It should only be SmtpAuthentication value.
	 @return True if obj is a SmtpAuthentication value and has a value equal to this SmtpAuthentication; 
	 otherwise, false.
	*/
	@Override
	public boolean equals(Object obj) {
		SmtpAuthentication toCompare = com.belvovio.parser.internal.c.a.e.i.hu.b.a(obj, SmtpAuthentication.class);
		if (toCompare == null) {
			return false;
		} 
		return V.a(guid, toCompare.guid);
	}

	@Override
	public int hashCode() { 
		return this.guid.hashCode();
	}

	@Override
	public String toString() {
		if (this == cramMd5)
		{
			return bdz.a(new byte[]{});
		}
		if (this == digestMd5)
		{
			return bdz.a(new byte[]{});
		}
		if (this == plain)
		{
			return bdz.a(new byte[]{});
		}
		if (this == login)
		{
			return bdz.a(new byte[]{});
		}
		if (this == none)
		{
			return bdz.a(new byte[]{});
		}
		if (this == ntlm)
		{
			return bdz.a(new byte[]{});
		}
		if (this == auto)
		{
			return bdz.a(new byte[]{});
		}
		if (this == xOAuth2)
		{
			return cc.b;
		}
		return com.belvovio.parser.internal.c.a.e.i.b.r.a(new Object[]{bdz.a(new byte[]{}),
				com.belvovio.parser.internal.c.a.e.i.hu.b.a(guid), "]"});
	}

	public static SmtpAuthentication getCramMD5() {
		return cramMd5;
	}

	public static SmtpAuthentication getDigestMD5() {
		return digestMd5;
	}

	public static SmtpAuthentication getPlain() {
		return plain;
	}

	public static SmtpAuthentication getLogin() {
		return login;
	}

	public static SmtpAuthentication getNone() {
		return none;
	}

	public static SmtpAuthentication getNtlm() {
		return ntlm;
	}

	public static SmtpAuthentication getAuto() {
		return auto;
	}

}
