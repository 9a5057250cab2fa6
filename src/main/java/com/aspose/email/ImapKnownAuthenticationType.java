package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies possible IMAP AuthenticationTypes
 */
public final class ImapKnownAuthenticationType extends j
{
	/**
	 * Known authentication type is not specified / Unknown.
	 */
	public final static long None = 0;
        
	/**
	 * The LOGIN mechanism.
	 */
	public final static long Login = 1 << 0;
        
	/**
	 * The OAUTH mechanism.
	 */
	public final static long OAUTH2 = 1 << 1;
        
	/**
	 * The (defacto) NTLM mechanism.
	 */
	public final static long NTLM = 1 << 2;
        
	/**
	 * The PLAIN mechanism.
	 */
	public final static long Plain = 1 << 3;
        
	/**
	 * The GSSAPI mechanism.
	 */
	public final static long GSSAPI = 1 << 4;
        
	/**
	 * The CRAM-MD5 mechanism
	 */
	public final static long CramMD5 = 1 << 5;
        
	/**
	 * The external mechanism.
	 */
	public final static long External = 1 << 6;
        
	/**
	 * The KerberosV4 mechanism.
	 */
	public final static long KerberosV4 = 1 << 7;
        
	/**
	 * The Anonymous mechanism.
	 */
	public final static long Anonymous = 1 << 8;
        
	/**
	 * The DigestMD5 mechanism.
	 */
	public final static long DigestMD5 = 1 << 9;
        
	/**
	 * The GSS-SPNEGO mechanism.
	 */
	public final static long GSSSPNEGO = 1 << 10;
        
	/**
	 * The OTP-MD4 mechanism.
	 */
	public final static long OtpMd4 = 1 << 11;
        
	/**
	 * The OTP-MD5 mechanism.
	 */
	public final static long OtpMd5 = 1 << 12;
        
	/**
	 * The OTP-SHA1 mechanism.
	 */
	public final static long OtpSha1 = 1 << 13;
        
	/**
	 * The SKEY mechanism.
	 */
	public final static long SKEY = 1 << 14;
        
	/**
	 * The 3DES-DSSSHA3 mechanism.
	 */
	public final static long PassDssSha3Des1 = 1 << 15;
        
	/**
	 * The SCRAM-SHA-1 mechanism.
	 */
	public final static long ScramSha1 = 1 << 16;
        
	/**
	 * The SCRAM-SHA-1-Plus mechanism.
	 */
	public final static long ScramSha1Plus = 1 << 17;
        
	/**
	 * The SCRAM-SHA-224 mechanism.
	 */
	public final static long ScramSha224 = 1 << 18;
        
	/**
	 * The SCRAM-SHA-224-Plus mechanism.
	 */
	public final static long ScramSha224Plus = 1 << 19;
        
	/**
	 * The SCRAM-SHA-256 mechanism.
	 */
	public final static long ScramSha256 = 1 << 20;
        
	/**
	 * The SCRAM-SHA-256-Plus mechanism.
	 */
	public final static long ScramSha256Plus = 1 << 21;
        
	/**
	 * The SCRAM-SHA-384 mechanism.
	 */
	public final static long ScramSha384 = 1 << 22;
        
	/**
	 * The SCRAM-SHA-384-Plus mechanism.
	 */
	public final static long ScramSha384Plus = 1 << 23;
        
	/**
	 * The SCRAM-SHA-512 mechanism.
	 */
	public final static long ScramSha512 = 1 << 24;
        
	/**
	 * The SCRAM-SHA-512-Plus mechanism.
	 */
	public final static long ScramSha512Plus = 1 << 25;
        
	/**
	 * The IMAP LOGIN mechanism.
	 */
	public final static long ImapLogin = 1 << 28;
		
	static
	{
		j.register(new j.c(ImapKnownAuthenticationType.class, Long.class)
		{
			{
				addConstant(EncodedStrings.decode(new byte[]{}), None);
				addConstant(EncodedStrings.decode(new byte[]{}), Login);
				addConstant(EncodedStrings.decode(new byte[]{}), OAUTH2);
				addConstant(EncodedStrings.decode(new byte[]{}), NTLM);
				addConstant(EncodedStrings.decode(new byte[]{}), Plain);
				addConstant(EncodedStrings.decode(new byte[]{}), GSSAPI);
				addConstant(EncodedStrings.decode(new byte[]{}), CramMD5);
				addConstant(EncodedStrings.decode(new byte[]{}), External);
				addConstant(EncodedStrings.decode(new byte[]{}), KerberosV4);
				addConstant(EncodedStrings.decode(new byte[]{}), Anonymous);
				addConstant(EncodedStrings.decode(new byte[]{}), DigestMD5);
				addConstant(EncodedStrings.decode(new byte[]{}), GSSSPNEGO);
				addConstant(EncodedStrings.decode(new byte[]{}), OtpMd4);
				addConstant(EncodedStrings.decode(new byte[]{}), OtpMd5);
				addConstant(EncodedStrings.decode(new byte[]{}), OtpSha1);
				addConstant(EncodedStrings.decode(new byte[]{}), SKEY);
				addConstant(EncodedStrings.decode(new byte[]{}), PassDssSha3Des1);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha1);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha1Plus);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha224);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha224Plus);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha256);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha256Plus);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha384);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha384Plus);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha512);
				addConstant(EncodedStrings.decode(new byte[]{}), ScramSha512Plus);
				addConstant(EncodedStrings.decode(new byte[]{}), ImapLogin);
			}
		});
	}
		
	/**
	 * for internal use
	 */
	private ImapKnownAuthenticationType()
	{
	}
}
